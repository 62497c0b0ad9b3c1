package com.eltator.gamesdk.base;

import android.content.Context;

import com.eltator.game.sdk.utils.TWHttpUtils;

public class CommonFunctionUtils {
    /**
     * @return the app's site (channel) id, the "site_id" meta-data, or "" when it is not set
     */
    public static String getSiteId(Context context) {
        Object siteId = TWHttpUtils.getObjectFromMateData(context, "site_id");
        // String.valueOf also covers numeric meta-data; for example, an Integer 1 becomes "1".
        return siteId == null ? "" : String.valueOf(siteId);
    }
}
