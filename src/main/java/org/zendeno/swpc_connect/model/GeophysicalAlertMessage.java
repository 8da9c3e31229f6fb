/*
 * Stores the solar flux and the A and K indices from the geophysical alert message as plain
 * strings, unparsed. It also carries the issue date and product from SWPCData.
 */
package org.zendeno.swpc_connect.model;

/**
 * User model to parse geophysical-alert-message data into objects
 */
public class GeophysicalAlertMessage extends SWPCData {
    private String solarFlux;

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

    private String aIndex;
    private String kIndex;
}
