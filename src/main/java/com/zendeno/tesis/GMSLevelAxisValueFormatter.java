/*
 * Turns numeric axis positions into geomagnetic storm labels: 5 through 9 become G1 to G5, and any
 * other value gets an empty label.
 */
package com.zendeno.tesis;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class GMSLevelAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String out;
        // The cast truncates toward zero, so 5.9 still shows G1 and 4.99 shows nothing.
        switch ((int) value) {
            case 5:
                out = "G1";
                break;
            case 6:
                out = "G2";
                break;
            case 7:
                out = "G3";
                break;
            case 8:
                out = "G4";
                break;
            case 9:
                out = "G5";
                break;
            default:
                out = "";
        }
        return out;
    }
}
