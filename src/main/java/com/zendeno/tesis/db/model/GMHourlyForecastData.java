/*
 * Mutable holder for one hourly forecast: a date, an A index and an eight-slot array of K values,
 * which toString joins into a one-line summary.
 */
package com.zendeno.tesis.db.model;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class GMHourlyForecastData {
    /**
     * Each constant carries a fixed integer code, 0 to 2, returned by getCode.
     */
    public enum Latitude {
        MIDDLE(0),
        HIGH (1),
        ESTIMATED(2);

        private int code;

        Latitude(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private Date date;
    private int aIndex;
    private Latitude kpIndex03;

    private int kpIndex1;
    private int kpIndex2;
    private int kpIndex3;
    private int kpIndex4;
    private int kpIndex5;
    private int kpIndex6;
    private int kpIndex7;
    private int kpIndex8;

    /**
     * Starts as eight zeros, so putkIndex accepts indices 0 to 7 unless setkIndices swaps in an
     * array of another length.
     */
    private int [] kIndices = new int [8];

    public int[] getkIndices() {
        return kIndices;
    }

    public void setkIndices(int[] kIndices) {
        // Keeps the given array rather than a copy, so later putkIndex calls write into it.
        this.kIndices = kIndices;
    }

    public void putkIndex(int index, int value) {
        kIndices[index] = value;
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
        String kIndicesLog = "";

        // Each value gets a leading space, so {3, 2} becomes " 3 2".
        for (int i : kIndices) {
            kIndicesLog += " " + i;
        }
        // Date must be set first; the short date format follows the JVM's default locale.
        return "Geomagnetic Forecast {" +
                "UTC Date: " + DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date) +
                ", Planetary A Index: " + aIndex +
                ", Kp Indices: " + kIndicesLog +"}";
    }
}
