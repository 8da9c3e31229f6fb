/*
 * Callback through which GeomagneticDataLoader delivers its parsed product, or null.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.data.SWPCData;

public interface GeomagneticDataSync {
    void onPostExecute(SWPCData swpcData);
}
