/*
 * Tests the settings screen. A picked wallpaper is saved, shown behind the chat and then reset,
 * and a storage denial after the screen is recreated is reported. The chosen text size is stored
 * and applied to text rows. chatWithOneText() adds one chat with a single text message only when
 * no profile exists, so later calls in a test reopen that chat instead of adding another.
 */
package com.evmetia.whatsfakechat.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvmetiaSettingsTest extends AppTest {

    private static EvmetiaSettings settings() {
        return Robolectric.buildActivity(EvmetiaSettings.class).setup().get();
    }

    private static EvmetiaChatPage chatWithOneText() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        if (db.getAllProfile().isEmpty()) {
            db.createChat("Ann", null, 0, 0, "", "Today");
            // The time is stored as epoch milliseconds in text form.
            db.createMessage(1, 0, "Hi", null, null, 0, String.valueOf(System.currentTimeMillis()), 0);
        }
        return Robolectric.buildActivity(EvmetiaChatPage.class, profileIntent(EvmetiaChatPage.class, 1, "Ann", null, 0, 0, "")).setup().get();
    }

    private static int wallpaperColour() {
        Bitmap wallpaper = ((BitmapDrawable) ((ImageView) chatWithOneText().findViewById(R.id.chatBackground)).getDrawable()).getBitmap();
        return wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
    }

    @Test
    public void wallpaperIsSavedThenReset() throws Exception {
        // Storage read is granted first so tapping the wallpaper goes straight to the picker
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EvmetiaSettings settings = settings();
        settings.findViewById(R.id.backgroundImageView_edit).performClick();
        pickPicture(settings, writePng("wall.png", 600, 600, Color.YELLOW));
        settings.saveButton(null);
        assertTrue(settings.isFinishing());
        assertEquals(Color.YELLOW, wallpaperColour());

        settings().defaultButton(null);
        // After reset the centre pixel is the default background colour #ECE5DD.
        assertEquals(Color.parseColor("#ECE5DD"), wallpaperColour());
    }

    @Test
    public void storageDeniedAfterTurningIsCounted() {
        ActivityController<EvmetiaSettings> controller = Robolectric.buildActivity(EvmetiaSettings.class).setup();
        controller.get().findViewById(R.id.backgroundImageView_edit).performClick();
        // recreate() stands for a rotation while the permission request is open; the result for
        // request code 124 then reaches the new instance.
        EvmetiaSettings settings = controller.recreate().get();
        settings.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The rejection message is posted to the main looper, so pending work is run before the
        // layout is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(settings.findViewById(R.id.coordinatorLayout), "1 permission(s) rejected"));
    }

    @Test
    public void textSizeIsStoredAndUsedByTextRows() {
        int[] sizes = {16, 18, 20};
        for (int position = 0; position < sizes.length; position++) {
            Spinner spinner = settings().findViewById(R.id.settings_spinner);
            spinner.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = chatWithOneText().findViewById(R.id.chatPage_listView);
            TextView text = list.getAdapter().getView(1, null, list).findViewById(R.id.msgTextView);
            // Expected pixel size is the chosen sp value times scaledDensity; for example,
            // position 1 at a scaled density of 2 gives 18 × 2 = 36 px.
            assertEquals(sizes[position] * text.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        }
        // A fresh settings screen restores the last stored choice, position 2.
        assertEquals(2, ((Spinner) settings().findViewById(R.id.settings_spinner)).getSelectedItemPosition());
    }
}
