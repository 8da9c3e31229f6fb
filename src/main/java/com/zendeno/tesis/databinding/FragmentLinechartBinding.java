/*
 * Binds the fragment_linechart layout to typed fields: a SwipeRefreshLayout root containing a
 * LinearLayout and a LineChart. Both inflate overloads end in bind, which finds the LinearLayout
 * and then the LineChart by ID under the root, and throws on the first one missing. The root
 * doubles as the swiperefresh field, so getRoot and swiperefresh return the same object.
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
import com.github.mikephil.charting.charts.LineChart;

public final class FragmentLinechartBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Typed as LinearLayout. bind assigns the generic lookup result to this type, so a view of
   * another class under this ID throws ClassCastException.
   */
  @NonNull
  public final LinearLayout constraintLayout;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentLinechartBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout constraintLayout, @NonNull LineChart lineChart,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.lineChart = lineChart;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinechartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLinechartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent by hand when attachToParent is true,
    // so parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_linechart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinechartBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Looked up first, so when both views are missing, the error names constraintLayout rather
      // than lineChart.
      id = R.id.constraintLayout;
      LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      // No lookup: the root is cast, and a root of any other class throws ClassCastException.
      SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootView;

      return new FragmentLinechartBinding((SwipeRefreshLayout) rootView, constraintLayout,
          lineChart, swiperefresh);
    }
    // id is the last ID tried, and getResourceName turns it into a readable name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
