package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.net.model.BaseData;

/**
 * A Callback whose onError logs the failure, so subclasses may call it through super.
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    /**
     * Subclasses need only implement onNext; failures are logged with their ret and msg.
     */
    @Override
    protected void onError(int ret, String msg) {
        Log.e("eltator", "request failed, ret=" + ret + ", msg=" + msg);
    }
}
