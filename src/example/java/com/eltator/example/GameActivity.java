/*
 * Drives the SDK the way a game would, all from onCreate. It first sets the app id, points the SDK
 * at the server from the "host" extra, starts log reporting and signs in a user. It then turns the
 * fixed init reply into consent settings and gives them to PermissionDataManager, which runs the
 * agreement and permission dialogs. When that chain succeeds, the success callback records event
 * info, saves and lists a pending order, and opens the agreement menu. The lifecycle methods pass
 * resume, pause and activity results on to the reporter and the permission manager.
 */
package com.eltator.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.sql.dao.Order;
import com.eltator.game.sdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.dialog.TwAgreeDialog;
import com.eltator.gamesdk.net.model.EventInfo;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.logreport.sdk.LogReportSDK;
import com.eltator.permissioncheck.PermissionDataManager;
import com.google.gson.Gson;

/**
 * A game's Activity, doing the game's part with the SDK. The "host" extra is the SDK server's
 * address.
 */
public class GameActivity extends Activity {
    private static final String TAG = "game";
    /** The init reply that the game receives from the SDK server before it starts. */
    static final String INIT_REPLY = "{\"ret\":1,\"data\":{"
            + "\"userOnceDetail\":{\"winSwitch\":1,\"gameText\":\"欢迎！请阅读《用户协议》和《隐私政策》。\","
            + "\"gameService\":{\"keyWord\":\"《用户协议》\",\"url\":\"http://m.sdk-portal.example/service.html\"},"
            + "\"gameSecret\":{\"keyWord\":\"《隐私政策》\",\"url\":\"http://m.sdk-portal.example/secret.html\"}},"
            + "\"logDetail\":{\"winSwitch\":1,\"gameTitle\":\"日志上报\",\"gameText\":\"上报运行日志以改进游戏\",\"isMust\":0},"
            + "\"saveDetail\":{\"winSwitch\":1,\"isMust\":0,\"gameTitle\":\"存储权限\",\"gameText\":\"用于保存游戏资源\",\"dsResultDetail\":\"请在设置中开启存储权限\"},"
            + "\"deviceDetail\":{\"winSwitch\":1,\"gameTitle\":\"电话权限\",\"gameText\":\"用于识别设备\",\"dsResultDetail\":\"请在设置中开启电话权限\"}}}";

    /**
     * One reporter serves this activity's whole life: onCreate initializes it before any report,
     * then onResume and onPause send their reports through it.
     */
    private final LogReportSDK logReport = new LogReportSDK();
    /**
     * Assigned in onCreate and used again in onActivityResult to pass permission results on.
     */
    private PermissionDataManager permissionDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any SDK request, since the SDK's requests read the game's identity from this
        // static field.
        TwBaseInfo.gAppId = "1001";
        // BaseService fixes its addresses from this property when that class is first loaded, so
        // this must run before any SDK code touches BaseService; a missing "host" extra passes
        // null, and System.setProperty then throws NullPointerException.
        System.setProperty("eltator.host", getIntent().getStringExtra("host"));
        logReport.initLogReport(getApplication());
        logReport.onCreateReport(this, savedInstanceState);
        // The session user and the login report use the same account name.
        TWSDK.getInstance().setUser(new TWUser("player1"));
        logReport.onLoginReport("player1", "10001");

        // Gson maps the fixed reply onto InitBeforeBean, and getData yields the four consent
        // sections; a reply without "data" would give null here.
        InitBeforeBean.DataDTO dataDTO = new Gson().fromJson(INIT_REPLY, InitBeforeBean.class).getData();
        permissionDataManager = new PermissionDataManager(this, dataDTO);
        permissionDataManager.setPermissionListern(new PermissionDataManager.PermissionListern() {
            @Override
            public void onPermissionSucc(int code, String msg) {
                Log.i(TAG, "onPermissionSucc " + code + " " + msg);
                // The code below runs from the success callback, in order: event info, an order
                // write, a read-back of orders, then the agreement menu.
                EventInfo.eventInfo(GameActivity.this);
                Order order = new Order();
                order.setOrderId("order-1");
                order.setPayParams("{\"price\":6}");
                OrderDbUtils.getDefault().saveOrderInfo(GameActivity.this, order);
                // Reads the store back right after the save, so the log shows the pending orders
                // including "order-1".
                Log.i(TAG, "pending orders: " + OrderDbUtils.getDefault().queryOrderInfo(GameActivity.this));
                // Shown under the tag "agree", which RunExample looks up at the end of its run.
                new TwAgreeDialog().show(getFragmentManager(), "agree");
            }

            @Override
            public void onPermissionReject(int code, String msg) {
                Log.i(TAG, "onPermissionReject " + code + " " + msg);
            }
        });
        permissionDataManager.initShowAgreementDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logReport.onResumeReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logReport.onPauseReport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission screens started for a result return here; forwarding lets
        // PermissionDataManager see the outcome of the request it made, which is how RunExample's
        // allow() delivers grants.
        permissionDataManager.onActivityResult(requestCode, resultCode, data);
    }
}
