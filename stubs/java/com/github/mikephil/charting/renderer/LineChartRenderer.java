/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. Written for this project from its callers: only the members the app calls.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

/** Holds the paint a line chart draws its lines with; a shader set on it colours the lines. */
public class LineChartRenderer {
    private final Paint paintRender = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer() {
        paintRender.setStyle(Paint.Style.STROKE);
        paintRender.setStrokeWidth(3f);
    }

    public Paint getPaintRender() {
        return paintRender;
    }
}
