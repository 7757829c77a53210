/*
 * Holds one entry of an event list: name, id, an integer contact value, subscription and privacy
 * strings, place, edition id, logo URL, status and date parts. Values are stored as given;
 * appContactEvent is 0 until set and every string is null until set.
 */
package com.model;

public class EventList {

    private String eventName;
    private String eventId;
    /**
     * The only numeric field here; what a given int means is left to the caller that stores it.
     */
    private int appContactEvent;
    private String odashSubscriptionEvent;
    /**
     * Names mix camelCase and underscore forms, such as event_privacy next to eventStatus, and the
     * accessors keep the same form, like getEvent_privacy.
     */
    private String event_privacy;
    private String countryName;
    private String cityName;
    private String edition_id;
    private String logoUrl;
    private String eventStatus;
    /**
     * eventDate and event_date are separate fields that differ only in naming style, so callers
     * must pick the accessor for the one actually filled.
     */
    private String eventDate;
    private String event_month;
    private String event_date;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getAppContactEvent() {
        return appContactEvent;
    }

    public void setAppContactEvent(int appContactEvent) {
        this.appContactEvent = appContactEvent;
    }

    public String getOdashSubscriptionEvent() {
        return odashSubscriptionEvent;
    }

    public void setOdashSubscriptionEvent(String odashSubscriptionEvent) {
        this.odashSubscriptionEvent = odashSubscriptionEvent;
    }

    public String getEvent_privacy() {
        return event_privacy;
    }

    public void setEvent_privacy(String event_privacy) {
        this.event_privacy = event_privacy;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getEdition_id() {
        return edition_id;
    }

    public void setEdition_id(String edition_id) {
        this.edition_id = edition_id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEvent_month() {
        return event_month;
    }

    public void setEvent_month(String event_month) {
        this.event_month = event_month;
    }

    public String getEvent_date() {
        return event_date;
    }
}
