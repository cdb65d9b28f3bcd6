package com.evmetia.whatsfakechat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * Preference, picture and ad-counter helpers shared by the screens.
 */
public class Utils {

    private static final String BACKGROUND = "background";
    private static final String MY_PROFILE_PHOTO = "myPP";

    /**
     * Advances the ad counter that StartAdActivity.manageAd keeps (0 to 3, then back to 0) and
     * returns the value read before advancing.
     */
    public static int manageAd(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("whatsfake", Context.MODE_PRIVATE);
        int countVar = preferences.getInt("counter", 0);
        preferences.edit().putInt("counter", countVar >= 3 ? 0 : countVar + 1).apply();
        return countVar;
    }

    /**
     * A stored string, or "" when there is none.
     */
    public static String getData(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, "");
    }

    public static void setData(SharedPreferences sharedPreferences, String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * The wallpaper's path, or "" for the default wallpaper.
     */
    public static String getBackground(SharedPreferences sharedPreferences) {
        return getData(sharedPreferences, BACKGROUND);
    }

    public static void setBackground(SharedPreferences sharedPreferences, String path) {
        setData(sharedPreferences, BACKGROUND, path);
    }

    public static void clearBackground(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().remove(BACKGROUND).apply();
    }

    /**
     * The path of the user's own photo, or "" when none was chosen.
     */
    public static String getMyPP(SharedPreferences sharedPreferences) {
        return getData(sharedPreferences, MY_PROFILE_PHOTO);
    }

    public static void setMyPP(SharedPreferences sharedPreferences, String path) {
        setData(sharedPreferences, MY_PROFILE_PHOTO, path);
    }

    /**
     * Decodes the picture file, halving its size while it stays at least reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The file path of a picked picture, from a file: Uri or a MediaStore content: Uri.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Opens this app's details screen in the system settings, where its permissions are granted.
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
