/*
 * Holds three lists of hourly geomagnetic forecast records, plus the issue date and product name
 * inherited from SWPCData. Callers fill each list one record at a time through the add methods, or
 * replace a whole list through the setters. The getters return the live lists, so changes made
 * through them show up here. sort orders whichever list it is given by record date, and it accepts
 * any list, not only these three.
 */
package com.zendeno.tesis.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DailyGeomagneticData extends SWPCData {

    public enum Type {
        MIDDLE,
        HIGH,
        ESTIMATED
    }

    /**
     * Package-private, so other classes in this package can reach the lists directly and skip the
     * accessors.
     */
    List<GMHourlyForecastData> middleLatitudeData = new ArrayList<>();
    List<GMHourlyForecastData> highLatitudeData = new ArrayList<>();
    List<GMHourlyForecastData> estimatedPlanetaryData = new ArrayList<>();

    public List<GMHourlyForecastData> getMiddleLatitudeData() {
        return middleLatitudeData;
    }

    public void setMiddleLatitudeData(List<GMHourlyForecastData> middleLatitudeData) {
        this.middleLatitudeData = middleLatitudeData;
    }

    /**
     * Appends to whatever list the field holds at that moment, so after a set call records go into
     * the list that was passed in.
     */
    public void addMiddleLatitudeData(GMHourlyForecastData middleLatitudeData) {
        this.middleLatitudeData.add(middleLatitudeData);
    }

    public List<GMHourlyForecastData> getHighLatitudeData() {
        return highLatitudeData;
    }

    public void setHighLatitudeData(List<GMHourlyForecastData> highLatitudeData) {
        this.highLatitudeData = highLatitudeData;
    }

    public void addHighLatitudeData(GMHourlyForecastData highLatitudeData) {
        this.highLatitudeData.add(highLatitudeData);
    }

    public List<GMHourlyForecastData> getEstimatedPlanetaryData() {
        return estimatedPlanetaryData;
    }

    public void addEstimatedPlanetaryData(GMHourlyForecastData data) {
        this.estimatedPlanetaryData.add(data);
    }

    public void setEstimatedPlanetaryData(List<GMHourlyForecastData> estimatedPlanetaryData) {
        this.estimatedPlanetaryData = estimatedPlanetaryData;
    }

    /**
     * Sorts the given list in place by ascending getDate. Collections.sort is stable, so records
     * with equal dates keep their insertion order, and a record with a null date makes compare
     * throw NullPointerException.
     */
    public void sort(List<GMHourlyForecastData> list) {
        Collections.sort(list, new Comparator<GMHourlyForecastData>() {
            @Override
            public int compare(GMHourlyForecastData o1, GMHourlyForecastData o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }
}
