/*
 * run calls postJson synchronously, so the callback is invoked on whichever thread ran the task.
 * It receives true exactly when postJson returned a non-null response.
 */
package app.network;

import app.billing.ApiHelper;

import kotlin.jvm.functions.Function1;

/**
 * Posts a JSON body to a URL on the thread that runs it (ApiHelper.postJson) and hands the
 * outcome to the callback: true for a 2xx answer, false for any other answer or a failure.
 * kind is the variant its caller names (3 for a report).
 */
public final class PostTask implements Runnable {
    public final String url;
    public final String body;
    public final ApiHelper api;
    public final Function1 callback;
    public final int kind;

    public PostTask(String url, String body, ApiHelper api, Function1 callback, int kind) {
        this.url = url;
        this.body = body;
        this.api = api;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        String response = ApiHelper.postJson(url, body);
        // The boolean is boxed here, because the raw Function1 takes an Object.
        callback.invoke(response != null);
    }
}
