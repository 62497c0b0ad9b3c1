/*
 * Holds the signed-in user's name, fixed at construction; null is not rejected.
 */
package com.eltator.game.sdk;

/**
 * The user signed in.
 */
public class TWUser {
    private final String username;

    public TWUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
