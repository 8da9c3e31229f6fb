/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. Written for this project from its callers: only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * A View that keeps its data and draws it plainly: the data (by the subclass), the legend's labels
 * at the top, the description at the bottom, or the no-data text. No axis labels, animation or touch.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private String noDataText = "No chart data available.";
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setDrawMarkers(boolean enabled) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws the data into the area left of the legend and description. */
    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float top = dp(4);
        if (legend.isEnabled()) {
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextSize(dp(legend.getTextSize()));
            textPaint.setTypeface(legend.getTypeface());
            boolean right = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
            textPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            StringBuilder labels = new StringBuilder();
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                String label = mData.getDataSetByIndex(i).getLabel();
                if (label != null && !label.isEmpty()) labels.append(labels.length() > 0 ? "  " : "").append(label);
            }
            top += textPaint.getTextSize();
            canvas.drawText(labels.toString(), right ? getWidth() - dp(8) : dp(8), top, textPaint);
            top += dp(4);
        }
        float bottom = getHeight() - dp(4);
        if (description.isEnabled()) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTypeface(description.getTypeface());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(8), bottom, textPaint);
            bottom -= textPaint.getTextSize() + dp(4);
        }
        textPaint.setTypeface(null);
        drawData(canvas, dp(8), top + dp(8), getWidth() - dp(8), bottom);
    }

    /** The chart drawn on its background into a new bitmap of the view's size. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background == null) canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }
}
