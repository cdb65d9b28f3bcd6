/*
 * Each test adds one message of a kind to the chat opened before it, edits it through the matching
 * editor, checks the page's copy and deletes it. openChat() stores the chat and builds its page.
 * openEditor() taps list position 1, where the only message sits, and builds the editor from the
 * intent the page started. changeCommonFieldsAndSave() then takes a Runnable, so each editor's own
 * save handler can be plugged in.
 */
package com.evmetia.whatsfakechat.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.MsgResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each editor is opened from the chat page, changes its message's content, sender, ticks and
 * time, saves it onto the page, and deletes it.
 */
public class MessageEditorsTest extends AppTest {

    /**
     * Shared between the set-up and the delete check, which reads chat 1's messages straight from
     * the database.
     */
    private Database db;
    private ActivityController<EvmetiaChatPage> page;

    @Before
    public void openChat() {
        db = Database.getInstance(RuntimeEnvironment.getApplication());
        db.createChat("Ann", null, 0, 0, "", "Today");
        page = Robolectric.buildActivity(EvmetiaChatPage.class, profileIntent(EvmetiaChatPage.class, 1, "Ann", null, 0, 0, "")).setup();
    }

    /** Taps the page's only message and opens the editor it asks for. */
    private <T extends Activity> T openEditor(Class<T> editor) {
        ListView list = page.get().findViewById(R.id.chatPage_listView);
        list.performItemClick(null, 1, 1);
        return Robolectric.buildActivity(editor, shadowOf(page.get()).getNextStartedActivity()).setup().get();
    }

    /** Turns sender and ticks, picks 09:05, saves, and returns the message as the page shows it again. */
    private MsgResult changeCommonFieldsAndSave(Activity editor, Runnable save) {
        // One tap on each toggle is expected to leave sender and status at 1, as asserted after
        // the save.
        editor.findViewById(R.id.who_sent_toggle).performClick();
        editor.findViewById(R.id.forward_status).performClick();
        pickTime(editor, R.id.timeTextView, 9, 5);
        assertEquals("09:05", ((TextView) editor.findViewById(R.id.timeTextView)).getText().toString());
        save.run();
        // Pending main-looper work is run so the save completes before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // Pausing and resuming the page makes it show the saved message, which the adapter then
        // returns at position 1.
        page.pause().resume();
        ListView list = page.get().findViewById(R.id.chatPage_listView);
        MsgResult shown = (MsgResult) list.getAdapter().getItem(1);
        assertEquals(1, shown.getFrom());
        assertEquals(1, shown.getStatus());
        // The stored time is epoch milliseconds in text; formatted in the default time zone, it
        // must read 09:05.
        assertEquals("09:05", new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(shown.getTime()))));
        return shown;
    }

    private <T extends Activity> void deleteThroughEditor(Class<T> editorClass) {
        openEditor(editorClass).findViewById(R.id.delete).performClick();
        // Deleting through the editor leaves chat 1 with no messages.
        assertTrue(db.getAllMessage(1).isEmpty());
    }

    @Test
    public void textEditorWarnsOnBlankThenSavesAndDeletes() {
        ((EditText) page.get().findViewById(R.id.messageEditText)).setText("Hi");
        page.get().sendUser(null);
        final EvmetiaEditChatMessage editor = openEditor(EvmetiaEditChatMessage.class);
        EditText text = editor.findViewById(R.id.messageEditText_edit);
        assertEquals("Hi", text.getText().toString());

        // A message of spaces only counts as blank: the warning shows and the editor stays open.
        text.setText("   ");
        editor.saveButton(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(editor.findViewById(R.id.coordinatorLayout), "Type a message"));
        assertFalse(editor.isFinishing());

        text.setText("Changed");
        assertEquals("Changed", changeCommonFieldsAndSave(editor, () -> editor.saveButton(null)).getMessage());
        deleteThroughEditor(EvmetiaEditChatMessage.class);
    }

    @Test
    public void photoEditorTakesANewPictureThenDeletes() throws Exception {
        page.get().sendPhoto(null);
        // The photo message is created from the red picture returned to the page; the editor then
        // replaces it with the green one.
        pickPicture(page.get(), writePng("old.png", 100, 100, Color.RED));
        final EvmetiaEditChatPhoto editor = openEditor(EvmetiaEditChatPhoto.class);
        File newPicture = writePng("new.png", 100, 100, Color.GREEN);
        editor.findViewById(R.id.messageImageView_edit).performClick();
        pickPicture(editor, newPicture);
        // The saved message holds the new picture's file path.
        assertEquals(newPicture.getPath(), changeCommonFieldsAndSave(editor, () -> editor.saveButton(null)).getPhoto());
        deleteThroughEditor(EvmetiaEditChatPhoto.class);
    }

    @Test
    public void voiceEditorTakesANewDurationThenDeletes() {
        page.get().sendVoice(null);
        final EvmetiaEditChatVoice editor = openEditor(EvmetiaEditChatVoice.class);
        // A voice message starts at 00:14; picking 0 and 30 gives a 00:30 duration.
        assertEquals("00:14", ((TextView) editor.findViewById(R.id.recordTimeTextView)).getText().toString());
        pickTime(editor, R.id.recordTimeTextView, 0, 30);
        assertEquals("00:30", changeCommonFieldsAndSave(editor, () -> editor.saveButton(null)).getRecord());
        deleteThroughEditor(EvmetiaEditChatVoice.class);
    }
}
