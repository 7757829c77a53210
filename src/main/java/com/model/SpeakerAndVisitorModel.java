/*
 * Serializable, mutable profile record shared by speakers and visitors. It holds identity and job
 * fields, location parts, social and contact links, event membership, check-in and at-location
 * status, connection status and id, and a list of agenda items. Every field is a String except the
 * agenda list, and each starts null until set. Connection status can be set from a raw String or
 * from a boolean, which is stored as text.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class SpeakerAndVisitorModel implements Serializable {

    private String name;
    private String title;
    private String designation;
    private String city;
    private String country;
    /**
     * location is stored apart from city and country; nothing here builds it from them or keeps
     * the three consistent.
     */
    private String location;
    private String summary;
    private String linkedinUrl;
    private String img_url;
    private String userID;
    private String connectionId;
    /**
     * checkInStatus and atLocationStatus are Strings, so callers compare them as text rather than
     * as flags.
     */
    private String checkInStatus;
    private String atLocationStatus;
    private String eventID;
    private String eventName;
    /**
     * connectStatus is written by two setters: the String overload stores any text, and the
     * boolean overload stores only 1 or 0.
     */
    private String connectStatus;
    private String company;
    private String fbUrl;
    private String phnNmbr;
    private String gMailID;
    private String accessKey;
    private String checkInTime;
    /**
     * For this object to serialize without error at runtime, the list and every element in it must
     * themselves be Serializable.
     */
    private List<Agenda> agenda;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public String getAtLocationStatus() {
        return atLocationStatus;
    }

    public void setAtLocationStatus(String atLocationStatus) {
        this.atLocationStatus = atLocationStatus;
    }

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

    public String getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    /**
     * Encodes the flag as text: true stores 1 and false stores 0, which getConnectStatus then
     * returns. A primitive boolean cannot hold null, so a call to setConnectStatus(null) resolves
     * to the String overload and clears the field.
     */
    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus ? "1" : "0";
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public void setPhnNmbr(String phnNmbr) {
        this.phnNmbr = phnNmbr;
    }

    public void setgMailID(String gMailID) {
        this.gMailID = gMailID;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    /**
     * Stores the given list reference directly, so later changes the caller makes to that list
     * show through this object.
     */
    public void setAgenda(List<Agenda> agenda) {
        this.agenda = agenda;
    }

}
