/*
 * Tests Utils helpers on the Robolectric application: the ad counter in the "whatsfake"
 * preferences, the default-preference getters and background setter, sampled bitmap decoding, and
 * getPath for file and content Uris. Content Uris are served by the Gallery provider registered
 * here.
 */
package com.evmetia.whatsfakechat.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evmetia.whatsfakechat.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class UtilsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The same rotation as StartAdActivity.manageAd: 0, 1, 2, 3, then 0; anything above 3 goes to 0. */
    @Test
    public void adCounterRotatesAndReturnsTheValueBeforeIt() {
        // Each call returns the stored value and stores the next one; with nothing stored, the
        // first call reads 0.
        int[] expected = {0, 1, 2, 3, 0};
        for (int value : expected) assertEquals(value, Utils.manageAd(context));
        context.getSharedPreferences("whatsfake", Context.MODE_PRIVATE).edit().putInt("counter", 7).commit();
        // A stored 7 is returned unchanged, and the value after it is 0 because 7 is above 3.
        assertEquals(7, Utils.manageAd(context));
        assertEquals(0, Utils.manageAd(context));
    }

    @Test
    public void missingPreferencesReadEmpty() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A key never written reads as an empty string, not null.
        assertEquals("", Utils.getData(preferences, "textSize"));
        assertEquals("", Utils.getMyPP(preferences));
        Utils.setBackground(preferences, "/sdcard/wall.png");
        assertEquals("/sdcard/wall.png", Utils.getBackground(preferences));
        Utils.clearBackground(preferences);
        assertEquals("", Utils.getBackground(preferences));
    }

    @Test
    public void decodingHalvesWhileTheSizeStaysAtLeastTheRequest() throws Exception {
        String path = writePng("big.png", 400, 400, Color.BLACK).getPath();
        // From 400 by 400, a request of 100 gives width 100: 200 and 100 both stay at or above
        // 100, but 50 would not. A request of 150 allows one halving, so the width is 200. A width
        // request of 300 allows none, so the height stays 400.
        Bitmap bitmap = Utils.decodeSampledBitmapFromResource(path, 100, 100);
        assertEquals(100, bitmap.getWidth());
        assertEquals(200, Utils.decodeSampledBitmapFromResource(path, 150, 150).getWidth());
        assertEquals(400, Utils.decodeSampledBitmapFromResource(path, 300, 100).getHeight());
    }

    /** A gallery answers with a content: Uri, whose data column holds the file path. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor needs as many values per row as it has columns, so getPath has to ask
            // for a single column here; the path is built from the Uri's last segment.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pathComesFromFileAndContentUris() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        assertEquals("/sdcard/DCIM/42.jpg", Utils.getPath(context, Uri.parse("content://gallery/images/42")));
        assertEquals("/sdcard/a.png", Utils.getPath(context, Uri.fromFile(new File("/sdcard/a.png"))));
    }
}
