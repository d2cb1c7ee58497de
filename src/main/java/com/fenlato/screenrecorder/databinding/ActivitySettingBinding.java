/*
 * Pairs the settings screen's LinearLayout root with its nested ToolbarBinding. There is no
 * inflate or bind factory here, so a caller must already hold both views and pass them to the
 * constructor.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenlato.screenrecorder.common.databinding.ToolbarBinding;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbar;

  public ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
