/*
 * Fetches a list of apps from a remote service through Retrofit and shows it in a one-column
 * RecyclerView. A shimmer placeholder is displayed until the request finishes either way. The
 * request starts as soon as the view is created, and it picks a Turkish endpoint when the device
 * language is Turkish.
 */
package com.evmetia.whatsfakechat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.adapter.OtherAppsAdapter;
import com.evmetia.whatsfakechat.middleware.ServiceManager;
import com.evmetia.whatsfakechat.middleware.ServiceRequest;
import com.evmetia.whatsfakechat.model.AndroidApp;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Contacts extends Fragment {


    /**
     * Starts empty and is replaced by the response body on a successful call.
     */
    private ArrayList<AndroidApp> androidApps;
    private ShimmerRecyclerView recyclerView;
    private OtherAppsAdapter adapter;
    /**
     * Becomes true only after a successful load has set the adapter.
     */
    private boolean isClickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contacts, container, false);

        androidApps = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The placeholder stays visible until one of the enqueue callbacks hides it.
        recyclerView.showShimmerAdapter();


        getData();

        return view;
    }

    /**
     * Chooses the endpoint by device language, then runs the call asynchronously; the view is
     * updated only inside the callbacks.
     */
    protected void getData() {

        ServiceRequest serviceRequest = ServiceManager.getClient().create(ServiceRequest.class);
        Call<ArrayList<AndroidApp>> call;

        // Compares only the language code, so every Turkish locale, whatever its region, gets the
        // TR endpoint.
        if (Locale.getDefault().getLanguage().equals("tr")) {
            call = serviceRequest.getAndroidAppsTR();
        } else {
            call = serviceRequest.getAndroidApps();
        }

        call.enqueue(new Callback<ArrayList<AndroidApp>>() {
            @Override
            public void onResponse(Call<ArrayList<AndroidApp>> call, Response<ArrayList<AndroidApp>> response) {
                // Only a successful HTTP status replaces the list and sets the adapter.
                if (response.isSuccessful()) {
                    androidApps = response.body();
                    recyclerView.hideShimmerAdapter();
                    adapter = new OtherAppsAdapter(getActivity(), androidApps);
                    recyclerView.setAdapter(adapter);
                    isClickable = true;
                } else {
                    // On an error status the placeholder is removed and no adapter is set, leaving
                    // the list empty.
                    recyclerView.hideShimmerAdapter();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<AndroidApp>> call, Throwable t) {
                // Network or parsing failures are handled the same way as an error status: the
                // placeholder is hidden and nothing is shown.
                recyclerView.hideShimmerAdapter();
            }
        });
    }
}
