/*
 * A single SQLite helper, bound to the application context, holding one events table. Controller
 * reads the whole table with getEvents, uploads it, and on success calls deleteUpTo with the last
 * id it read. insert adds new rows with growing ids. The three data methods are synchronized on
 * the one instance, so a read, an insert and a delete never interleave.
 */
package com.common.sdk.base.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.sdk.base.model.EventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored events waiting for upload, in id order.
 */
public class EventDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "events";
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        // Database version 1; onUpgrade is empty, so raising this number leaves the old table as
        // it is.
        super(context, "common_sdk_events.db", null, 1);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is held instead of the one passed in, so the singleton does
            // not keep a screen alive.
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses the id of a deleted row, so an id from an uploaded batch
        // cannot come back on a newer event.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " start_time INTEGER, end_time INTEGER, params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(EventRecord event) {
        ContentValues values = new ContentValues();
        values.put("name", event.getName());
        values.put("start_time", event.getStartTime());
        values.put("end_time", event.getEndTime());
        values.put("params", event.getParams());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized List<EventRecord> getEvents() {
        List<EventRecord> events = new ArrayList<>();
        // Ordered by id so that the last element has the highest id; the column order here matches
        // the indexes 0 to 4 read below.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"id", "name", "start_time", "end_time", "params"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                EventRecord event = new EventRecord();
                event.setId(cursor.getLong(0));
                event.setName(cursor.getString(1));
                event.setStartTime(cursor.getLong(2));
                event.setEndTime(cursor.getLong(3));
                event.setParams(cursor.getString(4));
                events.add(event);
            }
        } finally {
            // Closed even when a read throws, so the cursor is not left open.
            cursor.close();
        }
        return events;
    }

    /**
     * Removes the rows up to and including lastId, i.e. those of an uploaded batch; rows stored
     * after the batch was read have larger ids and stay.
     */
    public synchronized void deleteUpTo(long lastId) {
        getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
    }
}
