/*
 * Mutable holder of an event name, date and venue, three image references kept in separate
 * numbered fields, and an event count.
 */
package com.model;

public class SplashData {

    private String eventName;
    private String eventDate;
    private String eventVenue;
    /**
     * The three image references are separate fields rather than a list, so supporting a fourth
     * image means adding a field with its own getter and setter.
     */
    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;
    /**
     * eventCount is a primitive int and reads 0 until set, so a count of zero cannot be told apart
     * from a count that was never set.
     */
    private int eventCount;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public void setEventVenue(String eventVenue) {
        this.eventVenue = eventVenue;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }
}
