/*
 * Builds MPAndroidChart bar charts of integer index values on a fixed 0–9 scale and line charts of
 * X-ray flux with class threshold lines, and also scales bitmaps. Each bar chart method turns its
 * input into bars centred at i + 0.5, shares the same axis, legend and value styling, and returns
 * a new chart bound to the given Context. getBarData picks the bar series from the report's
 * runtime type, and createDailyBarChart wraps it in a chart. Both X-ray methods find the highest
 * and lowest flux, then choose the line colour, label suffix, axis range and limit lines from
 * which threshold band the highest value falls in. createLimitLines adds the shared lower
 * threshold lines for the upper bands.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.utils.DataUtils;
import com.zendeno.tesis.charts.ChartBuilder;
import com.zendeno.tesis.charts.ColoredBarDataSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.zendeno.tesis.data.DailyGeomagneticData;
import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.data.GMDailyForecastData;
import com.zendeno.tesis.data.GMHourlyForecastData;
import com.zendeno.tesis.data.SWPCData;
import com.zendeno.tesis.data.SolarXRayMessage;
import com.zendeno.tesis.data.XRayData;
import com.zendeno.tesis.data.XRayDataItem;
import com.zendeno.tesis.data.XRayMinuteData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stateless factory with static methods only; the two static text sizes are the only shared
 * values, and every method returns a newly built chart or data object.
 */
public class ChartsFactory {
    /**
     * Default axis label size used by every bar and line chart except where createDailyBarChart is
     * given its own size; being static and non-final, a change affects all charts built
     * afterwards.
     */
    private static float textSize = 12;
    /**
     * Default legend text size; the legend shows the chart label as a title, so this sets the
     * title size.
     */
    private static float titleTextSize = 18;

    /**
     * Builds an hourly bar chart from one int per hour; with the x axis fixed to 0–24, only the
     * first 24 values fall inside the visible range and an empty array yields a chart with no
     * bars.
     */
    public static BarChart createBarChart(Context context, String label, int[] values) {
        List<BarEntry> barEntries = new ArrayList<>();

        for (int i = 0; i < values.length; i++) {
            // The 0.5 offset centres bar i between ticks i and i + 1; for example values[3] is
            // drawn from x = 3 to x = 4 because the bar width below is 1.
            barEntries.add(new BarEntry(i + 0.5f, values[i]));
        }

        // Bar colours come from the ascending colour list ChartBuilder holds for this context; how
        // colours map to values is decided inside ColoredBarDataSet.
        ColoredBarDataSet barDataSet = new ColoredBarDataSet(barEntries, label, ChartBuilder.getInstance(context).getColorsAsc());
        barDataSet.setDrawIcons(false);
        // Value labels are cast to int, which truncates toward zero, so 4.7 is printed as "4" and
        // never as a decimal.
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);

        barDataSet.setBarBorderColor(Color.BLACK);
        barDataSet.setBarBorderWidth(0.5f);
        barDataSet.setValueTextColor(Color.YELLOW);

        data.setDrawValues(true);
        // ChartData applies this colour to every data set it holds, so it replaces the yellow set
        // on the data set just above; putting this call first would leave the values yellow.
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(10f);
        // A width of 1 makes each bar fill its whole unit interval, so neighbouring bars touch
        // with only the black border between them.
        data.setBarWidth(1f);

        BarChart barChart = new BarChart(context);
        barChart.setData(data);
        barChart.setDrawBorders(true);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        // MPAndroidChart draws value labels only while the entry count is below this limit
        // multiplied by the horizontal zoom factor.
        barChart.setMaxVisibleValueCount(24);
        barChart.setPinchZoom(false);

        IAxisValueFormatter hourValueFormatter = new HourAxisValueFormatter();
        IAxisValueFormatter integerAxisValueFormatter = new IntegerAxisValueFormatter();

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        // Up to 25 labels, not forced, so the axis may place fewer when ticks would overlap; with
        // granularity 1 they fall on whole hours 0 to 24.
        xAxis.setLabelCount(25, false);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // Fixing both ends keeps the same 24-hour frame whatever the data, instead of letting the
        // axis shrink to the data range.
        xAxis.setAxisMaximum(24f);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        // The no-argument HourAxisValueFormatter is used here; createDailyBarChart uses its
        // two-argument form instead.
        xAxis.setValueFormatter(hourValueFormatter);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.enableAxisLineDashedLine(5f, 5f, 5f);
        // Forced label count 10 over the fixed range 0–9 puts a label exactly on each whole number
        // 0, 1, … 9.
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setTextSize(textSize);
        leftAxis.setValueFormatter(integerAxisValueFormatter);
        // The left scale is pinned to 0–9 so charts with low values keep the same height scale as
        // busy ones.
        leftAxis.setAxisMaximum(9f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setTextSize(textSize);
        rightAxis.setGranularity(1f);
        rightAxis.setGranularityEnabled(true);

        rightAxis.setLabelCount(10, true);

        // The right axis repeats the left 0–9 range and label count, so its level labels sit on
        // the same ticks as the left numbers.
        rightAxis.setValueFormatter(new GMSLevelAxisValueFormatter());

        rightAxis.setAxisMaximum(9f);
        rightAxis.setAxisMinimum(0f);

        barChart.setDrawGridBackground(false);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // An EMPTY legend form draws no colour swatch, so the legend shows only the data set label
        // as a bold coloured title at the top right.
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setTextSize(titleTextSize);
        legend.setTextColor(Color.parseColor("#43ABC9"));

        return barChart;
    }

