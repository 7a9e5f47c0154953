/*
 * Stand-in for OkGo's GetRequest (see com.lzy.okgo.OkGo): params go into the query, the call runs
 * off the main thread through OkHttp, and the callback is answered on the main thread.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a GET with its query from params and sends it on the OkHttp client that OkGo.init
 * creates, so init must run first; unlike OkGo, this stub has no headers, cache mode or onBefore
 * and onAfter hooks.
 */
public class GetRequest {

    private final HttpUrl.Builder url;
    private Object tag;

    public GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(url.build()).tag(tag).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.deliver(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        OkGo.deliver(() -> callback.onSuccess(body, call, response));
                    } else {
                        OkGo.deliver(() -> callback.onError(call, response,
                                new IOException("HTTP " + response.code())));
                    }
                } catch (IOException e) {
                    OkGo.deliver(() -> callback.parseError(call, e));
                }
            }
        });
    }
}
