/*
 * Formats chart axis values with digit grouping and one decimal before the " $" suffix; e.g.
 * 1234.56 renders as "1,234.6 $" under an English locale.
 */
package com.zendeno.tesis;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value) + " $"; // append a dollar sign
    }
}
