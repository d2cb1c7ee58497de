/*
 * Implements ViewBinding without any fields or factory; getRoot returns null instead of a view.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatingWidgetLayout2Binding implements ViewBinding {

  @Override
  @NonNull
  public final View getRoot() {
    return null;
  }

}
