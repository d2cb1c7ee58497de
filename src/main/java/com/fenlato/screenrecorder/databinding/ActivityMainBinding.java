/*
 * Holds typed references to the main screen's views: a LinearLayout root, a CommonTabLayout, a
 * ViewPager and a nested ToolbarBinding. The static inflate builds the view tree and looks each
 * child up by id once, so callers read fields instead of repeating findViewById, and getRoot hands
 * back the root for the caller to display.
 */
package com.fenlato.screenrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.fenlato.screenrecorder.R;
import com.flyco.tablayout.CommonTabLayout;
import com.fenlato.screenrecorder.common.databinding.ToolbarBinding;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ViewPager viewPager;

  public ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull CommonTabLayout tabLayout,
      @NonNull ToolbarBinding toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is created detached, so the caller must place it somewhere, for
    // example through setContentView.
    View root = inflater.inflate(R.layout.activity_main, null, false);
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new ActivityMainBinding((LinearLayout) root, root.findViewById(R.id.tabLayout),
        ToolbarBinding.bind(root.findViewById(R.id.toolbar)), root.findViewById(R.id.viewPager));
  }
}
