/*
 * Binds the fragment_linechart_new layout, whose root is a LinearLayout, to typed fields. Both
 * inflate overloads end in bind, which casts the root and then looks up the required LineChart by
 * ID. The root also fills constraintLayout, so getRoot and constraintLayout are the same object.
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
import com.github.mikephil.charting.charts.LineChart;

public final class FragmentLinechartNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout constraintLayout;

  @NonNull
  public final LineChart lineChart;

  private FragmentLinechartNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout constraintLayout, @NonNull LineChart lineChart) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.lineChart = lineChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinechartNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLinechartNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only on request, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_linechart_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinechartNewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Filled from the root before any ID is set. This cast cannot lead to the missing-view path;
      // only the lookup below can.
      LinearLayout constraintLayout = (LinearLayout) rootView;

      // This is the sole lookup, so it is the only ID that can be reported as missing.
      id = R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      return new FragmentLinechartNewBinding((LinearLayout) rootView, constraintLayout, lineChart);
    }
    // getResourceName converts the failed ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
