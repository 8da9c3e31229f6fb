/*
 * Holds one parsed 27-day outlook as a list of GMDailyForecastData rows, plus the issue date and
 * product inherited from SWPCData.
 */
package org.zendeno.swpc_connect.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * User model to parse 27-day-outlook data into objects
 */
public class Forecast27DGMMessage extends SWPCData {
    private List<GMDailyForecastData> data = new ArrayList<>();

    public List<GMDailyForecastData> getData() {
        return data;
    }

    public void setData(List<GMDailyForecastData> data) {
        this.data = data;
    }

    public void addData(GMDailyForecastData item) {
        data.add(item);
    }

    /**
     * Orders the rows in place by ascending date. A row with no date makes the comparison throw.
     */
    public void sort() {
        Collections.sort(data, new Comparator<GMDailyForecastData>() {
            @Override
            public int compare(GMDailyForecastData lhs, GMDailyForecastData rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });
    }
}
