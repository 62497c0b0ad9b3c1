package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TWHttpUtils {
    /**
     * @return the app's manifest meta-data value under key, or null when there is none
     */
    public static Object getObjectFromMateData(Context context, String key) {
        // NameNotFoundException, for a package that cannot be found, also yields null.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. A numeric value comes back as a
            // number, not a String.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
