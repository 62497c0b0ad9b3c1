/*
 * Exercises the event-info request and the HTTP callback error paths against the local server from
 * SdkHost, which the SDK's host setting points at. The first test stores the event info for a
 * known app id, sees its icon requested and loaded into an ImageView, then sees an unknown app id
 * logged with nothing stored. The second checks that a failed server reply and a failed connection
 * each reach onErrorData on the main thread and then onError.
 */
package com.eltator.gamesdk.net;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.EventInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // start builds the server only once per run, so both tests share it and its host setting.
        SdkHost.start();
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void eventInfoIsStoredAndItsIconLoaded() throws Exception {
        // The server's answer depends on the app id: 1001 yields an event with status true, while
        // 9999 below yields the no-event log.
        TwBaseInfo.gAppId = "1001";
        EventInfo.eventInfo(app);
        SdkHost.await(() -> SPUtils.contains(app, "event_info"));
        EventInfo info = new Gson().fromJson((String) SPUtils.get(app, "event_info", ""), EventInfo.class);
        assertEquals(1, info.getRet());
        assertTrue(info.getData().getEvent().isStatus());
        // The icon url is requested by eventInfo itself; the server logs it before the test loads
        // the icon.
        SdkHost.await(() -> SdkHost.received.stream().anyMatch(r -> r.contains("/event_icon.png")));

        ImageView icon = new ImageView(app);
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(info.getData().getEvent().getIcon(), icon, true);
        SdkHost.await(() -> icon.getDrawable() != null);

        // Removing the entry first lets the assertFalse below show that the second call stored
        // nothing.
        SPUtils.remove(app, "event_info");
        TwBaseInfo.gAppId = "9999";
        EventInfo.eventInfo(app);
        SdkHost.await(() -> logged("no event for this appid"));
        assertFalse(SPUtils.contains(app, "event_info"));
    }

    private Callback<BaseData> recorder() {
        return new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                calls.add("next");
            }

            @Override
            public void onErrorData(int ret, String msg, String url, String mParameters, String json) {
                // Replies come in on other threads, yet onErrorData must run on the main looper.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                calls.add("errorData " + ret + " " + mParameters + " " + (json != null));
                // The entry is recorded before super runs, so the list reads errorData then error.
                super.onErrorData(ret, msg, url, mParameters, json);
            }

            @Override
            protected void onError(int ret, String msg) {
                calls.add("error " + ret + " " + msg);
            }
        };
    }

    @Test
    public void failedRepliesAndRequestsReachOnErrorDataThenOnError() throws Exception {
        // An unknown do value draws ret 0 with the message unknown request, and the null ext is
        // sent as the text null.
        TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE).addDo("nothing").addParams("ext", null)
                .build().execute(recorder());
        SdkHost.await(() -> calls.size() == 2);
        assertEquals(List.of("errorData 0 do=nothing&ext=null true", "error 0 unknown request"), calls);

        calls.clear();
        int port;
        // Port 0 picks a free port and closing the socket frees it, so nothing listens there: the
        // request fails with ret -1, no JSON and an error message starting with -1.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TwHttpUtils.getInstance().post().url("http://127.0.0.1:" + port + "/sdk/api").addDo("getEventInfo")
                .build().execute(recorder());
        SdkHost.await(() -> calls.size() == 2);
        assertEquals("errorData -1 do=getEventInfo false", calls.get(0));
        assertTrue(calls.get(1).startsWith("error -1 "));
    }
}
