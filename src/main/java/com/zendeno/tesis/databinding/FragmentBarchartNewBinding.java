/*
 * Binds the fragment_barchart_new layout, whose root is a LinearLayout, to typed fields. Both
 * inflate overloads end in bind, which looks up the single required BarChart under the root. The
 * root also fills the constraintLayout field, so getRoot and constraintLayout are the same object.
 */
package com.zendeno.tesis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendeno.tesis.R;
import com.github.mikephil.charting.charts.BarChart;

public final class FragmentBarchartNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final LinearLayout constraintLayout;

  private FragmentBarchartNewBinding(@NonNull LinearLayout rootView, @NonNull BarChart barChart,
      @NonNull LinearLayout constraintLayout) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.constraintLayout = constraintLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarchartNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarchartNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned unattached and added to parent only when asked, which requires a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_barchart_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarchartNewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // This is the only lookup, so it is the only ID a missing-view error can name here.
      id = R.id.barChart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      // The root itself is used, cast, with no search. A root of another class throws
      // ClassCastException.
      LinearLayout constraintLayout = (LinearLayout) rootView;

      return new FragmentBarchartNewBinding((LinearLayout) rootView, barChart, constraintLayout);
    }
    // getResourceName turns the failed numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
