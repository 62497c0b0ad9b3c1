package com.eltator.gamesdk.net.service;

/**
 * The SDK server's addresses, all on one host; the system property "eltator.host" points them
 * elsewhere (for example at the stand-in in stubs/), read when this class is first used.
 */
public class BaseService {
    /**
     * Static final, so it is read once at class initialization; setting the property afterwards
     * changes nothing.
     */
    public static final String HOST = System.getProperty("eltator.host", "http://sdk.sdk-portal.example");
    /**
     * Every address is HOST plus a fixed path, e.g. HOST followed by "/sdk/api".
     */
    public static final String BASE_URL = HOST + "/sdk/api";
    public static final String TOUTIAO_UP_DATE = HOST + "/toutiao/update";
    public static final String SDKERRORLOG_URL = HOST + "/sdk/errorlog";
}
