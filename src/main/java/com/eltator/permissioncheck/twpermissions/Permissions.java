package com.eltator.permissioncheck.twpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

/**
 * Asks the system for runtime permissions through a fragment without a view, which receives the
 * answer in place of the game's activity.
 */
public class Permissions {
    private static final String TAG = "eltator_permissions";
    public static final int REQUEST_CODE = 20500;
    private final Activity activity;

    public Permissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests the permissions together and reports each answer to the observer.
     */
    public void ensureEach(PermissionsObserver observer, String... permissions) {
        // Each call gets its own fragment, so each request carries its own observer; the fragment
        // removes itself once answered.
        RequestFragment fragment = new RequestFragment();
        fragment.observer = observer;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Attaches the fragment now, because requestPermissions on a fragment not yet attached
        // throws IllegalStateException.
        fm.executePendingTransactions();
        // The answer goes to RequestFragment.onRequestPermissionsResult, not to the activity.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {
        PermissionsObserver observer;

        /**
         * Empty arrays mean the request was cancelled, which counts as denied.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment is removed before the observer runs, so it is gone whatever the
            // observer does; requestCode is not checked.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // After the loop, a single denial leaves this false.
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                // Reads both arrays at the same index, so they must be the same length, as the
                // system delivers them.
                Permission permission = new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                granted &= permission.granted;
                observer.onNext(permission);
            }
            if (granted) {
                observer.onGranted();
            } else {
                observer.onDenied();
            }
            observer.onComplete(granted ? "granted" : "denied");
        }
    }
}
