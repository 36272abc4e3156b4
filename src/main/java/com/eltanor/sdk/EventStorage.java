/*
 * Persists TrackingEvent rows in a SQLite table. storeEvent inserts an event and writes the new
 * row id back into it, deleteEvent removes a row by that id, and loadEvents reads every row back
 * in insertion order. params maps are stored as JSON text and rebuilt as string maps on load.
 */
package com.eltanor.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the queued events in SQLite, so that they survive a restart until they are sent.
 */
final class EventStorage extends SQLiteOpenHelper {

    EventStorage(Context context) {
        super(context, "eltanor_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // loadEvents reads these columns by index, from 0 for id to 7 for sdk_version, so changing
        // their order changes what it reads.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, params TEXT, body TEXT,"
                + " time INTEGER, bundle TEXT, app_version TEXT, sdk_version TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void storeEvent(TrackingEvent event) {
        ContentValues values = new ContentValues();
        values.put("name", event.name);
        values.put("params", event.params == null ? null : new JSONObject(event.params).toString());
        values.put("body", event.body);
        values.put("time", event.timestamp);
        values.put("bundle", event.bundleId);
        values.put("app_version", event.appVersion);
        values.put("sdk_version", event.sdkVersion);
        // insert returns the new row id, or -1 on failure; deleteEvent later matches rows on this
        // id.
        event.setEventId(getWritableDatabase().insert("events", null, values));
    }

    void deleteEvent(TrackingEvent event) {
        getWritableDatabase().delete("events", "id = ?", new String[]{String.valueOf(event.eventId)});
    }

    ArrayList loadEvents() {
        ArrayList<TrackingEvent> events = new ArrayList<TrackingEvent>();
        // Ordering by the autoincrement id returns events in the order they were stored.
        Cursor c = getReadableDatabase().query("events", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                events.add(new TrackingEvent(c.getLong(0), c.getString(1), toMap(c.getString(2)), c.getString(3),
                        c.getLong(4), c.getString(5), c.getString(6), c.getString(7)));
            }
        } finally {
            c.close();
        }
        return events;
    }

    private static Map toMap(String json) {
        // A null column gives a null map, while text that doesn't parse as JSON gives an empty
        // map; values come back through getString and so arrive as text.
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
        }
        return map;
    }
}
