package com.evmetia.whatsfakechat.middleware;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the client of the other-apps service. Its base URL is the system property
 * "otherapps.url", so a run can point it at another server.
 */
public class ServiceManager {

    public static final String BASE_URL = "https://otherapps.example/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("otherapps.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are handed to the screens on the main thread.
                .callbackExecutor(new Executor() {
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
