/*
 * Flat holder for one event's details: ids, name, image, link, badge setting, location, many
 * separate date parts, venue coordinates and name, and three counts. Every value, including
 * numbers such as coordinates and counts, is kept as a String exactly as supplied, so callers must
 * parse it themselves and handle null for anything never set. Nothing keeps the split date fields
 * consistent with each other or with the full date strings, because each is set on its own.
 */
package com.model;

public class EventDetailData {

    /**
     * eventID and eventEditionID are stored separately, and nothing here links or checks them.
     */
    private String eventID;
    private String eventName;
    private String eventImage;
    private String eventEditionID;
    private String shortName;
    private String eventUrl;
    /**
     * Kept as a String rather than a boolean, so its meaning depends on the text the caller
     * stores.
     */
    private String badgeEnable;
    private String city;
    private String country;
    private String eventMonth;
    private String eventYear;
    /**
     * Separate start and end parts exist for month and year, while eventMonth and eventYear have
     * no start or end counterpart; which one to read is up to the caller.
     */
    private String eventDate;
    private String eventEndDate;
    private String eventStartDate;
    private String eventStartMonth;
    private String eventEndMonth;
    private String eventStartYear;
    private String eventEndYear;
    /**
     * eventDatefull and eventEndDateFull differ in how Full is capitalised, and each accessor
     * follows its own field, getEventDatefull versus getEventEndDateFull.
     */
    private String eventDatefull;
    private String eventEndDateFull;
    /**
     * Latitude and longitude are strings, so a map caller must convert them, for example with
     * Double.parseDouble, which throws on null or non-numeric text.
     */
    private String vanueLat;
    private String vanueLong;
    /**
     * The vanue spelling is part of these accessor names and must be used as is, while venueId
     * uses the other spelling.
     */
    private String vanueName;
    private String venueId;
    private String vanueAdress;
    /**
     * The three counts are strings, so comparing or summing them needs parsing first; as text, "9"
     * sorts after "10".
     */
    private String visitorCount;
    private String speakerCount;
    private String exhibitorCount;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public String getEventEditionID() {
        return eventEditionID;
    }

    public void setEventEditionID(String eventEditionID) {
        this.eventEditionID = eventEditionID;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public String getBadgeEnable() {
        return badgeEnable;
    }

    public void setBadgeEnable(String badgeEnable) {
        this.badgeEnable = badgeEnable;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEventMonth() {
        return eventMonth;
    }

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }

    public String getEventYear() {
        return eventYear;
    }

    public void setEventYear(String eventYear) {
        this.eventYear = eventYear;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public String getEventStartMonth() {
        return eventStartMonth;
    }

    public void setEventStartMonth(String eventStartMonth) {
        this.eventStartMonth = eventStartMonth;
    }

    public String getEventEndMonth() {
        return eventEndMonth;
    }

    public void setEventEndMonth(String eventEndMonth) {
        this.eventEndMonth = eventEndMonth;
    }

    public String getEventStartYear() {
        return eventStartYear;
    }

    public void setEventStartYear(String eventStartYear) {
        this.eventStartYear = eventStartYear;
    }

    public String getEventEndYear() {
        return eventEndYear;
    }

    public void setEventEndYear(String eventEndYear) {
        this.eventEndYear = eventEndYear;
    }

    public String getEventDatefull() {
        return eventDatefull;
    }

    public void setEventDatefull(String eventDatefull) {
        this.eventDatefull = eventDatefull;
    }

    public String getEventEndDateFull() {
        return eventEndDateFull;
    }

    public void setEventEndDateFull(String eventEndDateFull) {
        this.eventEndDateFull = eventEndDateFull;
    }

    public String getVanueLat() {
        return vanueLat;
    }

    public void setVanueLat(String vanueLat) {
        this.vanueLat = vanueLat;
    }

    public String getVanueLong() {
        return vanueLong;
    }

    public void setVanueLong(String vanueLong) {
        this.vanueLong = vanueLong;
    }

    public String getVanueName() {
        return vanueName;
    }

    public void setVanueName(String vanueName) {
        this.vanueName = vanueName;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public void setVanueAdress(String vanueAdress) {
        this.vanueAdress = vanueAdress;
    }

    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }

    public void setSpeakerCount(String speakerCount) {
        this.speakerCount = speakerCount;
    }

    public void setExhibitorCount(String exhibitorCount) {
        this.exhibitorCount = exhibitorCount;
    }
}
