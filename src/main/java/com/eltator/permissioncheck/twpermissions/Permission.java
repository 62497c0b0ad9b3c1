package com.eltator.permissioncheck.twpermissions;

/**
 * One permission's answer from the system.
 */
public class Permission {
    /**
     * The permission string as the system returned it; both fields are fixed once built.
     */
    public final String name;
    /**
     * True only when the system's result for this permission was PERMISSION_GRANTED.
     */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
