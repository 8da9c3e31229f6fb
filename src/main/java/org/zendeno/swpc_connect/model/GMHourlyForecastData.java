/*
 * Holds one dated row of daily geomagnetic indices: an A index and eight K index slots that start
 * at zero.
 */
package org.zendeno.swpc_connect.model;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * User object for daily-geomagnetic-indices data.
 */
public class GMHourlyForecastData {
    private Date date;
    private int aIndex;
    private int[] kIndices = new int[8];

    public int[] getkIndices() {
        return kIndices;
    }

    public void setkIndices(int[] kIndices) {
        this.kIndices = kIndices;
    }

    /**
     * Writes slot i. With the default array, i must be 0 to 7 or the write throws
     * ArrayIndexOutOfBoundsException. After setkIndices, the bound follows that array's length.
     */
    public void putkIndex(int i, int index) {
        kIndices[i] = index;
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

    /**
     * Each index gets a leading space, so the values 2 3 1 0 print as "Kp Indices:  2 3 1 0", with
     * two spaces after the colon.
     */
    @Override
    public String toString() {
        String kIndicesNumbers = "";
        for (int index : kIndices)
            kIndicesNumbers += " " + index;

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        return "Geomagnetic Forecast {" + "UTC Date: " + (dateFormat.format(date)) + ", Planetary A Index: " + aIndex + ", Kp Indices: " + kIndicesNumbers + "}";
    }
}
