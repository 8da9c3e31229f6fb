package com.zendeno.tesis.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic shared by the loaders, charts and axis formatters. Everything works in the
 * device's time zone.
 */
public final class DataUtils {

    private DataUtils() {}

    /**
     * Adds calendar days, so a DST change keeps the wall-clock time. A negative value moves back.
     */
    public static Date plusDays(Date date, int days) {
        return plus(date, Calendar.DATE, days);
    }

    public static Date minusDays(Date date, int days) {
        return plusDays(date, -days);
    }

    public static Date plusHours(Date date, int hours) {
        return plus(date, Calendar.HOUR_OF_DAY, hours);
    }

    private static Date plus(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * The day of date at the given hour, minutes and seconds zeroed. Hours past 23 roll into the
     * next day, so hour 27 is 03:00 the day after.
     */
    public static Date getDayWithHour(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The year of a forecast day in the given month ("Jan", "Feb", ...): the current year, or the
     * next one for a January day read in December, as a forecast made then runs into January.
     */
    public static int getForecastYear(String month) {
        Calendar now = Calendar.getInstance();
        boolean nextYear = now.get(Calendar.MONTH) == Calendar.DECEMBER && month.equalsIgnoreCase("Jan");
        return now.get(Calendar.YEAR) + (nextYear ? 1 : 0);
    }

    /**
     * Whole hours the device's time zone is ahead of the given zone now, for example 2 for a
     * device at UTC+2 and "GMT".
     */
    public static int getHourDifference(String zone) {
        long now = System.currentTimeMillis();
        int offset = TimeZone.getDefault().getOffset(now) - TimeZone.getTimeZone(zone).getOffset(now);
        return offset / (60 * 60 * 1000);
    }
}
