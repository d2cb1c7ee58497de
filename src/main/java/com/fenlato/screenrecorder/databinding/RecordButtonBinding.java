/*
 * Holds the record button layout's ConstraintLayout root plus fourteen further views, thirteen of
 * which are stored. No factory exists, so a caller passes every view to the constructor, which
 * copies them into fields whose names differ from the parameter names. The mapping is positional,
 * so getRoot and each field expose exactly what the caller passed in that slot.
 */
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
 * The launchButton field here is a plain RelativeLayout, a distinct class from the RecordButton
 * view used by the home fragment bindings.
 */
public final class RecordButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout thirdActionButton;

  @NonNull
  public final Group recordingGroup;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView firstActionButton;

  @NonNull
  public final View stateIconView;

  @NonNull
  public final FrameLayout newApiButton;

  @NonNull
  public final LinearLayout idleLayout;

  @NonNull
  public final SwitchCompat enabledModeView;

  @NonNull
  public final TextView timerTextView;

  @NonNull
  public final TextView stateTextView;

  @NonNull
  public final RelativeLayout launchButton;

  @NonNull
  public final RelativeLayout secondActionButton;

  @NonNull
  public final SwitchCompat disabledModeView;

  // The ripple background is accepted but not kept as a field.
  public RecordButtonBinding(@NonNull ConstraintLayout rootView, @NonNull View space,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout linearLayout,
      @NonNull RelativeLayout recordButton, @NonNull ConstraintLayout contentLayout,
      @NonNull Group contentGroup, @NonNull RippleBackground background,
      @NonNull TextView hintText, @NonNull RelativeLayout microphoneButton,
      @NonNull SwitchCompat audioSwitch, @NonNull SwitchCompat micSwitch,
      @NonNull TextView timerText, @NonNull Guideline guideline, @NonNull TextView statusText) {
    this.rootView = rootView;
    // Field names and parameter names differ: contentLayout becomes thirdActionButton,
    // contentGroup becomes recordingGroup and hintText becomes firstActionButton.
    this.thirdActionButton = contentLayout;
    this.recordingGroup = contentGroup;
    this.guideline = guideline;
    this.firstActionButton = hintText;
    // The generic View parameter space is what stateIconView exposes, and frameLayout is exposed
    // as newApiButton.
    this.stateIconView = space;
    this.newApiButton = frameLayout;
    this.idleLayout = linearLayout;
    // audioSwitch ends up in enabledModeView and micSwitch in disabledModeView; both are
    // SwitchCompat, so swapping the arguments compiles but reverses the two fields.
    this.enabledModeView = audioSwitch;
    this.timerTextView = timerText;
    this.stateTextView = statusText;
    // recordButton and microphoneButton, both RelativeLayout, become launchButton and
    // secondActionButton respectively.
    this.launchButton = recordButton;
    this.secondActionButton = microphoneButton;
    this.disabledModeView = micSwitch;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
