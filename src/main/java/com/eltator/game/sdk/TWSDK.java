package com.eltator.game.sdk;

/**
 * The SDK's session: the user signed in, set by the login part of the SDK.
 */
public class TWSDK {
    /**
     * Created eagerly, one per process. The user stays null until setUser is called.
     */
    private static final TWSDK instance = new TWSDK();
    private TWUser user;

    public static TWSDK getInstance() {
        return instance;
    }

    public TWUser getUser() {
        return user;
    }

    public void setUser(TWUser user) {
        this.user = user;
    }
}
