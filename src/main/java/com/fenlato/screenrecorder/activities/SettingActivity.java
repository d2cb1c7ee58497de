/*
 * Settings screen that builds its view binding by hand, sets up the shared toolbar and places
 * FragmentSetting in the fragment container. onCreate must find both the container and the toolbar
 * before toolbarInit runs, because toolbarInit reads the binding. If either view is absent, it
 * throws a NullPointerException that names the missing resource.
 */
package com.fenlato.screenrecorder.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBindings;

import app.ui.listener.ClickHandler;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.common.databinding.ToolbarBinding;
import com.fenlato.screenrecorder.databinding.ActivitySettingBinding;
import com.fenlato.screenrecorder.fragment.FragmentSetting;

public final class SettingActivity extends AppCompatActivity {
  public ActivitySettingBinding binding;
  public static final int DEFAULT_INDEX = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    View view = getLayoutInflater().inflate(2131558430, null, false);
    // missingId starts as the container id and switches to the toolbar id only once the container
    // is found, so the exception names the first view that is missing.
    int missingId = R.id.fragmentContainer;
    if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.fragmentContainer) != null) {
      View toolbarView = ViewBindings.findChildViewById(view, 2131362449);
      if (toolbarView != null) {
        ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
        LinearLayout root = (LinearLayout) view;
        ActivitySettingBinding binding = new ActivitySettingBinding(root, toolbarBinding);
        this.binding = binding;

        setContentView(root);

        toolbarInit();

        replaceFragment(new FragmentSetting());
        return;
      }
      missingId = 2131362449;
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  private void replaceFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.fragmentContainer, fragment);
    transaction.commit();
  }

  private void toolbarInit() {
    ToolbarBinding toolbar = binding.toolbar;

    toolbar.title.setText(getString(R.string.settings));

    toolbar.container.setVisibility(View.VISIBLE);
    // Taps on the toolbar container go to a ClickHandler given mode 0 and this activity.
    toolbar.container.setOnClickListener(new ClickHandler(0, this));
  }
}
