/*
 * Declares the SDK's report hooks with empty bodies, so a subclass overrides only the events it
 * sends and every other call does nothing; the hooks follow the app from start, resume and pause
 * through registration, login, role updates, orders and payments, plus a free JSON extension.
 */
package com.eltator.report.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;

import org.json.JSONObject;

/**
 * The SDK's report hooks; a report overrides those it sends, the others do nothing.
 */
public abstract class AbstractReport {

    public void initLogReport(Application application) {
    }

    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
    }

    public void onResumeReport() {
    }

    public void onPauseReport() {
    }

    public void onRegisterReport(FastRegResult fastRegResult, Object... extension) {
    }

    public void onLoginReport(String uname, String userid) {
    }

    /**
     * @param dataType "2" for a role created, "4" for a level up
     */
    public void onUserInfoReport(String dataType, String serverID, String serverName,
                                 String userId, String roleID, String roleName, String roleLevel,
                                 String moneyNum, Object... extra) {
    }

    public void onOrderReport(TWPayParams mPayParams, Object... extension) {
    }

    /**
     * Called for failed payments as well, with is_success false, so an override has to check it
     * before treating the payment as made.
     */
    public void onPayReport(TWPayParams mPayParams, String payChannel, boolean is_success) {
    }

    public void onExtension(JSONObject jsonExtension) {
    }
}
