/*
 * Inflates and binds the second home layout: inflate creates the NestedScrollView tree, attaches
 * it if asked, wraps the v2_home_card child in a LayoutHomeCardV2Binding and keeps the
 * v2_record_button child as a RecordButton.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.view.recordview.RecordButton;

public final class Fragmenthomev2Binding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LayoutHomeCardV2Binding homeCardV2;

  @NonNull
  public final RecordButton recordButton;

  public Fragmenthomev2Binding(@NonNull NestedScrollView rootView,
      @NonNull LayoutHomeCardV2Binding homeCardV2, @NonNull RecordButton recordButton) {
    this.rootView = rootView;
    this.homeCardV2 = homeCardV2;
    this.recordButton = recordButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static Fragmenthomev2Binding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters from
    // parent, while attaching is left to the check below.
    View root = inflater.inflate(R.layout.fragmenthomev2, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return new Fragmenthomev2Binding((NestedScrollView) root,
        LayoutHomeCardV2Binding.bind(root.findViewById(R.id.v2_home_card)),
        (RecordButton) root.findViewById(R.id.v2_record_button));
  }

}
