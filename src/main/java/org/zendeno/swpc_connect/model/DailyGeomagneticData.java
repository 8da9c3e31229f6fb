/*
 * Holds one parsed daily-geomagnetic-indices report as three lists of GMHourlyForecastData, one
 * each for middle latitude, high latitude and estimated planetary values, plus the issue date and
 * product from SWPCData. Each list starts empty and grows through its add method, or is replaced
 * whole by its setter. Getters hand out the live list, so callers share the same object.
 */
package org.zendeno.swpc_connect.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * User model to parse daily-geomagnetic-indices data into objects
 */
public class DailyGeomagneticData extends SWPCData {
    public enum Type {
        MIDDLE,
        HIGH,
        ESTIMATED
    }
    List<GMHourlyForecastData> middleLatitudeData = new ArrayList<>();
    List<GMHourlyForecastData> highLatitudeData = new ArrayList<>();
    List<GMHourlyForecastData> estimatedPlanetaryData = new ArrayList<>();

    public List<GMHourlyForecastData> getMiddleLatitudeData() {
        return middleLatitudeData;
    }

    public void setMiddleLatitudeData(List<GMHourlyForecastData> middleLatitudeData) {
        this.middleLatitudeData = middleLatitudeData;
    }

    public void addMiddleLatitudeData(GMHourlyForecastData data) {
        middleLatitudeData.add(data);
    }

    public List<GMHourlyForecastData> getHighLatitudeData() {
        return highLatitudeData;
    }

    public void setHighLatitudeData(List<GMHourlyForecastData> highLatitudeData) {
        this.highLatitudeData = highLatitudeData;
    }

    public void addHighLatitudeData(GMHourlyForecastData data) {
        highLatitudeData.add(data);
    }

    public List<GMHourlyForecastData> getEstimatedPlanetaryData() {
        return estimatedPlanetaryData;
    }

    public void addEstimatedPlanetaryData(GMHourlyForecastData data) {
        estimatedPlanetaryData.add(data);
    }

    public void setEstimatedPlanetaryData(List<GMHourlyForecastData> estimatedPlanetaryData) {
        this.estimatedPlanetaryData = estimatedPlanetaryData;
    }

    /**
     * Sorts whichever list is passed, in place and stably, into ascending date order, and is not
     * tied to the three fields. For rows dated the 3rd, 1st and 2nd, the result is 1st, 2nd, 3rd.
     * A row with a null date makes the comparison throw.
     */
    public void sort(List<GMHourlyForecastData> list) {
        Collections.sort(list, new Comparator<GMHourlyForecastData>() {
            @Override
            public int compare(GMHourlyForecastData lhs, GMHourlyForecastData rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });
    }
}
