/*
 * Adapts the stored profiles to the chats list and inserts one banner ad row. getCount and getItem
 * share the offset rule, and getView uses getItem to map a position back to a profile, so all
 * three must change together.
 */
package com.evmetia.whatsfakechat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.StartAdActivity;
import com.evmetia.whatsfakechat.model.ChatsResult;
import com.evmetia.whatsfakechat.utils.CircleImageView;
import com.evmetia.whatsfakechat.utils.Utils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;

/**
 * Rows of the chats list: one per profile, and a banner ad row at ITEM_ADS_PLACE once there are
 * that many profiles, so list position p past it shows profile p - 1.
 */
public class ChatsListPageAdapter extends BaseAdapter {

    public static int ITEM_ADS_PLACE = 3;

    private Activity activity;
    private List<ChatsResult> chatsList;

    public ChatsListPageAdapter(Activity activity, List<ChatsResult> chatsList) {
        this.activity = activity;
        this.chatsList = chatsList;
    }

    @Override
    public int getCount() {
        // The ad row exists only when there are at least ITEM_ADS_PLACE profiles. Three profiles
        // give 4 rows with the ad last; two profiles give 2 rows and no ad.
        return chatsList.size() >= ITEM_ADS_PLACE ? chatsList.size() + 1 : chatsList.size();
    }

    @Override
    public Object getItem(int position) {
        // With 5 profiles, position 3 is null (the ad), position 2 is profile 2 and position 4 is
        // profile 3.
        return position == ITEM_ADS_PLACE ? null : chatsList.get(position > ITEM_ADS_PLACE ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, and the ad row gets one too.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == ITEM_ADS_PLACE) {
            // The remote banner id when the fetch gave one, else the resource id.
            String adId = StartAdActivity.AD_IDS_CONSTANT.FB_BANNER_AD_PUB_ID;
            if (adId == null || adId.length() == 0) adId = activity.getString(R.string.fbBanner);
            // A new banner is built and loaded each time this row is drawn.
            AdView adView = new AdView(activity, adId, AdSize.BANNER_HEIGHT_50);
            adView.loadAd();
            return adView;
        }
        ChatsResult chat = (ChatsResult) getItem(position);
        View row = LayoutInflater.from(activity).inflate(R.layout.chats_list_row, parent, false);
        CircleImageView photo = row.findViewById(R.id.chatPhoto);
        if (chat.getPhoto() != null) {
            photo.setImageBitmap(Utils.decodeSampledBitmapFromResource(chat.getPhoto(), 100, 100));
        } else {
            photo.setImageResource(R.drawable.avatar);
        }
        ((TextView) row.findViewById(R.id.chatName)).setText(chat.getName());
        ((TextView) row.findViewById(R.id.chatDate)).setText(chat.getDate());
        // isRead 1 marks the chat unread, so the mark shows; any other value hides it.
        row.findViewById(R.id.unreadMark).setVisibility(chat.getIsRead() == 1 ? View.VISIBLE : View.GONE);
        return row;
    }
}
