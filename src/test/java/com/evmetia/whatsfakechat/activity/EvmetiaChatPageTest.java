/*
 * Tests the chat page: its header text, adding text, photo and voice messages, opening each
 * message's editor, and setting the own avatar from a voice row. chat() stores a chat and opens
 * the page with a matching profile intent for id 1. row() renders one list position afresh, so it
 * shows what the adapter holds now. centreColour() samples the middle pixel of a row's picture, so
 * a solid-colour image yields exactly its colour.
 */
package com.evmetia.whatsfakechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.MsgResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvmetiaChatPageTest extends AppTest {

    private static ActivityController<EvmetiaChatPage> chat(int isOnline, int isTyping) {
        Database.getInstance(RuntimeEnvironment.getApplication()).createChat("Ann", null, isOnline, isTyping, "at work", "Today");
        return Robolectric.buildActivity(EvmetiaChatPage.class,
                profileIntent(EvmetiaChatPage.class, 1, "Ann", null, isOnline, isTyping, "at work")).setup();
    }

    private static View row(Activity page, int position) {
        ListView list = page.findViewById(R.id.chatPage_listView);
        // Passing null as the recycled view makes the adapter build a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int centreColour(View row) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.msgPicture)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void headerShowsTypingThenOnlineThenStatus() {
        // Header priority: typing wins over online, online over status; (1,1) gives typing…, (1,0)
        // gives online, and (0,0) falls back to the status text.
        assertEquals("typing…", text(chat(1, 1).get(), R.id.lastSeenTextView));
        assertEquals("online", text(chat(1, 0).get(), R.id.lastSeenTextView));
        EvmetiaChatPage page = chat(0, 0).get();
        assertEquals("at work", text(page, R.id.lastSeenTextView));
        assertEquals("Ann", text(page, R.id.userNameTextView));
    }

    @Test
    public void addsMessagesOfEachKindInOrderAndOpensTheirEditors() throws Exception {
        EvmetiaChatPage page = chat(0, 0).get();
        EditText box = page.findViewById(R.id.messageEditText);
        box.setText("Hi");
        // sendUser and sendFriend take the box's current text, so the box is refilled before each;
        // the handlers are called directly with a null view.
        page.sendUser(null);
        box.setText("Hello you");
        page.sendFriend(null);
        // The photo message comes from the picture returned to the picker that sendPhoto starts.
        page.sendPhoto(null);
        pickPicture(page, writePng("photo.png", 400, 400, Color.BLUE));
        page.sendVoice(null);

        ListView list = page.findViewById(R.id.chatPage_listView);
        // Five rows for four messages: position 0 is not a message, so the messages sit at 1 to 4
        // in the order sent.
        assertEquals(5, list.getCount());
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        assertEquals("Hi", text(row(page, 1), R.id.msgTextView));
        assertEquals(now, text(row(page, 1), R.id.timeTextView));
        assertEquals("Hello you", text(row(page, 2), R.id.msgTextView));
        // The friend's message is stored with sender 1.
        assertEquals(1, ((MsgResult) list.getAdapter().getItem(2)).getFrom());
        assertEquals(Color.BLUE, centreColour(row(page, 3)));
        // A new voice message gets the duration 00:14 without any input.
        assertEquals("00:14", text(row(page, 4), R.id.voice_record_time));

        // Expected editor for positions 1 to 4: both text rows share the message editor, then the
        // photo and voice editors follow.
        Class<?>[] editors = {EvmetiaEditChatMessage.class, EvmetiaEditChatMessage.class, EvmetiaEditChatPhoto.class,
                EvmetiaEditChatVoice.class};
        for (int position = 1; position <= 4; position++) {
            list.performItemClick(null, position, position);
            Intent editor = shadowOf(page).getNextStartedActivity();
            assertEquals(editors[position - 1].getName(), editor.getComponent().getClassName());
            MsgResult message = editor.getParcelableExtra("editMessage");
            // The editor receives the clicked message as the editMessage parcel, matched here by
            // chat id.
            assertEquals(((MsgResult) list.getAdapter().getItem(position)).getChatID(), message.getChatID());
        }
    }

    /** The own avatar of a voice row opens the photo picker, and the picked photo shows there. */
    @Test
    public void ownPhotoPickedFromVoiceRowShowsOnVoiceRows() throws Exception {
        ActivityController<EvmetiaChatPage> page = chat(0, 0);
        page.get().sendVoice(null);
        row(page.get(), 1).findViewById(R.id.voice_my_profile_photo).performClick();
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(EvmetiaAutoChangeProfilePhoto.class.getName(), intent.getComponent().getClassName());

        EvmetiaAutoChangeProfilePhoto cancelled = Robolectric.buildActivity(EvmetiaAutoChangeProfilePhoto.class, intent).setup().get();
        // The profile-photo screen starts a picker for a result. A RESULT_CANCELED with no data
        // makes it finish, and the voice row keeps its grey placeholder avatar.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Color.parseColor("#9E9E9E"), centreColour(row(page.get(), 1)));

        File photo = writePng("me.png", 200, 200, Color.MAGENTA);
        EvmetiaAutoChangeProfilePhoto change = Robolectric.buildActivity(EvmetiaAutoChangeProfilePhoto.class, intent).setup().get();
        // A second screen built from the same intent receives a real picture and finishes, and the
        // freshly rendered voice row now shows it.
        pickPicture(change, photo);
        assertTrue(change.isFinishing());
        assertEquals(Color.MAGENTA, centreColour(row(page.get(), 1)));
    }
}
