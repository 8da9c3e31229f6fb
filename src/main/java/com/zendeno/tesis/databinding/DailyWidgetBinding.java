/*
 * View binding for the daily_widget layout, with a FrameLayout root that holds an image button and
 * an image view named chart1. bind looks up the button, then the image, by ID; the root is cast to
 * serve as widgetLayout, and all of them go to the private constructor. inflate parses the layout,
 * attaches it only when asked and delegates to bind, so both entry points share the same checks
 * and the same NullPointerException on the first missing ID.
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
 * A view binding implementation for {@link R.layout#daily_widget daily_widget.xml}.
 */
public final class DailyWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton appwidgetButton;

  @NonNull
  public final ImageView chart1;

  @NonNull
  public final FrameLayout widgetLayout;

  private DailyWidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageButton appwidgetButton,
      @NonNull ImageView chart1, @NonNull FrameLayout widgetLayout) {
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
  public static DailyWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attachment separate from inflation; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.daily_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it names the view that was missing.
      id = R.id.appwidget_button;
      ImageButton appwidgetButton = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetButton == null) {
        break missingId;
      }

      id = R.id.chart1;
      ImageView chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      FrameLayout widgetLayout = (FrameLayout) rootView;

      return new DailyWidgetBinding((FrameLayout) rootView, appwidgetButton, chart1, widgetLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
