/*
 * Shows axis values truncated to whole numbers but leaves zero blank, so anything strictly between
 * -1 and 1 is also blank.
 */
package com.zendeno.tesis.charts;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntegerAxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        int asInteger = (int) value;
        return asInteger == 0 ? "" : ""+asInteger;
    }
}
