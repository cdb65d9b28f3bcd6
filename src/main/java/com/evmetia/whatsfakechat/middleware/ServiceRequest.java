package com.evmetia.whatsfakechat.middleware;

import com.evmetia.whatsfakechat.model.AndroidApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The other-apps service: the default list and the Turkish one.
 */
public interface ServiceRequest {

    @GET("apps")
    Call<ArrayList<AndroidApp>> getAndroidApps();

    @GET("apps/tr")
    Call<ArrayList<AndroidApp>> getAndroidAppsTR();
}
