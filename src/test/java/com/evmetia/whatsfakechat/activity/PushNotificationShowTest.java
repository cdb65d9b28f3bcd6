/*
 * Robolectric test that opens the push screen with a PushNotification passed under the "pushN"
 * extra and checks that it looks like a chat. The header reads "Fake Chat" and "online", and the
 * list holds two rows, the second of which carries the pushed text.
 */
package com.evmetia.whatsfakechat.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.model.PushNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class PushNotificationShowTest extends AppTest {

    @Test
    public void showsThePushedMessageAsAChatFromTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotificationShow.class)
                .putExtra("pushN", new PushNotification("New stickers are here"));
        // setup() takes the activity through create, start, resume and visible, so the views read
        // below are attached and the ListView has laid out its rows.
        PushNotificationShow activity = Robolectric.buildActivity(PushNotificationShow.class, intent).setup().get();
        assertEquals("Fake Chat", ((TextView) activity.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("online", ((TextView) activity.findViewById(R.id.lastSeenTextView)).getText().toString());
        ListView list = activity.findViewById(R.id.chatPage_listView);
        assertEquals(2, list.getChildCount());
        TextView message = list.getChildAt(1).findViewById(R.id.msgTextView);
        assertEquals("New stickers are here", message.getText().toString());
        assertNotNull(list.getChildAt(1).findViewById(R.id.corner_friend));
    }
}
