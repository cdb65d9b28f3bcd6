/*
 * Wraps the library's round image view; its one constructor is the one that layout inflation
 * calls.
 */
package com.evmetia.whatsfakechat.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round ImageView, for profile photos.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
