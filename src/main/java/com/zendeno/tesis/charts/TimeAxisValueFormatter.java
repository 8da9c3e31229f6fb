package com.zendeno.tesis.charts;

import com.zendeno.tesis.utils.DataUtils;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.Format;
import java.util.Date;

public class TimeAxisValueFormatter extends ValueFormatter {
    private final Format timeFormat;
    private final long origin;
    public TimeAxisValueFormatter(Format timeFormat, long origin) {

        this.timeFormat = timeFormat;
        this.origin = origin;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // The axis value is milliseconds after origin, an epoch time; the time is shifted by
        // DataUtils.getHourDifference("GMT") hours before formatting.
        Date adjusted = DataUtils.plusHours(new Date(origin + (long) value), DataUtils.getHourDifference("GMT"));
        return timeFormat.format(adjusted);
    }

    @Override
    public String getFormattedValue(float value) {
        return super.getFormattedValue(value);
    }
}
