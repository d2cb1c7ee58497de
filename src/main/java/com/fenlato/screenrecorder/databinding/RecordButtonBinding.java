package com.fenlato.screenrecorder.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.skyfishjy.library.RippleBackground;

/**
 * The recordButton field here is a plain RelativeLayout, a distinct class from the RecordButton
 * view used by the home fragment bindings.
 */
public final class RecordButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View space;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SwitchCompat audioSwitch;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RelativeLayout recordButton;

  @NonNull
  public final RelativeLayout microphoneButton;

  @NonNull
  public final SwitchCompat micSwitch;

  // The ripple background is accepted but not kept as a field.
  public RecordButtonBinding(@NonNull ConstraintLayout rootView, @NonNull View space,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout linearLayout,
      @NonNull RelativeLayout recordButton, @NonNull ConstraintLayout contentLayout,
      @NonNull Group contentGroup, @NonNull RippleBackground background,
      @NonNull TextView hintText, @NonNull RelativeLayout microphoneButton,
      @NonNull SwitchCompat audioSwitch, @NonNull SwitchCompat micSwitch,
      @NonNull TextView timerText, @NonNull Guideline guideline, @NonNull TextView statusText) {
    // Fields come from positional arguments. Three TextViews, two SwitchCompats, two
    // RelativeLayouts and two ConstraintLayouts share types, so the parameter order must be
    // followed exactly; for example, audioSwitch comes before micSwitch. space is typed View, so
    // any view fits there.
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.contentGroup = contentGroup;
    this.guideline = guideline;
    this.hintText = hintText;
    this.space = space;
    this.frameLayout = frameLayout;
    this.linearLayout = linearLayout;
    this.audioSwitch = audioSwitch;
    this.timerText = timerText;
    this.statusText = statusText;
    this.recordButton = recordButton;
    this.microphoneButton = microphoneButton;
    this.micSwitch = micSwitch;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
