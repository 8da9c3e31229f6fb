/*
 * Collects the daily forecast records of one issued message, added one at a time through addData
 * or replaced as a whole through setData. sort puts them in ascending date order in place, so it
 * belongs after the last addData if readers expect chronological order.
 */
package com.zendeno.tesis.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Forecast27DGMMessage extends SWPCData {

    private List<GMDailyForecastData> data = new ArrayList<>();

    public List<GMDailyForecastData> getData() {
        return data;
    }

    public void setData(List<GMDailyForecastData> data) {
        this.data = data;
    }

    public void addData(GMDailyForecastData data) {
        this.data.add(data);
    }

    /**
     * The sort is stable, so equal dates keep their insertion order, and a record without a date
     * makes compare throw.
     */
    public void sort() {
        Collections.sort(data, new Comparator<GMDailyForecastData>() {
            @Override
            public int compare(GMDailyForecastData o1, GMDailyForecastData o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }

}
