/*
 * Holds one X-ray reading that Gson fills from JSON keys: time tag, satellite number, flux and
 * energy label. The fields use boxed types, so a key missing from the input leaves null rather
 * than 0.
 */
package com.zendeno.tesis.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class XRayDataItem {

    /**
     * SerializedName maps the JSON key "time_tag" to this field. Expose marks the field for Gson
     * instances built with excludeFieldsWithoutExposeAnnotation. How a text value becomes a Date
     * depends on the date settings of the Gson instance doing the parsing.
     */
    @SerializedName("time_tag")
    @Expose
    private Date timeTag;

    @SerializedName("satellite")
    @Expose
    private Integer satellite;

    @SerializedName("flux")
    @Expose
    private Float flux;

    @SerializedName("energy")
    @Expose
    private String energy;

    public Date getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(Date timeTag) {
        this.timeTag = timeTag;
    }

    public Integer getSatellite() {
        return satellite;
    }

    public void setSatellite(Integer satellite) {
        this.satellite = satellite;
    }

    public Float getFlux() {
        return flux;
    }

    public void setFlux(Float flux) {
        this.flux = flux;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

}
