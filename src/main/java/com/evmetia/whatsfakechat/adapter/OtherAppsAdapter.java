/*
 * Binds a list of AndroidApp entries from the other-apps service to recycler rows.
 * onCreateViewHolder inflates a row, and AppViewHolder looks up its icon and name views once.
 * onBindViewHolder fills them for the position and sets a click that opens the app's Play Store
 * page with a view intent.
 */
package com.evmetia.whatsfakechat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.model.AndroidApp;

import java.util.ArrayList;

/**
 * Rows of the other-apps list: the app's icon and name; a tap opens the app's store page.
 */
public class OtherAppsAdapter extends RecyclerView.Adapter<OtherAppsAdapter.AppViewHolder> {

    private Activity activity;
    private ArrayList<AndroidApp> androidApps;

    public OtherAppsAdapter(Activity activity, ArrayList<AndroidApp> androidApps) {
        this.activity = activity;
        this.androidApps = androidApps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.other_apps_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AndroidApp app = androidApps.get(position);
        // Glide loads the icon from the string the service gave, tied to the activity's lifecycle.
        Glide.with(activity).load(app.getIcon()).into(holder.appicon);
        holder.appname.setText(app.getName());
        // The listener is replaced on each bind, so a recycled row opens the app it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return androidApps.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView appicon;
        TextView appname;

        AppViewHolder(View itemView) {
            super(itemView);
            appicon = itemView.findViewById(R.id.appicon);
            appname = itemView.findViewById(R.id.appname);
        }
    }
}
