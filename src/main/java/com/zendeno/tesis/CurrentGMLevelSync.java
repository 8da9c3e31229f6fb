/*
 * Callback through which CurrentGMLevelLoader delivers a parsed geophysical alert.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.data.GeophysicalAlertMessage;

interface CurrentGMLevelSync {
    void onPostExecute(GeophysicalAlertMessage geoAlertMessage);
}
