/*
 * Checks the agreement menu dialog: each row opens the common web page for a result with its own
 * url, the close icon removes the dialog, and a comma-separated examination_url in preferences
 * overrides the privacy and user pages. The last test checks that the web page loads the url extra
 * it is started with.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwAgreeDialogTest {

    /**
     * Clicks a row found by resource name and reads the activity it started; every row must use
     * request code 333 and action 520, so only the returned url differs between rows.
     */
    private static String clickRow(Activity activity, View menu, String id) {
        menu.findViewById(TwUtils.addRInfo("id", id)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(333, started.requestCode);
        assertEquals(TwCommonWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("520", started.intent.getStringExtra("action"));
        return started.intent.getStringExtra("url");
    }

    private static TwAgreeDialog show(Activity activity) {
        TwAgreeDialog dialog = new TwAgreeDialog();
        dialog.show(activity.getFragmentManager(), "agree");
        // Showing commits a fragment transaction on the main looper; idling runs it so getView and
        // getDialog are ready.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void menuRowsOpenTheirPagesAndCloseDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAgreeDialog dialog = show(activity);
        View menu = dialog.getView();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("http://m.sdk-portal.example/gycq/xieyi/144368.html?t=1615286388",
                clickRow(activity, menu, "eltator_dialog_agree_rl_privacy"));
        assertEquals("http://m.sdk-portal.example/gycq/xieyi/144369.html?t=1615286388",
                clickRow(activity, menu, "eltator_dialog_agree_rl_user"));
        assertEquals("http://zlzz.sdk-portal.example/xieyi/140265.html?t=1609384175",
                clickRow(activity, menu, "eltator_dialog_agree_rl_release"));

        menu.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).performClick();
        // Dismissal is also posted, so the looper is idled before checking the fragment was
        // removed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        // The part before the comma goes to the privacy row and the part after it to the user row;
        // a new dialog is shown after saving.
        SPUtils.put(activity, "examination_url", "http://a.example/p,http://a.example/s");
        menu = show(activity).getView();
        assertEquals("http://a.example/p", clickRow(activity, menu, "eltator_dialog_agree_rl_privacy"));
        assertEquals("http://a.example/s", clickRow(activity, menu, "eltator_dialog_agree_rl_user"));
    }

    @Test
    public void webPageLoadsTheUrlExtra() {
        Intent intent = new Intent().putExtra("url", "http://a.example/page.html");
        TwCommonWebActivity page = Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content frame, so the page must add it as
        // its content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://a.example/page.html", shadowOf(webView).getLastLoadedUrl());
    }
}
