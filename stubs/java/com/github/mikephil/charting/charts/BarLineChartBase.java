/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. Written for this project from its callers: only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Charts on an x/y grid. The range of each axis is the one the app set, else the data's; limit
 * lines are drawn across the range with their labels.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;
    private boolean drawBorders;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The drawing area and the value range mapped onto it, set for each draw. */
    protected float left, top, right, bottom, xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Half a bar's width for bar charts, so the outer bars fit; nothing for lines. */
    protected float xPadding() {
        return 0f;
    }

    protected float px(float x) {
        return xMax == xMin ? (left + right) / 2 : left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    protected float py(float y) {
        return yMax == yMin ? (top + bottom) / 2 : bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    /** True while few enough entries are shown for their values to be written. */
    protected boolean valuesVisible() {
        return mData.getEntryCount() < maxVisibleValueCount;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        AxisBase x = getXAxis();
        xMin = x.isAxisMinCustom() ? x.getAxisMinimum() : dataXMin - xPadding();
        xMax = x.isAxisMaxCustom() ? x.getAxisMaximum() : dataXMax + xPadding();
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, dataYMin);
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : dataYMax;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        drawEntries(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : x.getLimitLines()) {
            drawLimitLine(canvas, line, px(line.getLimit()), top, px(line.getLimit()), bottom);
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            drawLimitLine(canvas, line, left, py(line.getLimit()), right, py(line.getLimit()));
        }
        canvas.restore();
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, float x0, float y0, float x1, float y1) {
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(line.getLineWidth());
        canvas.drawLine(x0, y0, x1, y1, paint);
        textPaint.setColor(line.getTextColor());
        textPaint.setTextSize(dp(line.getTextSize()));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        boolean above = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
        float y = x0 == x1 ? (above ? y0 + textPaint.getTextSize() : y1 - dp(2)) : (above ? y0 - dp(2) : y0 + textPaint.getTextSize());
        canvas.drawText(line.getLabel(), x0 == x1 ? x0 - dp(2) : x1 - dp(2), y, textPaint);
    }

    /** Draws every data set's entries inside the area. */
    protected abstract void drawEntries(Canvas canvas);
}
