/*
 * Mutable holder for one day's forecast values: a date plus three integer readings (radio flux, A
 * index, K index), each set and read through plain accessors with no range checks.
 */
package com.zendeno.tesis.db.model;

import java.util.Date;

public class GMDailyForecastData {
    private Date date;
    private int radioFlux;
    private int aIndex;
    private int kIndex;

    public Date getDate() {
        return date;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show through
     * getDate.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public int getRadioFlux() {
        return radioFlux;
    }

    public void setRadioFlux(int radioFlux) {
        this.radioFlux = radioFlux;
    }

    public int getAIndex() {
        return aIndex;
    }

    public void setAIndex(int aIndex) {
        this.aIndex = aIndex;
    }

    public int getKIndex() {
        return kIndex;
    }

    public void setKIndex(int kIndex) {
        this.kIndex = kIndex;
    }
}
