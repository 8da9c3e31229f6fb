/*
 * Callback that receives the parsed 3-day forecast, or null, when loading ends.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.data.Forecast3DGMMessage;

interface Forecast3DGMLevelSync {
    void onPostExecute(Forecast3DGMMessage forecast3DGMMessage);
}
