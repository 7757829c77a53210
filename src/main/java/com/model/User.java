/*
 * Mutable record of one user. It holds ids for the user, edition, event, visitor, city and
 * country, an encodeKey, contact and company details, event privacy and subscription strings, and
 * several flags. Most fields are Strings with plain accessors. appContact is an int, verifiedUser,
 * eventContact and APPOrganiser are primitive booleans, and eventCount is a boxed Integer.
 */
package com.model;

public class User {

    private String userID;
    /**
     * encodeKey is kept as a plain String with a getter and setter; nothing in this class encodes
     * or checks it.
     */
    private String encodeKey;
    private String userName;
    private String cityName;
    private String countryName;
    private String companyName;
    private String designation;
    private String picUrl;
    private String emailID;
    private String phoneNumber;
    /**
     * editionID, event_id and visitor_id are separate Strings with no link between them here; each
     * setter only stores its own value.
     */
    private String editionID;
    private String event_id;
    private String eventPrivacy;
    private String odashSubscription;
    private String visitor_id;
    /**
     * appContact is an int rather than a boolean, so the caller's numeric code is stored unchanged
     * and defaults to 0.
     */
    private int appContact;
    private boolean verifiedUser;
    private boolean eventContact;
    /**
     * eventCount is a boxed Integer, but its setter takes an int. As a result, getEventCount
     * returns null until setEventCount has been called, and unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer eventCount;
    private String aboutUser;
    private String cityID;
    private String countryID;
    /**
     * APPOrganiser is a primitive boolean read through isAPPOrganiser and is false by default.
     */
    private boolean APPOrganiser;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getEncodeKey() {
        return encodeKey;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEditionID() {
        return editionID;
    }

    public void setEditionID(String editionID) {
        this.editionID = editionID;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEventPrivacy() {
        return eventPrivacy;
    }

    public void setEventPrivacy(String eventPrivacy) {
        this.eventPrivacy = eventPrivacy;
    }

    public String getOdashSubscription() {
        return odashSubscription;
    }

    public void setOdashSubscription(String odashSubscription) {
        this.odashSubscription = odashSubscription;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public int getAppContact() {
        return appContact;
    }

    public void setAppContact(int appContact) {
        this.appContact = appContact;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(boolean verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    public boolean isEventContact() {
        return eventContact;
    }

    public void setEventContact(boolean eventContact) {
        this.eventContact = eventContact;
    }

    /**
     * Returns the boxed field directly, so callers should check for null before assigning it to an
     * int; after setEventCount(3) it returns 3.
     */
    public Integer getEventCount() {
        return eventCount;
    }

    /**
     * Autoboxes the int argument into the Integer field, so once this has run, getEventCount no
     * longer returns null.
     */
    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setAboutUser(String aboutUser) {
        this.aboutUser = aboutUser;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public boolean isAPPOrganiser() {
        return APPOrganiser;
    }
}
