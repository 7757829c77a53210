/*
 * Public-field record of one thread entry: id, date, msg and isPrivate, all Strings.
 */
package com.model;

public class Threads {

    public String id;

    public String date;

    public String msg;

    public String isPrivate;
}
