/*
 * Shows each axis value with its fraction dropped and zero as blank: 2.7 gives "2" and 0.4 gives
 * an empty label.
 */
package com.zendeno.tesis;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class IntegerAxisValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int)value;
        return "" + ((index != 0) ? index : "");
    }
}
