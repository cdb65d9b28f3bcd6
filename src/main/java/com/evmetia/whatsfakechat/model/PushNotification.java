/*
 * Carries one message string through an Intent as a Parcelable; writeToParcel and CREATOR write
 * and read that single string.
 */
package com.evmetia.whatsfakechat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pushed message, handed to PushNotificationShow as the "pushN" extra.
 */
public class PushNotification implements Parcelable {

    private String message;

    public PushNotification(String message) {
        this.message = message;
    }

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            // Reads back the one string that writeToParcel wrote, which is the only field.
            return new PushNotification(in.readString());
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public String getMessage() {
        return message;
    }
}
