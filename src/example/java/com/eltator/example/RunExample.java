/*
 * A Robolectric test that runs GameActivity against a local SdkServer and taps through its dialogs
 * in order. It starts the server on a free port, installs the app's manifest meta-data, and
 * launches the activity with the server address as the "host" extra. agree() taps the right-hand
 * button of the dialog under a tag, and allow() grants the pending permission request. The calls
 * must follow the order in which the dialogs appear. The test then prints the stored event_info
 * and checks that the agreement menu is visible.
 */
package com.eltator.example;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.gamesdk.net.SdkHost;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.server.SdkServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in, launches GameActivity under Robolectric and answers its dialogs as
 * a player would, printing the SDK's log and what the server receives. Run: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private GameActivity game;

    /**
     * Precondition: a dialog with this tag is attached; otherwise findFragmentByTag returns null
     * and the test fails with a NullPointerException.
     */
    private void agree(String tag) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        // The two-argument addRInfo uses the context stored by BaseDialogFragment's onCreateView,
        // which has already run for a dialog that is showing.
        TextView button = dialog.getView().findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        System.out.println("player: taps " + button.getText() + " on " + tag);
        button.performClick();
        // Runs what the tap posted to the main thread, so the next dialog exists before the
        // following call looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allow(String... permissions) {
        ShadowActivity shadow = shadowOf(game);
        // The permission request was started as an activity for result; its intent is needed to
        // deliver the reply to that request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        System.out.println("player: allows " + String.join(", ", permissions));
        shadow.grantPermissions(permissions);
        // Left as zeros, which equal PackageManager.PERMISSION_GRANTED, so every named permission
        // is reported as granted.
        int[] results = new int[permissions.length];
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the SDK's log, to standard output.
        ShadowLog.stream = System.out;
        // Port 0 lets the system choose a free port, and the real port is read back on the next
        // line.
        HttpServer server = SdkServer.start(0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The game's own manifest meta-data.
        Bundle metaData = new Bundle();
        metaData.putString("jrtt_appiid", "330001");
        metaData.putString("site_id", "1");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Puts the meta-data on the package itself, so TWHttpUtils.getObjectFromMateData sees it
        // and CommonFunctionUtils.getSiteId returns "1".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = metaData;

        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("host", host)).setup();
        game = controller.get();
        // Tap order: temporary agreement, log dialog, storage tip, storage grant, phone tip, phone
        // grant.
        agree("TwTemporaryAgreementDialog");
        agree("logdialog");
        agree(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        agree(Manifest.permission.READ_PHONE_STATE);
        allow(Manifest.permission.READ_PHONE_STATE);

        // Passes SdkHost.await a check for the event_info key; the print below reads it with a ""
        // default, so a missing key prints as empty.
        SdkHost.await(() -> SPUtils.contains(game, "event_info"));
        System.out.println("stored event_info: " + SPUtils.get(game, "event_info", ""));
        System.out.println("agreement menu shown: " + game.getFragmentManager().findFragmentByTag("agree").isVisible());
        controller.pause();
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }
}
