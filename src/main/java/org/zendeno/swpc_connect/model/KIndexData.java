/*
 * Maps one element of the 1-minute planetary K index JSON array, binding time_tag and kp_index to
 * the fields by SerializedName. The loader's Gson reads time_tag in its yyyy-MM-dd'T'HH:mm:ss
 * pattern and builds objects through the no-argument constructor.
 */
package org.zendeno.swpc_connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * User model to parse planetary_k_index_1m.json data into objects
 */
public class KIndexData {
    public Date getTimeTag() {
        return timeTag;
    }

    public KIndexData(Date timeTag, int kpIndex) {
        this.timeTag = timeTag;
        this.kpIndex = kpIndex;
    }

    public KIndexData() {}

    public void setTimeTag(Date timeTag) {
        this.timeTag = timeTag;
    }

    public int getKpIndex() {
        return kpIndex;
    }

    public void setKpIndex(int kpIndex) {
        this.kpIndex = kpIndex;
    }

    @Expose
    @SerializedName("time_tag")
    private Date timeTag;
    @Expose
    @SerializedName("kp_index")
    private int kpIndex;

}
