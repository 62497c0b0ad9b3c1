/*
 * Stand-in for ByteDance's HumeSDK, which no registry here serves. The real one reads the channel
 * written into a signed APK; an app run here has none, so it answers "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {
    public static String getChannel(Context context) {
        Log.i("HumeSDK", "getChannel " + context.getPackageName() + ": no channel in this APK");
        return "";
    }
}
