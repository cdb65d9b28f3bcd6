/*
 * Tests the Database singleton on the Robolectric application. Deleting a profile removes only its
 * own messages, a chat's messages come back in time order, and messageUpdate returns the number of
 * rows changed.
 */
package com.evmetia.whatsfakechat.helper;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.model.MsgResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTest {

    private final Database db = Database.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void deletingAProfileDeletesOnlyItsMessages() {
        db.createChat("Ann", null, 0, 0, "", "Today");
        db.createChat("Bob", null, 0, 0, "", "Today");
        // The test relies on Ann and Bob getting profile ids 1 and 2, which these messages use.
        db.createMessage(1, 0, "to Ann", null, null, 0, "1", 0);
        db.createMessage(2, 0, "to Bob", null, null, 0, "1", 0);
        db.deleteProfile(1);
        assertEquals("Bob", db.getAllProfile().get(0).getName());
        assertEquals(1, db.getAllProfile().size());
        assertTrue(db.getAllMessage(1).isEmpty());
        assertEquals("to Bob", db.getAllMessage(2).get(0).getMessage());
    }

    @Test
    public void messagesComeInTimeOrderAndUpdateCountsChangedRows() {
        // The times are the strings 200, 1000 and 30 and come back as 30, 200, 1000, so the order
        // is numeric; text order would put 1000 first.
        db.createMessage(1, 0, "second", null, null, 0, "200", 0);
        db.createMessage(1, 0, "third", null, null, 0, "1000", 0);
        db.createMessage(1, 0, "first", null, null, 0, "30", 0);
        List<MsgResult> messages = db.getAllMessage(1);
        assertEquals("first", messages.get(0).getMessage());
        assertEquals("second", messages.get(1).getMessage());
        assertEquals("third", messages.get(2).getMessage());

        // No message has id 99, so nothing changes and 0 comes back.
        assertEquals(0, db.messageUpdate(99, 0, "nobody", null, null, 0, "5", 0));
        assertEquals(1, db.messageUpdate(messages.get(2).getChatID(), 0, "last", null, null, 1, "5000", 2));
        assertEquals("last", db.getAllMessage(1).get(2).getMessage());
    }
}
