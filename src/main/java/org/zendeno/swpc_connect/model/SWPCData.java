/*
 * Base for the parsed text products, carrying the issue date and product name that each subclass
 * shares. KIndexData and the two forecast row types do not extend it.
 */
package org.zendeno.swpc_connect.model;

import java.util.Date;

/**
 * Base model for SWPC.
 * Used by all general NOAA SWPC products
 */
public class SWPCData {
    /**
     * Each of the twelve constants holds the capitalized English month name, spelled the same as
     * its field name, for example "March".
     */
    public static final String January = "January";
    public static final String February = "February";
    public static final String March = "March";
    public static final String April = "April";
    public static final String May = "May";
    public static final String June = "June";
    public static final String July = "July";
    public static final String August = "August";
    public static final String September = "September";
    public static final String October = "October";
    public static final String November = "November";
    public static final String December = "December";

    private Date issuedDate;
    private String product;

    public Date getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(Date issuedDate) {
        this.issuedDate = issuedDate;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }
}
