/*
 * Wraps a list of XRayDataItem readings with the issue date and product from SWPCData. The
 * loader's X-ray methods broadcast bare item lists rather than this wrapper.
 */
package org.zendeno.swpc_connect.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * User object for xrays-3-day-primary and xrays-1-day-* data.
 * Stores a list of XRayDataItem objects
 */
public class XRayData extends SWPCData {
    private List<XRayDataItem> data = new ArrayList<>();

    public List<XRayDataItem> getData() {
        return data;
    }

    public void setData(List<XRayDataItem> data) {
        this.data = data;
    }

    public void addData(XRayDataItem item) {
        data.add(item);
    }

    /**
     * Orders the items in place by ascending time tag, using the tag's compareTo. A null tag on an
     * item makes the comparison throw.
     */
    public void sort()
    {
        Collections.sort(data, new Comparator<XRayDataItem>() {
            @Override
            public int compare(XRayDataItem lhs, XRayDataItem rhs) {
                return lhs.getTimeTag().compareTo(rhs.getTimeTag());
            }
        });
    }
}
