package com.eltator.gamesdk.net.model;

/**
 * Reply of a fast registration.
 */
public class FastRegResult extends BaseData {
    /**
     * Null when the reply has no uid.
     */
    private String uid;

    public String getUid() {
        return uid;
    }
}
