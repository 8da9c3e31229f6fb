/*
 * Binds the settings screen layout, whose root view is itself the settings container, so one
 * FrameLayout serves as both the binding root and settingsContainer. Callers get an instance
 * through inflate or bind and then read its fields.
 */
package com.zendeno.tesis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendeno.tesis.R;

public final class SettingsActivityBinding implements ViewBinding {
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout settingsContainer;

  private SettingsActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout settingsContainer) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and, only when asked, added to the parent afterwards;
    // the parent is passed so its layout params can still be generated.
    @NonNull View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout or this cast throws ClassCastException, and the same object
    // is passed twice to the constructor.
    FrameLayout settingsContainer = (FrameLayout) rootView;

    return new SettingsActivityBinding((FrameLayout) rootView, settingsContainer);
  }
}
