/*
 * Forwards every report hook to the reports added so far, calling each in turn with the same
 * arguments in the order addReport stored them. Being an AbstractReport itself, it can be used
 * wherever a single report is expected; with nothing added, each hook does nothing.
 */
package com.eltator.report.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each report hook on to every report added, in the order they were added.
 */
public abstract class AbstractReportSDK extends AbstractReport {
    /**
     * Kept in add order with duplicates allowed; a report added twice receives each event twice.
     */
    private final List<AbstractReport> reports = new ArrayList<>();

    public void addReport(AbstractReport report) {
        reports.add(report);
    }

    @Override
    public void initLogReport(Application application) {
        // A report that throws ends the loop, so reports after it miss that event.
        for (AbstractReport report : reports) report.initLogReport(application);
    }

    @Override
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        for (AbstractReport report : reports) report.onCreateReport(activity, savedInstanceState);
    }

    @Override
    public void onResumeReport() {
        for (AbstractReport report : reports) report.onResumeReport();
    }

    @Override
    public void onPauseReport() {
        for (AbstractReport report : reports) report.onPauseReport();
    }

    @Override
    public void onRegisterReport(FastRegResult fastRegResult, Object... extension) {
        // The varargs array is passed on as it is, not wrapped in another array, so each report
        // sees the same extension values the caller gave.
        for (AbstractReport report : reports) report.onRegisterReport(fastRegResult, extension);
    }

    @Override
    public void onLoginReport(String uname, String userid) {
        for (AbstractReport report : reports) report.onLoginReport(uname, userid);
    }

    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName,
                                 String userId, String roleID, String roleName, String roleLevel,
                                 String moneyNum, Object... extra) {
        for (AbstractReport report : reports) {
            // All eight strings and extra go through unchanged; any choice by dataType is left to
            // each report.
            report.onUserInfoReport(dataType, serverID, serverName, userId, roleID, roleName, roleLevel, moneyNum, extra);
        }
    }

    @Override
    public void onOrderReport(TWPayParams mPayParams, Object... extension) {
        for (AbstractReport report : reports) report.onOrderReport(mPayParams, extension);
    }

    @Override
    public void onPayReport(TWPayParams mPayParams, String payChannel, boolean is_success) {
        for (AbstractReport report : reports) report.onPayReport(mPayParams, payChannel, is_success);
    }

    @Override
    public void onExtension(JSONObject jsonExtension) {
        for (AbstractReport report : reports) report.onExtension(jsonExtension);
    }
}
