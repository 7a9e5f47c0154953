/*
 * Stand-in for OkGo's StringCallback (see com.lzy.okgo.OkGo): answers on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** A 2xx answer, with its body. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** A failed call (response null) or an answer of another status. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** The answer's body could not be read. */
    public void parseError(Call call, Exception e) {
    }
}
