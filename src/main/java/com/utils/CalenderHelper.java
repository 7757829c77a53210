/*
 * Reads and writes the device calendar through the CalendarContract provider. One method maps
 * calendar names to ids so a caller can pick a target calendar, and another looks for an event
 * with the same start, end and location before anything is added. The insert method adds the event
 * and, when asked, its reminder. Each call assumes the calendar permissions are already granted,
 * and the lint check for that is suppressed.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Hashtable;
import java.util.TimeZone;

/**
 * The device calendar, through the CalendarContract provider (needs the calendar permissions).
 */
@SuppressLint("MissingPermission")
public class CalenderHelper {

    // calendar name -> calendar id, e.g. "someone@gmail.com" -> "3"
    public static Hashtable<String, String> listOfCalendarId(Context context) {
        Hashtable<String, String> calendarIds = new Hashtable<>();
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        // A null cursor leaves the map empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                // Hashtable rejects null keys, so calendars without a display name are left out.
                // When two calendars share a name, the later id is kept.
                if (name != null) {
                    calendarIds.put(name, cursor.getString(0));
                }
            }
            cursor.close();
        }
        return calendarIds;
    }

    // true if the calendar already holds an event with this start, end and location
    public static boolean gettingDataFromEventCalender(Activity activity, long startMillis, long endMillis, String location) {
        // Times must match to the millisecond. Rows flagged as DELETED but not yet removed by sync
        // are ignored.
        String selection = CalendarContract.Events.DTSTART + " = ? AND " + CalendarContract.Events.DTEND + " = ? AND "
                + CalendarContract.Events.EVENT_LOCATION + " = ? AND " + CalendarContract.Events.DELETED + " = 0";
        // A null location is matched as "", the same value the insert stores for a null location.
        String[] selectionArgs = {String.valueOf(startMillis), String.valueOf(endMillis), location == null ? "" : location};
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, selection, selectionArgs, null);
        boolean found = false;
        if (cursor != null) {
            found = cursor.getCount() > 0;
            cursor.close();
        }
        return found;
    }

    // adds the event (and its reminder) to the calendar; returns the new event id, or -1
    public static long MakeNewCalendarEntry(Activity activity, String title, String description, String location,
                                            long startMillis, long endMillis, boolean allDay, boolean hasAlarm,
                                            int calendarId, int reminderMinutes) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.EVENT_LOCATION, location == null ? "" : location);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        event.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        event.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
        // The provider requires a time zone on events, so the device's default zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // When the insert fails, the method returns -1 and adds no reminder.
        if (eventUri == null) {
            return -1;
        }
        // The new id is the last segment of the returned URI; for example, .../events/42 gives 42.
        long eventId = Long.parseLong(eventUri.getLastPathSegment());
        if (hasAlarm) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // This is the number of minutes before the start; for example, 15 raises the alert a
            // quarter hour ahead.
            reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        return eventId;
    }
}
