/*
 * Builds and styles MPAndroidChart line and bar charts for Kp-index and X-ray flux data: Kp lines,
 * a flux line with flare-band threshold lines, and bar charts of three-day and 27-day forecasts
 * and of recent estimated Kp. One process-wide instance from getInstance holds the context, locale
 * time and date formats, an hour offset and two ten-colour palettes that the build methods read. A
 * build method turns model objects into entries, plus a KIndexData list whose index matches each
 * entry's x slot for the date axes, then configures axes, legend and gestures, sets the data and
 * invalidates the chart. The public colour helpers map Kp levels or flux values onto the same
 * palette.
 */
package com.zendeno.tesis.charts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.Log;

import com.zendeno.tesis.R;
import com.zendeno.tesis.utils.DataUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.zendeno.swpc_connect.model.DailyGeomagneticData;
import org.zendeno.swpc_connect.model.Forecast27DGMMessage;
import org.zendeno.swpc_connect.model.Forecast3DGMMessage;
import org.zendeno.swpc_connect.model.GMDailyForecastData;
import org.zendeno.swpc_connect.model.GMHourlyForecastData;
import org.zendeno.swpc_connect.model.KIndexData;
import org.zendeno.swpc_connect.model.XRayDataItem;

public class ChartBuilder {
    /** Constants */
    private final Context context;
    /**
     * Both formats are filled in the constructor from the application context, so they follow the
     * device's locale and 12/24-hour setting as it was when the single instance was created.
     */
    private Format timeFormat = null;
    private Format dateFormat = null;
    /**
     * Read once when the instance is created and then added, as hours, to the forecast hour slots
     * and to the date line positions; a later change in the offset is not picked up by this
     * instance.
     */
    private final int hourDifference = DataUtils.getHourDifference("GMT");
    /**
     * Flux thresholds, highest first, shared by the band selection, the limit lines, the band
     * labels and the colour lookups. Each band runs from its threshold up to the next one, e.g.
     * [lineM1, lineM5) is 1e-5 up to 5e-5.
     */
    private final double lineX20 = 2 * Math.pow(10, -3);
    private final double lineX10 = Math.pow(10, -3);
    private final double lineX1 = Math.pow(10, -4);
    private final double lineM5 = 5 * Math.pow(10, -5);
    private final double lineM1 = Math.pow(10, -5);
    private final double lineC = Math.pow(10, -6);
    private final double lineB = Math.pow(10, -7);

    /** Colors array */
    private final int[] colorsDesc;
    /**
     * The same ten resource colours as colorsDesc in reverse order, calmest first, so index n is
     * the colour for level n.
     */
    private final int[] colorsAsc;

    /** Instance */
    private static volatile ChartBuilder chartBuilder = null;

    /**
     * Private so that getInstance is the only way in; both palettes and both formats are resolved
     * here once and never reloaded.
     */
    private ChartBuilder(Context context) {
        this.context = context;
        colorsDesc = new int[]{getColor(R.color.SuperExtremest), getColor(R.color.Extremest),
                getColor(R.color.Extreme), getColor(R.color.Severe),
                getColor(R.color.Strong), getColor(R.color.Moderate),
                getColor(R.color.Minor), getColor(R.color.Intermediate),
                getColor(R.color.Calm), getColor(R.color.Calmest)};

        colorsAsc = new int[]{getColor(R.color.Calmest), getColor(R.color.Calm),
                getColor(R.color.Intermediate), getColor(R.color.Minor),
                getColor(R.color.Moderate), getColor(R.color.Strong),
                getColor(R.color.Severe), getColor(R.color.Extreme),
                getColor(R.color.Extremest), getColor(R.color.SuperExtremest)};

        timeFormat = DateFormat.getTimeFormat(context.getApplicationContext());
        dateFormat = DateFormat.getDateFormat(context.getApplicationContext());
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The context
     * from the first call is kept for the life of the process; context arguments on later calls
     * are ignored, including their locale formats and resources.
     */
    public static synchronized ChartBuilder getInstance(Context context) {
        if (chartBuilder == null) {
            synchronized (ChartBuilder.class) {
                chartBuilder = new ChartBuilder(context);
            }
        }
        return chartBuilder;
    }

    /** The ten level colours, calmest first, as ColoredBarDataSet picks them by value. */
    public int[] getColorsAsc() {
        return colorsAsc;
    }

    /**
     * Plots one Kp line against time for the given samples and returns the descending palette used
     * for the fill and line gradient. The data set is the only one on the chart, and both y axes
     * are pinned to 0–9 whatever the data holds.
     */
    public int[] buildKIndex1M(List<KIndexData> kIndices, LineChart lineChart, String title) {
        List<Entry> entries = new ArrayList<>();
        // x is the time in milliseconds since the first sample. A float cannot hold epoch
        // milliseconds (near 1.7e12 it steps by 131072 ms), but a day of offsets stays exact to
        // a few milliseconds; the axis formatter adds the origin back.
        long origin = kIndices.get(0).getTimeTag().getTime();
        for (KIndexData data : kIndices) {
            entries.add(new Entry(data.getTimeTag().getTime() - origin, data.getKpIndex()));
        }
        LineDataSet dataSet = new LineDataSet(entries, title);
        // The fill is a top-to-bottom gradient through all ten colours, most severe first, drawn
        // at alpha 200 of 255 so the grid stays faintly visible under it.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.colorsDesc);
        gradientDrawable.setAlpha(200);
        dataSet.setFillDrawable(gradientDrawable);
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        final XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new TimeAxisValueFormatter(timeFormat, origin));
        xAxis.setTextColor(getColor(R.color.axis_text_color));
        // The list must be non-empty, or get(0) throws. The axis ends at the last sample's
        // time.
        xAxis.setAxisMaximum(entries.get(entries.size() - 1).getX());
        YAxis leftAxis = lineChart.getAxisLeft();
        // A forced count of 10 on a 0–9 range puts one label on each whole Kp level; granularity 1
        // stops zooming from adding fractional labels.
        leftAxis.setAxisMaximum(9);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(getColor(R.color.axis_text_color));
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setAxisMaximum(9);
        rightAxis.setAxisMinimum(0);
        rightAxis.setLabelCount(10, true);
        rightAxis.setGranularity(1);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setTextColor(getColor(R.color.axis_text_color));
        // The right axis shows the same 0–9 scale as the left, but its labels come from
        // GMSLevelAxisValueFormatter instead of plain numbers.
        rightAxis.setValueFormatter(new GMSLevelAxisValueFormatter());
        ArrayList<ILineDataSet> dataSetsArray = new ArrayList<>();
        dataSetsArray.add(dataSet);
        LineData lineData = new LineData(dataSetsArray);
        // Recolours the drawn line itself by height; this works from the chart's current pixel
        // height, so it depends on the chart having been laid out.
        addLineGradient(lineChart, this.colorsDesc);

        // A non-empty title is shown through the legend, whose only entry is the data set label; a
        // null or empty title hides the legend.
        if (title != null && title.length() > 0) {
            enableChartTitle(lineChart);
        } else {
            Legend l = lineChart.getLegend();
            l.setEnabled(false);
        }

        // Only horizontal zoom and scroll stay available, so the fixed 0–9 Kp scale cannot be
        // stretched.
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setVerticalScrollBarEnabled(false);
        lineChart.getDescription().setEnabled(false);
        // The data goes in before invalidate so the redraw uses the new entries and the axis
        // settings made above.
        lineChart.setData(lineData);
        lineChart.invalidate();

        // Returns the instance's own array, so a caller that writes into it changes the colours of
        // every later chart.
        return colorsDesc;
    }

