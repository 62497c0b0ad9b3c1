/*
 * Stand-in for ByteDance's AppLog SDK, which no registry here serves: logs each game event with
 * its values.
 */
package com.bytedance.applog;

import android.util.Log;

/**
 * Each method here only writes its values to Logcat, whereas the AppLog SDK's helper reports them
 * as game analytics events.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean isVirtualCurrency,
                                       String virtualCurrency, String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "checkout type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " virtual=" + isVirtualCurrency + "/" + virtualCurrency + " currency=" + currency
                + " success=" + isSuccess + " amount=" + amount);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
