/*
 * Keeps received notifications in one local SQLite table so they can be listed later. The Android
 * open helper creates the table on first open and, when the schema version rises, drops and
 * recreates it, which discards every stored row. Each public method opens its own database handle
 * and closes it before returning, so no connection is shared between calls. Inserts get an
 * increasing row id, deletes match on title and message, and reads return rows by descending row
 * id, so the latest insert comes first.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.model.NotificationModel;

import java.util.ArrayList;

/**
 * The notifications listed on the notification screen.
 */
public class NotificationDBHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on the next open, which wipes all stored
     * notifications.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notificationDBHandler.db";
    private static final String TABLE_NOTIFICATIONS = "notifications";

    /**
     * Auto-increment key that is never put into ContentValues; its growing value is the sort key
     * getAllContacts uses for newest-first order.
     */
    private static final String KEY_ROW = "row_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_ACTIVITY = "activity";
    private static final String KEY_ACTION_ID = "action_id";

    public NotificationDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + "("
                + KEY_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TITLE + " TEXT," + KEY_MESSAGE + " TEXT,"
                + KEY_ACTIVITY + " TEXT," + KEY_ACTION_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop-and-recreate keeps no old rows, so an upgrade starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    /**
     * stores a received notification
     */
    public void addContact(NotificationModel notification) {
        // The first writable or readable open creates the file and runs onCreate when the table
        // does not exist yet.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, notification.getTitle());
        values.put(KEY_MESSAGE, notification.getMessage());
        values.put(KEY_ACTIVITY, notification.getActivity());
        values.put(KEY_ACTION_ID, notification.getActionId());
        db.insert(TABLE_NOTIFICATIONS, null, values);
        // Closing here means the next call reopens the database rather than reusing this handle.
        db.close();
    }

    /**
     * deletes the stored notification with this title and message
     */
    public void deleteContact(NotificationModel notification) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row whose title and message both equal the model's values is removed, so
        // duplicates sharing that pair go together, while activity and action id are not compared.
        db.delete(TABLE_NOTIFICATIONS, KEY_TITLE + " = ? AND " + KEY_MESSAGE + " = ?",
                new String[]{notification.getTitle(), notification.getMessage()});
        db.close();
    }

    /**
     * the stored notifications, newest first
     */
    public ArrayList<NotificationModel> getAllContacts() {
        ArrayList<NotificationModel> notifications = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A null column list selects all columns; descending row id turns stored rows 1, 2, 3 into
        // the order 3, 2, 1.
        Cursor cursor = db.query(TABLE_NOTIFICATIONS, null, null, null, null, null, KEY_ROW + " DESC");
        // The cursor starts before the first row, so an empty table skips the loop and returns an
        // empty list.
        while (cursor.moveToNext()) {
            NotificationModel notification = new NotificationModel();
            notification.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
            notification.setMessage(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE)));
            notification.setActivity(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY)));
            notification.setActionId(cursor.getString(cursor.getColumnIndex(KEY_ACTION_ID)));
            notifications.add(notification);
        }
        cursor.close();
        db.close();
        return notifications;
    }
}
