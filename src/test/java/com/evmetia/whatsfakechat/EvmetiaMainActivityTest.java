/*
 * Drives the main screen through its full start-up and checks what a user sees first: exactly two
 * tabs, labelled in order, and a toolbar titled for the app. It then fires the toolbar menu's
 * first item and checks that the next activity the screen asked for is the settings screen.
 */
package com.evmetia.whatsfakechat;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.evmetia.whatsfakechat.activity.EvmetiaSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EvmetiaMainActivityTest extends AppTest {

    @Test
    public void showsBothTabsAndMenuOpensSettings() {
        EvmetiaMainActivity activity = Robolectric.buildActivity(EvmetiaMainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chats", tabs.getTabAt(0).getText().toString());
        assertEquals("Other apps", tabs.getTabAt(1).getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Fake Chat", toolbar.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(EvmetiaSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
