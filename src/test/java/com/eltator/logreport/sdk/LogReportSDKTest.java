/*
 * Drives LogReportSDK through its hooks and checks its output in two places: messages logged under
 * a tag, and request lines the local server prints, which SdkHost collects. Each test first
 * installs meta-data with app id 330001 and clears the collected lines; started() then runs
 * initLogReport and onCreateReport on a new activity, as each test does before calling other
 * hooks.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUser;
import com.eltator.gamesdk.net.SdkHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogReportSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same Bundle is installed as the package meta-data, so changing it later in a test
     * affects the next start.
     */
    private final Bundle metaData = new Bundle();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkHost.start();
        SdkHost.received.clear();
        metaData.putString("jrtt_appiid", "330001");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private LogReportSDK started() {
        LogReportSDK sdk = new LogReportSDK();
        sdk.initLogReport(app);
        sdk.onCreateReport(Robolectric.buildActivity(Activity.class).setup().get(), null);
        return sdk;
    }

    private static boolean received(String text) {
        return SdkHost.received.stream().anyMatch(r -> r.contains(text));
    }

    @Test
    public void initAndLifecycleReachAppLog() {
        LogReportSDK sdk = started();
        sdk.onResumeReport();
        sdk.onPauseReport();
        String appLog = logs("AppLog");
        // The init line shows the config built from meta-data, with aid 330001 and an empty
        // channel, ahead of the lifecycle calls.
        assertTrue(appLog, appLog.startsWith("init InitConfig{aid=330001, channel=, uriConfig=0, logger=true, enablePlay=true}\nonResume"));
        assertTrue(appLog, appLog.contains("onResume") && appLog.contains("\nonPause"));

        // Without an app id no InitConfig is built, and AppLog is not set up.
        metaData.putString("jrtt_appiid", "");
        // Cleared so the check below sees only the second start's logs.
        ShadowLog.clear();
        started();
        assertFalse(logs("AppLog"), logs("AppLog").contains("init"));
    }

    @Test
    public void accountAndRolePosts() throws Exception {
        LogReportSDK sdk = started();
        sdk.onLoginReport("player1", "u1");
        // Login sends a registration post; its log line appears only after the reply arrives, so
        // the test waits for it.
        SdkHost.await(() -> logs("GameReportHelper").contains("register method=eltator success=true"));
        assertTrue(received("do=game_reg&ext=player1&ad_id=4&ad_appid=330001&ad_type=toutiao&role_level="));

        // Type 3 posts nothing, 2 posts do=upt_role and 4 posts do=upt_role_level with the new
        // level; with the registration that makes three received lines.
        sdk.onUserInfoReport("3", "s1", "server", "u1", "r1", "role", "9", "0");
        sdk.onUserInfoReport("2", "s1", "server", "u1", "r1", "role", "1", "0");
        sdk.onUserInfoReport("4", "s1", "server", "u1", "r1", "role", "15", "0");
        // A trailing newline makes each do value match as a whole line, so upt_role is not found
        // inside upt_role_level.
        SdkHost.await(() -> (logs("eltator->jrtt") + "\n").contains("do=upt_role_level\n") && (logs("eltator->jrtt") + "\n").contains("do=upt_role\n"));
        assertTrue(received("do=upt_role_level&ext=player1&ad_id=4&ad_appid=330001&ad_type=toutiao&role_level=15"));
        assertEquals(3, SdkHost.received.size());
        // Role posts are no registrations.
        assertEquals("register method=eltator success=true", logs("GameReportHelper"));
    }

    /**
     * Serves a fixed reply on the update path while recording the request body, runs one
     * successful payment on a fresh SDK, and checks the logged amount against expected.
     */
    private void pay(TWPayParams params, String reply, String expected) throws Exception {
        StringBuilder sent = new StringBuilder();
        server.createContext("/toutiao/update", exchange -> {
            sent.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        try {
            ShadowLog.clear();
            started().onPayReport(params, "wx", true);
            SdkHost.await(() -> logs("GameReportHelper").contains("purchase"));
            assertEquals("purchase type=钻石 name=钻石 id=p1 num=2 channel=wx currency=\u00A5 success=true amount=" + expected,
                    logs("GameReportHelper"));
            assertEquals("do=getRegPayMon&money=6.99&ad_id=4&ad_appid=330001&uname=player1&ext=o-1", sent.toString());
        } finally {
            // Removed in finally because HttpServer.createContext throws for a path already in
            // use, and the next call registers it again.
            server.removeContext("/toutiao/update");
        }
    }

    @Test
    public void orderAndPayReports() throws Exception {
        // This user's name becomes the uname in the pay request body.
        TWSDK.getInstance().setUser(new TWUser("player1"));
        TWPayParams params = new TWPayParams();
        params.setProductName("钻石");
        params.setProductDesc("60钻石");
        params.setProductId("p1");
        params.setBuyNum(2);
        params.setPrice(6.99);
        params.setOrderID("o-1");
        LogReportSDK sdk = started();
        sdk.onOrderReport(params);
        sdk.onPayReport(params, "wx", false);
        // Here the amount is the price truncated to whole units, 6.99 giving 6; checkout logs the
        // description as type, purchase logs the name.
        assertEquals("checkout type=60钻石 name=钻石 id=p1 num=2 virtual=true/钻石 currency=\u00A5 success=true amount=6\n"
                + "purchase type=钻石 name=钻石 id=p1 num=2 channel=wx currency=\u00A5 success=false amount=6", logs("GameReportHelper"));

        // A ret 1 reply with money 30.5 gives 30 after truncation; money 0, ret 0 and a reply
        // without data all keep the price-derived 6.
        pay(params, "{\"ret\":1,\"data\":{\"money\":\"30.5\"}}", "30");
        pay(params, "{\"ret\":1,\"data\":{\"money\":\"0\"}}", "6");
        pay(params, "{\"ret\":0,\"msg\":\"busy\"}", "6");
        // A ret 0 reply is also sent to the error log, with the reply message URL-encoded into
        // msg.
        SdkHost.await(() -> received("POST /sdk/errorlog msg=LogReportSDK%20getRegPayMon"));
        assertTrue(received("ret%3A0%2C%20msg%3A%20busy"));
        pay(params, "{\"ret\":1}", "6");

        ShadowLog.clear();
        // The isTest extension logs a fixed test purchase: amount 1, channel payChannel, no
        // product id and a count of 0.
        sdk.onExtension(new JSONObject("{\"isTest\":true}"));
        assertEquals("purchase type=钻石 name=钻石 id=null num=0 channel=payChannel currency=\u00A5 success=true amount=1",
                logs("GameReportHelper"));
    }
}
