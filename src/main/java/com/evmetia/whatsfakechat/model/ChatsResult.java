/*
 * Holds one profile row's values, set once in the constructor and read through getters.
 * Database.getAllProfile fills it in column order, and the chats list adapter draws a row from it.
 */
package com.evmetia.whatsfakechat.model;

/**
 * One saved chat profile, as Database.getAllProfile reads it. isRead is 1 while the chat is
 * marked unread.
 */
public class ChatsResult {

    private int id;
    private String name;
    /**
     * Null when no photo was chosen; the list then shows the default avatar.
     */
    private String photo;
    private int isOnline;
    private int isTyping;
    private String status;
    private String date;
    private int isRead;

    /**
     * The argument order matches getAllProfile's cursor columns: id, name, photo, isOnline,
     * isTyping, status, date, isRead.
     */
    public ChatsResult(int id, String name, String photo, int isOnline, int isTyping, String status, String date, int isRead) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.status = status;
        this.date = date;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public int getIsRead() {
        return isRead;
    }
}
