/*
 * Turns the server's date strings into display pieces held in fields. The two-argument constructor
 * parses both ends as dates. The three-argument constructor first runs the two-argument one, then
 * in "time" mode parses the same strings again with a time pattern to get 12-hour start and end
 * times. A blank or unparseable value leaves its fields as empty strings rather than failing.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Splits the server's dates ("yyyy-MM-dd", or "yyyy-MM-dd HH:mm:ss" in "time" mode) into the parts
 * the screens show: day of month "dd", full month name, "yyyy", week day, and times "hh:mm a".
 */
public class Datepicker {

    public String eventStartDate = "", eventEndDate = "";
    public String eventStartYear = "", eventEndYear = "";
    public String startTime = "", endTime = "";
    private String eventStartMonth = "", eventEndMonth = "";
    private String eventStartDay = "";
    private String dateSimpe = "";

    public Datepicker(String day) {
        // A single day serves as both the start and the end.
        this(day, day);
    }

    public Datepicker(String start, String end) {
        // DateFormat.parse reads only the leading yyyy-MM-dd part and ignores the rest, so a
        // date-time string still fills the date fields.
        Date startDate = parse(start, "yyyy-MM-dd");
        Date endDate = parse(end, "yyyy-MM-dd");
        if (startDate != null) {
            // Day 5 gives "05".
            eventStartDate = format(startDate, "dd");
            eventStartMonth = format(startDate, "MMMM");
            eventStartYear = format(startDate, "yyyy");
            eventStartDay = format(startDate, "EEEE");
            // Unlike the display parts, this string always uses English digits in yyyy-MM-dd,
            // formatted back from the parsed start.
            dateSimpe = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(startDate);
        }
        if (endDate != null) {
            eventEndDate = format(endDate, "dd");
            eventEndMonth = format(endDate, "MMMM");
            eventEndYear = format(endDate, "yyyy");
        }
    }

    public Datepicker(String startTime, String endTime, String mode) {
        this(startTime, endTime);
        if ("time".equals(mode)) {
            Date start = parse(startTime, "yyyy-MM-dd HH:mm:ss");
            Date end = parse(endTime, "yyyy-MM-dd HH:mm:ss");
            if (start != null) {
                // A time of 14:30:00 gives "02:30 PM".
                this.startTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(start);
            }
            if (end != null) {
                this.endTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(end);
            }
        }
    }

    private static Date parse(String value, String pattern) {
        if (StringChecker.isBlank(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        // Uses the device's default locale, so month and week-day names follow the device
        // language, while parsing is done in English.
        return new SimpleDateFormat(pattern).format(date);
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventStartMonth() {
        return eventStartMonth;
    }

    public String getEventEndMonth() {
        return eventEndMonth;
    }

    public String getEventMonth() {
        return eventStartMonth;
    }

    public String getEventStartYear() {
        return eventStartYear;
    }

    public String getEventEndYear() {
        return eventEndYear;
    }

    public String getEventStartDay() {
        return eventStartDay;
    }

    public String getDateSimpe() {
        return dateSimpe;
    }
}
