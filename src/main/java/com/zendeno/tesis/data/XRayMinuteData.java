/*
 * Holds one minute of X-ray data as a date plus a short value and a long value, both stored as
 * doubles.
 */
package com.zendeno.tesis.data;

import java.util.Date;

public class XRayMinuteData {

    private Date date;
    private double shortValue;
    private double longValue;

    public XRayMinuteData() {
    }

    /**
     * The parameters are long and are widened to double, so 5 becomes 5.0. Fractional values can
     * arrive only through the setters, and longs above 2^53 lose precision.
     */
    public XRayMinuteData(Date date, long shortValue, long longValue) {
        this.date = date;
        this.shortValue = shortValue;
        this.longValue = longValue;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getShortValue() {
        return shortValue;
    }

    public void setShortValue(double shortValue) {
        this.shortValue = shortValue;
    }

    public double getLongValue() {
        return longValue;
    }

    public void setLongValue(double longValue) {
        this.longValue = longValue;
    }

}
