package com.evmetia.whatsfakechat;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartAdActivityTest extends AppTest {

    /** The app as its launcher starts it: the start screen, then the main screen. */
    @Test
    public void startOpensMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<?> start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        saveScreen(start.get(), "start");

        ((ImageView) start.get().findViewById(R.id.img_start)).performClick();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(EvmetiaMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<EvmetiaMainActivity> main = Robolectric.buildActivity(EvmetiaMainActivity.class, next).setup();
        saveScreen(main.get(), "main");
    }
}
