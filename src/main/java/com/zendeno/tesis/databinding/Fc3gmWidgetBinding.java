/*
 * Holds typed references to the views of the fc3gm_widget layout, whose root is a FrameLayout.
 * Callers either inflate the layout through one of the two inflate overloads or pass an already
 * inflated view to bind. Both paths end in bind, which finds each required child by ID and builds
 * the holder. An instance keeps only these final view fields, so it stays tied to the one tree it
 * was built from.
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

public final class Fc3gmWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton appwidgetButton;

  @NonNull
  public final ImageView chart1;

  /**
   * The root view itself, stored a second time under this name. getRoot and this field return the
   * same object.
   */
  @NonNull
  public final FrameLayout widgetLayout;

  private Fc3gmWidgetBinding(@NonNull FrameLayout rootView,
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
  public static Fc3gmWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Fc3gmWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. When attachToParent is true the root is added by hand, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fc3gm_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Fc3gmWidgetBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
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

      // No lookup is done here: the root is cast, and a root of any other class throws
      // ClassCastException.
      FrameLayout widgetLayout = (FrameLayout) rootView;

      return new Fc3gmWidgetBinding((FrameLayout) rootView, appwidgetButton, chart1, widgetLayout);
    }
    // The id variable still holds the last ID tried, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
