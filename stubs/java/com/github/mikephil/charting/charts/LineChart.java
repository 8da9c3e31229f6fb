/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. Written for this project from its callers: only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;

/**
 * Each data set as a polyline in its first colour, or in the renderer paint's shader where one is
 * set; filled down to the bottom, under the line, when the set asks for it.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final LineChartRenderer renderer = new LineChartRenderer();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        Paint line = renderer.getPaintRender();
        Shader shader = line.getShader();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) continue;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            if (shader == null) line.setColor(set.getColor(0));
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), bottom);
                fill.close();
                line.setStyle(Paint.Style.FILL);
                line.setAlpha(90);
                canvas.drawPath(fill, line);
                line.setAlpha(255);
            }
            line.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, line);
        }
    }
}
