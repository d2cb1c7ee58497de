package com.fenlato.screenrecorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.fenlato.screenrecorder.view.recordview.RecordButton;

public final class Fragmenthomev2Binding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LayoutHomeCardV2Binding homeCardV2;

  @NonNull
  public final RecordButton recordButton;

  /**
   * homeCardV2 is a nested binding, not a view, so its widgets are reached through its fields.
   * recordButton is the custom RecordButton type.
   */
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

}
