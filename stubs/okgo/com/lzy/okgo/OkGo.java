/*
 * Stand-in for the OkGo network library (com.lzy.okgo), which no registry reachable here serves:
 * only the members this app calls, doing real GET requests through OkHttp.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkHttpClient okHttpClient;
    private static Handler delivery;

    public static void init(Application app) {
        okHttpClient = new OkHttpClient();
        delivery = new Handler(Looper.getMainLooper());
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs a callback on the main thread, as OkGo answers. */
    public static void deliver(Runnable runnable) {
        delivery.post(runnable);
    }
}
