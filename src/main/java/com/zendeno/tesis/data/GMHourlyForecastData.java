/*
 * Holds one day's record for DailyGeomagneticData: a date, an A index and an eight-slot array of K
 * values. toString joins all three into one line.
 */
package com.zendeno.tesis.data;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class GMHourlyForecastData {


    private Date date;
    private int aIndex;
    /**
     * Starts as eight zeros, so any slot that putkIndex never touched prints and reads as 0.
     */
    private int[] kIndices = new int[8];


    public int[] getkIndices() {
        return kIndices;
    }

    public void setkIndices(int[] kIndices) {
        this.kIndices = kIndices;
    }

    /**
     * With the default array the index must be 0..7. After setkIndices, the bound is the length of
     * the new array.
     */
    public void putkIndex(int index, int value) {
        this.kIndices[index] = value;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getaIndex() {
        return aIndex;
    }

    public void setaIndex(int aIndex) {
        this.aIndex = aIndex;
    }

    @Override
    public String toString() {

        String kIndexString = "";
        // Every value gets a leading space, so values 2 and 3 give " 2 3". After the "Kp Indices:
        // " prefix this leaves two spaces before the first value.
        for (int value : kIndices) {
            kIndexString += " " + value;
        }

        String utc = "UTC Date: " + DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
        String aIndex = "Planetary A Index: " + this.aIndex;

        return "Geomagnetic Forecast {" + utc + ", " + aIndex + ", " + "Kp Indices: " + kIndexString + "}";
    }


}
