/*
 * Mutable holder for one chat message: text, sender picture, date and time strings, a privacy
 * value and a self flag.
 */
package com.model;

public class MessageModel {

    private String sender_pic;
    private String date;
    private String msg;
    /**
     * isPrivate is a String, not a boolean, and whatever value the caller passes is stored
     * unchanged.
     */
    private String isPrivate;
    private String time;
    /**
     * self is a primitive boolean, so isSelf returns false until setSelf(true) is called.
     */
    private boolean self;

    public String getSender_pic() {
        return sender_pic;
    }

    public void setSender_pic(String sender_pic) {
        this.sender_pic = sender_pic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
