package com.evmetia.whatsfakechat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message. chatType 0 is text, 1 a photo and 2 a voice record; from 0 is the user and 1
 * the friend; status 0, 1 and 2 pick the tick images; time is epoch milliseconds as a string, the
 * current time for a new MsgResult. Passed to the message editors as the "editMessage" extra.
 */
public class MsgResult implements Parcelable {

    private int chatID;
    private int chatType;
    private String message;
    private String photo;
    private String record;
    private int from;
    private String time = String.valueOf(System.currentTimeMillis());
    private int status;

    public MsgResult() {
    }

    public MsgResult(int chatID, int chatType, String message, String photo, String record, int from, String time, int status) {
        this.chatID = chatID;
        this.chatType = chatType;
        this.message = message;
        this.photo = photo;
        this.record = record;
        this.from = from;
        this.time = time;
        this.status = status;
    }

    private MsgResult(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readInt());
    }

    public static final Creator<MsgResult> CREATOR = new Creator<MsgResult>() {
        @Override
        public MsgResult createFromParcel(Parcel in) {
            return new MsgResult(in);
        }

        @Override
        public MsgResult[] newArray(int size) {
            return new MsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatID);
        dest.writeInt(chatType);
        dest.writeString(message);
        dest.writeString(photo);
        dest.writeString(record);
        dest.writeInt(from);
        dest.writeString(time);
        dest.writeInt(status);
    }

    public int getChatID() {
        return chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRecord() {
        return record;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
