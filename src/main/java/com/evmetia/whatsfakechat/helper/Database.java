/*
 * Stores chat profiles and their messages in two SQLite tables, profiles and messages, linked by
 * messages.profileID. getInstance hands out one shared helper built on the application context,
 * and each public method gets the writable or readable database itself. profileValues and
 * messageValues build the column values shared by the create and update methods. The two list
 * readers map each cursor row to a ChatsResult or MsgResult in column order.
 */
package com.evmetia.whatsfakechat.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmetia.whatsfakechat.model.ChatsResult;
import com.evmetia.whatsfakechat.model.MsgResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat profiles and their messages. One instance serves the whole app; every method opens the
 * database itself, so a screen may close() it and use the same instance again later.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "whatsfakechat.db";
    /**
     * SQLiteOpenHelper compares this version with the one stored on the device to choose between
     * onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String PROFILES = "profiles";
    private static final String MESSAGES = "messages";

    /**
     * Shared by every caller and set once by getInstance.
     */
    private static Database instance;

    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot each build an instance; the application context keeps the
     * helper from holding on to the calling activity.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            instance = new Database(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isRead is the only column with a default, so a new profile starts at 0, not marked
        // unread.
        db.execSQL("CREATE TABLE " + PROFILES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, photo TEXT, "
                + "isOnline INTEGER, isTyping INTEGER, status TEXT, date TEXT, isRead INTEGER DEFAULT 0)");
        // profileID holds the profiles.id that a message belongs to.
        db.execSQL("CREATE TABLE " + MESSAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, profileID INTEGER, "
                + "chatType INTEGER, message TEXT, photo TEXT, record TEXT, sender INTEGER, time TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] idArgs(int id) {
        // Selection arguments are strings, each bound to a ? placeholder.
        return new String[]{String.valueOf(id)};
    }

    /**
     * Leaves out isRead, so profileUpdate keeps the unread mark as it was.
     */
    private static ContentValues profileValues(String name, String photo, int isOnline, int isTyping, String status, String date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("photo", photo);
        values.put("isOnline", isOnline);
        values.put("isTyping", isTyping);
        values.put("status", status);
        values.put("date", date);
        return values;
    }

    /**
     * Leaves out profileID: createMessage adds it, and messageUpdate keeps a message on its
     * profile.
     */
    private static ContentValues messageValues(int chatType, String message, String photo, String record, int from, String time, int status) {
        ContentValues values = new ContentValues();
        values.put("chatType", chatType);
        values.put("message", message);
        values.put("photo", photo);
        values.put("record", record);
        values.put("sender", from);
        values.put("time", time);
        values.put("status", status);
        return values;
    }

    public void createChat(String name, String photo, int isOnline, int isTyping, String status, String date) {
        getWritableDatabase().insert(PROFILES, null, profileValues(name, photo, isOnline, isTyping, status, date));
    }

    public List<ChatsResult> getAllProfile() {
        Cursor cursor = getReadableDatabase().query(PROFILES,
                new String[]{"id", "name", "photo", "isOnline", "isTyping", "status", "date", "isRead"},
                null, null, null, null, "id");
        List<ChatsResult> profiles = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The cursor indexes follow the projection above, so reordering either one breaks the
            // mapping.
            profiles.add(new ChatsResult(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7)));
        }
        cursor.close();
        return profiles;
    }

    /**
     * The conversation date stored with the profile, or null when there is no such profile.
     */
    public String getConsvDate(int id) {
        Cursor cursor = getReadableDatabase().query(PROFILES, new String[]{"date"}, "id = ?", idArgs(id), null, null, null);
        // moveToFirst is false when no row matches, which gives the null.
        String date = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return date;
    }

    public void profileUpdate(int id, String name, String photo, int isOnline, int isTyping, String status, String date) {
        getWritableDatabase().update(PROFILES, profileValues(name, photo, isOnline, isTyping, status, date), "id = ?", idArgs(id));
    }

    /**
     * Deletes the profile together with its messages.
     */
    public void deleteProfile(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // The schema has no cascade, so the profile's messages have to be deleted here explicitly.
        db.delete(MESSAGES, "profileID = ?", idArgs(id));
        db.delete(PROFILES, "id = ?", idArgs(id));
    }

    public void setUnReadProfile(int id, int isRead) {
        ContentValues values = new ContentValues();
        values.put("isRead", isRead);
        // Changes only isRead; 1 marks the chat unread in the list.
        getWritableDatabase().update(PROFILES, values, "id = ?", idArgs(id));
    }

    public void createMessage(int profileID, int chatType, String message, String photo, String record, int from, String time, int status) {
        ContentValues values = messageValues(chatType, message, photo, record, from, time, status);
        values.put("profileID", profileID);
        getWritableDatabase().insert(MESSAGES, null, values);
    }

    /**
     * The profile's messages in time order.
     */
    public List<MsgResult> getAllMessage(int profileID) {
        Cursor cursor = getReadableDatabase().query(MESSAGES,
                new String[]{"id", "chatType", "message", "photo", "record", "sender", "time", "status"},
                "profileID = ?", idArgs(profileID), null, null, "CAST(time AS INTEGER), id");
        List<MsgResult> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            messages.add(new MsgResult(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7)));
        }
        cursor.close();
        return messages;
    }

    /**
     * Returns the number of rows changed: 0 when no message has that id.
     */
    public int messageUpdate(int messageID, int chatType, String message, String photo, String record, int from, String time, int status) {
        // Rewrites every column it is given, so a caller changing one field must pass the others
        // back unchanged.
        return getWritableDatabase().update(MESSAGES, messageValues(chatType, message, photo, record, from, time, status),
                "id = ?", idArgs(messageID));
    }

    public void deleteMessage(int messageID) {
        // Deleting an id that does not exist changes nothing.
        getWritableDatabase().delete(MESSAGES, "id = ?", idArgs(messageID));
    }
}
