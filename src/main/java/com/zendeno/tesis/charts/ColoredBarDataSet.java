/*
 * Colors each bar by its Y value rather than its position, sorting the value into ten unit-wide
 * bands that index the color list given at construction.
 */
package com.zendeno.tesis.charts;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class ColoredBarDataSet extends BarDataSet {

    public ColoredBarDataSet(List<BarEntry> yVals, String label, int[] colors) {
        super(yVals, label);
        setColors(colors);
    }

    @Override
    public int getColor(int index) {
        float kp = getValues().get(index).getY();
        // Example: a Y of 3.7 first passes kp < 4, so it takes color 3, and any Y at or above 9
        // takes color 9.
        if(kp < 1) return mColors.get(0);
        else if (kp < 2) return mColors.get(1);
        else if (kp < 3) return mColors.get(2);
        else if (kp < 4) return mColors.get(3);
        else if (kp < 5) return mColors.get(4);
        else if (kp < 6) return mColors.get(5);
        else if (kp < 7) return mColors.get(6);
        else if (kp < 8) return mColors.get(7);
        else if (kp < 9) return mColors.get(8);
        else if (kp >= 9) return mColors.get(9);

        // Reached only for NaN, because every comparison against NaN is false.
        return mColors.get(0);
    }
}
