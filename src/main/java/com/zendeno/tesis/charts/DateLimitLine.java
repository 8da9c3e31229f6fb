/*
 * A limit line whose equality depends only on its label text, so two lines at different positions
 * but with the same label compare equal, as can other LimitLine instances.
 */
package com.zendeno.tesis.charts;

import com.github.mikephil.charting.components.LimitLine;

public class DateLimitLine extends LimitLine {
    public DateLimitLine(float limit) {
        super(limit);
    }

    public DateLimitLine(float limit, String label) {
        super(limit, label);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LimitLine){
            return getLabel().equals(((LimitLine)obj).getLabel());
        }

        return false;
    }
}
