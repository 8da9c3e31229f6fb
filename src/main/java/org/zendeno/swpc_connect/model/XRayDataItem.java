/*
 * Holds one X-ray flux sample read by Gson. Each field is marked @Expose and bound to a JSON key
 * with @SerializedName, so a Gson instance that skips fields without @Expose still reads and
 * writes all seven. The plain getters and setters give the rest of the code access to the values.
 */
package org.zendeno.swpc_connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@SuppressWarnings("UnusedDeclaration")
public class XRayDataItem {

    /**
     * Gson turns the time_tag text into a Date using whatever date format its builder is given.
     */
    @Expose
    @SerializedName("time_tag")
    private Date timeTag;

    @Expose
    @SerializedName("satellite")
    private int satellite;

    @Expose
    @SerializedName("flux")
    private double flux;

    @Expose
    @SerializedName("observed_flux")
    private double observedFlux;

    @Expose
    @SerializedName("electron_correction")
    private double electronCorrection;

    /**
     * The key string is matched exactly, so this field is filled only when the JSON uses this same
     * spelling; otherwise it stays false.
     */
    @Expose
    @SerializedName("electron_contaminaton")
    private boolean electronContaminaton;

    /**
     * Kept as raw text; no parsing or range check is applied here.
     */
    @Expose
    @SerializedName("energy")
    private String energy;

    public Date getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(Date timeTag) {
        this.timeTag = timeTag;
    }

    public int getSatellite() {
        return satellite;
    }

    public void setSatellite(int satellite) {
        this.satellite = satellite;
    }

    public double getFlux() {
        return flux;
    }

    public void setFlux(double flux) {
        this.flux = flux;
    }

    public double getObservedFlux() {
        return observedFlux;
    }

    public void setObservedFlux(double observedFlux) {
        this.observedFlux = observedFlux;
    }

    public double getElectronCorrection() {
        return electronCorrection;
    }

    public void setElectronCorrection(double electronCorrection) {
        this.electronCorrection = electronCorrection;
    }

    public boolean isElectronContaminaton() {
        return electronContaminaton;
    }

    public void setElectronContaminaton(boolean electronContaminaton) {
        this.electronContaminaton = electronContaminaton;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }
}