    /**
     * Builds a day-by-day bar chart from the message's forecast list, one bar per entry, on a 0–27
     * x axis whose labels are the forecast dates.
     */
    public static BarChart create27FCBarChart(Context context, String label, Forecast27DGMMessage forecast27DGMMessage) {
        List<BarEntry> barEntries = new ArrayList<>();

        // Declared final because the x axis formatter below reads this list each time the chart
        // draws labels.
        final List<GMDailyForecastData> forecasts = forecast27DGMMessage.getData();
        for (int i = 0; i < forecasts.size(); i++) {
            // Bar i sits at i + 0.5, so the tick at integer i is the left edge of forecast i and
            // the formatter can map tick i straight to forecasts.get(i).
            barEntries.add(new BarEntry(i + 0.5f, forecasts.get(i).getkIndex()));
        }

        ColoredBarDataSet barDataSet = new ColoredBarDataSet(barEntries, label, ChartBuilder.getInstance(context).getColorsAsc());
        barDataSet.setDrawIcons(false);
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);

        barDataSet.setBarBorderColor(Color.BLACK);
        barDataSet.setBarBorderWidth(0.5f);
        barDataSet.setValueTextColor(Color.YELLOW);

        data.setDrawValues(true);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(10f);
        data.setBarWidth(1f);

        BarChart barChart = new BarChart(context);
        barChart.setData(data);
        barChart.setDrawBorders(true);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(24);
        barChart.setPinchZoom(false);

