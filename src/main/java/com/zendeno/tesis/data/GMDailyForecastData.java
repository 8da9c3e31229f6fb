/*
 * Holds one day of the list kept by Forecast27DGMMessage: a date with whole-number radio flux, A
 * index and K index. Nothing is validated. The no-argument constructor leaves the date null and
 * all three numbers at zero until the setters fill them.
 */
package com.zendeno.tesis.data;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class GMDailyForecastData {

    private Date date;
    private int radioFlux;
    private int aIndex;
    private int kIndex;

    public GMDailyForecastData() {
    }

    public GMDailyForecastData(Date date, int radioFlux, int aIndex, int kIndex) {
        this.date = date;
        this.radioFlux = radioFlux;
        this.aIndex = aIndex;
        this.kIndex = kIndex;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getRadioFlux() {
        return radioFlux;
    }

    public void setRadioFlux(int radioFlux) {
        this.radioFlux = radioFlux;
    }

    public int getaIndex() {
        return aIndex;
    }

    public void setaIndex(int aIndex) {
        this.aIndex = aIndex;
    }

    public int getkIndex() {
        return kIndex;
    }

    public void setkIndex(int kIndex) {
        this.kIndex = kIndex;
    }

    @Override
    public String toString() {
        // Formats the date in the JVM's default locale and time zone using the short style, so the
        // same record prints differently on different machines. A record with a null date fails
        // here with an exception instead of printing.
        String utc = "UTC Date: " + DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
        String radioFlux = "Radio Flux 10.7cm: " + this.radioFlux;
        String aIndex = "Planetary A Index: " + this.aIndex;
        String kIndex = "Largest Kp Index: " + this.kIndex;

        return "Geomagnetic Forecast {" + utc + ", " + radioFlux + ", " + aIndex + ", " + kIndex + "}";
    }

}