    /**
     * Same chart with an empty title, which hides the legend.
     */
    public int[] buildKIndex1M(List<KIndexData> kIndices, LineChart lineChart) {
        return buildKIndex1M(kIndices, lineChart, "");
    }

    /**
     * Plots a stepped Kp line from daily forecast rows, where each Kp value fills three
     * consecutive x slots, one per hour. x counts across all days without reset, and datesArray
     * gets one hourly KIndexData per x slot so index i in it always describes entry x = i.
     */
    public int[] buildKIndexHistory(List<GMHourlyForecastData> history, LineChart lineChart, String title) {
        List<Entry> entries = new ArrayList<>();
        List<KIndexData> datesArray = new ArrayList<>();
        float maxKpIndex = 0;
        int x = 0;

        for (GMHourlyForecastData gmHourlyForecastData : history) {
            // The hour counter restarts at the hour offset for every day, so each day's first slot
            // is that day at hour hourDifference; e.g. an offset of 2 gives hours 2, 3, 4 for the
            // first value, then 5, 6, 7.
            int preX = hourDifference;
            int[] kpIndexes = gmHourlyForecastData.getkIndices();
            Date forecastTime = gmHourlyForecastData.getDate();
            for (int kpIndex : kpIndexes) {
                Date dateWithInitialTime = DataUtils.getDayWithHour(forecastTime, preX);
                datesArray.add(new KIndexData(dateWithInitialTime, kpIndex));
                datesArray.add(new KIndexData(DataUtils.plusHours(dateWithInitialTime, 1), kpIndex));
                datesArray.add(new KIndexData(DataUtils.plusHours(dateWithInitialTime, 2), kpIndex));
                // Three equal points per value turn the three-hour reading into a flat segment
                // three slots wide instead of a single point.
                Entry entry = new Entry(x, kpIndex);
                entries.add(entry);
                x++;
                entry = new Entry(x, kpIndex);
                entries.add(entry);
                x++;
                entry = new Entry(x, kpIndex);
                entries.add(entry);
                x++;
                preX += 3;

                if (kpIndex > maxKpIndex) {
                    maxKpIndex = kpIndex;
                }
            }
        }

        LineDataSet dataSet = new LineDataSet(entries, title);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.colorsDesc);
        gradientDrawable.setAlpha(200);
        dataSet.setFillDrawable(gradientDrawable);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // The formatter looks labels up by x slot, which relies on datesArray and entries growing
        // in step above.
        DaysAxisValueFormatter valueFormatter = new DaysAxisValueFormatter(datesArray, dateFormat, timeFormat);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The axis ends on the last slot; with an empty history there are no entries and the
        // maximum becomes -1.
        xAxis.setAxisMaximum(entries.size() - 1);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setValueFormatter(valueFormatter);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMaximum(9);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(getColor(R.color.axis_text_color));
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setAxisMaximum(9);
        rightAxis.setAxisMinimum(0);
        rightAxis.setLabelCount(10, true);
        rightAxis.setGranularity(1);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setTextColor(getColor(R.color.axis_text_color));
        rightAxis.setValueFormatter(new GMSLevelAxisValueFormatter());
        ArrayList<ILineDataSet> dataSetsArray = new ArrayList<>();
        dataSetsArray.add(dataSet);
        LineData lineData = new LineData(dataSetsArray);
        addLineGradient(lineChart, this.colorsDesc);

