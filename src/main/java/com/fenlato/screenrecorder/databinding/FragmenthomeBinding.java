/*
 * Binds an already inflated home layout: bind takes its NestedScrollView root, builds a nested
 * LayoutHomeCardBinding from the home_card child and casts the record_button child to
 * RecordButton. Callers therefore inflate the layout themselves first, then read homeCard and
 * recordButton from this object.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.view.recordview.RecordButton;

public final class FragmenthomeBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LayoutHomeCardBinding homeCard;

  @NonNull
  public final RecordButton recordButton;

  public FragmenthomeBinding(@NonNull NestedScrollView rootView,
      @NonNull LayoutHomeCardBinding homeCard, @NonNull RecordButton recordButton) {
    this.rootView = rootView;
    this.homeCard = homeCard;
    this.recordButton = recordButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmenthomeBinding bind(@NonNull View rootView) {
    // Each cast throws ClassCastException if the view type in the layout differs.
    return new FragmenthomeBinding((NestedScrollView) rootView,
        LayoutHomeCardBinding.bind(rootView.findViewById(R.id.home_card)),
        (RecordButton) rootView.findViewById(R.id.record_button));
  }
}
