/*
 * Callback that receives the loader's parsed forecast message, possibly null.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.data.Forecast27DGMMessage;

interface Forecast27DGMLevelSync {
    void onPostExecute(Forecast27DGMMessage message);
}
