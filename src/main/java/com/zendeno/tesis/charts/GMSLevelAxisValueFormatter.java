/*
 * Truncates an axis value to an integer and maps 5 through 9 to the labels G1 to G5, so 5.8 shows
 * G1; every other value gets an empty label.
 */
package com.zendeno.tesis.charts;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class GMSLevelAxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        switch((int)value) {
            case 5:
                return "G1";
            case 6:
                return "G2";
            case 7:
                return "G3";
            case 8:
                return "G4";
            case 9:
                return "G5";
        }

        return "";
    }
}
