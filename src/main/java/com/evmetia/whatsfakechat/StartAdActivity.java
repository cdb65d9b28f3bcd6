/*
 * Serves as the launch screen: it shows a splash, starts push notifications, and in the background
 * posts the package name to a remote service that returns two lists of promoted apps plus ad-unit
 * IDs. The lists are shown in two grids once the fetch finishes. The IDs go into the static fields
 * of AD_IDS_CONSTANT, which showGoogleInterstitial and showFbInterstitial read when they build
 * their interstitials. A counter kept in shared preferences and advanced on every onStart picks
 * which interstitial, if any, is loaded and then shown when the start image is tapped.
 * EvmetiaMainActivity opens either from that tap or from the ad's close callback.
 */
package com.evmetia.whatsfakechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.onesignal.OneSignal;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartAdActivity extends AppCompatActivity {

    /**
     * terms and privacy are image buttons; despite its name, terms opens a store page rather than
     * a text.
     */
    private ImageView img_start,terms,privacy;
    RecyclerView ad_inter_recycle_view1,ad_inter_recycle_view2;
    /**
     * Filled on the background thread by AdIDExitFetch and read on the UI thread only in
     * ShowAppsList, which runs after the fetch ends.
     */
    ArrayList<AdData> arrAdData_topapp = new ArrayList<>();
    ArrayList<AdData> arrAdData_bottomapp = new ArrayList<>();
    private WebView webviewHelp;
    /**
     * Holds the raw response body from the download-counter post; nothing in this class reads it
     * back.
     */
    String result = "";
    private LinearLayout lllistmain;
    /**
     * Shared-preferences key whose boolean becomes true after the first run; see checkNewInstall.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    private InterstitialAd fbinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Counts back presses since the last reset; the second one in a row exits, as traced in
     * onBackPressed.
     */
    private int backPressCounter;
    /**
     * Copy of the stored rotation counter as manageAd read it, before it was advanced; the
     * start-image click uses it to pick an ad.
     */
    public int countVar;
    private Context mContext;

    /**
     * ResponseCode from the ad service; only 1 lets the parsing go on.
     */
    private int success;
    public static final String HOST_URL = "https://www.adpanel.example/app_admin/services/get_all_ads_service.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The StartApp SDK is started before its splash is requested, and both need this activity
        // before the layout is set.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setLogo(R.drawable.wficon)
                        .setTheme(SplashConfig.Theme.ASHEN_SKY)
                        .setCustomScreen(R.layout.blank)
        );
        // Foreground notifications appear as system notifications, and the device is unsubscribed
        // once the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        setContentView(R.layout.activity_startad);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fetch runs in parallel with the rest of onCreate, so the interstitials built below
        // may still see empty IDs and fall back to resources.
        new AdIDExitFetch().execute();
        // Must be set before checkNewInstall, which reads preferences through mContext.
        mContext = this;
        // checkNewInstall returns false only on the first run, so the download counter is posted
        // once per install.
        if(!checkNewInstall()) {
            new UpdateDownloadCounter().execute();
        }
        img_start = findViewById(R.id.img_start);
        terms = findViewById(R.id.terms);
        privacy = findViewById(R.id.privacy);
        // Swaps the list for the web view and fills it with the bundled HTML page; onBackPressed
        // swaps them back.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lllistmain.setVisibility(View.GONE);
                webviewHelp.setVisibility(View.VISIBLE);
                webviewHelp.loadData(readTextFromResource(R.raw.privacypolicy), "text/html", "utf-8");

            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own store page, built from the running package name.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));

                startActivity(intent);
            }
        });
        // Both ad objects must exist before onStart, because manageAd calls loadAd on them.
        showGoogleInterstitial();
        showFbInterstitial();
        // Looked up after the click listeners are set; the listeners read these fields only on
        // click, by which time they are assigned.
        lllistmain= findViewById(R.id.lllistmain);
        webviewHelp= findViewById(R.id.webviewHelp);
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countVar holds the value manageAd() read before advancing it, so it names the
                // slot whose ad was requested for this start. When an ad is shown,
                // EvmetiaMainActivity is opened from the ad's dismiss or close callback instead of
                // here.
                if (countVar == 0) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(StartAdActivity.this,EvmetiaMainActivity.class);
                        startActivity(intent);
                    }
                } else if (countVar == 2) {

                    if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
                        fbinterstitialAd.show();
                    }else {
                        Intent intent = new Intent(StartAdActivity.this,EvmetiaMainActivity.class);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(StartAdActivity.this,EvmetiaMainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        // manageAd() runs on every start, including returning from EvmetiaMainActivity, so each
        // return advances the stored counter one step.
        manageAd();
        // Because manageAd runs before super.onStart, the counter is read and the load requested
        // before the rest of the start sequence.
        super.onStart();
    }

    /**
     * Builds the Facebook interstitial with the fetched ID, or with the string resource while that
     * ID is empty, and attaches a listener that opens the main screen on dismiss. It is only
     * loaded later, by manageAd.
     */
    public void showFbInterstitial() {
        if (AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1.length() != 0 && AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1 != null) {
            fbinterstitialAd = new InterstitialAd(this, AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1);
        }else {
            fbinterstitialAd = new InterstitialAd(this, getString(R.string.fbFullScreen));
        }
        fbinterstitialAd.setAdListener(new FbAdListner());

    }
    /**
     * Only called from manageAd when the stored counter is 2.
     */
    private void requestNewFbInterstitial() {
        fbinterstitialAd.loadAd();
    }


    /**
     * Same pattern as showFbInterstitial for the Google interstitial: the fetched unit ID if
     * present, otherwise the resource ID, and no load here.
     */
    public void showGoogleInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        if (AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1.length() != 0 && AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1 != null) {
            mInterstitialAd.setAdUnitId(AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
        } else {
            mInterstitialAd.setAdUnitId(getString(R.string.g_full_screen));
        }
        mInterstitialAd.setAdListener(new GoogleAdListner());
    }
    private void requestNewGoogleInterstitial() {
        // The request names a test device, so that device receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("43DBDF2D470703548E6D51C2CE617457")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Reads the stored counter and advances it, requesting an ad on two of its values. The stored
     * value cycles 0, 1, 2, 3, 0: on 0 a Google ad is requested and 1 is stored, on 1 only 2 is
     * stored, on 2 a Facebook ad is requested and 3 is stored, and on 3 or above it resets to 0.
     * Over four starts this gives a Google ad on the first, a Facebook ad on the third and none on
     * the other two.
     */
    public void manageAd() {
        SharedPreferences preferences = getSharedPreferences("whatsfake", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        countVar = preferences.getInt("counter", 0);

        if (countVar == 0) {
            requestNewGoogleInterstitial();
            editor.putInt("counter", countVar + 1);
        } else if (countVar == 2) {
            requestNewFbInterstitial();
            editor.putInt("counter", countVar + 1);
        }else if (countVar >=3) {
            editor.putInt("counter", 0);
        } else{
            editor.putInt("counter", countVar + 1);
        }
        // apply writes asynchronously; countVar already holds the value read before the write, so
        // nothing waits on it.
        editor.apply();
    }
    /**
     * Returns the flag as stored before this call and then sets it, so the first call after
     * install returns false and every later call returns true. The app-specific preferences file
     * is named after the package.
     */
    private boolean checkNewInstall() {
        boolean is_new_install = false;
        SharedPreferences pref = mContext.getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        is_new_install = pref.getBoolean(INSTALL_PREF, false);
        if (!is_new_install) {
            pref.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return is_new_install;
    }

    /**
     * Posts the package name as a form field to the download-count service. It runs on a worker
     * thread through UpdateDownloadCounter; protocol and I/O failures are caught and ignored, so a
     * failed post leaves result unchanged.
     */
    private void updateDownloadCounter() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://adpanel.example/app_admin/services/update_app_download_service.php");
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename",
                    getApplicationContext().getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ",""+getApplicationContext().getPackageName());
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Copies the raw resource one byte at a time until read returns -1, then decodes it with the
     * platform default charset. On an IOException the bytes read so far are returned and the
     * stream is left open.
     */
    private String readTextFromResource(int resourceId) {
        InputStream raw = getResources().openRawResource(resourceId);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int i;
        try {
            i = raw.read();
            while (i != -1) {
                stream.write(i);
                i = raw.read();
            }
            raw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toString();
    }
    /**
     * Thin wrapper that moves the blocking HTTP post in updateDownloadCounter off the UI thread;
     * the pre and post hooks add nothing.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    // Get appexit data from background
    public class AdIDExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread, so the blocking post and the JSON parsing here are allowed;
            // the static ID fields are written from this thread.
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(HOST_URL);
            try {
                // The initial capacity of 3 is only a sizing hint; one pair is added.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename",
                        getPackageName()));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = client.execute(post);
                String result = EntityUtils.toString(response.getEntity());
                Log.i("getAdDataExit:", "" + getPackageName());

                Log.i("Response AdPopup: ", "" + result);
                // Any missing key or malformed value throws JSONException, which is logged below
                // and stops parsing where it happened, so apps already added stay in the lists and
                // later IDs keep their old values.
                JSONObject obj = new JSONObject(result);
                success = obj.getInt("ResponseCode");
                if (success == 1) {

                    // Each entry under data.top_app becomes one AdData with name, package, icon
                    // URL and download text; each entry under data.bottom_app below is handled the
                    // same way.
                    JSONArray topapp_arr = obj.getJSONObject("data").getJSONArray("top_app");
                    for (int i = 0; i < topapp_arr.length(); i++) {
                        JSONObject object_data = topapp_arr.getJSONObject(i);

                        final String app_name = object_data.getString("app_name");
                        final String pkgname = object_data.getString("package_name");
                        final String app_icon = object_data.getString("app_icon");
                        final String app_download = object_data.getString("app_download");
                        AdData adData = new AdData();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(pkgname);
                        adData.setApp_icon(app_icon);
                        adData.setApp_download(app_download);
                        arrAdData_topapp.add(adData);
                    }

                    JSONArray botom_arr = obj.getJSONObject("data").getJSONArray("bottom_app");
                    for (int j = 0; j < botom_arr.length(); j++) {
                        JSONObject object_data = botom_arr.getJSONObject(j);

                        final String app_name = object_data.getString("app_name");
                        final String pkgname = object_data.getString("package_name");
                        final String app_icon = object_data.getString("app_icon");
                        final String app_download = object_data.getString("app_download");
                        AdData adData = new AdData();
                        adData.setApp_name(app_name);
                        adData.setPackage_name(pkgname);
                        adData.setApp_icon(app_icon);
                        adData.setApp_download(app_download);
                        arrAdData_bottomapp.add(adData);
                    }

                    // data.ad_data overwrites every static ID at once; ad objects built before
                    // this point keep the IDs they were created with.
                    JSONObject object_data = obj.getJSONObject("data").getJSONObject("ad_data");
                    AD_IDS_CONSTANT.FB_NATIVE_PUB_ID_1 = object_data.getString("f_native_ad_id1");
                    AD_IDS_CONSTANT.FB_NATIVE_PUB_ID_2 = object_data.getString("f_native_ad_id2");
                    AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1 = object_data.getString("f_interstial_ad_id1");
                    AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_2 = object_data.getString("f_interstial_ad_id2");
                    AD_IDS_CONSTANT.FB_BANNER_AD_PUB_ID = object_data.getString("f_banner_ad_id");
                    AD_IDS_CONSTANT.REWARD_VIDEO = object_data.getString("g_reward_ad_id");

                    AD_IDS_CONSTANT.AD_MOB_NATIVE_PUB_ID_1 = object_data.getString("g_native_ad_id1");
                    AD_IDS_CONSTANT.AD_MOB_NATIVE_PUB_ID_2 = object_data.getString("g_native_ad_id2");
                    AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = object_data.getString("g_interstial_ad_id1");
                    AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = object_data.getString("g_interstial_ad_id2");
                    AD_IDS_CONSTANT.AD_MOB_BANNER_AD_PUB_ID = object_data.getString("g_banner_ad_id");

                }
            } catch (ClientProtocolException e) {
                Log.d("ERROR", e.toString());
            } catch (IOException e) {
                Log.d("ERROR", e.toString());
            } catch (JSONException e) {
                Log.d("ERROR", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground, even when the request or parsing failed,
            // in which case the grids are built from empty or partial lists.
            ShowAppsList();
        }
    }

    /**
     * Binds the fetched lists to the two grids: the first view gets the bottom_app list and the
     * second gets the top_app list.
     */
    private void ShowAppsList() {
        ad_inter_recycle_view1 = findViewById(R.id.ad_inter_recycle_view1);
        ad_inter_recycle_view2 = findViewById(R.id.ad_inter_recycle_view2);
        // With horizontal orientation the span count of 2 means two rows that extend sideways;
        // e.g. five apps fill three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        ad_inter_recycle_view1.setHasFixedSize(true);
        // A frozen RecyclerView ignores layout and scroll requests, so the user cannot scroll the
        // grid.
        ad_inter_recycle_view1.setLayoutFrozen(true);
        ad_inter_recycle_view1.setLayoutManager(gridLayoutManager);
        AdViewAdapter adarrAdData = new AdViewAdapter(StartAdActivity.this, arrAdData_bottomapp);
        ad_inter_recycle_view1.setAdapter(adarrAdData);

        GridLayoutManager gridLayoutManager_top = new GridLayoutManager(this, 2);
        gridLayoutManager_top.setOrientation(GridLayoutManager.HORIZONTAL);
        ad_inter_recycle_view2.setHasFixedSize(true);
        ad_inter_recycle_view2.setLayoutFrozen(true);
        ad_inter_recycle_view2.setLayoutManager(gridLayoutManager_top);
        AdViewAdapter adarrAdData_top = new AdViewAdapter(StartAdActivity.this, arrAdData_topapp);
        ad_inter_recycle_view2.setAdapter(adarrAdData_top);
    }
    // AdData class
    public static class AdData {
        String app_name = "";
        String package_name = "";
        String app_icon = "";
        String app_download = "";

        public String getApp_download() {
            return app_download;
        }

        public void setApp_download(String app_download) {
            this.app_download = app_download;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

    }

    // ADAPTER
    public class AdViewAdapter extends RecyclerView.Adapter<StartAdActivity.AdViewHolderView> {
        ArrayList<AdData> app_data = new ArrayList();
        int layoutResourceId;
        Context context;

        public AdViewAdapter(Context context, ArrayList<AdData> app_data) {
            this.app_data = app_data;
            this.context = context;
        }

        @Override
        public StartAdActivity.AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_lit_item_row, parent, false);
            return new StartAdActivity.AdViewHolderView(v);
        }

        @Override
        public void onBindViewHolder(StartAdActivity.AdViewHolderView holder, int position) {
            // Glide loads the icon from the URL string the service sent, off the UI thread, into
            // the card's image view.
            final AdData adData = app_data.get(position);

            Glide.with(StartAdActivity.this).
                    load(adData.getApp_icon()).
                    into(holder.appicon);


            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);
            holder.tvdownload.setText(adData.getApp_download());
            // Tapping a card opens the store page for that entry's package_name.
            holder.cardview_cardall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + adData.getPackage_name()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return app_data.size();
        }
    }

    // ViewHolder class
    public class AdViewHolderView extends RecyclerView.ViewHolder {
        public ImageView appicon;
        public TextView  appname,tvdownload;
        public RelativeLayout rel_cardList;
        public CardView cardview_cardall;
        public AdViewHolderView(View itemView) {
            super(itemView);

            appicon = itemView.findViewById(R.id.appicon);
            appname = itemView.findViewById(R.id.appname);
            tvdownload = itemView.findViewById(R.id.tvdownload);
            rel_cardList = itemView.findViewById(R.id.rel_cardList);
            cardview_cardall = itemView.findViewById(R.id.cardview_cardall);
        }
    }
    /**
     * Pressing back first closes the policy web view if it is showing and resets the count.
     * Otherwise, starting from 0: the first press makes the count 1 and shows the rating dialog,
     * and the second makes it 2, resets it and exits. A third press never happens because the
     * count is reset on exit.
     */
    @Override
    public void onBackPressed() {

        backPressCounter++;
        if (webviewHelp.getVisibility() == View.VISIBLE) {
            webviewHelp.setVisibility(View.GONE);
            lllistmain.setVisibility(View.VISIBLE);
            backPressCounter = 0;
        } else if (backPressCounter == 2) {
            backPressCounter = 0;
            super.onBackPressed();
        }
        else {
            showRating();
        }

    }

    /**
     * Builds and shows a rating dialog that links to this app's store page; feedback typed into
     * its form is only logged.
     */
    public void showRating() {
        new RatingDialog.Builder(this)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .ratingBarColor(R.color.accent)
                .title("How was your experience with us?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorAccent)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")
                .playstoreUrl("https://play.google.com/store/apps/details?id="+getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Log.i("", "Feedback:" + feedback);
                    }
                }).build().show();
    }

    /**
     * Process-wide ad-unit IDs, empty until a successful AdIDExitFetch fills them; readers treat
     * an empty ID as a sign to fall back to a string resource.
     */
    public static class AD_IDS_CONSTANT {
        public static String FB_NATIVE_PUB_ID_1 = "";
        public static String FB_NATIVE_PUB_ID_2 = "";

        public static String FB_INTRESTITIAL_AD_PUB_ID_1 = "";
        public static String FB_INTRESTITIAL_AD_PUB_ID_2 = "";

        public static String FB_BANNER_AD_PUB_ID = "";

        public static String REWARD_VIDEO = "";
        public static String AD_MOB_NATIVE_PUB_ID_1 = "";
        public static String AD_MOB_NATIVE_PUB_ID_2 = "";

        public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "";
        public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = "";

        public static String AD_MOB_BANNER_AD_PUB_ID = "";
    }

    /**
     * Listener for the Facebook interstitial; the dismiss callback is the path to the main screen
     * after that ad is shown.
     */
    class FbAdListner implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
            Log.e("ERROR", "Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            Intent intent = new Intent(StartAdActivity.this, EvmetiaMainActivity.class);
            startActivity(intent);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.e("ERROR", "Interstitial ad failed to load: " + adError.getErrorMessage());
            // A failed load advances the stored counter again: with a stored 3 from this start,
            // this call reads 3, stores 0 and sets countVar to 3, so a later tap opens the main
            // screen directly.
            manageAd();

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d("ERROR", "Interstitial ad is loaded and ready to be displayed!");

        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Log.d("ERROR", "Interstitial ad clicked!");

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Log.d("ERROR", "Interstitial ad impression logged!");

        }
    }

    /**
     * Listener for the Google interstitial; closing the ad opens the main screen, as the Facebook
     * dismiss callback does.
     */
    class GoogleAdListner extends AdListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            Intent intent = new Intent(StartAdActivity.this, EvmetiaMainActivity.class);
            startActivity(intent);
        }
    }

}
