/*
 * Serializable holder for one connection entry: ids, date, image URL, latest message text, name
 * and title as strings, plus a note count and two flags. Every value is stored exactly as given,
 * with no parsing.
 */
package com.model;

import java.io.Serializable;

/**
 * Java serialization writes each non-transient field; all of them are strings, ints or booleans,
 * so no further type must be Serializable.
 */
public class Connection_Model implements Serializable {

    private String connectionId;
    private String date;
    private String img_url;
    private String message;
    /**
     * The message count is a string, unlike notesCount, so callers must parse it before doing
     * arithmetic with it.
     */
    private String msgCount;
    private String name;
    private String title;
    /**
     * The int and boolean fields start at 0 and false, while the string fields stay null until
     * set.
     */
    private int notesCount;
    private boolean note;
    private boolean organiser;
    private String sender_ID;

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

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

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    public boolean isOrganiser() {
        return organiser;
    }

    public void setOrganiser(boolean organiser) {
        this.organiser = organiser;
    }

    public void setSender_ID(String sender_ID) {
        this.sender_ID = sender_ID;
    }
}
