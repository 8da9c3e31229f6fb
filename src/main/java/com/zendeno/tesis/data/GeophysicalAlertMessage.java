package com.zendeno.tesis.data;

/**
 * Keeps the alert values as read, as strings. Nothing here parses or checks them as numbers.
 */
public class GeophysicalAlertMessage extends SWPCData {

    //Expected radio flux for today in 10.7 cm units
    private String solarFlux;

    //the estimated planetary A index
    private String aIndex;

    //the highest estimated 3 hour interval K index
    private String kIndex;

    public String getSolarFlux() {
        return solarFlux;
    }

    public void setSolarFlux(String solarFlux) {
        this.solarFlux = solarFlux;
    }

    public String getaIndex() {
        return aIndex;
    }

    public void setaIndex(String aIndex) {
        this.aIndex = aIndex;
    }

    public String getkIndex() {
        return kIndex;
    }

    public void setkIndex(String kIndex) {
        this.kIndex = kIndex;
    }
}
