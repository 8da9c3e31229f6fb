package org.zendeno.swpc_connect.model;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * User model to parse 3-day-geomag-forecast data into objects
 */
public class Forecast3DGMMessage extends SWPCData {
    /**
     * Static constants for differentiating the various times that may occur in the day
     */
    public static class TimePeriod {
        /**
         * From UTC 00:00 to 03:00
         */
        public static final int UTC_00_03_INDEX = 0;
        /**
         * From UTC 03:00 to 06:00
         */
        public static final int UTC_03_06_INDEX = 1;
        /**
         * From UTC 06:00 to 09:00
         */
        public static final int UTC_06_09_INDEX = 2;
        /**
         * From UTC 09:00 to 12:00
         */
        public static final int UTC_09_12_INDEX = 3;
        /**
         * From UTC 12:00 to 15:00
         */
        public static final int UTC_12_15_INDEX = 4;
        /**
         * From UTC 15:00 to 18:00
         */
        public static final int UTC_15_18_INDEX = 5;
        /**
         * From UTC 18:00 to 21:00
         */
        public static final int UTC_18_21_INDEX = 6;
        /**
         * From UTC 21:00 to 00:00
         */
        public static final int UTC_21_00_INDEX = 7;
    }

    /**
     * Fixed sizes: three day labels, and eight three-hour slots per day indexed by the TimePeriod
     * constants 0 to 7. The add* methods throw ArrayIndexOutOfBoundsException outside these
     * ranges.
     */
    private Date[] dateLabels = new Date[3];
    private String[] timeLabels = new String[8];
    private int[] todayPredictions = new int[8];
    private int[] tomorrowPredictions = new int[8];
    private int[] theDayAfterTomorrowPredictions = new int[8];
    /**
     * TreeMap keeps entries in date order. Adding the same date again overwrites its value.
     */
    private Map<Date, Integer> data = new TreeMap<>();

    public Map<Date, Integer> getData() {
        return data;
    }

    public void setData(Map<Date, Integer> data) {
        this.data = data;
    }

    public void addData(Date date, int value) {
        data.put(date, value);
    }

    /**
     * Unboxing throws NullPointerException when the date has no entry.
     */
    public int getDataValue(Date key) {
        return data.get(key);
    }

    public Date[] getDateLabels() {
        return dateLabels;
    }

    /**
     * The array setters accept any length without checks. Later add* calls are bounded by the new
     * array.
     */
    public void setDateLabels(Date[] dateLabels) {
        this.dateLabels = dateLabels;
    }

    public void addDateLabel(int i, Date s) {
        dateLabels[i] = s;
    }

    public void setTodayPredictions(int[] todayPredictions) {
        this.todayPredictions = todayPredictions;
    }

    /**
     * Get the array of time labels
     * @return An 8-item array of time labels
     */
    public String[] getTimeLabels() {
        return timeLabels;
    }

    /**
     * Add time labels
     * @param i The index (0 to 7) to add
     * @param s The time label
     */
    public void addTimeLabel(int i, String s) {
        timeLabels[i] = s;
    }

    public void setTimeLabels(String[] timeLabels) {
        this.timeLabels = timeLabels;
    }

    /**
     * Get today's predictions
     * @return A 8-item array of GM activity levels
     */
    public int[] getTodayPredictions() {
        return todayPredictions;
    }

    /**
     * index should be one of the TimePeriod constants.
     */
    public void addTodayPrediction(int index, int value) {
        todayPredictions[index] = value;
    }

    /**
     * Get the predictions for tomorrow
     * @return A 8-item array of GM activity levels
     */
    public int[] getTomorrowPredictions() {
        return tomorrowPredictions;
    }

    public void setTomorrowPredictions(int[] tomorrowPredictions) {
        this.tomorrowPredictions = tomorrowPredictions;
    }

    public void addTomorrowPrediction(int index, int value) {
        tomorrowPredictions[index] = value;
    }

    /**
     * Get the predictions for the day after tomorrow
     * @return A 8-item array of GM activity levels
     */
    public int[] getTheDayAfterTomorrowPrediction() {
        return theDayAfterTomorrowPredictions;
    }

    public void setTheDayAfterTomorrowPrediction(int[] theDayAfterTomorrowPredictions) {
        this.theDayAfterTomorrowPredictions = theDayAfterTomorrowPredictions;
    }

    public void addTheDayAfterTomorrowPrediction(int index, int value) {
        theDayAfterTomorrowPredictions[index] = value;
    }
}
