/*
 * Forms the base of the message types: an issue date and a product string, neither of them
 * checked. Subclasses add their own data lists or arrays. The month-name constants are public and
 * static, so code can reach them through any subclass name as well.
 */
package com.zendeno.tesis.data;

import java.util.Date;

public class SWPCData {

    private Date issuedDate;

    private String product;

    /**
     * Each constant holds its own name as a capitalised English word, for example May holds "May".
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
