/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. Written for this project from its callers: only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars as filled rectangles in their data set's colours, with their values above them. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * The body is empty in this stub, so values are always drawn just above the bar; in
     * MPAndroidChart this setting chooses whether values go above the bar or inside it.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected float xPadding() {
        return mData.getBarWidth() / 2;
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX() - half), py(Math.max(e.getY(), 0)), px(e.getX() + half), py(Math.min(e.getY(), 0)), paint);
                if (set.isDrawValuesEnabled() && valuesVisible()) {
                    String text = set.getValueFormatter() == null ? String.valueOf(e.getY())
                            : set.getValueFormatter().getFormattedValue(e.getY(), e, s, null);
                    canvas.drawText(text, px(e.getX()), py(e.getY()) - dp(2), textPaint);
                }
            }
        }
    }
}
