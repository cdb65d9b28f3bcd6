/*
 * Robolectric tests of the chats list on the main screen. Each test stores profiles by driving the
 * create-profile screen, then builds the main activity after seeding the "counter" preference. The
 * checks cover the null ad row at ITEM_ADS_PLACE, the chat screen and extras a tap starts, the
 * long-press dialog's actions, and the warning shown when no profile exists.
 */
package com.evmetia.whatsfakechat.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.EvmetiaMainActivity;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.activity.EvmetiaChatPage;
import com.evmetia.whatsfakechat.activity.EvmetiaCreateChatProfile;
import com.evmetia.whatsfakechat.activity.EvmetiaEditProfile;
import com.evmetia.whatsfakechat.adapter.ChatsListPageAdapter;
import com.evmetia.whatsfakechat.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatsTest extends AppTest {

    /**
     * commit() writes synchronously, so the counter is stored before setup() builds the activity
     * that reads it.
     */
    private static EvmetiaMainActivity mainScreen(int adCounter) {
        RuntimeEnvironment.getApplication().getSharedPreferences("whatsfake", Context.MODE_PRIVATE)
                .edit().putInt("counter", adCounter).commit();
        return Robolectric.buildActivity(EvmetiaMainActivity.class).setup().get();
    }

    /**
     * Fills the name and status fields and calls saveButton with a null View, so saving must not
     * need the clicked view.
     */
    private static void createThroughScreen(String name) {
        EvmetiaCreateChatProfile create = Robolectric.buildActivity(EvmetiaCreateChatProfile.class).setup().get();
        ((EditText) create.findViewById(R.id.name_editText)).setText(name);
        ((EditText) create.findViewById(R.id.status_editText)).setText("status of " + name);
        create.saveButton(null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start; with
     * none left it returns null and this line throws.
     */
    private static String startedClass(EvmetiaMainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Calls the long-click listener directly, using the position as the id and passing no row
     * view, then clicks the given button on the latest dialog, which must be the one the long
     * press opened.
     */
    private static void longPressThen(ListView list, int position, DialogAction action) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    /** Counter 0 opens the chat from the Google ad's close, 2 from the Facebook ad's, 1 directly. */
    @Test
    public void tapPastTheAdRowOpensThatProfileForEveryAdPath() {
        // One more profile than ITEM_ADS_PLACE puts exactly one profile after the ad row: if
        // ITEM_ADS_PLACE were 3, Friend 1 to Friend 4 would fill rows 0, 1, 2 and 4, leaving row 3
        // null.
        for (int i = 1; i <= ChatsListPageAdapter.ITEM_ADS_PLACE + 1; i++) createThroughScreen("Friend " + i);
        for (int counter = 0; counter <= 2; counter++) {
            EvmetiaMainActivity activity = mainScreen(counter);
            ListView list = activity.findViewById(R.id.chats_listView);
            int adRow = ChatsListPageAdapter.ITEM_ADS_PLACE;
            assertEquals(adRow + 2, list.getCount());
            assertNull(list.getAdapter().getItem(adRow));
            assertEquals("Friend 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chatName)).getText());

            // List position adRow + 1 maps back to profile adRow + 1, which is also its PID, so
            // the adapter skips the ad row when it picks the profile.
            list.performItemClick(null, adRow + 1, adRow + 1);
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(EvmetiaChatPage.class.getName(), chat.getComponent().getClassName());
            Bundle extras = chat.getExtras();
            assertEquals("Friend " + (adRow + 1), extras.getString("Name"));
            assertEquals(adRow + 1, extras.getInt("PID"));
            assertEquals("status of Friend " + (adRow + 1), extras.getString("Status"));
            // A profile saved without a photo or flags arrives with a null photo and 0 for both
            // flags.
            assertNull(extras.getString("ProfilePhoto"));
            assertEquals(0, extras.getInt("isOnline"));
            assertEquals(0, extras.getInt("isTyping"));
        }
    }

    @Test
    public void longPressDeletesFlipsReadAndEdits() {
        createThroughScreen("Ann");
        createThroughScreen("Bob");
        EvmetiaMainActivity activity = mainScreen(1);
        ListView list = activity.findViewById(R.id.chats_listView);

        // Two profiles get no ad row, so list rows match getAllProfile indexes. NEUTRAL on row 1
        // (Bob) sets isRead to 1, which shows unreadMark, and a second NEUTRAL hides it.
        longPressThen(list, 1, DialogAction.NEUTRAL);
        assertEquals(1, Database.getInstance(activity).getAllProfile().get(1).getIsRead());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.unreadMark).getVisibility());
        longPressThen(list, 1, DialogAction.NEUTRAL);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.unreadMark).getVisibility());

        longPressThen(list, 1, DialogAction.NEGATIVE);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvmetiaEditProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals("Bob", edit.getStringExtra("Name"));

        // POSITIVE deletes Ann at row 0; the list count drops at once and the database keeps only
        // Bob.
        longPressThen(list, 0, DialogAction.POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals("Bob", Database.getInstance(activity).getAllProfile().get(0).getName());
    }

    @Test
    public void emptyListWarningAndButtonOpenCreateScreen() {
        EvmetiaMainActivity activity = mainScreen(1);
        View warning = activity.findViewById(R.id.notProfile);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chats_listView).getVisibility());
        warning.performClick();
        assertEquals(EvmetiaCreateChatProfile.class.getName(), startedClass(activity));
        activity.findViewById(R.id.fab).performClick();
        // startedClass consumes each intent, so this second check sees the fab's start, not the
        // warning's.
        assertEquals(EvmetiaCreateChatProfile.class.getName(), startedClass(activity));
    }
}
