/*
 * View binding for the fc27gm_widget layout: a FrameLayout root with an image button and an image
 * view named chart1. inflate parses the layout, adds it to the parent only on request and calls
 * bind. bind finds the button and then the image by ID and reuses the root as widgetLayout before
 * calling the private constructor. The first child not found ends bind with a NullPointerException
 * carrying that ID's resource name.
 */
package com.zendeno.tesis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendeno.tesis.R;

/**
 * A view binding implementation for {@link R.layout#fc27gm_widget fc27gm_widget.xml}.
 */
public final class Fc27gmWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton appwidgetButton;

  @NonNull
  public final ImageView chart1;

  @NonNull
  public final FrameLayout widgetLayout;

  private Fc27gmWidgetBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton appwidgetButton, @NonNull ImageView chart1,
      @NonNull FrameLayout widgetLayout) {
    this.rootView = rootView;
    this.appwidgetButton = appwidgetButton;
    this.chart1 = chart1;
    this.widgetLayout = widgetLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Fc27gmWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Fc27gmWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fc27gm_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Fc27gmWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appwidget_button;
      ImageButton appwidgetButton = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetButton == null) {
        break missingId;
      }

      id = R.id.chart1;
      // Checked only after the button lookup succeeds, so when both are missing the error names
      // the button.
      ImageView chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      // Casting instead of looking up makes widgetLayout the same object that getRoot returns.
      FrameLayout widgetLayout = (FrameLayout) rootView;

      return new Fc27gmWidgetBinding((FrameLayout) rootView, appwidgetButton, chart1, widgetLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
