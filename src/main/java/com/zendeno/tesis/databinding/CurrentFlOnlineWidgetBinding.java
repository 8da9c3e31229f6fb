/*
 * View binding for the current_fl_online_widget layout: a FrameLayout root holding an image button
 * and an image view named chart1. inflate parses the layout and calls bind, which looks up the
 * button and then the image by ID and passes them to the private constructor. The root doubles as
 * widgetLayout. If either child is missing, bind throws a NullPointerException naming the first
 * absent ID.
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
 * A view binding implementation for {@link R.layout#current_fl_online_widget current_fl_online_widget.xml}.
 */
public final class CurrentFlOnlineWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton appwidgetButton;

  @NonNull
  public final ImageView chart1;

  @NonNull
  public final FrameLayout widgetLayout;

  private CurrentFlOnlineWidgetBinding(@NonNull FrameLayout rootView,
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
  public static CurrentFlOnlineWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentFlOnlineWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added by addView
    // afterward, which needs a non-null parent.
    View root = inflater.inflate(R.layout.current_fl_online_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentFlOnlineWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The label lets a failed lookup jump past the return while id keeps the searched ID for the
    // error message.
    missingId: {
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

      // widgetLayout is the root cast, not a child lookup, so it and getRoot refer to the same
      // view.
      FrameLayout widgetLayout = (FrameLayout) rootView;

      return new CurrentFlOnlineWidgetBinding((FrameLayout) rootView, appwidgetButton, chart1,
          widgetLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
