package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Receives one reply on the main thread, read by Gson into T: onNext for ret 1, onErrorData for
 * any other ret or, with ret -1, for a failed request or an unreadable reply.
 */
public abstract class Callback<T extends BaseData> {
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg);

    /**
     * Public so that overrides can use url, parameters and raw json; this default drops them.
     */
    public void onErrorData(int ret, String msg, String url, String mParameters, String json) {
        onError(ret, msg);
    }

    /**
     * Package-private: only TwHttpUtils delivers replies.
     */
    void onResponse(String url, String mParameters, String json, Exception failure) {
        T data = null;
        if (failure == null) {
            try {
                data = GSON.fromJson(json, clazz);
            } catch (JsonParseException e) {
                failure = e;
            }
        }
        // Gson returns null for a null or empty reply, and that case is reported as "empty reply"
        // with ret -1.
        if (failure != null || data == null) {
            onErrorData(-1, failure == null ? "empty reply" : failure.toString(), url, mParameters, json);
        } else if (data.getRet() == 1) {
            onNext(data);
        } else {
            // A reply without a ret field reads as 0, so it ends up here, not in onNext.
            onErrorData(data.getRet(), data.getMsg(), url, mParameters, json);
        }
    }
}
