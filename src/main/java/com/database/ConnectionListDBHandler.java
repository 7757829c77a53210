/*
 * Stores connection records in one SQLite table, adding a row on each addConnections call and
 * reading all rows back with getAllContacts. Each method opens the database and closes it before
 * returning, so no open handle is kept between calls. The table is created the first time the
 * database is opened, and raising DATABASE_VERSION drops the table and recreates it empty.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.model.ExportConntectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections (with their notes) that are exported to an excel file; the exporter writes every
 * table of this database, so the column names are the sheet's headings.
 */
public class ConnectionListDBHandler extends SQLiteOpenHelper {

    /**
     * Changing this makes SQLiteOpenHelper run onUpgrade, which deletes every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "connectionListDBHandler.db";
    private static final String TABLE_CONNECTIONS = "connections";

    /**
     * row_id is the only key; id is plain text with no unique rule, so adding the same connection
     * twice stores two rows.
     */
    private static final String KEY_ROW = "row_id";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TITLE = "title";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_DESIGNATION = "designation";
    private static final String KEY_CITY = "city";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_NOTE = "note";
    private static final String KEY_SOURCE = "source";

    public ConnectionListDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The SQL is built only from the constants above; every column except row_id is TEXT.
        db.execSQL("CREATE TABLE " + TABLE_CONNECTIONS + "("
                + KEY_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_ID + " TEXT," + KEY_NAME + " TEXT," + KEY_EMAIL + " TEXT," + KEY_PHONE + " TEXT,"
                + KEY_TITLE + " TEXT," + KEY_COMPANY + " TEXT," + KEY_DESIGNATION + " TEXT,"
                + KEY_CITY + " TEXT," + KEY_COUNTRY + " TEXT," + KEY_NOTE + " TEXT," + KEY_SOURCE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table instead of migrating it, so an upgrade starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONNECTIONS);
        onCreate(db);
    }

    public void addConnections(ExportConntectionModel connection) {
        // The first open of the file creates it and runs onCreate.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, connection.getId());
        values.put(KEY_NAME, connection.getName());
        values.put(KEY_EMAIL, connection.getEmail());
        values.put(KEY_PHONE, connection.getPhone());
        values.put(KEY_TITLE, connection.getTitle());
        values.put(KEY_COMPANY, connection.getCompany());
        values.put(KEY_DESIGNATION, connection.getDesignation());
        values.put(KEY_CITY, connection.getCityName());
        values.put(KEY_COUNTRY, connection.getCountryName());
        values.put(KEY_NOTE, connection.getNote());
        // A null from a getter is stored as SQL NULL.
        values.put(KEY_SOURCE, connection.getSource());
        // insert signals failure by returning -1 rather than throwing.
        db.insert(TABLE_CONNECTIONS, null, values);
        // Closing here means each call opens the database again.
        db.close();
    }

    public List<ExportConntectionModel> getAllContacts() {
        List<ExportConntectionModel> connectionList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONNECTIONS, null);
        // On an empty table moveToFirst is false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                ExportConntectionModel connection = new ExportConntectionModel();
                // Columns are found by name, so their order in the table doesn't matter; a NULL
                // column reads back as null.
                connection.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                connection.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                connection.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                connection.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
                connection.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                connection.setCompany(cursor.getString(cursor.getColumnIndex(KEY_COMPANY)));
                connection.setDesignation(cursor.getString(cursor.getColumnIndex(KEY_DESIGNATION)));
                connection.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
                connection.setCountryName(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
                connection.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
                connection.setSource(cursor.getString(cursor.getColumnIndex(KEY_SOURCE)));
                connectionList.add(connection);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before its database.
        cursor.close();
        db.close();
        return connectionList;
    }
}
