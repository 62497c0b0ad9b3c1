/*
 * Stand-in for ByteDance's AppLog SDK, which no registry here serves: it logs what it is given.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    /**
     * @return null: without the real SDK there are no A/B test versions
     */
    public static String getAbSdkVersion() {
        return null;
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }
}
