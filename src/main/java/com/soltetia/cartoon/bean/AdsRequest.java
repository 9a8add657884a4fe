/*
 * Adds the device, the event and the ad it concerns to the common fields inherited from LogRecord.
 * All fields are strings set one by one through plain setters.
 */
package com.soltetia.cartoon.bean;

/**
 * One ad event (request, show, click...), for the ads_request log: the device, the event and the ad
 * it concerns, with the common fields of LogRecord.
 */
public class AdsRequest extends LogRecord {
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a string, including adId and date. Neither is parsed or checked here.
     */
    private String uuid;
    private String event;
    private String adId;
    private String adPosition;
    private String adDesc;
    private String vendorName;
    /**
     * Stored as given. Nothing fills it in automatically or ties it to the time the record is
     * created.
     */
    private String date;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
