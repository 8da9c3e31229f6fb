/*
 * Stores a three-day forecast in two forms. One is a TreeMap from timestamp to value, kept in
 * ascending date order by the map itself. The other is three int arrays of eight slots, one array
 * per day, indexed by the TimePeriod constants. dateLabels names the three days and timeLabels
 * names the eight periods. The add methods write one slot in place, so the index must be 0..7
 * (0..2 for date labels) or an ArrayIndexOutOfBoundsException is thrown; the setters replace a
 * whole array, and later add calls write into the replacement.
 */
package com.zendeno.tesis.data;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Forecast3DGMMessage extends SWPCData {

    /**
     * The TreeMap keeps keys sorted, so iteration runs from oldest to newest. Putting the same
     * Date twice keeps only the later value.
     */
    private Map<Date, Integer> data = new TreeMap<>();

    /**
     * Three slots, indexes 0..2, one label per forecast day.
     */
    private Date[] dateLabels = new Date[3];

    private String [] timeLabels = new String[8];

    /**
     * Each array starts as eight zeros, so a slot that was never written reads as 0 rather than as
     * missing.
     */
    private int [] todayPredictions = new int[8];
    private int []  tomorrowPredictions = new int[8];
    private int []  theDayAfterTomorrowPredictions = new int[8];



    public Map<Date, Integer> getData() {
        return data;
    }

    public void setData(Map<Date, Integer> data) {
        this.data = data;
    }

    public void addData(Date date, int dataValue) {
        data.put(date, dataValue);
    }

    /**
     * Unboxes the stored Integer, so for a date that was never added the map returns null and this
     * method throws NullPointerException.
     */
    public int getDataValue(Date date) {
        return data.get(date);
    }

    public Date[] getDateLabels() {
        return dateLabels;
    }

    public void setDateLabels(Date[] dateLabels) {
        this.dateLabels = dateLabels;
    }

    public void addDateLabel(int index, Date date) {
        dateLabels[index] = date;
    }

    public void setTodayPredictions(int[] todayPredictions) {
        this.todayPredictions = todayPredictions;
    }

    public String[] getTimeLabels() {
        return timeLabels;
    }

    public void addTimeLabel(int index, String label) {
        timeLabels[index] = label;
    }

    public void setTimeLabels(String[] timeLabels) {
        this.timeLabels = timeLabels;
    }

    public int[] getTodayPredictions() {
        return todayPredictions;
    }

    public void addTodayPrediction(int index, int value) {
        todayPredictions[index] = value;
    }

    public int[] getTomorrowPredictions() {
        return tomorrowPredictions;
    }

    public void setTomorrowPredictions(int[] tomorrowPredictions) {
        this.tomorrowPredictions = tomorrowPredictions;
    }

    public void addTomorrowPrediction(int index, int value) {
        tomorrowPredictions[index] = value;
    }

    public int[] getTheDayAfterTomorrowPrediction() {
        return theDayAfterTomorrowPredictions;
    }

    public void setTheDayAfterTomorrowPrediction(int[] theDayAfterTomorrowPredictions) {
        this.theDayAfterTomorrowPredictions = theDayAfterTomorrowPredictions;
    }

    public void addTheDayAfterTomorrowPrediction(int index, int value) {
        theDayAfterTomorrowPredictions[index] = value;
    }

    /**
     * Gives each three-hour UTC window its slot in the prediction and time-label arrays, in clock
     * order. For example, 12:00–15:00 UTC is slot 4 and the last window, 21:00–00:00, is slot 7.
     */
    public static class TimePeriod {
        public static final int UTC_00_03_INDEX = 0;
        public static final int UTC_03_06_INDEX = 1;
        public static final int UTC_06_09_INDEX = 2;
        public static final int UTC_09_12_INDEX = 3;
        public static final int UTC_12_15_INDEX = 4;
        public static final int UTC_15_18_INDEX = 5;
        public static final int UTC_18_21_INDEX = 6;
        public static final int UTC_21_00_INDEX = 7;
    }

}