        if (title != null && title.length() > 0) {
            enableChartTitle(lineChart);
        } else {
            Legend l = lineChart.getLegend();
            l.setEnabled(false);
        }

        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setVerticalScrollBarEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setData(lineData);
        lineChart.invalidate();
        return colorsDesc;
    }

    public int[] buildKIndexHistory(List<GMHourlyForecastData> history, LineChart lineChart) {
        return buildKIndexHistory(history, lineChart, "");
    }

    /**
     * Maps a position to a flux threshold, symmetric around 7: 7 gives X20, 6 and 8 give X10, 5
     * and 9 give X1, 4 and 10 give M1, 3 and 11 give C, 2 and 12 give B, anything else 0.
     */
    private double getTestValue(int index) {
        switch (index) {
            case 2:
            case 12:
                return lineB;
            case 3:
            case 11:
                return lineC;
            case 4:
            case 10:
                return lineM1;
            case 5:
            case 9:
                return lineX1;
            case 6:
            case 8:
                return lineX10;
            case 7:
                return lineX20;
            default:
                return 0;
        }
    }

    /**
     * Builds the flux chart with no title and with the gradient fill turned on.
     */
    public int[] buildSolarFlaresChart(List<XRayDataItem> aDataArray, LineChart lineChart, SharedPreferences preferences) {
        return buildSolarFlaresChart(aDataArray, lineChart, "", true);
    }

    /**
     * Plots X-ray flux per sample, colours each point by flux band, draws the band threshold lines
     * and appends the highest band reached to the data set label. Returns a new array with one
     * colour per plotted entry. An empty list makes Collections.max throw before the chart is
     * touched.
     */
    public int[] buildSolarFlaresChart(List<XRayDataItem> aDataArray, LineChart lineChart, String title, boolean shouldTuneDataSet) {
        List<Entry> datesArray = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        //añadimos las entradas al array
        for (int i = 0; i < aDataArray.size(); i++) {
            // Samples of the 0.05-0.4nm band are left out, compared without regard to case; every
            // other band is plotted.
            if (!"0.05-0.4nm".equalsIgnoreCase(aDataArray.get(i).getEnergy())) {
                // x is the index in aDataArray, not in entries, so skipped samples leave gaps in x
                // and the axis formatter below can look each label up in aDataArray directly.
                Entry entry = new Entry(i, (float) aDataArray.get(i).getFlux());
                // Colours are collected in the same order as entries, so colour k belongs to
                // plotted point k.
                colors.add(getXRayColorByValue(entry.getY()));
                entries.add(entry);
            }
        }

        LineDataSet dataSet = new LineDataSet(entries, title);
        dataSet.setColor(Color.RED);
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);

        // A reversed comparator makes Collections.max return the smallest flux. Both extremes are
        // taken over every sample, including the band the loop above skips.
        double lowestValue = Collections.max(aDataArray, (flare, t1) -> Double.compare(t1.getFlux(), flare.getFlux())).getFlux();
        double highestValue = Collections.max(aDataArray, (flare, t1) -> Double.compare(flare.getFlux(), t1.getFlux())).getFlux();

        Log.d("ChartBuilder", "highestValue = " + highestValue);
        Log.d("ChartBuilder", "lowestValue = " + lowestValue);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float v, AxisBase axisBase) {
                // The label value is cut to an int and used as an index into the full sample list;
                // granularity 1 keeps labels on whole indexes.
                Date date = aDataArray.get((int) v).getTimeTag();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Adds the hour offset, fetched again on each label, to the hour of day; Calendar
                // is lenient by default, so 22 plus 3 rolls over to 01:00 the next day.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + DataUtils.getHourDifference("GMT"));
                return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(calendar.getTime());
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // The top of the left axis is the highest flux seen, so the line always reaches the top
        // edge.
        leftAxis.setAxisMaximum((float) highestValue);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Labels use scientific notation with up to two decimals, e.g. 0.0001 shows as
                // 1E-4 and 0.000015 as 1.5E-5.
                DecimalFormat decimalFormat = new DecimalFormat("0.##E0");
                return decimalFormat.format(value);
            }
        });
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        // Runs whatever the tune flag says, so the band suffix is always added to the label; the
        // flag only decides whether the returned colours become a fill.
        int[] colorArray = buildXRayDataColors(dataSet, highestValue);

        if (shouldTuneDataSet) {
            setLineDataSetColors(dataSet, colorArray);
        }

        ArrayList<ILineDataSet> dataSetsArray = new ArrayList<>();
        dataSetsArray.add(dataSet);
        // One colour per plotted point, replacing the single red set above; the line is coloured
        // point by point by flux band.
        dataSet.setColors(colors.stream().mapToInt(i -> i).toArray());
        // The A line sits at the lowest flux of the list, while the other seven lines stay at
        // their fixed thresholds.
        createLimitLines(lowestValue, leftAxis);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        LineData lineData = new LineData(dataSetsArray);

        if (title != null && title.length() > 0) {
            enableChartTitle(lineChart);
        } else {
            Legend l = lineChart.getLegend();
            l.setEnabled(false);
        }

        lineChart.setData(lineData);
        lineChart.setDrawBorders(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawMarkers(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setVerticalScrollBarEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.invalidate();

        // Builds a fresh array from the list, so callers can change it without touching this
        // chart.
        return colors.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Chooses the band of the highest flux, checked from the top down, and returns the palette
     * with the colours above that band removed. E.g. 3e-5 falls in [lineM1, lineM5), so offset 5
     * keeps Moderate, Minor, Intermediate, Calm and Calmest, and the label gets " (M1)".
     */
    private int[] buildXRayDataColors(LineDataSet dataSet, double highestValue) {
        int[] colorArray;
        if (highestValue >= lineX20) {
            colorArray = getVisibleColors(1, colorsDesc);
            tuneXRayDataSet(dataSet, lineX20, colorArray, "X20");
        } else if (highestValue >= lineX10 && highestValue < lineX20) {
            colorArray = getVisibleColors(2, colorsDesc);
            tuneXRayDataSet(dataSet, lineX10, colorArray, "X10");
        } else if (highestValue >= lineX1 && highestValue < lineX10) {
            colorArray = getVisibleColors(3, colorsDesc);
            tuneXRayDataSet(dataSet, lineX1, colorArray, "X1");
        } else if (highestValue >= lineM5 && highestValue < lineX1) {
            colorArray = getVisibleColors(4, colorsDesc);
            tuneXRayDataSet(dataSet, lineM5, colorArray, "M5");
        } else if (highestValue >= lineM1 && highestValue < lineM5) {
            colorArray = getVisibleColors(5, colorsDesc);
            tuneXRayDataSet(dataSet, lineM1, colorArray, "M1");
        } else if (highestValue >= lineC && highestValue < lineM1) {
            colorArray = getVisibleColors(6, colorsDesc);
            tuneXRayDataSet(dataSet, lineC, colorArray, "C");
        } else if (highestValue >= lineB && highestValue < lineC) {
            colorArray = getVisibleColors(7, colorsDesc);
            tuneXRayDataSet(dataSet, lineB, colorArray, "B");
        } else {
            colorArray = getVisibleColors(8, colorsDesc);
            tuneXRayDataSet(dataSet, 0, colorArray, "A");
        }
        return colorArray;
    }

    /**
     * Appends the band name in parentheses, e.g. a label "Flux" becomes "Flux (M1)"; with an empty
     * title it becomes " (M1)".
     */
    private void tuneXRayDataSet(LineDataSet dataSet, double line, int[] colorArray, String label) {
        dataSet.setLabel(dataSet.getLabel() + " (" + label + ")");
    }

    /**
     * Fills under the line with a top-to-bottom gradient of the given colours at alpha 200 of 255.
     */
    private void setLineDataSetColors(LineDataSet dataSet, int[] colorArray) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
        gradientDrawable.setAlpha(200);
        dataSet.setFillDrawable(gradientDrawable);
        dataSet.setDrawFilled(true);
    }

    /**
     * Copies the palette from position offset to the end, e.g. offset 3 gives the seven colours
     * from Severe down to Calmest. offset must lie between 0 and the array length, or the array
     * size goes negative and the allocation throws.
     */
    private int[] getVisibleColors(int offset, int[] colorsDesc) {
        int[] colors = new int[colorsDesc.length - offset];
        int auxIndex = 0;
        for (int i = offset; i < colorsDesc.length; i++) {
            colors[auxIndex] = colorsDesc[i];
            auxIndex++;
        }
        return colors;
    }

    /**
     * Same chart with an empty title, which hides the legend.
     */
    public void build3DaysForecastBarChart(Forecast3DGMMessage forecast, BarChart barChart) {
        build3DaysForecastBarChart(forecast, barChart, "");
    }

    /**
     * Draws three days of three-hour Kp forecasts as hourly bars and marks local midnights with
     * date lines. The forecast must supply at least three date labels, one for each prediction
     * array, in the same order.
     */
    public void build3DaysForecastBarChart(Forecast3DGMMessage forecast, BarChart barChart, String title) {
        List<BarEntry> entries = new ArrayList<>();
        //Para el eje x
        List<KIndexData> datesArray = new ArrayList<>();
        // Each call returns the next free x, so the three days lie end to end on one axis; eight
        // values a day give 24 bars a day and 72 in all.
        int x = fillBarEntryList(forecast.getTodayPredictions(), entries, datesArray, forecast.getDateLabels()[0], 0);
        x = fillBarEntryList(forecast.getTomorrowPredictions(), entries, datesArray, forecast.getDateLabels()[1], x);
        x = fillBarEntryList(forecast.getTheDayAfterTomorrowPrediction(), entries, datesArray, forecast.getDateLabels()[2], x);

        // Bars are coloured by value from the ascending palette, where index n is the colour of Kp
        // n.
        ColoredBarDataSet dataSet = new ColoredBarDataSet(entries, title, colorsAsc);
        dataSet.setDrawIcons(false);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar values are shown as whole numbers, with any fraction cut off.
                return "" + (int) value;
            }
        });

        ArrayList<IBarDataSet> dataSetsArray = new ArrayList<>();
        dataSetsArray.add(dataSet);
        BarData barData = new BarData(dataSetsArray);
        dataSet.setValueTextColor(Color.YELLOW);
        barData.setDrawValues(true);
        barData.setValueTextColor(Color.WHITE);
        barData.setValueTextSize(10);
        // Width 1 with bars centred on x + 0.5 makes each bar fill [x, x + 1], leaving no gaps and
        // making the date lines below fall on bar edges.
        barData.setBarWidth(1);
        final DaysAxisValueFormatter valueFormatter = new DaysAxisValueFormatter(datesArray, dateFormat, timeFormat);
        IntegerAxisValueFormatter limitLabelValueFormatter = new IntegerAxisValueFormatter();
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // One unit past the last bar centre, so the axis ends exactly at the right edge of the
        // last bar.
        xAxis.setAxisMaximum(entries.size());
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setValueFormatter(valueFormatter);
        // Index i in datesArray holds day 0 plus i + hourDifference hours, so local midnight falls
        // at index 24k - hourDifference. E.g. offset 2 gives -2, 22, 46, 70: 22 is the first slot
        // of the next day, and its line goes at x 22.0, the bar's left edge.
        int[] initIndexes = new int[]{(0 - hourDifference), (24 - hourDifference), (48 - hourDifference), (72 - hourDifference)};

        for (int x1 : initIndexes) {
            // Only indexes inside the 72 bars of a full three-day forecast get a line; e.g. an
            // offset of -3 gives 3, 27, 51 and 75, and 75 is dropped.
            if (x1 >= 0 && x1 < 72)
                addDateLimitLine(xAxis, entries.get(x1).getX() - 0.5f, datesArray.get(x1).getTimeTag(),
                        java.text.DateFormat.getDateInstance());
        }

        // With a positive offset the first midnight is off the left edge, so an offset from 1 to 5
        // adds a line at x 0 labelled with the first bar's date.
        if (hourDifference > 0 && hourDifference < 6) {
            addDateLimitLine(xAxis, 0, datesArray.get(0).getTimeTag(),
                    java.text.DateFormat.getDateInstance());
        }

        YAxis leftAxis = barChart.getAxisLeft();
        // Dash and gap are both 5 px with a phase of 5.
        leftAxis.enableAxisLineDashedLine(5f, 5f, 5f);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setValueFormatter(limitLabelValueFormatter);
        leftAxis.setAxisMaximum(9);
        leftAxis.setAxisMinimum(0);
        YAxis rigthAxis = barChart.getAxisRight();
        rigthAxis.setDrawGridLines(false);
        rigthAxis.setTextColor(Color.WHITE);
        rigthAxis.setGridColor(Color.WHITE);
        rigthAxis.setGranularity(1);
        rigthAxis.setGranularityEnabled(true);
        rigthAxis.setLabelCount(10, true);
        rigthAxis.setValueFormatter(new GMSLevelAxisValueFormatter());
        rigthAxis.setAxisMaximum(9);
        rigthAxis.setAxisMinimum(0);
        barData.setHighlightEnabled(false);

        if (title != null && title.length() > 0) {
            enableChartTitle(barChart);
        } else {
            Legend l = barChart.getLegend();
            l.setEnabled(false);
        }

        barChart.setDrawBorders(true);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        // The library draws values only while the entry count stays below this number times the
        // horizontal zoom, so 72 bars need about 3.2x zoom before their numbers appear.
        barChart.setMaxVisibleValueCount(23);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setVerticalScrollBarEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setData(barData);
        barChart.invalidate();
    }

    public void build27DaysForecastBarChart(Forecast27DGMMessage forecast, BarChart barChart) {
        build27DaysForecastBarChart(forecast, barChart, "");
    }

    /**
     * Draws one bar per forecast day, centred on x + 0.5, with the date list in the same order for
     * the axis labels; unlike the hourly charts there are no midnight lines.
     */
    public void build27DaysForecastBarChart(Forecast27DGMMessage forecast, BarChart barChart, String title) {
        List<BarEntry> entries = new ArrayList<>();
        List<GMDailyForecastData> dataArray = forecast.getData();
        List<KIndexData> datesArray = new ArrayList<>();
        //Para el eje x
        int x = 0;

        for (GMDailyForecastData item : dataArray) {
            int kPrediction = item.getkIndex();
            Date day = item.getDate();
            datesArray.add(new KIndexData(day, kPrediction));
            BarEntry entry = new BarEntry(x + 0.5f, kPrediction);
            entries.add(entry);
            x++;
        }

        ColoredBarDataSet dataSet = new ColoredBarDataSet(entries, title, colorsAsc);
        dataSet.setDrawIcons(false);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });

        ArrayList<IBarDataSet> dataSetsArray = new ArrayList<>();
        dataSetsArray.add(dataSet);
        BarData barData = new BarData(dataSetsArray);
        dataSet.setValueTextColor(Color.YELLOW);
        barData.setDrawValues(true);
        barData.setValueTextColor(Color.WHITE);
        barData.setValueTextSize(10);
        barData.setBarWidth(1);
        final DaysAxisValueFormatter valueFormatter = new DaysAxisValueFormatter(datesArray, dateFormat, timeFormat);
        IntegerAxisValueFormatter limitLabelValueFormatter = new IntegerAxisValueFormatter();
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMaximum(entries.size());
        // Without force this is only a target; the library may place a different number of labels
        // to keep them on whole days.
        xAxis.setLabelCount(5);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setValueFormatter(valueFormatter);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.enableAxisLineDashedLine(5f, 5f, 5f);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setValueFormatter(limitLabelValueFormatter);
        leftAxis.setAxisMaximum(9);
        leftAxis.setAxisMinimum(0);
        YAxis rigthAxis = barChart.getAxisRight();
        rigthAxis.setDrawGridLines(false);
        rigthAxis.setTextColor(Color.WHITE);
        rigthAxis.setGridColor(Color.WHITE);
        rigthAxis.setGranularity(1);
        rigthAxis.setGranularityEnabled(true);
        rigthAxis.setLabelCount(10, true);
        rigthAxis.setValueFormatter(new GMSLevelAxisValueFormatter());
        rigthAxis.setAxisMaximum(9);
        rigthAxis.setAxisMinimum(0);
        barData.setHighlightEnabled(false);

        if (title != null && title.length() > 0) {
            enableChartTitle(barChart);
        } else {
            Legend l = barChart.getLegend();
            l.setEnabled(false);
        }

        barChart.setDrawBorders(true);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(23);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setVerticalScrollBarEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setData(barData);
        barChart.invalidate();
    }

    public void build3DaysBarChart(DailyGeomagneticData summaryData, BarChart barChart) {
        build3DaysBarChart(summaryData, barChart, "");
    }

    /**
     * Draws the most recent three days of estimated Kp as hourly bars, built the same way as
     * fillBarEntryList builds forecast days, with midnight lines bounded by the real entry count
     * instead of 72.
     */
    public void build3DaysBarChart(DailyGeomagneticData summaryData, BarChart barChart, String title) {
        List<BarEntry> entries = new ArrayList<>();
        //Para el eje x
        List<KIndexData> datesArray = new ArrayList<>();
        //Para el eje x
        int x = 0;
        List<GMHourlyForecastData> dataArray = summaryData.getEstimatedPlanetaryData();
        int length = dataArray.size();

        int init;

        // Takes the last three items of the list, or every item when there are fewer than three.
        if (length >= 3) {
            init = length - 3;
        } else {
            init = 0;
        }

        for (int i = init; i < length; i++) {
            GMHourlyForecastData item = dataArray.get(i);

            // A null day is skipped without leaving empty slots, so the following days move left
            // and the midnight indexes no longer line up with calendar days.
            if (item != null) {
                int[] kPredictions = item.getkIndices();
                Date day = item.getDate();
                int hStart = 0;
                for (int kPrediction : kPredictions) {
                    Date realInitialDate = DataUtils.getDayWithHour(day, hStart);
                    //sumar la diferencia horaria a las horas
                    realInitialDate = DataUtils.plusHours(realInitialDate, hourDifference);
                    // Each value adds three hourly KIndexData entries and three bars, keeping date
                    // index i paired with bar i.
                    datesArray.add(new KIndexData(realInitialDate, kPrediction));
                    datesArray.add(new KIndexData(DataUtils.plusHours(realInitialDate, 1), kPrediction));
                    datesArray.add(new KIndexData(DataUtils.plusHours(realInitialDate, 2), kPrediction));
                    BarEntry entry = new BarEntry(x + 0.5f, kPrediction);
                    entries.add(entry);
                    x++;
                    entry = new BarEntry(x + 0.5f, kPrediction);
                    entries.add(entry);
                    x++;
                    entry = new BarEntry(x + 0.5f, kPrediction);
                    entries.add(entry);
                    x++;
                    hStart += 3;
                }
            }
        }

        ColoredBarDataSet dataSet = new ColoredBarDataSet(entries, title, colorsAsc);
        dataSet.setDrawIcons(false);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });

        ArrayList<IBarDataSet> dataSetsArray = new ArrayList<>();
        dataSetsArray.add(dataSet);
        BarData barData = new BarData(dataSetsArray);
        dataSet.setValueTextColor(Color.YELLOW);
        barData.setDrawValues(true);
        barData.setValueTextColor(Color.WHITE);
        barData.setValueTextSize(10);
        barData.setBarWidth(1);
        final DaysAxisValueFormatter valueFormatter = new DaysAxisValueFormatter(datesArray, dateFormat, timeFormat);
        IntegerAxisValueFormatter limitLabelValueFormatter = new IntegerAxisValueFormatter();
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMaximum(entries.size());
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setValueFormatter(valueFormatter);
        // Same midnight indexes as the three-day forecast chart. Fewer days, a null day skipped
        // above or a partial current day leave fewer than 72 entries, so only indexes that have an
        // entry get a line.
        int[] initIndexes = new int[]{(0 - hourDifference), (24 - hourDifference), (48 - hourDifference), (72 - hourDifference)};

        for (int x1 : initIndexes) {
            if (x1 >= 0 && x1 < entries.size())
                addDateLimitLine(xAxis, entries.get(x1).getX() - 0.5f, datesArray.get(x1).getTimeTag(),
                        java.text.DateFormat.getDateInstance());
        }

        // Needs at least one entry when this branch runs, since it reads datesArray at index 0.
        if (hourDifference > 0 && hourDifference < 6) {
            addDateLimitLine(xAxis, 0, datesArray.get(0).getTimeTag(),
                    java.text.DateFormat.getDateInstance());
        }
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.enableAxisLineDashedLine(5f, 5f, 5f);
        leftAxis.setLabelCount(10, true);
        leftAxis.setGranularity(1);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setValueFormatter(limitLabelValueFormatter);
        leftAxis.setAxisMaximum(9);
        leftAxis.setAxisMinimum(0);
        YAxis rigthAxis = barChart.getAxisRight();
        rigthAxis.setDrawGridLines(false);
        rigthAxis.setTextColor(Color.WHITE);
        rigthAxis.setGridColor(Color.WHITE);
        rigthAxis.setGranularity(1);
        rigthAxis.setGranularityEnabled(true);
        rigthAxis.setLabelCount(10, true);
        rigthAxis.setValueFormatter(new GMSLevelAxisValueFormatter());
        rigthAxis.setAxisMaximum(9);
        rigthAxis.setAxisMinimum(0);
        barData.setHighlightEnabled(false);

        if (title != null && title.length() > 0) {
            enableChartTitle(barChart);
        } else {
            Legend l = barChart.getLegend();
            l.setEnabled(false);
        }

        barChart.setDrawBorders(true);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(23);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setVerticalScrollBarEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Appends three hourly bars per three-hour value, starting at x, and the matching three hourly
     * dates starting at day plus hourDifference hours; returns the next free x. E.g. eight values
     * from x 0 give bars at 0.5 through 23.5 and return 24.
     */
    private int fillBarEntryList(int[] prediction, List<BarEntry> entries, List<KIndexData> datesArray, Date day, int x) {
        int hStart = 0;

        for (int kPrediction : prediction) {
            //Id del tiempo UTC mas el identificador de hStart
            Date realInitialDate = DataUtils.getDayWithHour(day, hStart);

            //sumar la diferencia horaria a las horas
            realInitialDate = DataUtils.plusHours(realInitialDate, hourDifference);
            datesArray.add(new KIndexData(realInitialDate, kPrediction));
            datesArray.add(new KIndexData(DataUtils.plusHours(realInitialDate, 1), kPrediction));
            datesArray.add(new KIndexData(DataUtils.plusHours(realInitialDate, 2), kPrediction));
            BarEntry entry = new BarEntry(x + 0.5f, kPrediction);
            entries.add(entry);
            x++;
            entry = new BarEntry(x + 0.5f, kPrediction);
            entries.add(entry);
            x++;
            entry = new BarEntry(x + 0.5f, kPrediction);
            entries.add(entry);
            x++;
            hStart += 3;
        }
        return x;
    }

    /**
     * Replaces the axis's limit lines with eight horizontal lines, so a rebuild on the same chart
     * does not stack them. Only the C, B and A lines keep the default label position.
     */
    private void createLimitLines(double aLimit, YAxis leftAxis) {
        leftAxis.removeAllLimitLines();
        LimitLine ll1 = new LimitLine((float) lineX20, "X20");
        int color = getColor(R.color.Extreme);
        ll1.setLineColor(color);
        ll1.setTextColor(color);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        leftAxis.addLimitLine(ll1);
        LimitLine ll2 = new LimitLine((float) lineX10, "X10");
        color = getColor(R.color.Severe);
        ll2.setLineColor(color);
        ll2.setTextColor(color);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        leftAxis.addLimitLine(ll2);
        LimitLine ll3 = new LimitLine((float) lineX1, "X1");
        color = getColor(R.color.Strong);
        ll3.setLineColor(color);
        ll3.setTextColor(color);
        ll3.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        leftAxis.addLimitLine(ll3);
        LimitLine ll4 = new LimitLine((float) lineM5, "M5");
        color = getColor(R.color.Moderate);
        ll4.setLineColor(color);
        ll4.setTextColor(color);
        ll4.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        leftAxis.addLimitLine(ll4);
        LimitLine ll5 = new LimitLine((float) lineM1, "M1");
        color = getColor(R.color.Minor);
        ll5.setLineColor(color);
        ll5.setTextColor(color);
        ll5.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        leftAxis.addLimitLine(ll5);
        LimitLine ll6 = new LimitLine((float) lineC, "C");
        color = getColor(R.color.Intermediate);
        ll6.setLineColor(color);
        ll6.setTextColor(color);
        leftAxis.addLimitLine(ll6);
        LimitLine ll7 = new LimitLine((float) lineB, "B");
        color = getColor(R.color.Calm);
        ll7.setLineColor(color);
        ll7.setTextColor(color);
        leftAxis.addLimitLine(ll7);
        // The A line has no fixed threshold and is drawn at the value passed in, the lowest flux
        // of the current data.
        LimitLine ll8 = new LimitLine((float) aLimit, "A");
        color = getColor(R.color.Calmest);
        ll8.setLineColor(color);
        ll8.setTextColor(color);
        leftAxis.addLimitLine(ll8);
    }

    /**
     * Resolves a colour resource through the context kept by the singleton, so every colour comes
     * from that first context's resources.
     */
    private int getColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * Sets a vertical shader on the paint the chart's data renderer draws with, spreading the
     * colours evenly from the top of the view down to its current height. MIRROR tiling reflects
     * the gradient past that height.
     */
    private void addLineGradient(LineChart lineChart, int[] colorsDesc) {
        float height = lineChart.getHeight();
        Paint paint = lineChart.getRenderer().getPaintRender();
        LinearGradient linGrad = new LinearGradient(0,
                0,
                0,
                height,
                colorsDesc,
                null,
                Shader.TileMode.MIRROR);
        paint.setShader(linGrad);
    }

    /**
     * Adds a white vertical line at x with a yellow 12 sp label at its top right, the label being
     * dateValue in the given format.
     */
    public void addDateLimitLine(AxisBase axisTime, float x, Date dateValue, java.text.DateFormat format) {
        String label = format.format(dateValue);
        DateLimitLine ll = new DateLimitLine(x, label);
        // contains uses DateLimitLine's equals, so a line that compares equal to one already on
        // the axis is not added again.
        if (!axisTime.getLimitLines().contains(ll)) {
            ll.setLineColor(Color.WHITE);
            ll.setTextColor(Color.YELLOW);
            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll.setTextSize(12f);
            axisTime.addLimitLine(ll);
        }
    }

    /**
     * Maps Kp 9 down to 0 onto the ten palette colours from SuperExtremest to Calmest; any other
     * value, negative or above 9, gets Calmest.
     */
    public int getColorByValue(int kpindex) {
        switch (kpindex) {
            case 9:
                return getColor(R.color.SuperExtremest);
            case 8:
                return getColor(R.color.Extremest);
            case 7:
                return getColor(R.color.Extreme);
            case 6:
                return getColor(R.color.Severe);
            case 5:
                return getColor(R.color.Strong);
            case 4:
                return getColor(R.color.Moderate);
            case 3:
                return getColor(R.color.Minor);
            case 2:
                return getColor(R.color.Intermediate);
            case 1:
                return getColor(R.color.Calm);
            case 0:
            default:
                return getColor(R.color.Calmest);
        }
    }

    /**
     * Static twin of the method above for callers without the instance; it reads resources from
     * the context passed in.
     */
    public static int getColorByValue(Context context, int kpindex) {
        switch (kpindex) {
            case 9:
                return context.getResources().getColor(R.color.SuperExtremest);
            case 8:
                return context.getResources().getColor(R.color.Extremest);
            case 7:
                return context.getResources().getColor(R.color.Extreme);
            case 6:
                return context.getResources().getColor(R.color.Severe);
            case 5:
                return context.getResources().getColor(R.color.Strong);
            case 4:
                return context.getResources().getColor(R.color.Moderate);
            case 3:
                return context.getResources().getColor(R.color.Minor);
            case 2:
                return context.getResources().getColor(R.color.Intermediate);
            case 1:
                return context.getResources().getColor(R.color.Calm);
            case 0:
            default:
                return context.getResources().getColor(R.color.Calmest);
        }
    }

    /**
     * White for Kp 6 to 9, where the level colours are the four strongest; black for every other
     * value, including out-of-range ones.
     */
    public int getTextColorByValue(int kpindex) {
        switch (kpindex) {
            case 6:
            case 7:
            case 8:
            case 9:
                return getColor(R.color.white);
            default:
                return getColor(R.color.black);
        }
    }

    /**
     * Maps flux to a colour through all seven thresholds, e.g. 3e-6 lies in [lineC, lineM1) and
     * gives Minor. Anything below lineB is Calm, so only NaN, which fails every comparison,
     * reaches Calmest.
     */
    public int getColorByValue(double value) {
        if (value < lineB) {
            return getColor(R.color.Calm);
        } else if (value >= lineB && value < lineC) {
            return getColor(R.color.Intermediate);
        } else if (value >= lineC && value < lineM1) {
            return getColor(R.color.Minor);
        } else if (value >= lineM1 && value < lineM5) {
            return getColor(R.color.Moderate);
        } else if (value >= lineM5 && value < lineX1) {
            return getColor(R.color.Strong);
        } else if (value >= lineX1 && value < lineX10) {
            return getColor(R.color.Severe);
        } else if (value >= lineX10 && value < lineX20) {
            return getColor(R.color.Extreme);
        } else if (value >= lineX20) {
            return getColor(R.color.Extremest);
        }
        return getColor(R.color.Calmest);
    }

    /**
     * Same top-down band walk as buildXRayDataColors, used for the per-point colours of the flux
     * line.
     */
    public int getXRayColorByValue(double value) {
        if (value >= lineX20) {
            return getColor(R.color.Extremest);
        } else if (value >= lineX10) {
            return getColor(R.color.Extreme);
        } else if (value >= lineX1) {
            return getColor(R.color.Severe);
        } else if (value >= lineM5) {
            // There is no separate M1 band here: everything from lineC up to lineM5 is Minor, so
            // 2e-5 gives Minor while getColorByValue gives Moderate, and Moderate is never
            // returned.
            return getColor(R.color.Strong);
        } else if (value >= lineC) {
            return getColor(R.color.Minor);
        } else if (value >= lineB) {
            return getColor(R.color.Intermediate);
        } else if (value < lineB) {
            return getColor(R.color.Calm);
        }
        return getColor(R.color.Calmest);
    }

    /**
     * Same bands as getXRayColorByValue, returned as the colour's name, an underscore and the
     * colour's ARGB int in decimal, which is negative for opaque colours.
     */
    public String getXRayColorNameByValue(double value) {
        if (value >= lineX20) {
            return "Extremest" + "_" + getColor(R.color.Extremest);
        } else if (value >= lineX10) {
            return "Extreme" + "_" + getColor(R.color.Extreme);
        } else if (value >= lineX1) {
            return "Severe" + "_" + getColor(R.color.Severe);
        } else if (value >= lineM5) {
            return "Strong" + "_" + getColor(R.color.Strong);
        } else if (value >= lineC) {
            return "Minor" + "_" + getColor(R.color.Minor);
        } else if (value >= lineB) {
            return "Intermediate" + "_" + getColor(R.color.Intermediate);
        } else if (value < lineB) {
            return "Calm" + "_" + getColor(R.color.Calm);
        }
        return "Calmest" + "_" + getColor(R.color.Calmest);
    }

    /**
     * Appends the colour for Kp 0 to 9; any other value appends nothing, so the list can end up
     * shorter than the input.
     */
    private void addToColorsArray(ArrayList<Integer> colors, int kpindex) {
        switch (kpindex) {
            case 9:
                colors.add(getColor(R.color.SuperExtremest));
                break;
            case 8:
                colors.add(getColor(R.color.Extremest));
                break;
            case 7:
                colors.add(getColor(R.color.Extreme));
                break;
            case 6:
                colors.add(getColor(R.color.Severe));
                break;
            case 5:
                colors.add(getColor(R.color.Strong));
                break;
            case 4:
                colors.add(getColor(R.color.Moderate));
                break;
            case 3:
                colors.add(getColor(R.color.Minor));
                break;
            case 2:
                colors.add(getColor(R.color.Intermediate));
                break;
            case 1:
                colors.add(getColor(R.color.Calm));
                break;
            case 0:
                colors.add(getColor(R.color.Calmest));
                break;
            default:
                break;
        }
    }

    /**
     * Turns the legend into a title line: bold 18 sp text at the top right, outside the plot area.
     */
    private void enableChartTitle(BarLineChartBase chart) {
        chart.getLegend().setEnabled(true);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        // With the EMPTY form no colour box is drawn, so only the data set label text shows.
        l.setForm(Legend.LegendForm.EMPTY);
        l.setTypeface(Typeface.DEFAULT_BOLD);
        l.setTextSize(18);
        l.setTextColor(Color.parseColor("#43ABC9"));
    }
}
