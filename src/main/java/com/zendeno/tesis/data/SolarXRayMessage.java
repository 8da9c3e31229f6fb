/*
 * Holds the per-minute X-ray readings of one message. The constructor that takes a list stores
 * that same list reference, so later addData calls change the caller's list too. sort orders the
 * readings by date in place.
 */
package com.zendeno.tesis.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SolarXRayMessage extends SWPCData {

    private List<XRayMinuteData> data = new ArrayList<>();

    public SolarXRayMessage() {
    }

    public SolarXRayMessage(List<XRayMinuteData> data) {
        this.data = data;
    }

    public List<XRayMinuteData> getData() {
        return data;
    }

    public void setData(List<XRayMinuteData> data) {
        this.data = data;
    }

    public void addData(XRayMinuteData data) {
        this.data.add(data);
    }

    /**
     * The sort is stable, so equal dates keep their insertion order, and a reading with a null
     * date makes compare throw NullPointerException.
     */
    public void sort() {
        Collections.sort(data, new Comparator<XRayMinuteData>() {
            @Override
            public int compare(XRayMinuteData o1, XRayMinuteData o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }

}
