/*
 * Tests creating, editing and deleting a chat profile. Creating warns while the name is empty and
 * stores the name, status, picked photo path and online flag, dating the chat Today. Picking a
 * photo first asks for storage access, still counts a denial after recreation, and opens a chooser
 * once access is granted. Editing starts pre-filled from the intent, keeps the stored date and can
 * delete the profile. warns() runs pending main-looper work before searching the coordinator
 * layout.
 */
package com.evmetia.whatsfakechat.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.ChatsResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    private static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    private static boolean warns(android.app.Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return showsText(activity.findViewById(R.id.coordinatorLayout), text);
    }

    @Test
    public void createSavesNameStatusPhotoAndSwitches() throws Exception {
        // With storage read already granted, tapping the photo opens the picker straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EvmetiaCreateChatProfile create = Robolectric.buildActivity(EvmetiaCreateChatProfile.class).setup().get();
        create.saveButton(null);
        // Saving with no name shows a warning and keeps the screen open.
        assertTrue(warns(create, "Please enter a name"));
        assertFalse(create.isFinishing());

        File photo = writePng("friend.png", 300, 300, Color.RED);
        create.findViewById(R.id.profile_photo_imageview).performClick();
        pickPicture(create, photo);
        // The picked photo is decoded and shown in the photo view.
        assertNotNull(((BitmapDrawable) ((android.widget.ImageView) create.findViewById(R.id.profile_photo_imageview))
                .getDrawable()).getBitmap());
        ((EditText) create.findViewById(R.id.name_editText)).setText("Ann");
        ((EditText) create.findViewById(R.id.status_editText)).setText("busy");
        // One tap on the online switch sets the online flag to 1; typing stays 0.
        create.findViewById(R.id.online_switch).performClick();
        create.saveButton(null);

        assertTrue(create.isFinishing());
        ChatsResult saved = db().getAllProfile().get(0);
        assertEquals("Ann", saved.getName());
        assertEquals(photo.getPath(), saved.getPhoto());
        assertEquals(1, saved.getIsOnline());
        assertEquals(0, saved.getIsTyping());
        assertEquals("busy", saved.getStatus());
        // A new chat is dated Today without any input on the screen.
        assertEquals("Today", saved.getDate());
    }

    @Test
    public void photoAsksForStorageFirstThenOpensGallery() {
        ActivityController<EvmetiaCreateChatProfile> controller =
                Robolectric.buildActivity(EvmetiaCreateChatProfile.class).setup();
        controller.get().findViewById(R.id.profile_photo_imageview).performClick();
        // Without permission the tap requests it with code 124, the code the results below are
        // delivered with.
        assertEquals(124, shadowOf(controller.get()).getLastRequestedPermission().requestCode);

        // Turned while the request is shown, then denied: the new screen counts the denial.
        EvmetiaCreateChatProfile create = controller.recreate().get();
        create.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(warns(create, "1 permission(s) rejected"));

        // Once the permission is granted, a granted result for 124 opens the gallery through a
        // chooser intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(create).getNextStartedActivity().getAction());
    }

    @Test
    public void editIsPrefilledSavesKeepingDateAndDeletes() {
        db().createChat("Ann", null, 1, 0, "busy", "Monday");
        // The id is read back from the database so the edit intent names the chat just stored.
        int id = db().getAllProfile().get(0).getId();
        EvmetiaEditProfile edit = Robolectric.buildActivity(EvmetiaEditProfile.class,
                profileIntent(EvmetiaEditProfile.class, id, "Ann", null, 1, 0, "busy")).setup().get();
        EditText name = edit.findViewById(R.id.name_editText);
        assertEquals("Ann", name.getText().toString());
        assertEquals("busy", ((EditText) edit.findViewById(R.id.status_editText)).getText().toString());
        // Online 1 and typing 0 from the intent show as the switches' checked states.
        assertTrue(((ToggleButton) edit.findViewById(R.id.online_switch)).isChecked());
        assertFalse(((ToggleButton) edit.findViewById(R.id.typing_switch)).isChecked());

        name.setText("");
        edit.saveButton(null);
        assertTrue(warns(edit, "Please enter a name"));
        assertFalse(edit.isFinishing());

        name.setText("Anna");
        edit.findViewById(R.id.typing_switch).performClick();
        edit.saveButton(null);
        assertTrue(edit.isFinishing());
        ChatsResult saved = db().getAllProfile().get(0);
        assertEquals("Anna", saved.getName());
        assertEquals(1, saved.getIsTyping());
        // Saving keeps the stored date Monday instead of replacing it.
        assertEquals("Monday", saved.getDate());

        EvmetiaEditProfile again = Robolectric.buildActivity(EvmetiaEditProfile.class,
                profileIntent(EvmetiaEditProfile.class, id, "Anna", null, 1, 1, "busy")).setup().get();
        // A new edit screen with the updated values deletes the profile, leaving none.
        again.findViewById(R.id.delete).performClick();
        assertTrue(db().getAllProfile().isEmpty());
    }
}
