/*
 * View binding for the current_gmlevel_widget layout, exposing its text view and its
 * RelativeLayout root. bind finds the text view by ID and reuses the root as widgetLayout. inflate
 * parses the layout, optionally adds it to a parent and then calls bind. A missing text view makes
 * bind throw a NullPointerException that names the appwidget_text resource.
 */
package com.zendeno.tesis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendeno.tesis.R;

/**
 * A view binding implementation for {@link R.layout#current_gmlevel_widget current_gmlevel_widget.xml}.
 */
public final class CurrentGmlevelWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appwidgetText;

  @NonNull
  public final RelativeLayout widgetLayout;

  private CurrentGmlevelWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appwidgetText, @NonNull RelativeLayout widgetLayout) {
    this.rootView = rootView;
    this.appwidgetText = appwidgetText;
    this.widgetLayout = widgetLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentGmlevelWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentGmlevelWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.current_gmlevel_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentGmlevelWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appwidget_text;
      TextView appwidgetText = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      RelativeLayout widgetLayout = (RelativeLayout) rootView;

      return new CurrentGmlevelWidgetBinding((RelativeLayout) rootView, appwidgetText, widgetLayout);
    }
    // Reached only after a failed lookup, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
