/*
 * Formats chart x values as clock times, each unit three hours after midnight of a reference date
 * (now by default), shifted by the device's hour difference from GMT when time zones are on.
 * Formatting also adds dated limit lines to the axis: at value 0, and at any label that falls on
 * midnight. When the offset is not a multiple of three, it adds one at the fractional value where
 * midnight falls between two labels.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.utils.DataUtils;
import com.zendeno.tesis.charts.DateLimitLine;
import android.graphics.Color;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HourAxisValueFormatter implements IAxisValueFormatter{
    /**
     * When false, a value shows exactly index times three hours, with no shift.
     */
    private boolean useTimeZones = true;
    private Date date;

    public HourAxisValueFormatter() {
        date = new Date();
    }

    public HourAxisValueFormatter(boolean useTimeZones) {
        this.useTimeZones = useTimeZones;
        date = new Date();
    }

    public HourAxisValueFormatter(boolean useTimeZones, Date date) {
        this.useTimeZones = useTimeZones;
        this.date = date;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int timeZoneDifference = 0;
        if (useTimeZones)
            timeZoneDifference = DataUtils.getHourDifference("GMT");

        int offset = 0;
        Calendar calendar = new GregorianCalendar();
        int index = (int)value;
        // Value 24 is 72 hours after the start; reaching it sets eight labels without forcing the
        // count.
        if (index == 24) {
            axis.setLabelCount(8,false);
        }

        // For example, value 5 gives hour 15 before the shift, and with a difference of +2 the
        // label reads 17:00.
        return getDateString(axis, value, calendar, index * 3, offset, timeZoneDifference);
    }

    private String getDateString(AxisBase axis,float value, Calendar calendar, int hourNow, int offset, int timeZoneDifference) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        fillDate(calendar, hourNow, timeZoneDifference, offset);
        if (value == 0 || calendar.get(Calendar.HOUR_OF_DAY) == 0){
            DateLimitLine dateLimitLine = new DateLimitLine(value, dayFormat.format(calendar.getTime()));
            // Formatting runs again for the same values, so this check keeps one line per
            // position; it relies on DateLimitLine equality.
            if (!axis.getLimitLines().contains(dateLimitLine)) {
                dateLimitLine.setLineColor(Color.WHITE);
                dateLimitLine.setTextColor(Color.YELLOW);
                dateLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                dateLimitLine.setTextSize(12);
                axis.addLimitLine(dateLimitLine);
            }
        } else if (timeZoneDifference != 0 && timeZoneDifference % 3 != 0 && value < 24) {
            int hourTime = calendar.get(Calendar.HOUR_OF_DAY) - 3;
            if (hourTime <= 0) {
                int i = (hourTime == -2)?1:2;
                DateLimitLine dateLimitLine = new DateLimitLine(value - i / 3F, dayFormat.format(calendar.getTime()));
                if (!axis.getLimitLines().contains(dateLimitLine)) {
                    dateLimitLine.setLineColor(Color.WHITE);
                    dateLimitLine.setTextColor(Color.YELLOW);
                    dateLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    dateLimitLine.setTextSize(12);


                    axis.addLimitLine(dateLimitLine);
                }
            }
        }

        return timeFormat.format(calendar.getTime());
    }

    /**
     * The calendar is lenient by default, so hours past 23 roll into the next day: 21 + 4 becomes
     * 01:00 of the following day. getFormattedValue passes offSet as 0, so the day is not shifted
     * further.
     */
    private void fillDate(Calendar calendar, int hourNow, int timeZoneDifference, int offSet) {
        calendar.setTime(date);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.HOUR_OF_DAY,hourNow + timeZoneDifference);
        calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)+offSet);
    }
}
