/*
 * Lists the saved fake chat profiles from Database and opens a chosen profile's chat, gating that
 * navigation behind an interstitial ad on some visits. onCreateView builds the Google and Facebook
 * interstitial objects. onResume then reloads the list, asks Utils.manageAd for a counter and
 * loads the matching ad. A tap stores the tapped row in posi and shows a loaded ad if there is
 * one. That ad's close or dismiss callback then opens the chat for posi. chatsList, posi and
 * countVar are shared between the click listeners and the two ad listener classes, so those
 * callbacks read whatever the last refresh and tap left there.
 */
package com.evmetia.whatsfakechat.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.StartAdActivity;
import com.evmetia.whatsfakechat.activity.EvmetiaChatPage;
import com.evmetia.whatsfakechat.activity.EvmetiaCreateChatProfile;
import com.evmetia.whatsfakechat.activity.EvmetiaEditProfile;
import com.evmetia.whatsfakechat.adapter.ChatsListPageAdapter;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.ChatsResult;
import com.evmetia.whatsfakechat.utils.Utils;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;

/**
 * Chat-list tab that drives the profile list, its empty-state warning and the ad-gated navigation
 * to the chat, create and edit screens.
 */
public class Chats extends Fragment {

    private TextView notProfileWarning;
    private FloatingActionButton fab;
    private ListView listView;
    private Database db;
    /**
     * Replaced on every refresh by db.getAllProfile(). It is indexed by profile index, not by
     * ListView row, so row positions are shifted before each get().
     */
    private List<ChatsResult> chatsList = null;
    private ChatsListPageAdapter adapter;
    /**
     * Raw ListView row of the last tap, kept so the ad listeners can open that chat after the ad
     * closes; the listeners apply the ITEM_ADS_PLACE shift themselves.
     */
    private int posi;

