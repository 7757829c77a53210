/*
 * Holds one event's data for display: names, venue, date parts, status, badge setting, counts,
 * social and web links, subvenue names, a floor list, tab names and an agenda filter. Scalars are
 * strings stored as given. The two lists and the two nested objects are kept by reference, so
 * changes a caller makes to them after setting are seen through this object.
 */
package com.model;

import java.util.List;

public class EventModel {

    private String eventID;
    private String eventName;
    private String shortName;
    /**
     * The venue name keeps the vanue spelling while venueAddress and venueId use venue, so
     * accessor spellings differ within this class.
     */
    private String vanueName;
    private String eventDate;
    private String eventMonth;
    /**
     * eventMonth, eventStartMonth and eventEndMonth are independent; nothing derives one from
     * another or from fullStartDate and fullEndDate.
     */
    private String eventStartMonth;
    private String eventEndMonth;
    private String eventStatus;
    /**
     * Named badgeEnabled here but badgeEnable in EventDetailData, so copying between the two event
     * classes needs each name spelled out.
     */
    private String badgeEnabled;
    private String fullStartDate;
    private String fullEndDate;
    private String venueAddress;
    /**
     * Counts are strings, so numeric use needs parsing, for example Integer.parseInt("12") gives
     * 12, but null or non-numeric text throws NumberFormatException.
     */
    private String exhibitorCount;
    private String followCount;
    private String speakerCount;
    /**
     * The link fields hold whatever text is given; no URL format is checked.
     */
    private String facebook;
    private String twitter;
    private String website;
    /**
     * The setter stores the caller's list and the getter returns that same reference; it is null
     * until set, so callers iterating it must check first.
     */
    private List<String> subvenue;
    /**
     * Follows the same sharing rule as subvenue; the FloorModel elements are held, not copied.
     */
    private List<FloorModel> floorModels;
    private TabName tabName;
    /**
     * Nested objects are held by reference, so edits to an AgendaTabFilter's day, venue or type
     * lists show up here too.
     */
    private AgendaTabFilter agendaTabFilter;
    /**
     * eventEndDate and eventStartDate are separate from fullStartDate and fullEndDate; setting one
     * kind leaves the other unchanged.
     */
    private String eventEndDate;
    private String eventStartDate;
    private String eventStartYear;
    private String eventYear;
    private String eventEndYear;
    private String eventEditionID;
    private String eventUrl;
    /**
     * Coordinates are strings; Double.parseDouble("25.2") gives 25.2, but null throws
     * NullPointerException, so check before converting.
     */
    private String lat;
    private String longi;
    private String venueId;
    /**
     * Primitive flag, so it reads false until setAttend runs.
     */
    private boolean attend;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getVanueName() {
        return vanueName;
    }

    public void setVanueName(String vanueName) {
        this.vanueName = vanueName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventMonth() {
        return eventMonth;
    }

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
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

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getBadgeEnabled() {
        return badgeEnabled;
    }

    public void setBadgeEnabled(String badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
    }

    public String getFullStartDate() {
        return fullStartDate;
    }

    public void setFullStartDate(String fullStartDate) {
        this.fullStartDate = fullStartDate;
    }

    public String getFullEndDate() {
        return fullEndDate;
    }

    public void setFullEndDate(String fullEndDate) {
        this.fullEndDate = fullEndDate;
    }

    public String getVenueAddress() {
        return venueAddress;
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public String getExhibitorCount() {
        return exhibitorCount;
    }

    public void setExhibitorCount(String exhibitorCount) {
        this.exhibitorCount = exhibitorCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getSpeakerCount() {
        return speakerCount;
    }

    public void setSpeakerCount(String speakerCount) {
        this.speakerCount = speakerCount;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public List<String> getSubvenue() {
        return subvenue;
    }

    public void setSubvenue(List<String> subvenue) {
        this.subvenue = subvenue;
    }

    public List<FloorModel> getFloorModels() {
        return floorModels;
    }

    public void setFloorModels(List<FloorModel> floorModels) {
        this.floorModels = floorModels;
    }

    public TabName getTabName() {
        return tabName;
    }

    public void setTabName(TabName tabName) {
        this.tabName = tabName;
    }

    public AgendaTabFilter getAgendaTabFilter() {
        return agendaTabFilter;
    }

    public void setAgendaTabFilter(AgendaTabFilter agendaTabFilter) {
        this.agendaTabFilter = agendaTabFilter;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public void setEventStartYear(String eventStartYear) {
        this.eventStartYear = eventStartYear;
    }

    public void setEventYear(String eventYear) {
        this.eventYear = eventYear;
    }

    public void setEventEndYear(String eventEndYear) {
        this.eventEndYear = eventEndYear;
    }

    public void setEventEditionID(String eventEditionID) {
        this.eventEditionID = eventEditionID;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public String getLat() {
        return lat;
    }

    public String getLongi() {
        return longi;
    }

    public String getEventUrl() {
        return eventUrl;
    }
}
