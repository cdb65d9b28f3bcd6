/*
 * Tests the other-apps list on the main screen against a local MockWebServer, whose address
 * reaches the app through the "otherapps.url" system property. otherApps holds back the server's
 * answer until the five-row placeholder adapter has been seen. It then pumps the main looper until
 * the app's OtherAppsAdapter arrives or the adapter turns null. stopService clears the property
 * and resets the default locale after each test.
 */
package com.evmetia.whatsfakechat.fragments;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evmetia.whatsfakechat.AppTest;
import com.evmetia.whatsfakechat.EvmetiaMainActivity;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.adapter.OtherAppsAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own server, which url()
     * starts.
     */
    private final MockWebServer service = new MockWebServer();

    @After
    public void stopService() throws Exception {
        service.shutdown();
        System.clearProperty("otherapps.url");
        // The locale goes back to Locale.US, not to whatever it was before the run.
        Locale.setDefault(Locale.US);
    }

    /** Starts the main screen against the local service and waits until its answer is handled. */
    private RecyclerView otherApps(final MockResponse answer) throws Exception {
        // Without this latch the answer could replace the placeholders before the count of 5 below
        // is checked; after 5 seconds the dispatcher answers anyway.
        final CountDownLatch shimmerSeen = new CountDownLatch(1);
        service.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                shimmerSeen.await(5, TimeUnit.SECONDS);
                return answer;
            }
        });
        System.setProperty("otherapps.url", service.url("/").toString());
        EvmetiaMainActivity activity = Robolectric.buildActivity(EvmetiaMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        shimmerSeen.countDown();
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper so posted
        // results run. A null adapter also ends the loop, as on the failure path.
        for (int i = 0; i < 500 && list.getAdapter() != null && !(list.getAdapter() instanceof OtherAppsAdapter); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void showsTheServiceListAndOpensAnAppsPage() throws Exception {
        RecyclerView list = otherApps(new MockResponse().setBody(
                "[{\"name\":\"Notes\",\"packageName\":\"com.example.notes\",\"icon\":\"\"},"
                        + "{\"name\":\"Maps\",\"packageName\":\"com.example.maps\",\"icon\":\"\"}]"));
        // takeRequest waits for the recorded request; under the default US locale the app asks for
        // /apps.
        assertEquals("/apps", service.takeRequest().getPath());
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Maps", ((TextView) row.itemView.findViewById(R.id.appname)).getText().toString());
        row.itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.maps",
                shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity().getDataString());
    }

    @Test
    public void turkishDeviceAsksForTheTurkishList() throws Exception {
        Locale.setDefault(new Locale("tr"));
        otherApps(new MockResponse().setBody("[]"));
        assertEquals("/apps/tr", service.takeRequest().getPath());
    }

    @Test
    public void failingServiceLeavesListEmptyWithoutShimmer() throws Exception {
        // After a 500 the placeholders are hidden and the adapter held before them comes back,
        // which is null here.
        RecyclerView list = otherApps(new MockResponse().setResponseCode(500));
        assertTrue(service.takeRequest().getPath().startsWith("/apps"));
        assertNull(list.getAdapter());
    }
}
