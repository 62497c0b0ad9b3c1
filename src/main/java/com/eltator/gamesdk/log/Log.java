package com.eltator.gamesdk.log;

/**
 * The SDK's log, written to android.util.Log.
 */
public class Log {
    /**
     * Only the error level is offered; the tag is passed through unchanged.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
