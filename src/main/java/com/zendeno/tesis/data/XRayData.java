/*
 * Gathers XRayDataItem entries for one message, either one at a time or as a whole list, and sort
 * orders them in place by time tag.
 */
package com.zendeno.tesis.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XRayData extends SWPCData {

    private List<XRayDataItem> data = new ArrayList<>();

    public List<XRayDataItem> getData() {
        return data;
    }

    public void setData(List<XRayDataItem> data) {
        this.data = data;
    }

    public void addData(XRayDataItem data) {
        this.data.add(data);
    }

    /**
     * Sorts ascending by timeTag. An item whose time_tag was absent from the input keeps a null
     * there, which makes compare throw NullPointerException.
     */
    public void sort() {
        Collections.sort(data, new Comparator<XRayDataItem>() {
            @Override
            public int compare(XRayDataItem o1, XRayDataItem o2) {
                return o1.getTimeTag().compareTo(o2.getTimeTag());
            }
        });
    }

}
