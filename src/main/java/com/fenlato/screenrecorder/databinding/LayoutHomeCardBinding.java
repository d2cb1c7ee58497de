/*
 * Wraps the first home card: bind takes the card's ConstraintLayout root and looks up eight
 * children by id, casting each to its widget type, then the constructor stores them in fields. The
 * fields give callers direct access to the camera and sound switches, the quality and resolution
 * SegmentedButtonGroup controls and the surrounding layouts.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.fenlato.screenrecorder.R;

public final class LayoutHomeCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout modeLayout;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final RelativeLayout qualityLayout;

  @NonNull
  public final SegmentedButtonGroup qualityGroup;

  @NonNull
  public final SegmentedButtonGroup resolutionGroup;

  @NonNull
  public final SwitchCompat cameraSwitch;

  @NonNull
  public final SwitchCompat soundSwitch;

  /**
   * Parameter order differs from field order, and bind follows the parameter order, not the field
   * list.
   */
  public LayoutHomeCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout modeLayout, @NonNull ImageView iconImage,
      @NonNull SwitchCompat cameraSwitch, @NonNull RelativeLayout qualityLayout,
      @NonNull SegmentedButtonGroup qualityGroup, @NonNull LinearLayout optionsLayout,
      @NonNull SwitchCompat soundSwitch, @NonNull SegmentedButtonGroup resolutionGroup) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.modeLayout = modeLayout;
    this.optionsLayout = optionsLayout;
    this.qualityLayout = qualityLayout;
    this.qualityGroup = qualityGroup;
    this.resolutionGroup = resolutionGroup;
    this.cameraSwitch = cameraSwitch;
    this.soundSwitch = soundSwitch;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeCardBinding bind(@NonNull View rootView) {
    // Two SwitchCompat and two SegmentedButtonGroup arguments are interchangeable to the compiler,
    // so swapping camera_switch and sound_switch here would compile and bind each switch to the
    // other field. A wrong view type in the layout fails at the cast with ClassCastException, and
    // a missing id passes null.
    return new LayoutHomeCardBinding((ConstraintLayout) rootView,
        (ConstraintLayout) rootView.findViewById(R.id.mode_layout),
        (ImageView) rootView.findViewById(R.id.icon_image),
        (SwitchCompat) rootView.findViewById(R.id.camera_switch),
        (RelativeLayout) rootView.findViewById(R.id.quality_layout),
        (SegmentedButtonGroup) rootView.findViewById(R.id.quality_group),
        (LinearLayout) rootView.findViewById(R.id.options_layout),
        (SwitchCompat) rootView.findViewById(R.id.sound_switch),
        (SegmentedButtonGroup) rootView.findViewById(R.id.resolution_group));
  }
}
