package com.eltator.gamesdk.net.status;

/**
 * The game's identity, set by the game before the SDK's requests.
 */
public class TwBaseInfo {
    /**
     * Mutable and null until the game assigns it.
     */
    public static String gAppId;
}