    //ADRELATED
    public int countVar;
    /**
     * Created in showGoogleInterstitial and loaded in requestNewGoogleInterstitial; it stays null
     * until onCreateView has run.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private com.facebook.ads.InterstitialAd fbinterstitialAd;

    /**
     * Only creates the Google interstitial, sets its unit id and attaches GoogleAdListner; loading
     * happens in requestNewGoogleInterstitial and showing happens in the item click handler.
     */
    public void showGoogleInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity().getApplicationContext());

        // A null or empty id from StartAdActivity falls back to the unit id in the string
        // resource.
        if (StartAdActivity.AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1 == null || StartAdActivity.AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1.length() == 0) {
            mInterstitialAd.setAdUnitId(getString(R.string.g_full_screen));
        } else {
            mInterstitialAd.setAdUnitId(StartAdActivity.AD_IDS_CONSTANT.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
        }
        mInterstitialAd.setAdListener(new GoogleAdListner());

    }

    /**
     * Loads a fresh ad into the object built by showGoogleInterstitial, so that method must have
     * run first or this call hits a null field.
     */
    private void requestNewGoogleInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("43DBDF2D470703548E6D51C2CE617457")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the Facebook interstitial with the same null-or-empty fallback to a string resource
     * id and attaches FbAdListner; it does not load the ad.
     */
    @SuppressLint("NewApi")
    public void showFbInterstitial() {
        if (StartAdActivity.AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1 == null || StartAdActivity.AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1.length() == 0) {
            fbinterstitialAd = new com.facebook.ads.InterstitialAd(
                    getActivity().getApplicationContext(),
                    getString(R.string.fbFullScreen));
        } else {
            fbinterstitialAd = new com.facebook.ads.InterstitialAd(getActivity().getApplicationContext(),
                    StartAdActivity.AD_IDS_CONSTANT.FB_INTRESTITIAL_AD_PUB_ID_1);
        }
        fbinterstitialAd.setAdListener(new FbAdListner());
    }

    /**
     * Starts the asynchronous load; FbAdListner.onAdLoaded or onError reports the outcome.
     */
    private void requestNewFbInterstitial() {
        fbinterstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain chats_listView, notProfile and fab, because each is looked up
        // and used below without a null check.
        View view = inflater.inflate(R.layout.chats, container, false);

        listView = view.findViewById(R.id.chats_listView);

        notProfileWarning = view.findViewById(R.id.notProfile);
        // The empty-state warning doubles as a shortcut to the create-profile screen.
        notProfileWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EvmetiaCreateChatProfile.class));
            }
        });

        fab = view.findViewById(R.id.fab);

        // Besides opening the create screen, the button also triggers a StartApp ad.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EvmetiaCreateChatProfile.class));
                StartAppAd.showAd(getContext());
            }
        });

        // Built here, before onResume runs, so the request calls in onResume find non-null ad
        // objects.
        showFbInterstitial();
        showGoogleInterstitial();

        return view;
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        db = Database.getInstance(getContext());
        // Must run before the listeners below, because they read chatsList and the adapter this
        // creates.
        refresh();

        //Pick which interstitial to load from the ad counter
        countVar = Utils.manageAd(getActivity().getApplicationContext());
        // The counter picks the ad network: 0 uses Google, 2 or more uses Facebook, and any other
        // value (for example 1) loads nothing, so taps open the chat directly.
        if (countVar == 0) {
            requestNewGoogleInterstitial();
        } else if (countVar >= 2) {
            requestNewFbInterstitial();
        }

        // The item listeners are re-set on every resume, so the countVar captured by the click
        // handler always matches the ad just requested.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the shift below, because GoogleAdListner and FbAdListner apply that
                // shift themselves.
                posi = position;
                if (countVar == 0) {
                    // Shows the Google ad only when it has finished loading; otherwise it opens
                    // the chat at once, so the tap is never lost waiting for an ad.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        // Rows from ITEM_ADS_PLACE onward sit one ahead of chatsList. For example,
                        // if ITEM_ADS_PLACE were 3, tapping row 5 would open chatsList.get(4),
                        // while row 2 would stay at index 2.
                        if (position >= ChatsListPageAdapter.ITEM_ADS_PLACE) position--;
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getActivity(), EvmetiaChatPage.class);
                        bundle.putInt("PID", chatsList.get(position).getId());
                        bundle.putString("Name", chatsList.get(position).getName());
                        bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                        bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                        bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                        bundle.putString("Status", chatsList.get(position).getStatus());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (countVar >= 2) {
                    // Any created Facebook ad is shown; the chat then opens from
                    // FbAdListner.onInterstitialDismissed rather than here.
                    if (fbinterstitialAd != null) {
                        fbinterstitialAd.show();
                    } else {
                        if (position >= ChatsListPageAdapter.ITEM_ADS_PLACE) position--;
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getActivity(), EvmetiaChatPage.class);
                        bundle.putInt("PID", chatsList.get(position).getId());
                        bundle.putString("Name", chatsList.get(position).getName());
                        bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                        bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                        bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                        bundle.putString("Status", chatsList.get(position).getStatus());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // Path with no ad for this counter value, which navigates directly using the
                    // same row-to-index shift.
                    if (position >= ChatsListPageAdapter.ITEM_ADS_PLACE) position--;
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getActivity(), EvmetiaChatPage.class);
                    bundle.putInt("PID", chatsList.get(position).getId());
                    bundle.putString("Name", chatsList.get(position).getName());
                    bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                    bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                    bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                    bundle.putString("Status", chatsList.get(position).getStatus());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same row-to-index shift as a tap, done once here so all three dialog callbacks
                // use the corrected index.
                if (position >= ChatsListPageAdapter.ITEM_ADS_PLACE) position--;

                // The dialog callbacks run after this method returns, so they capture this final
                // copy of the index.
                final int finalPosition = position;
                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.options))
                        .positiveText(getString(R.string.delete))
                        .positiveColorRes(R.color.colorPrimary)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The list is cleared and rebuilt from the database rather than
                                // edited in place, so the adapter and the empty-state check both
                                // see the new state.
                                db.deleteProfile(chatsList.get(finalPosition).getId());
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .neutralText(chatsList.get(position).getIsRead() == 1 ? getString(R.string.read) : getString(R.string.unread))
                        .neutralColorRes(R.color.colorPrimary)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Flips the read flag. A stored value of 1 writes 0, and any other
                                // value writes 1; the neutral button label above shows the current
                                // state.
                                db.setUnReadProfile(chatsList.get(finalPosition).getId(), chatsList.get(finalPosition).getIsRead() == 1 ? 0 : 1);
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .negativeText(getString(R.string.edit))
                        .negativeColorRes(R.color.colorPrimary)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Edit passes the same keys as opening a chat, but to
                                // EvmetiaEditProfile.
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(getActivity(), EvmetiaEditProfile.class);
                                bundle.putInt("PID", chatsList.get(finalPosition).getId());
                                bundle.putString("Name", chatsList.get(finalPosition).getName());
                                bundle.putString("ProfilePhoto", chatsList.get(finalPosition).getPhoto());
                                bundle.putInt("isOnline", chatsList.get(finalPosition).getIsOnline());
                                bundle.putInt("isTyping", chatsList.get(finalPosition).getIsTyping());
                                bundle.putString("Status", chatsList.get(finalPosition).getStatus());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        })
                        .show();

                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the chat.
                return true;
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads every profile, builds a new adapter and toggles between the list and the warning.
     * The check uses the ListView's row count, which comes from the new adapter.
     */
    private void refresh() {
        chatsList = db.getAllProfile();

        adapter = new ChatsListPageAdapter(getActivity(), chatsList);
        listView.setAdapter(adapter);
        if (listView.getCount() == 0) {
            listView.setVisibility(View.GONE);
            notProfileWarning.setVisibility(View.VISIBLE);
        } else {
            notProfileWarning.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Facebook interstitial callbacks. Only dismissal has an effect: it opens the chat for the
     * tapped row, and the other callbacks just log.
     */
    class FbAdListner implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e("ERROR", "Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Applies the row-to-index shift to the stored raw tap position before reading
            // chatsList.
            if (posi >= ChatsListPageAdapter.ITEM_ADS_PLACE) posi--;
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), EvmetiaChatPage.class);
            bundle.putInt("PID", chatsList.get(posi).getId());
            bundle.putString("Name", chatsList.get(posi).getName());
            bundle.putString("ProfilePhoto", chatsList.get(posi).getPhoto());
            bundle.putInt("isOnline", chatsList.get(posi).getIsOnline());
            bundle.putInt("isTyping", chatsList.get(posi).getIsTyping());
            bundle.putString("Status", chatsList.get(posi).getStatus());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ERROR", "Interstitial ad failed to load: " + adError.getErrorMessage());
        }



        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d("ERROR", "Interstitial ad is loaded and ready to be displayed!");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("ERROR", "Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Interstitial ad impression is logged
            Log.d("ERROR", "Interstitial ad impression logged!");
        }
    }

    /**
     * Google interstitial callback that opens the tapped chat once the ad closes and then preloads
     * the next ad.
     */
    class GoogleAdListner extends AdListener {

        @SuppressLint("WrongConstant")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onAdClosed() {

            // Same shift as in the click handler, applied to the stored raw tap position.
            if (posi >= ChatsListPageAdapter.ITEM_ADS_PLACE) posi--;
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), EvmetiaChatPage.class);
            bundle.putInt("PID", chatsList.get(posi).getId());
            bundle.putString("Name", chatsList.get(posi).getName());
            bundle.putString("ProfilePhoto", chatsList.get(posi).getPhoto());
            bundle.putInt("isOnline", chatsList.get(posi).getIsOnline());
            bundle.putInt("isTyping", chatsList.get(posi).getIsTyping());
            bundle.putString("Status", chatsList.get(posi).getStatus());
            intent.putExtras(bundle);
            startActivity(intent);

            // Reloads right after closing so the next tap can find isLoaded() true.
            requestNewGoogleInterstitial();
        }
    }

}
