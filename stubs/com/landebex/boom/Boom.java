/*
 * Stand-in for the Boom event tracker, which no registry here serves: collects one event's values
 * and logs them when the event ends.
 */
package com.landebex.boom;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Boom {
    private final String tag;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private boolean status;
    private String message;

    private Boom(String tag) {
        this.tag = tag;
    }

    public static Boom create(String tag) {
        return new Boom(tag);
    }

    public static Boom put(String tag, String key, Object value) {
        return create(tag).put(key, value);
    }

    public static void endEvent(String tag, boolean status, String message) {
        create(tag).status(status).message(message).endEvent();
    }

    public Boom put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Boom status(boolean status) {
        this.status = status;
        return this;
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public void endEvent() {
        Log.i("Boom", tag + " " + values + " status=" + status + " message=" + message);
    }
}
