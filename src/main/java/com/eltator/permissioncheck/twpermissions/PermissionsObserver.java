package com.eltator.permissioncheck.twpermissions;

/**
 * Outcome of one request: onNext for each permission, then onGranted or onDenied, then
 * onComplete.
 */
public interface PermissionsObserver {
    void onNext(Permission permission);

    /**
     * From Permissions, reason is "granted" or "denied", matching the call made just before.
     */
    void onComplete(String reason);

    void onGranted();

    void onDenied();
}
