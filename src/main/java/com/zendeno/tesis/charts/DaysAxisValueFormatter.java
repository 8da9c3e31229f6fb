/*
 * Labels X-axis positions with the time tag of the K-index record at that position, truncating the
 * axis value to a list index. Records at midnight use the date format and all others use the time
 * format.
 */
package com.zendeno.tesis.charts;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.Format;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.zendeno.swpc_connect.model.KIndexData;

public class DaysAxisValueFormatter extends ValueFormatter {
    private final Format dateFormat;
    private final List<KIndexData> entries;
    private final Format timeFormat;
    public DaysAxisValueFormatter(List<KIndexData> entries, Format dateFormat, Format timeFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.entries = entries;
    }

    @Override
    public String getFormattedValue(float value) {
        return super.getFormattedValue(value);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = (int) value;
        // Positions at or past the end of the list get an empty label, for example value 24.0 with
        // 24 records.
        if(index >= entries.size())
            return "";

        long longValue = entries.get(index).getTimeTag().getTime();

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(longValue);
        // The hour is read in the default time zone, so 00:30 local time still counts as midnight.
        if(calendar.get(Calendar.HOUR_OF_DAY) == 0) return dateFormat.format(calendar.getTime());
        else return timeFormat.format(calendar.getTime());
    }
}
