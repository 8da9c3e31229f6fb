/*
 * Binds the fragment_barchart layout to typed fields: a SwipeRefreshLayout root containing a
 * LinearLayout and a BarChart. Both inflate overloads funnel into bind, which looks the BarChart
 * and the LinearLayout up by ID under the root, in that order, and throws if either is absent. The
 * root doubles as the swiperefresh field, so getRoot and swiperefresh return the same object.
 */
package com.zendeno.tesis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendeno.tesis.R;
import com.github.mikephil.charting.charts.BarChart;

public final class FragmentBarchartBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final BarChart barChart;

  /**
   * Typed as LinearLayout. The generic lookup result in bind is assigned to this type, so a view
   * of another class under this ID fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout constraintLayout;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentBarchartBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull BarChart barChart, @NonNull LinearLayout constraintLayout,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.constraintLayout = constraintLayout;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarchartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarchartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back and is added to parent separately.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_barchart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarchartBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // The lookups run in this order, so when both views are missing, the error names barChart.
      id = R.id.barChart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup. A root that is not a SwipeRefreshLayout
      // throws ClassCastException.
      SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootView;

      return new FragmentBarchartBinding((SwipeRefreshLayout) rootView, barChart, constraintLayout,
          swiperefresh);
    }
    // id holds the ID whose lookup returned null, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
