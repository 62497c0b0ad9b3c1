/*
 * Walks PermissionDataManager through its chain of steps built from a parsed init reply: agreement
 * dialog, log dialog, then for storage and for phone state a tip dialog followed by the system
 * request. Dialogs are found by fragment tag, fixed names for the first two and the permission
 * name for each permission step. System answers are fed back through the shadow activity as a
 * result intent, and a denial brings a confirm dialog that can open the settings page. Success
 * codes collect in codes.
 */
package com.eltator.permissioncheck;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDataManagerTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Shared agreement section: its text holds both keywords, and each keyword's url is the page
     * its link must open.
     */
    private static final String AGREEMENT = "\"userOnceDetail\":{\"winSwitch\":1,\"gameText\":\"请阅读《用户协议》与《隐私政策》\","
            + "\"gameService\":{\"keyWord\":\"《用户协议》\",\"url\":\"http://a.example/service\"},"
            + "\"gameSecret\":{\"keyWord\":\"《隐私政策》\",\"url\":\"http://a.example/secret\"}}";
    /**
     * Every section has winSwitch 1, so each step shows a dialog; the storage and device sections
     * carry the text shown after a denial.
     */
    private static final String REPLY = "{\"ret\":1,\"data\":{" + AGREEMENT + ","
            + "\"logDetail\":{\"winSwitch\":1,\"gameTitle\":\"日志\",\"gameText\":\"上传日志\",\"isMust\":1},"
            + "\"saveDetail\":{\"winSwitch\":1,\"isMust\":0,\"gameTitle\":\"存储\",\"gameText\":\"需要存储\",\"dsResultDetail\":\"请开启存储权限\"},"
            + "\"deviceDetail\":{\"winSwitch\":1,\"gameTitle\":\"设备\",\"gameText\":\"需要设备信息\",\"dsResultDetail\":\"请开启电话权限\"}}}";

    /**
     * Only success codes are kept; the listener ignores rejections.
     */
    private final List<Integer> codes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PermissionDataManager start(String reply) {
        InitBeforeBean.DataDTO data = new Gson().fromJson(reply, InitBeforeBean.class).getData();
        PermissionDataManager manager = new PermissionDataManager(activity, data);
        manager.setPermissionListern(new PermissionDataManager.PermissionListern() {
            @Override
            public void onPermissionSucc(int code, String msg) {
                codes.add(code);
            }

            @Override
            public void onPermissionReject(int code, String msg) {
            }
        });
        // Starts the chain; the first dialog is a fragment added on the main looper, so the looper
        // is idled before looking it up.
        manager.initShowAgreementDialog();
        idle();
        return manager;
    }

    private View dialog(String tag) {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private void clickAgree(String tag) {
        // Every step's dialog uses the same agree button id.
        dialog(tag).findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right")).performClick();
        idle();
    }

    /** The system's answer, delivered to the requester as Android delivers it. */
    private void answer(boolean granted, String... permissions) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        int[] results = new int[permissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow too makes later permission checks by the manager see the grant.
        if (granted) shadow.grantPermissions(permissions);
        // receiveResult hands this intent back through the activity to the fragment that asked, as
        // the system's permission result.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    @Test
    public void wholeChainWithPermissionsGranted() {
        start(REPLY);
        TextView content = dialog("TwTemporaryAgreementDialog").findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        Spanned text = (Spanned) content.getText();
        // Each clickable span covers one keyword, and clicking it starts a page with that
        // keyword's url.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
            assertEquals(word.equals("《用户协议》") ? "http://a.example/service" : "http://a.example/secret", url);
        }
        clickAgree("TwTemporaryAgreementDialog");

        TextView title = dialog("logdialog").findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        assertEquals("日志", title.getText().toString());
        clickAgree("logdialog");

        // Permission steps are tagged with the permission name; agreeing to storage requests write
        // and read storage together.
        clickAgree(STORAGE);
        answer(true, STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clickAgree(PHONE);
        answer(true, PHONE);
        // The chain reports 200 once, only after the last permission is granted.
        assertEquals(List.of(200), codes);

        // A later start on the same app asks for nothing again.
        start(REPLY);
        // Saved answers and granted permissions make the second start report 200 straight away.
        assertNull(activity.getFragmentManager().findFragmentByTag("TwTemporaryAgreementDialog"));
        assertEquals(List.of(200, 200), codes);
    }

    @Test
    public void deniedGroupLeadsToSettingsAndIsCheckedAgainOnReturn() {
        // Saved AGREEMENT and LOG answers skip the first two dialogs, so the chain starts at
        // storage.
        SPUtils.put(activity, PermissionDataManager.AGREEMENT, "agreement");
        SPUtils.put(activity, PermissionDataManager.LOG, "agreement");
        PermissionDataManager manager = start(REPLY);
        clickAgree(STORAGE);
        answer(false, STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // A denial shows a confirm dialog with the section's dsResultDetail; its negative button
        // opens this app's settings page with request code 200.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启存储权限", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        shadowOf(activity).grantPermissions(STORAGE);
        // Storage is checked again on this result even with RESULT_CANCELED; now that it is
        // granted, the chain moves on to the phone dialog.
        manager.onActivityResult(200, Activity.RESULT_CANCELED, null);
        idle();
        TextView title = dialog(PHONE).findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        assertEquals("设备", title.getText().toString());
    }

    @Test
    public void optionalPhoneStateAskedWithoutTipsMayBeDenied() {
        SPUtils.put(activity, PermissionDataManager.AGREEMENT, "agreement");
        SPUtils.put(activity, PermissionDataManager.LOG, "agreement");
        shadowOf(activity).grantPermissions(STORAGE);
        // winSwitch 0 drops the phone tip and isMust 0 makes it optional, so with storage already
        // granted the request goes out at once.
        start(REPLY.replace("\"deviceDetail\":{\"winSwitch\":1", "\"deviceDetail\":{\"winSwitch\":0,\"isMust\":0"));
        answer(false, PHONE);

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启电话权限", shadowOf(confirm).getMessage().toString());
        // For an optional permission the positive button cancels, and the chain still ends with
        // 200 after the denial.
        assertEquals("取消", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(200), codes);
    }

    @Test
    public void resumedChainWithoutPermissionDataEndsWithAgreementCode() {
        SPUtils.put(activity, PermissionDataManager.AGREEMENT, "agreement");
        // A reply without ret, with the log step switched off and no permission sections.
        start("{\"data\":{" + AGREEMENT + ",\"logDetail\":{\"winSwitch\":0}}}");
        assertNull(activity.getFragmentManager().findFragmentByTag("logdialog"));
        // With no permission data the chain ends with 201, and LOG is still saved as agreed though
        // its dialog never showed.
        assertEquals(List.of(201), codes);
        assertEquals("agreement", SPUtils.get(activity, PermissionDataManager.LOG, ""));
    }
}
