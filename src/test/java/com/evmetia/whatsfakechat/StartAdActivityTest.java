/*
 * Tests the start screen in front of the main screen. It covers launching from the launcher, the
 * start tap under each stored ad counter, the privacy and terms links, and back handling with a
 * rating dialog. It also covers filling the app grids and ad ids from the panel server. Each test
 * builds a fresh screen through start(), and startedActivity() reads the class of the next
 * activity that screen asked for. Robolectric queues started intents and each read takes the
 * oldest one, so successive reads see successive starts.
 */
package com.evmetia.whatsfakechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAdActivityTest extends AppTest {

    /**
     * Prefix of the store's app page; tests append a package name and compare the result with a
     * view intent's data.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private static StartAdActivity start() {
        return Robolectric.buildActivity(StartAdActivity.class).setup().get();
    }

    private static String startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The app as its launcher starts it: the start screen, then the main screen. */
    @Test
    public void startOpensMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so this test follows whichever
        // activity the manifest marks as the launcher instead of naming the start screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        saveScreen(start, "start");

        // The start tap must ask for the main screen; that same intent then builds the main screen
        // so it starts with the extras it was given.
        start.findViewById(R.id.img_start).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(EvmetiaMainActivity.class.getName(), next.getComponent().getClassName());
        saveScreen(Robolectric.buildActivity(EvmetiaMainActivity.class, next).setup().get(), "main");
    }

    /** Counters 0 and 2 show an interstitial first and open the main screen when it closes. */
    @Test
    public void startReachesMainScreenForEveryAdCounter() {
        for (int counter = 0; counter <= 3; counter++) {
            // commit() writes synchronously, so the counter is stored before the new activity
            // reads it during start-up, as countVar then shows.
            RuntimeEnvironment.getApplication().getSharedPreferences("whatsfake", Context.MODE_PRIVATE)
                    .edit().putInt("counter", counter).commit();
            StartAdActivity activity = start();
            assertEquals(counter, activity.countVar);
            activity.findViewById(R.id.img_start).performClick();
            assertEquals(EvmetiaMainActivity.class.getName(), startedActivity(activity));
            // A second tap finds the ad spent and opens the main screen itself.
            activity.findViewById(R.id.img_start).performClick();
            assertEquals(EvmetiaMainActivity.class.getName(), startedActivity(activity));
        }
    }

    @Test
    public void privacyShowsPolicyAndBackClosesIt() {
        StartAdActivity activity = start();
        View list = activity.findViewById(R.id.lllistmain);
        WebView help = activity.findViewById(R.id.webviewHelp);

        // The privacy link swaps the main list for the web view and loads the policy as inline
        // data, which the shadow records as the last loaded data.
        activity.findViewById(R.id.privacy).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, help.getVisibility());
        assertTrue(shadowOf(help).getLastLoadData().data.contains("Privacy Policy"));

        // While the policy shows, back only hides it again and keeps the activity open.
        activity.onBackPressed();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsOpensStorePage() {
        StartAdActivity activity = start();
        activity.findViewById(R.id.terms).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_PAGE + "com.evmetia.whatsfakechat", intent.getDataString());
    }

    @Test
    public void backShowsRatingFirstAndLeavesSecond() {
        StartAdActivity activity = start();
        // The first back press shows a rating dialog instead of leaving; only the second one
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Canned panel reply with one top app, two bottom apps and a full set of ad ids. It is written
     * with single quotes and turned into JSON by replacing every one with a double quote, so no
     * value may contain an apostrophe.
     */
    private static final String PANEL_ANSWER = ("{'ResponseCode':1,'data':{"
            + "'top_app':[{'app_name':'Top','package_name':'com.example.top','app_icon':'','app_download':'5K'}],"
            + "'bottom_app':[{'app_name':'Low A','package_name':'com.example.a','app_icon':'','app_download':'1K'},"
            + "{'app_name':'Low B','package_name':'com.example.b','app_icon':'','app_download':'2K'}],"
            + "'ad_data':{'f_native_ad_id1':'fn1','f_native_ad_id2':'fn2','f_interstial_ad_id1':'fi1',"
            + "'f_interstial_ad_id2':'fi2','f_banner_ad_id':'fb','g_reward_ad_id':'gr','g_native_ad_id1':'gn1',"
            + "'g_native_ad_id2':'gn2','g_interstial_ad_id1':'gi1','g_interstial_ad_id2':'gi2','g_banner_ad_id':'gb'}}}")
            .replace('\'', '"');

    /**
     * The panel's fixed host names point at this machine (src/test/hosts), where a server with a
     * certificate for them answers; the JDK's own TLS reads the trust store set here.
     */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void panelAnswerFillsBothGridsAndAdIds() throws Exception {
        // A fresh certificate valid for both panel host names; the mock server presents it and the
        // trust store built below accepts it.
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("www.adpanel.example").addSubjectAlternativeName("adpanel.example").build();
        // An empty PKCS12 store must be loaded with nulls before an entry can be added; it is then
        // written to the app's files directory so the JDK can read it by path.
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("panel", certificate.certificate());
        File trustFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        MockWebServer panel = new MockWebServer();
        panel.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // A one-element array so the anonymous dispatcher can increment it.
        final int[] counterPosts = {0};
        panel.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Posts to the download counter service are counted and answered with a plain
                // body; every other path gets the panel reply.
                if (request.getPath().endsWith("update_app_download_service.php")) {
                    counterPosts[0]++;
                    return new MockResponse().setBody("ok");
                }
                return new MockResponse().setBody(PANEL_ANSWER);
            }
        });
        // Bound to loopback on the standard HTTPS port, the one the app's https requests reach
        // once the host names resolve to this machine.
        panel.start(InetAddress.getByName("127.0.0.1"), 443);
        try {
            StartAdActivity activity = start();
            RecyclerView bottom = activity.findViewById(R.id.ad_inter_recycle_view1);
            RecyclerView top = activity.findViewById(R.id.ad_inter_recycle_view2);
            // bottom_app fills the first grid and top_app the second, so the counts 2 and 1 match
            // the two arrays of the reply.
            assertEquals(2, bottom.getAdapter().getItemCount());
            assertEquals(1, top.getAdapter().getItemCount());
            View card = bottom.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Low B", ((TextView) card.findViewById(R.id.appname)).getText().toString());
            assertEquals("Top", ((TextView) top.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.appname)).getText().toString());
            // The reply's ad_data lands in static constants: f_banner_ad_id "fb" as the banner id,
            // g_interstial_ad_id1 "gi1" as the first interstitial id.
            assertEquals("fb", StartAdActivity.AD_IDS_CONSTANT.FB_BANNER_AD_PUB_ID);
            assertEquals("gi1", StartAdActivity.AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);

            card.performClick();
            assertEquals(STORE_PAGE + "com.example.b", shadowOf(activity).getNextStartedActivity().getDataString());

            // The download counter is posted on the first start of an install only.
            start();
            assertEquals(1, counterPosts[0]);
        } finally {
            // Stopping the server and clearing the trust store properties in finally keeps a
            // failed assertion from leaving them set for later tests in the same JVM.
            panel.shutdown();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }
}
