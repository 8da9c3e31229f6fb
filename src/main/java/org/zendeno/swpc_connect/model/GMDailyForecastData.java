/*
 * Carries one day's forecast values: the date, the 10.7 cm radio flux, the planetary A index and
 * the largest Kp index, as toString labels them. It does not extend SWPCData, so it has no issue
 * date or product of its own.
 */
package org.zendeno.swpc_connect.model;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class GMDailyForecastData {
    private Date date;
    private int radioFlux;
    private int aIndex;

    private int kIndex;

    public GMDailyForecastData() {}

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


    /**
     * Formats the date in the device's default-locale short style, so the text varies by locale,
     * and a date must be set first. With flux 150, A 5 and Kp 2, the tail reads "Radio Flux
     * 10.7cm: 150, Planetary A Index: 5, Largest Kp Index: 2}".
     */
    @Override
    public String toString() {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        return "Geomagnetic Forecast {" + "UTC Date: " + (dateFormat.format(date)) + ", Radio Flux 10.7cm: " + radioFlux + ", Planetary A Index: " + aIndex + ", Largest Kp Index: " + kIndex + "}";
    }
}
