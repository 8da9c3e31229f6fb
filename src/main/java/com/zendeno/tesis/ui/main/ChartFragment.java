/*
 * Shows one chart page chosen by a section index: 1 for daily geomagnetic data, 2 for X-ray flare
 * data, and 3 and 4 for three-day and 27-day geomagnetic forecasts. newInstance stores the index
 * in the arguments and hands over a data loader and a chart builder. onCreate reads the index and
 * builds a PageViewModel, and onCreateView picks a bar or line layout. onViewCreated and onResume
 * attach LiveData observers whose data ChartBuilder draws. Settings come from the default
 * SharedPreferences, and while a view exists the fragment listens for changes to them and rebuilds
 * the affected chart.
 */
package com.zendeno.tesis.ui.main;

import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendeno.tesis.R;
import com.zendeno.tesis.charts.ChartBuilder;
import com.zendeno.tesis.databinding.FragmentBarchartNewBinding;
import com.zendeno.tesis.databinding.FragmentLinechartNewBinding;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.List;
import java.util.Set;

import org.zendeno.swpc_connect.SWPCDataLoader;
import org.zendeno.swpc_connect.model.XRayDataItem;

/**
 * A fragment representing a chart.
 */
public class ChartFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Key of the section index in the arguments bundle; onCreate reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private PageViewModel pageViewModel;
    /**
     * Root of the current view. It is set in onCreateView and cleared in onDestroyView, and it is
     * the container in which getBarChart and getLineChart swap charts.
     */
    private LinearLayout linearLayout;
    private SharedPreferences sharedPreferences;
    /**
     * Section number from 1 to 4. Without arguments, onCreate falls back to 1.
     */
    private int index;
    /**
     * Display size in pixels, read once per onCreate. getLayoutParams sizes charts from these
     * values, not from the measured view.
     */
    private int widthPixels;
    private int heightPixels;
    private SWPCDataLoader swpcDataLoader;
    private ChartBuilder chartBuilder;
    /**
     * Allows updateXRayChart a single delayed retry when its chart is not found. Only newInstance
     * sets it to true, and the first retry clears it.
     */
    private boolean repeat = true;

    //Use only this to create a new instance of a ChartFragment
    public static ChartFragment newInstance(int index, SWPCDataLoader swpcDataLoader, ChartBuilder chartBuilder) {
        ChartFragment fragment = new ChartFragment();
        // Loader and builder live only in fields, not in the arguments. A fragment re-created from
        // its arguments starts with both null; onCreate takes the shared builder then.
        fragment.swpcDataLoader = swpcDataLoader;
        fragment.chartBuilder = chartBuilder;
        fragment.repeat = true;

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (chartBuilder == null) {
            chartBuilder = ChartBuilder.getInstance(getContext());
        }

        // Built with whatever loader the field holds, which is null when the fragment was
        // re-created from its arguments alone.
        pageViewModel = new PageViewModel(swpcDataLoader);
        index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);

        widthPixels = getResources().getDisplayMetrics().widthPixels;
        heightPixels = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Set<String> keys = outState.keySet();
        for (String key : keys)
            Log.i("ChartFragment", "onSaveInstanceState: " + key);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //set different layout to different charts
        switch (index) {
            case 1:
                //section 1 is about the daily geomagnetic data
                int style = Integer.parseInt(sharedPreferences.getString("daily_style", "1"));
                if (style == 1) {
                    linearLayout = FragmentBarchartNewBinding.inflate(inflater, container, false).getRoot();
                } else {
                    linearLayout = FragmentLinechartNewBinding.inflate(inflater, container, false).getRoot();
                }

                break;
            case 2:
                //section 2 is about the x-ray flares data and events
                linearLayout = FragmentLinechartNewBinding.inflate(inflater, container, false).getRoot();
                break;
            case 3:
            case 4:
                //section 3 is about the forecasting of the geomagnetic data for three days
                //section 4 is about the forecasting of the geomagnetic data for 27 days
                linearLayout = FragmentBarchartNewBinding.inflate(inflater, container, false).getRoot();
                break;
        }

        return linearLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each new view, as onDestroyView unregisters it.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        //get charts and set listener to data changes
        switch (index) {

            case 1:
                //section 1 is about the daily geomagnetic data
                updateDailyChart();

                break;
            case 2:
                //section 2 is about the x-ray flares data and events
                updateXRayChart();

                break;
            case 3:
                //section 3 is about the forecasting of the geomagnetic data for three days
                BarChart barChart3d = linearLayout.findViewById(R.id.barChart);
                pageViewModel.getForecast3DGMData().observe(getViewLifecycleOwner(), forecast -> {
                    // The chart is resized on every forecast emission before it is rebuilt.
                    barChart3d.setLayoutParams(getLayoutParams());
                    chartBuilder.build3DaysForecastBarChart(forecast, barChart3d);
                });

                break;
            case 4:
                //section 4 is about the forecasting of the geomagnetic data for 27 days
                BarChart barChart27d = linearLayout.findViewById(R.id.barChart);
                pageViewModel.getForecast27DGMData().observe(getViewLifecycleOwner(), forecast -> {
                    barChart27d.setLayoutParams(getLayoutParams());
                    chartBuilder.build27DaysForecastBarChart(forecast, barChart27d);
                });

                break;
        }
    }

    @Override
    public void onResume() {
        // Repeats the per-section setup of onViewCreated each time the fragment resumes.
        super.onResume();
        //get charts and set listener to data changes
        switch (index) {

            case 1:
                //section 1 is about the daily geomagnetic data
                updateDailyChart();

                break;
            case 2:
                //section 2 is about the x-ray flares data and events
                updateXRayChart();

                break;
            case 3:
                //section 3 is about the forecasting of the geomagnetic data for three days
                BarChart barChart3d = linearLayout.findViewById(R.id.barChart);
                pageViewModel.getForecast3DGMData().observe(getViewLifecycleOwner(), forecast -> {
                    barChart3d.setLayoutParams(getLayoutParams());
                    chartBuilder.build3DaysForecastBarChart(forecast, barChart3d);
                });

                break;
            case 4:
                //section 4 is about the forecasting of the geomagnetic data for 27 days
                BarChart barChart27d = linearLayout.findViewById(R.id.barChart);
                pageViewModel.getForecast27DGMData().observe(getViewLifecycleOwner(), forecast -> {
                    barChart27d.setLayoutParams(getLayoutParams());
                    chartBuilder.build27DaysForecastBarChart(forecast, barChart27d);
                });

                break;
        }
    }

    private void updateDailyChart() {
        //get style of chart
        int style = Integer.parseInt(sharedPreferences.getString("daily_style", "1"));

        switch (style) {
            case 1:
                BarChart barChart = getBarChart();
                pageViewModel.getDailyGeomagneticData().observe(getViewLifecycleOwner(), data -> {
                    barChart.setLayoutParams(getLayoutParams());
                    chartBuilder.build3DaysBarChart(data, barChart);
                });
                break;
            case 2:
                LineChart lineChart = getLineChart();
                // For the line styles, the size is set once before observing, not on every
                // emission.
                lineChart.setLayoutParams(getLayoutParams());
                pageViewModel.getDailyGeomagneticData().observe(getViewLifecycleOwner(), data -> {
                    // The returned colours feed a vertical gradient that is spread evenly, because
                    // positions are null. It runs from 0 to the chart's height as it stands when
                    // the delayed task runs 300 ms later, and MIRROR reflects it beyond that
                    // range.
                    int[] colors = chartBuilder.buildKIndexHistory(data.getEstimatedPlanetaryData(), lineChart);
                    new Handler().postDelayed(() -> {
                        lineChart.getRenderer().getPaintRender().setShader(new LinearGradient(0, 0, 0, lineChart.getHeight(),
                                colors, null, Shader.TileMode.MIRROR));

                        lineChart.invalidate();
                    }, 300);
                });
                break;
            case 3:
                LineChart lineChart2 = getLineChart();
                lineChart2.setLayoutParams(getLayoutParams());
                // Style 3 draws one-minute K-index data instead of the daily set. A style other
                // than 1 to 3 sets up nothing.
                pageViewModel.getOneMinuteKIndexDataLiveData().observe(getViewLifecycleOwner(), oneMinuteKIndexData -> {
                    int[] colors = chartBuilder.buildKIndex1M(oneMinuteKIndexData, lineChart2);
                    new Handler().postDelayed(() -> {
                        lineChart2.getRenderer().getPaintRender().setShader(new LinearGradient(0, 0, 0, lineChart2.getHeight(),
                                colors, null, Shader.TileMode.MIRROR));

                        lineChart2.invalidate();
                    }, 300);
                });
                break;
        }
    }

    /**
     * Returns the existing bar chart. If the container holds the line version instead, it is
     * emptied and a new BarChart with the same ID is added, so later lookups find it. For example,
     * switching daily_style from 2 to 1 on section 1 replaces the LineChart with a BarChart.
     */
    private BarChart getBarChart() {
        BarChart barChart = linearLayout.findViewById(R.id.barChart);
        if (barChart == null) {
            linearLayout.removeAllViews();

            barChart = new BarChart(getContext());
            barChart.setId(R.id.barChart);
            linearLayout.addView(barChart);
        }
        return barChart;
    }

    /**
     * Mirror of getBarChart: it keeps the existing line chart or replaces the container's content
     * with a new LineChart carrying R.id.lineChart.
     */
    private LineChart getLineChart() {
        LineChart lineChart = linearLayout.findViewById(R.id.lineChart);
        if (lineChart == null) {
            linearLayout.removeAllViews();

            lineChart = new LineChart(getContext());
            lineChart.setId(R.id.lineChart);
            linearLayout.addView(lineChart);
        }
        return lineChart;
    }

    /**
     * When the chart is missing, one retry is scheduled 10 seconds later; because repeat is then
     * false, a second miss just returns. With a loader in hand, one day of X-ray data is requested
     * at once. Without one, the shared loader is obtained and the request is made in its callback.
     * Results that are null or not a List are dropped.
     */
    private void updateXRayChart() {

        //get charts and set listener to data changes
        LineChart lineChart = linearLayout.findViewById(R.id.lineChart);

        if (lineChart == null) {
            if (repeat) {
                repeat = false;
                final Handler handler = new Handler();
                handler.postDelayed(this::updateXRayChart, 10000);
            }
            return;
        }

        //Load line data
        if (swpcDataLoader != null)
            swpcDataLoader.LoadXRays1DayPrimaryData((source, result) -> {
                if (result == null) return;
                if (result instanceof List) {
                    // The cast is unchecked; the element type of the list is not verified here.
                    createXRayChart(lineChart, ((List<XRayDataItem>) result));
                }
            });
        else {
            // The obtained loader is kept in the field, so later calls take the direct branch
            // above.
            swpcDataLoader = SWPCDataLoader.getInstance(getContext(), loader -> {
                this.swpcDataLoader.LoadXRays1DayPrimaryData((source, result) -> {
                    if (result == null) return;
                    if (result instanceof List) {
                        createXRayChart(lineChart, ((List<XRayDataItem>) result));
                    }
                });
            }, error -> {
                // The error toast appears only while the fragment still has a context.
                if (getContext() != null) Toast.makeText(getContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
            });
        }

        // The view model's line data feeds the same chart, so either source can redraw it.
        pageViewModel.getLineData().observe(getViewLifecycleOwner(), dataList -> createXRayChart(lineChart, dataList));
    }

    private void createXRayChart(LineChart lineChart, List<XRayDataItem> dataList) {
        // Nothing is drawn once the fragment is detached: a late loader callback finds no context.
        if (chartBuilder != null && getContext() != null) {
            // The fill setting is read at draw time, defaulting to true, and the title passed is
            // empty.
            chartBuilder.buildSolarFlaresChart(dataList, lineChart, "", sharedPreferences.getBoolean("fill_line_charts", true));
            lineChart.setLayoutParams(getLayoutParams());
            lineChart.invalidate();
        }
    }

    @NonNull
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams;
        // The fragment must be attached, since getContext() is dereferenced here.
        android.content.res.Configuration configuration = getContext().getResources().getConfiguration();
        if (configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode
            layoutParams = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
            layoutParams.setMargins(0, 5, 0, 5);
        } else {
            // Landscape mode
            layoutParams = new LinearLayout.LayoutParams((int) (heightPixels * 1.2), (int) (heightPixels * 0.6));
        }
        return layoutParams;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.linearLayout = null;
        // Pairs with the registration in onViewCreated, so settings changes reach the fragment
        // only while it has a view.
        this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        //if the settings change, re-create the charts
        switch (key) {
            case "daily_style":
                if (sharedPreferences.contains("daily_style")) {
                    // notifyAll must be called while holding the view model's monitor, otherwise
                    // it throws IllegalMonitorStateException, hence the synchronized block.
                    synchronized (pageViewModel) {
                        pageViewModel.notifyAll();
                    }
                    if (this.index == 1) {
                        // The rebuild runs while holding the monitor of the current container
                        // view.
                        synchronized (linearLayout) {
                            updateDailyChart();
                        }
                    }
                }
                break;
            case "fill_line_charts":
                if (sharedPreferences.contains("fill_line_charts")) {
                    synchronized (pageViewModel) {
                        pageViewModel.notifyAll();
                    }
                    if (this.index == 2) {
                        synchronized (linearLayout) {
                            updateXRayChart();
                        }
                    }
                }
                break;
            case "xray_chart_background":
                if (sharedPreferences.contains("xray_chart_background")) {
                    synchronized (pageViewModel) {
                        pageViewModel.notifyAll();
                    }
                    if (this.index == 2) {
                        synchronized (linearLayout) {
                            updateXRayChart();
                        }
                    }
                }
                break;
        }
    }
}
