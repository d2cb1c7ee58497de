/*
 * Exposes a fragment's views: a RelativeLayout root, six RelativeLayout row items and a TextView
 * for the version string. No factory is present, so whoever finds the views passes them to the
 * constructor, and getRoot returns the same root they passed.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountItem;

  @NonNull
  public final RelativeLayout aboutItem;

  @NonNull
  public final RelativeLayout feedbackItem;

  @NonNull
  public final RelativeLayout logoutItem;

  @NonNull
  public final RelativeLayout rateItem;

  @NonNull
  public final RelativeLayout settingsItem;

  @NonNull
  public final TextView versionText;

  /**
   * Seven parameters share the RelativeLayout type, so passing them in the wrong order still
   * compiles yet wires, for example, the logout row into aboutItem.
   */
  public FragmentMineBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout accountItem,
      @NonNull RelativeLayout aboutItem, @NonNull RelativeLayout feedbackItem,
      @NonNull RelativeLayout logoutItem, @NonNull RelativeLayout rateItem,
      @NonNull RelativeLayout settingsItem, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.accountItem = accountItem;
    this.aboutItem = aboutItem;
    this.feedbackItem = feedbackItem;
    this.logoutItem = logoutItem;
    this.rateItem = rateItem;
    this.settingsItem = settingsItem;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
