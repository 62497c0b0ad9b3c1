package com.eltator.gamesdk.net.model;

/**
 * Common part of every server reply: ret 1 means success, msg tells why otherwise.
 */
public class BaseData {
    /**
     * Filled by Gson. When a reply lacks ret it reads as 0, which is not success.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
