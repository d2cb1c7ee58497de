/*
 * Wraps the second home card: bind looks up eight children of a ConstraintLayout root by their v2_
 * ids and passes them to the constructor. The constructor stores them and stores the two TextViews
 * a second time under other field names. Callers then use the layouts, switch, icon and texts
 * without repeated lookups.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenlato.screenrecorder.R;

public final class LayoutHomeCardV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout modeLayout;

  @NonNull
  public final ConstraintLayout qualityLayout;

  @NonNull
  public final ConstraintLayout soundLayout;

  @NonNull
  public final SwitchCompat soundSwitch;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  /** The audio summary (statusText) and orientation summary (titleText) under the listeners' names. */
  @NonNull
  public final TextView audioSettingText;

  @NonNull
  public final TextView orientationText;

  /**
   * Four parameters are ConstraintLayout and two are TextView, so their positions, not their
   * types, decide which view lands in which field.
   */
  public LayoutHomeCardV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraLayout, @NonNull TextView statusText,
      @NonNull ConstraintLayout modeLayout, @NonNull ConstraintLayout qualityLayout,
      @NonNull ImageView iconImage, @NonNull SwitchCompat soundSwitch,
      @NonNull ConstraintLayout soundLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cameraLayout = cameraLayout;
    this.iconImage = iconImage;
    this.modeLayout = modeLayout;
    this.qualityLayout = qualityLayout;
    this.soundLayout = soundLayout;
    this.soundSwitch = soundSwitch;
    this.statusText = statusText;
    this.titleText = titleText;
    // Because both fields point at one TextView, text set through audioSettingText is what
    // statusText shows, and the same holds for orientationText and titleText.
    this.audioSettingText = statusText;
    this.orientationText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeCardV2Binding bind(@NonNull View root) {
    // No casts appear because the generic return type of findViewById is inferred from each
    // constructor parameter; a mismatch still fails at runtime with ClassCastException.
    return new LayoutHomeCardV2Binding((ConstraintLayout) root, root.findViewById(R.id.v2_camera_layout),
        root.findViewById(R.id.v2_status_text), root.findViewById(R.id.v2_mode_layout),
        root.findViewById(R.id.v2_quality_layout), root.findViewById(R.id.v2_icon_image),
        root.findViewById(R.id.v2_sound_switch), root.findViewById(R.id.v2_sound_layout),
        root.findViewById(R.id.v2_title_text));
  }

}
