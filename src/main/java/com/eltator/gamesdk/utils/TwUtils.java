package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * Finds the SDK's views and layouts by name in the app's package, never through R.
 */
public class TwUtils {
    /**
     * The application context of the last addRInfo(Context, ...) call; BaseDialogFragment makes
     * that call before initView, so the two-argument form works from a dialog's first use.
     */
    private static Context sContext;

    /**
     * @return the id of the resource of that type and name, or 0 when it does not exist
     */
    public static int addRInfo(Context context, String type, String name) {
        // The application context is kept rather than the caller's, so no Activity is held.
        sContext = context.getApplicationContext();
        // getIdentifier returns 0 when no such resource exists, and findViewById(0) finds nothing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Before any three-argument call, sContext is null and this throws NullPointerException.
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(sContext, type, name);
    }
}
