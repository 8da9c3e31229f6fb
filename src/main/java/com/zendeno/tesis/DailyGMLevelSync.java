/*
 * Callback through which DailyGMLevelLoader delivers parsed daily geomagnetic data, which may be
 * null.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.data.DailyGeomagneticData;

public interface DailyGMLevelSync {
    void onPostExecute(DailyGeomagneticData dailyGeomagneticData);
}
