/*
 * Serializable holder for one agenda entry. Apart from the speaker list and the selected flag,
 * every value is a string stored as given, with no parsing or checks. Dates, times and the alert
 * setting are kept as separate strings, so nothing keeps them consistent with one another.
 */
package com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Agenda implements Serializable {

    /**
     * Identifier kept as text and left null until setAgendaID runs; nothing here requires it to be
     * set.
     */
    private String agendaID;
    private String alertTime;
    private String color;
    private String date;
    private String dateSimple;
    private String days;
    private String des;
    private String startTime;
    private String endTime;
    private String hall;
    private String sessionType;
    private String setBefore;
    private String status;
    private String time;
    private String title;
    private String type;
    /**
     * For Java serialization to succeed with a non-empty list, the SpeakerAndVisitorModel elements
     * must themselves be Serializable.
     */
    private ArrayList<SpeakerAndVisitorModel> speaker;
    private String tab;
    private String postTime;
    private String sessionRating;
    /**
     * Primitive flag, so it reads false until setSelected is called.
     */
    private boolean selected;

    public String getAgendaID() {
        return agendaID;
    }

    public void setAgendaID(String agendaID) {
        this.agendaID = agendaID;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateSimple() {
        return dateSimple;
    }

    public void setDateSimple(String dateSimple) {
        this.dateSimple = dateSimple;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHall() {
        return hall;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getSetBefore() {
        return setBefore;
    }

    public void setSetBefore(String setBefore) {
        this.setBefore = setBefore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller who edits it changes this agenda; it
     * is null until setSpeaker runs.
     */
    public ArrayList<SpeakerAndVisitorModel> getSpeaker() {
        return speaker;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setSpeaker(ArrayList<SpeakerAndVisitorModel> speaker) {
        this.speaker = speaker;
    }

    public String getTab() {
        return tab;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setSessionRating(String sessionRating) {
        this.sessionRating = sessionRating;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