        IAxisValueFormatter integerAxisValueFormatter = new IntegerAxisValueFormatter();

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        // Seven non-forced labels over 27 units leave room for "MMM dd" text; the library may show
        // fewer to avoid overlap.
        xAxis.setLabelCount(7, false);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisMaximum(27f);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated to an index, so a tick at 5.0 labels the bar
                // spanning 5 to 6, which is forecast 5.
                int index = (int) value;
                try {
                    GMDailyForecastData gmDailyForecastData = forecasts.get(index);
                    // A null element in the list produces an empty label rather than an error.
                    if (gmDailyForecastData != null) {
                        Date date = gmDailyForecastData.getDate();
                        // SimpleDateFormat without a Locale uses the device default locale, so
                        // month abbreviations follow the device language.
                        DateFormat format = new SimpleDateFormat("MMM dd");
                        return format.format(date);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                }
                return "";
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.enableAxisLineDashedLine(5f, 5f, 5f);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setTextSize(textSize);
        leftAxis.setValueFormatter(integerAxisValueFormatter);
        leftAxis.setAxisMaximum(9f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setTextSize(textSize);
        rightAxis.setGranularity(1f);
        rightAxis.setGranularityEnabled(true);

        rightAxis.setLabelCount(10, true);

        rightAxis.setValueFormatter(new GMSLevelAxisValueFormatter());

        rightAxis.setAxisMaximum(9f);
        rightAxis.setAxisMinimum(0f);

        barChart.setDrawGridBackground(false);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setTextSize(titleTextSize);
        legend.setTextColor(Color.parseColor("#43ABC9"));

        return barChart;
    }

    /**
     * Uses the class-wide default text sizes for axes and legend.
     */
    public static BarChart createDailyBarChart(Context context, String label, DailyGeomagneticData gmReport) {
        return createDailyBarChart(context, label, gmReport, textSize, titleTextSize);
    }

    /**
     * Wraps getBarData in a chart with the same 0–24 hour layout as createBarChart, but with
     * caller-supplied axis and legend sizes.
     */
    public static BarChart createDailyBarChart(Context context, String label, DailyGeomagneticData gmReport, float axisTextSize, float legendTextSize) {
        BarData data = getBarData(context, label, gmReport);

        BarChart barChart = new BarChart(context);
        barChart.setData(data);
        barChart.setDrawBorders(true);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(24);
        barChart.setPinchZoom(false);

        // The hour formatter is given a true flag and the date two days before now, taken when the
        // chart is built and not when labels are drawn.
        IAxisValueFormatter hourValueFormatter = new HourAxisValueFormatter(true, DataUtils.minusDays(new Date(), 2));
        IAxisValueFormatter integerAxisValueFormatter = new IntegerAxisValueFormatter();

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setLabelCount(25, false);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisMaximum(24f);
        xAxis.setAxisMinimum(0f);
        // axisTextSize is applied to all three axes, while legendTextSize only sizes the legend
        // title.
        xAxis.setTextSize(axisTextSize);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setValueFormatter(hourValueFormatter);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.enableAxisLineDashedLine(5f, 5f, 5f);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setTextSize(axisTextSize);
        leftAxis.setValueFormatter(integerAxisValueFormatter);
        leftAxis.setAxisMaximum(9f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setTextSize(axisTextSize);
        rightAxis.setGranularity(1f);
        rightAxis.setGranularityEnabled(true);

        rightAxis.setLabelCount(10, true);

        rightAxis.setValueFormatter(new GMSLevelAxisValueFormatter());

        rightAxis.setAxisMaximum(9f);
        rightAxis.setAxisMinimum(0f);

        barChart.setDrawGridBackground(false);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setTextSize(legendTextSize);
        legend.setTextColor(Color.parseColor("#43ABC9"));

        return barChart;
    }

    /**
     * Chooses the bar series from the runtime type of gmReport; any other type, or null, matches
     * no branch and returns data with one empty data set.
     */
    public static BarData getBarData(Context context, String label, SWPCData gmReport) {
        List<BarEntry> barEntries = new ArrayList<>();

        if (gmReport instanceof Forecast27DGMMessage) {
            final List<GMDailyForecastData> forecasts = ((Forecast27DGMMessage) gmReport).getData();
            for (int i = 0; i < forecasts.size(); i++) {
                try {
                    // Same layout as the 27-day chart: forecast i becomes a bar at i + 0.5.
                    barEntries.add(new BarEntry(i + 0.5f, forecasts.get(i).getkIndex()));
                } catch (IndexOutOfBoundsException e) {
                    Log.e(ChartsFactory.class.getSimpleName(), e.getMessage(), e);
                }
            }
        } else if (gmReport instanceof DailyGeomagneticData) {
            DailyGeomagneticData dailyGMReport = (DailyGeomagneticData) gmReport;
            List<GMHourlyForecastData> estimatedPlanetaryData = dailyGMReport.getEstimatedPlanetaryData();
            // dataCount of 0 skips the loop entirely; fewer than 3 items start the loop at 0 so
            // all of them are charted.
            int dataCount = estimatedPlanetaryData.size();
            // count runs on across days so bars stay consecutive; for example with 5 items of 8
            // indices each, items 2 to 4 give 24 bars at x = 0.5 to 23.5.
            int count = 0;
            // only the last three days are charted
            for (int i = dataCount >= 3 ? dataCount - 3 : 0; i < dataCount; i++) {
                GMHourlyForecastData gmHourlyForecastData = estimatedPlanetaryData.get(i);
                // A null day is skipped without advancing count, so the following day's bars move
                // left to close the gap.
                if (gmHourlyForecastData != null) {
                    int[] kIndices = gmHourlyForecastData.getkIndices();
                    for (int j = 0; j < kIndices.length; j++) {
                        barEntries.add(new BarEntry(count + 0.5f, kIndices[j]));
                        count++;
                    }
                }
            }
        } else if (gmReport instanceof Forecast3DGMMessage) {
            Forecast3DGMMessage forecast3DGMMessage = (Forecast3DGMMessage) gmReport;
            // The three prediction arrays are passed in today, tomorrow, day-after order and
            // charted as one run of bars, one per element.
            int[] predictions = Transformer.concatenate(forecast3DGMMessage.getTodayPredictions(),
                    forecast3DGMMessage.getTomorrowPredictions(), forecast3DGMMessage.getTheDayAfterTomorrowPrediction());
            for (int i = 0; i < predictions.length; i++) {
                barEntries.add(new BarEntry(i + 0.5f, predictions[i]));
            }
        }

        // The data set styling below matches the bar chart methods, so bars from this method look
        // the same as those built inline elsewhere.
        ColoredBarDataSet barDataSet = new ColoredBarDataSet(barEntries, label, ChartBuilder.getInstance(context).getColorsAsc());
        barDataSet.setDrawIcons(false);
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);

        barDataSet.setBarBorderColor(Color.BLACK);
        barDataSet.setBarBorderWidth(0.5f);
        barDataSet.setValueTextColor(Color.YELLOW);

        data.setDrawValues(true);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(10f);
        data.setBarWidth(1f);
        return data;
    }

    /**
     * Converts newHeight from density-independent units to pixels and scales the photo to that
     * height, keeping its aspect ratio.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;
        // For example, density 2 and newHeight 100 give 200 pixels.
        newHeight = (int) (newHeight * densityMultiplier);
        // Width keeps the original ratio: an 800×400 photo scaled to 200 pixels high becomes (800
        // × 200) / 400 = 400 wide.
        int newWidth = (int) ( (double) (photo.getWidth() * newHeight) / photo.getHeight());

        // The true flag asks for filtered scaling, which smooths the result; the returned bitmap
        // replaces the local reference only, not the caller's.
        photo = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);

        return photo;
    }

    /**
     * Charts the long-band flux of each minute item as a line, then derives colour, label suffix,
     * axis range and threshold lines from the highest and lowest long values.
     */
    public static LineChart createXRayLineChart(Context context, String label, SolarXRayMessage message) {
        List<Entry> shortEntries = new ArrayList<>(); //0.05 - 0.4 nm
        List<Entry> longEntries = new ArrayList<>(); //0.1 - 0.8 nm

        // Final so the x axis formatter can look up each point's date by index when labels are
        // drawn.
        final List<XRayMinuteData> minuteData = message.getData();

        for (int i = 0; i < minuteData.size(); i++) {
            // Both series use the item's list index plus 0.5 as x, so index i maps back to
            // minuteData.get(i) in the formatter.
            shortEntries.add(new Entry(i + 0.5f, (float) minuteData.get(i).getShortValue()));
            longEntries.add(new Entry(i + 0.5f, (float) minuteData.get(i).getLongValue()));
        }

        LineDataSet shortLds = new LineDataSet(shortEntries, "");
        shortLds.setDrawIcons(false);

        shortLds.setDrawValues(false);
        shortLds.setDrawCircles(false);

        shortLds.setColor(Color.YELLOW);

        shortLds.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        // The caller's label goes on the long-band series; the band suffix such as " (M1)" is
        // appended to it later.
        LineDataSet longLds = new LineDataSet(longEntries, label);
        longLds.setColor(Color.RED);
        longLds.setDrawIcons(false);

        longLds.setDrawValues(false);
        longLds.setDrawCircles(false);

        List<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(longLds);

        LineData lineData = new LineData(iLineDataSets);

        // A copy is sorted so minuteData keeps its time order, which the x axis formatter relies
        // on to find each point's date.
        List<XRayMinuteData> sortedData = new ArrayList<>(minuteData);

        // Descending by long value, so the first element is the peak.
        Collections.sort(sortedData, new Comparator<XRayMinuteData>() {

            public int compare(
                    XRayMinuteData lhs,
                    XRayMinuteData rhs)
            {
                return new Double(rhs.getLongValue())
                        .compareTo(new Double(lhs.getLongValue()));
            }

        });

        double highestValue;
        double lowestValue;

        // With data, both extremes come from two full sorts: descending for the highest, then
        // ascending for the lowest.
        if (sortedData.size() > 0) {
            highestValue = sortedData.get(0).getLongValue();

            Log.i(ChartsFactory.class.getSimpleName(), "highestValue = " + highestValue);

            // Re-sorting ascending puts the minimum first; the same copy is reused since the peak
            // has already been read.
            Collections.sort(sortedData, new Comparator<XRayMinuteData>() {

                public int compare(
                        XRayMinuteData lhs,
                        XRayMinuteData rhs)
                {
                    return new Double(lhs.getLongValue())
                            .compareTo(new Double(rhs.getLongValue()));
                }

            });

            lowestValue = sortedData.get(0).getLongValue();

            Log.i(ChartsFactory.class.getSimpleName(), "lowestValue = " + lowestValue);
        } else {
            // With no items, both extremes are 0, which is below b and so takes the last branch,
            // giving an axis range of 0 to 0.
            highestValue = 0;
            lowestValue = 0;
        }

        LineChart chart = new LineChart(context);

        chart.setData(lineData);
        chart.setDrawBorders(true);
        // Markers are off, so tapping a point shows no pop-up.
        chart.setDrawMarkers(false);
        chart.getDescription().setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setTextSize(titleTextSize);
        legend.setTextColor(Color.parseColor("#43ABC9"));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        // Labels each tick with the time of the item at that index, shown in the device's short
        // time style.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The tick value is truncated to an index into the time-ordered list, so tick 12.0
                // shows the date of item 12.
                Date date = minuteData.get((int) value).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                // The hour is moved by the offset DataUtils reports for "GMT"; Calendar is lenient
                // by default, so an hour past 23 or below 0 rolls into the next or previous day.
                int gmtDifference = DataUtils.getHourDifference("GMT");
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay + gmtDifference);
                return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(calendar.getTime());
            }
        });

        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setTextColor(Color.WHITE);
        // Flux values are tiny, so labels use scientific notation with up to two decimals, for
        // example 0.000012 prints as "1.2E-5".
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##E0");
                return decimalFormat.format(value);
            }
        });
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setTextColor(Color.WHITE);
        rightYAxis.setDrawGridLines(false);
        // The right axis keeps its line but hides labels and grid, so all scale reading happens on
        // the left axis.
        rightYAxis.setDrawLabels(false);

        // flare class thresholds
        double x20 = 2 * (Math.pow(10, -3));
        double x10 = (Math.pow(10, -3));
        double x1 = (Math.pow(10, -4));
        double m5 = 5 * (Math.pow(10, -5));
        double m1 = (Math.pow(10, -5));
        double c = (Math.pow(10, -6));
        double b = (Math.pow(10, -7));

        // Ten percent headroom above the peak, used where the top limit line or axis top is taken
        // from the data.
        double headroom = 0.1d;

        // Bands are tested from highest to lowest, so the first threshold the peak reaches picks
        // the branch; for example a peak of 7e-5 fails X20, X10 and X1 and enters the M5 branch.
        if (highestValue >= x20) {
            longLds.setColor(context.getResources().getColor(R.color.Extremest));
            longLds.setLabel(longLds.getLabel() + " (X20)");
            // In this and the next four branches the peak is at or above the threshold, so peak ×
            // 1.1 is never smaller and the min always yields the threshold itself; a peak of
            // 2.5e-3 gives min(2.75e-3, 2e-3) = 2e-3.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), x20);
            LimitLine ll = new LimitLine(limitValue, "X20");
            ll.setLineColor(context.getResources().getColor(R.color.Extreme));
            ll.setTextColor(context.getResources().getColor(R.color.Extreme));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            // The axis top is ten times the limit line, so a 2e-3 line gives a top of 2e-2 and
            // leaves a decade of room above the line.
            leftYAxis.setAxisMaximum(limitValue * 10);

            // Adds lines at every threshold from X20 down that the lowest value does not exceed,
            // plus an A line when the lowest is under b.
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= x10) {
            longLds.setColor(context.getResources().getColor(R.color.Extreme));
            longLds.setLabel(longLds.getLabel() + " (X10)");
            float limitValue = (float) Math.min(highestValue * (1 + headroom), x10);
            LimitLine ll = new LimitLine(limitValue, "X10");
            ll.setLineColor(context.getResources().getColor(R.color.Severe));
            ll.setTextColor(context.getResources().getColor(R.color.Severe));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= x1) {
            // Same pattern one band lower: the line colour is one step below the series colour,
            // and with the threshold at 1e-4 the axis top is 1e-3.
            longLds.setColor(context.getResources().getColor(R.color.Severe));
            longLds.setLabel(longLds.getLabel() + " (X1)");
            float limitValue = (float) Math.min(highestValue * (1 + headroom), x1);
            LimitLine ll = new LimitLine(limitValue, "X1");
            ll.setLineColor(context.getResources().getColor(R.color.Strong));
            ll.setTextColor(context.getResources().getColor(R.color.Strong));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= m5) {
            longLds.setColor(context.getResources().getColor(R.color.Strong));
            longLds.setLabel(longLds.getLabel() + " (M5)");
            // For a peak of 7e-5 this gives min(7.7e-5, 5e-5) = 5e-5, so the line sits at 5e-5 and
            // the axis tops out at 5e-4.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), m5);
            LimitLine ll = new LimitLine(limitValue, "M5");
            ll.setLineColor(context.getResources().getColor(R.color.Moderate));
            ll.setTextColor(context.getResources().getColor(R.color.Moderate));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= m1) {
            longLds.setColor(context.getResources().getColor(R.color.Moderate));
            longLds.setLabel(longLds.getLabel() + " (M1)");
            // A peak of 3e-5 gives a line at 1e-5 and an axis top of 1e-4; with a lowest of 2e-6,
            // createLimitLines then adds X20 to C lines but no B or A line.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), m1);
            LimitLine ll = new LimitLine(limitValue, "M1");
            ll.setLineColor(context.getResources().getColor(R.color.Minor));
            ll.setTextColor(context.getResources().getColor(R.color.Minor));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue > c) {
            // Here the peak lies above c and below m1; the legend colour changes as well as the
            // series colour, unlike the higher bands.
            longLds.setColor(context.getResources().getColor(R.color.Minor));
            legend.setTextColor(context.getResources().getColor(R.color.Intermediate));

            if (highestValue > c) {
                leftYAxis.setAxisMaximum((float) Math.min(highestValue * (1 + headroom), m1));
            }
            if (highestValue > c) {
                // Unlike the higher bands, the top is peak × 1.1 capped at m1 with no tenfold
                // room: 4e-6 gives 4.4e-6, while 9.5e-6 gives 1.045e-5, which is capped to 1e-5.
                float limitValue = (float) Math.min(highestValue * (1 + headroom), m1);
                leftYAxis.setAxisMaximum(limitValue);
                // The top line keeps the label "M1" even when it sits at peak × 1.1 below m1.
                LimitLine ll = new LimitLine(limitValue, "M1");
                ll.setLineColor(context.getResources().getColor(R.color.Minor));
                ll.setTextColor(context.getResources().getColor(R.color.Minor));
                ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
                leftYAxis.addLimitLine(ll);

                // Lower lines depend on the lowest value: at or above c only the C line is added,
                // with no line at the minimum.
                if (lowestValue >= c) {
                    LimitLine cll = new LimitLine((float) c, "C");
                    cll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                    cll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                    leftYAxis.addLimitLine(cll);
                } else if (lowestValue < c && lowestValue >= b) {
                    // With a lowest value between b and c, the B line marks the minimum itself and
                    // the C line marks c; for example a lowest of 5e-7 puts B at 5e-7.
                    LimitLine bll = new LimitLine((float) lowestValue, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);

                    LimitLine cll = new LimitLine((float) c, "C");
                    cll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                    cll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                    leftYAxis.addLimitLine(cll);
                } else if (lowestValue < b) {
                    // A lowest below b gets three lines: A at the minimum, then B and C at their
                    // thresholds.
                    LimitLine all = new LimitLine((float) lowestValue, "A");
                    all.setLineColor(context.getResources().getColor(R.color.Calmest));
                    all.setTextColor(context.getResources().getColor(R.color.Calmest));
                    leftYAxis.addLimitLine(all);

                    LimitLine bll = new LimitLine((float) b, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);

                    LimitLine cll = new LimitLine((float) c, "C");
                    cll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                    cll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                    leftYAxis.addLimitLine(cll);
                }

                longLds.setLabel(longLds.getLabel() + " (C)");
                // The axis bottom is pinned to the lowest value, so the series fills the height
                // between the minimum and the top line.
                leftYAxis.setAxisMinimum((float) lowestValue);
            }
        } else if (highestValue >= b) {
            // Reached for a peak from b up to c inclusive; the lines are only added when the peak
            // is strictly above b, so a peak exactly equal to b changes only the colours.
            longLds.setColor(context.getResources().getColor(R.color.Intermediate));
            legend.setTextColor(context.getResources().getColor(R.color.Calm));
            // A peak exactly equal to c gets its lines here, because the C branch above takes
            // only values strictly greater than c.
            if (highestValue <= c && highestValue > b) {
                // The top is peak × 1.1 capped at c: a peak of 8e-7 gives 8.8e-7, and a peak of
                // 1e-6 gives min(1.1e-6, 1e-6) = 1e-6.
                float limitValue = (float) Math.min(highestValue * (1 + headroom), c);
                LimitLine ll = new LimitLine(limitValue, "C");
                ll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                ll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
                leftYAxis.addLimitLine(ll);

                leftYAxis.setAxisMaximum(limitValue);

                // At or above b only one lower line is added, labelled B and placed at the
                // minimum; a lowest of 2e-7 puts it at 2e-7.
                if (lowestValue >= b) {
                    LimitLine bll = new LimitLine((float) lowestValue, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);
                } else if (lowestValue < b) {
                    // Below b, the A line marks the minimum and a separate B line marks b.
                    LimitLine all = new LimitLine((float) lowestValue, "A");
                    all.setLineColor(context.getResources().getColor(R.color.Calmest));
                    all.setTextColor(context.getResources().getColor(R.color.Calmest));
                    leftYAxis.addLimitLine(all);

                    LimitLine bll = new LimitLine((float) b, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);
                }

                longLds.setLabel(longLds.getLabel() + " (B)");
                // Pins the axis bottom at the minimum so the range runs from the lowest value up
                // to the top line.
                leftYAxis.setAxisMinimum((float) lowestValue);
            }
        } else if (highestValue < b) {
            // Peaks under b are drawn on their own small range: the top line is labelled B and the
            // bottom line A.
            longLds.setColor(context.getResources().getColor(R.color.Calm));
            legend.setTextColor(context.getResources().getColor(R.color.Calmest));
            longLds.setLabel(longLds.getLabel() + " (A)");
            // The cap at b rarely binds here since the peak is already below b; a peak of 6e-8
            // gives a top of 6.6e-8.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), b);
            LimitLine ll = new LimitLine(limitValue, "B");
            ll.setLineColor(context.getResources().getColor(R.color.Calm));
            ll.setTextColor(context.getResources().getColor(R.color.Calm));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue);

            // The A line and axis bottom both sit at the minimum, so a lowest of 3e-8 with a peak
            // of 6e-8 gives a range of 3e-8 to 6.6e-8.
            LimitLine all = new LimitLine((float) lowestValue, "A");
            all.setLineColor(context.getResources().getColor(R.color.Calmest));
            all.setTextColor(context.getResources().getColor(R.color.Calmest));
            leftYAxis.addLimitLine(all);
            leftYAxis.setAxisMinimum((float) lowestValue);
        }

        return chart;
    }

    /**
     * Same chart as the minute-data version, but for items that carry their own energy tag, so the
     * two bands are split by tag instead of by separate getters.
     */
    public static LineChart createXRayLineChart(Context context, String label, XRayData xRayData) {
        List<Entry> shortEntries = new ArrayList<>(); //0.05 - 0.4 nm
        List<Entry> longEntries = new ArrayList<>(); //0.1 - 0.8 nm

        // Not final, but Java 8 lets the formatter below capture it because it is never
        // reassigned.
        List<XRayDataItem> data = xRayData.getData();

        for (int i = 0; i < data.size(); i++) {
            // x is the item's index in the full mixed list, so the two bands keep their original
            // positions and the formatter can index data directly.
            Entry entry = new Entry(i + 0.5f, data.get(i).getFlux().floatValue());
            // Comparison ignores case and puts the literal first, so an item with a null energy
            // tag goes to the long list instead of throwing.
            if ("0.05-0.4nm".equalsIgnoreCase(data.get(i).getEnergy())) {
                shortEntries.add(entry);
            } else {
                longEntries.add(entry);
            }
        }

        LineDataSet shortLds = new LineDataSet(shortEntries, "");
        shortLds.setDrawIcons(false);

        shortLds.setDrawValues(false);
        shortLds.setDrawCircles(false);

        shortLds.setColor(Color.YELLOW);

        shortLds.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        // The long-band data set is the only one passed into LineData below and so is the one
        // styled by the band logic.
        LineDataSet longLds = new LineDataSet(longEntries, label);
        longLds.setColor(Color.RED);
        longLds.setDrawIcons(false);

        longLds.setDrawValues(false);
        longLds.setDrawCircles(false);

        List<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(longLds);

        LineData lineData = new LineData(iLineDataSets);

        // The extremes are taken over every item of both energy bands, not only the long band that
        // is charted.
        List<XRayDataItem> sortedData = new ArrayList<>(data);

        Collections.sort(sortedData, new Comparator<XRayDataItem>() {

            public int compare(
                    XRayDataItem lhs,
                    XRayDataItem rhs)
            {
                // Flux is narrowed to float and then widened back to double, so extremes carry
                // float precision, matching the float values plotted.
                return new Double(rhs.getFlux().floatValue())
                        .compareTo(new Double(lhs.getFlux().floatValue()));
            }

        });

        double highestValue;
        double lowestValue;

        if (sortedData.size() > 0) {
            // The peak is read with the same float conversion as the sort, so it equals the value
            // plotted for that item.
            highestValue = sortedData.get(0).getFlux().floatValue();

            Log.i(ChartsFactory.class.getSimpleName(), "highestValue = " + highestValue);

            Collections.sort(sortedData, new Comparator<XRayDataItem>() {

                public int compare(
                        XRayDataItem lhs,
                        XRayDataItem rhs)
                {
                    return new Double(lhs.getFlux().floatValue())
                            .compareTo(new Double(rhs.getFlux().floatValue()));
                }

            });

            lowestValue = sortedData.get(0).getFlux().floatValue();

            Log.i(ChartsFactory.class.getSimpleName(), "lowestValue = " + lowestValue);
        } else {
            highestValue = 0;
            lowestValue = 0;
        }

        LineChart chart = new LineChart(context);

        chart.setData(lineData);
        chart.setDrawBorders(true);
        chart.setDrawMarkers(false);
        chart.getDescription().setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setTextSize(titleTextSize);
        legend.setTextColor(Color.parseColor("#43ABC9"));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Looks up the item at the truncated tick index in the unsorted list, which holds
                // both bands, so the time shown is that item's time tag.
                Date date = data.get((int) value).getTimeTag();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                // Same GMT hour shift as the minute-data chart, with Calendar rolling the day when
                // the shifted hour leaves 0–23.
                int gmtDifference = DataUtils.getHourDifference("GMT");
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay + gmtDifference);
                return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(calendar.getTime());
            }
        });

        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setTextColor(Color.WHITE);
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Same scientific notation as the other X-ray chart, so both show axis labels in
                // the same form.
                DecimalFormat decimalFormat = new DecimalFormat("0.##E0");
                return decimalFormat.format(value);
            }
        });
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setTextColor(Color.WHITE);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawLabels(false);

        // flare class thresholds
        double x20 = 2 * (Math.pow(10, -3));
        double x10 = (Math.pow(10, -3));
        double x1 = (Math.pow(10, -4));
        double m5 = 5 * (Math.pow(10, -5));
        double m1 = (Math.pow(10, -5));
        double c = (Math.pow(10, -6));
        double b = (Math.pow(10, -7));

        double headroom = 0.1d;

        // The band chain below mirrors the minute-data chart threshold for threshold, so a change
        // to one usually needs the same change in the other to keep the charts consistent.
        if (highestValue >= x20) {
            longLds.setColor(context.getResources().getColor(R.color.Extremest));
            longLds.setLabel(longLds.getLabel() + " (X20)");
            // As before, the min yields exactly x20 because the peak already reaches it.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), x20);
            LimitLine ll = new LimitLine(limitValue, "X20");
            ll.setLineColor(context.getResources().getColor(R.color.Extreme));
            ll.setTextColor(context.getResources().getColor(R.color.Extreme));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);

            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= x10) {
            longLds.setColor(context.getResources().getColor(R.color.Extreme));
            longLds.setLabel(longLds.getLabel() + " (X10)");
            float limitValue = (float) Math.min(highestValue * (1 + headroom), x10);
            LimitLine ll = new LimitLine(limitValue, "X10");
            ll.setLineColor(context.getResources().getColor(R.color.Severe));
            ll.setTextColor(context.getResources().getColor(R.color.Severe));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            // With a line at 1e-3 the axis top becomes 1e-2.
            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= x1) {
            longLds.setColor(context.getResources().getColor(R.color.Severe));
            longLds.setLabel(longLds.getLabel() + " (X1)");
            float limitValue = (float) Math.min(highestValue * (1 + headroom), x1);
            LimitLine ll = new LimitLine(limitValue, "X1");
            ll.setLineColor(context.getResources().getColor(R.color.Strong));
            ll.setTextColor(context.getResources().getColor(R.color.Strong));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= m5) {
            longLds.setColor(context.getResources().getColor(R.color.Strong));
            longLds.setLabel(longLds.getLabel() + " (M5)");
            float limitValue = (float) Math.min(highestValue * (1 + headroom), m5);
            LimitLine ll = new LimitLine(limitValue, "M5");
            ll.setLineColor(context.getResources().getColor(R.color.Moderate));
            ll.setTextColor(context.getResources().getColor(R.color.Moderate));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue >= m1) {
            longLds.setColor(context.getResources().getColor(R.color.Moderate));
            longLds.setLabel(longLds.getLabel() + " (M1)");
            // A peak between 1e-5 and 5e-5 always gives a line at exactly 1e-5 and an axis top of
            // 1e-4.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), m1);
            LimitLine ll = new LimitLine(limitValue, "M1");
            ll.setLineColor(context.getResources().getColor(R.color.Minor));
            ll.setTextColor(context.getResources().getColor(R.color.Minor));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue * 10);
            createLimitLines(context, lowestValue, leftYAxis, b, c, m1, m5, x1, x10, x20);
        } else if (highestValue > c) {
            longLds.setColor(context.getResources().getColor(R.color.Minor));
            legend.setTextColor(context.getResources().getColor(R.color.Intermediate));

            if (highestValue > c) {
                leftYAxis.setAxisMaximum((float) Math.min(highestValue * (1 + headroom), m1));
            }
            if (highestValue > c) {
                // Peak × 1.1 capped at m1, so a peak of 2e-6 gives a top line and axis maximum of
                // 2.2e-6.
                float limitValue = (float) Math.min(highestValue * (1 + headroom), m1);
                leftYAxis.setAxisMaximum(limitValue);
                LimitLine ll = new LimitLine(limitValue, "M1");
                ll.setLineColor(context.getResources().getColor(R.color.Minor));
                ll.setTextColor(context.getResources().getColor(R.color.Minor));
                ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
                leftYAxis.addLimitLine(ll);

                // The lowest value decides the lower lines: C only, B plus C, or A plus B plus C.
                if (lowestValue >= c) {
                    LimitLine cll = new LimitLine((float) c, "C");
                    cll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                    cll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                    leftYAxis.addLimitLine(cll);
                } else if (lowestValue < c && lowestValue >= b) {
                    LimitLine bll = new LimitLine((float) lowestValue, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);

                    LimitLine cll = new LimitLine((float) c, "C");
                    cll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                    cll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                    leftYAxis.addLimitLine(cll);
                } else if (lowestValue < b) {
                    LimitLine all = new LimitLine((float) lowestValue, "A");
                    all.setLineColor(context.getResources().getColor(R.color.Calmest));
                    all.setTextColor(context.getResources().getColor(R.color.Calmest));
                    leftYAxis.addLimitLine(all);

                    LimitLine bll = new LimitLine((float) b, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);

                    LimitLine cll = new LimitLine((float) c, "C");
                    cll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                    cll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                    leftYAxis.addLimitLine(cll);
                }

                longLds.setLabel(longLds.getLabel() + " (C)");
                leftYAxis.setAxisMinimum((float) lowestValue);
            }
        } else if (highestValue >= b) {
            longLds.setColor(context.getResources().getColor(R.color.Intermediate));
            legend.setTextColor(context.getResources().getColor(R.color.Calm));
            // The inner test excludes a peak equal to b, which then only recolours the series and
            // legend; a peak equal to c still draws its C line here.
            if (highestValue <= c && highestValue > b) {
                float limitValue = (float) Math.min(highestValue * (1 + headroom), c);
                LimitLine ll = new LimitLine(limitValue, "C");
                ll.setLineColor(context.getResources().getColor(R.color.Intermediate));
                ll.setTextColor(context.getResources().getColor(R.color.Intermediate));
                ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
                leftYAxis.addLimitLine(ll);

                leftYAxis.setAxisMaximum(limitValue);

                // A lowest at or above b is marked with a B line at the minimum itself.
                if (lowestValue >= b) {
                    LimitLine bll = new LimitLine((float) lowestValue, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);
                } else if (lowestValue < b) {
                    LimitLine all = new LimitLine((float) lowestValue, "A");
                    all.setLineColor(context.getResources().getColor(R.color.Calmest));
                    all.setTextColor(context.getResources().getColor(R.color.Calmest));
                    leftYAxis.addLimitLine(all);

                    LimitLine bll = new LimitLine((float) b, "B");
                    bll.setLineColor(context.getResources().getColor(R.color.Calm));
                    bll.setTextColor(context.getResources().getColor(R.color.Calm));
                    leftYAxis.addLimitLine(bll);
                }

                longLds.setLabel(longLds.getLabel() + " (B)");
                leftYAxis.setAxisMinimum((float) lowestValue);
            }
        } else if (highestValue < b) {
            longLds.setColor(context.getResources().getColor(R.color.Calm));
            legend.setTextColor(context.getResources().getColor(R.color.Calmest));
            longLds.setLabel(longLds.getLabel() + " (A)");
            // If there is no data the extremes are 0, so this top is min(0, 1e-7) = 0 and the axis
            // range collapses to 0.
            float limitValue = (float) Math.min(highestValue * (1 + headroom), b);
            LimitLine ll = new LimitLine(limitValue, "B");
            ll.setLineColor(context.getResources().getColor(R.color.Calm));
            ll.setTextColor(context.getResources().getColor(R.color.Calm));
            ll.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            leftYAxis.addLimitLine(ll);

            leftYAxis.setAxisMaximum(limitValue);

            LimitLine all = new LimitLine((float) lowestValue, "A");
            all.setLineColor(context.getResources().getColor(R.color.Calmest));
            all.setTextColor(context.getResources().getColor(R.color.Calmest));
            leftYAxis.addLimitLine(all);
            leftYAxis.setAxisMinimum((float) lowestValue);
        }

        return chart;
    }

    /**
     * Adds a labelled line at each class threshold that minValue does not exceed, and an A line at
     * minValue when it is below b. Line colours step down from Extreme to Calmest in
     * class order. Lines are appended to the axis's existing limit lines.
     */
    private static void createLimitLines(Context context, double minValue, YAxis yAxis, double b, double c, double m1,
                                         double m5, double x1, double x10, double x20) {
        if (minValue <= x20) {
            // Each test guarantees minValue is at or below the threshold, so Math.max always
            // returns the threshold and the line sits exactly on it; for example a lowest of 5e-7
            // adds lines at 2e-3, 1e-3, 1e-4, 5e-5, 1e-5 and 1e-6.
            LimitLine all = new LimitLine((float) Math.max(x20, minValue), "X20");
            all.setLineColor(context.getResources().getColor(R.color.Extreme));
            all.setTextColor(context.getResources().getColor(R.color.Extreme));
            // Only lines from X20 down to M1 get bottom-right labels; the C, B and A lines keep
            // the library's default label position.
            all.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            yAxis.addLimitLine(all);
        }
        if (minValue <= x10) {
            LimitLine all = new LimitLine((float) Math.max(x10, minValue), "X10");
            all.setLineColor(context.getResources().getColor(R.color.Severe));
            all.setTextColor(context.getResources().getColor(R.color.Severe));
            all.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            yAxis.addLimitLine(all);
        }
        if (minValue <= x1) {
            LimitLine all = new LimitLine((float) Math.max(x1, minValue), "X1");
            all.setLineColor(context.getResources().getColor(R.color.Strong));
            all.setTextColor(context.getResources().getColor(R.color.Strong));
            all.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            yAxis.addLimitLine(all);
        }
        if (minValue <= m5) {
            LimitLine all = new LimitLine((float) Math.max(m5, minValue), "M5");
            all.setLineColor(context.getResources().getColor(R.color.Moderate));
            all.setTextColor(context.getResources().getColor(R.color.Moderate));
            all.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            yAxis.addLimitLine(all);
        }
        if (minValue <= m1) {
            LimitLine all = new LimitLine((float) Math.max(m1, minValue), "M1");
            all.setLineColor(context.getResources().getColor(R.color.Minor));
            all.setTextColor(context.getResources().getColor(R.color.Minor));
            all.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
            yAxis.addLimitLine(all);
        }
        if (minValue <= c) {
            // A lowest between b and c stops here, so no B line is added for it.
            LimitLine all = new LimitLine((float) Math.max(c, minValue), "C");
            all.setLineColor(context.getResources().getColor(R.color.Intermediate));
            all.setTextColor(context.getResources().getColor(R.color.Intermediate));
            yAxis.addLimitLine(all);
        }
        if (minValue <= b) {
            // Reached when the lowest is at or below b; the B line then sits at b even when the
            // lowest is far below.
            LimitLine all = new LimitLine((float) Math.max(b, minValue), "B");
            all.setLineColor(context.getResources().getColor(R.color.Calm));
            all.setTextColor(context.getResources().getColor(R.color.Calm));
            yAxis.addLimitLine(all);
        }
        // A minimum below b is marked with an A line placed at the minimum itself.
        if (minValue < b) {
            // Unlike the threshold lines, the A line is placed at the minimum itself, and it is
            // left out when the minimum equals b exactly.
            LimitLine all = new LimitLine((float) minValue, "A");
            all.setLineColor(context.getResources().getColor(R.color.Calmest));
            all.setTextColor(context.getResources().getColor(R.color.Calmest));
            yAxis.addLimitLine(all);
        }
    }
}
