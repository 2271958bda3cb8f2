/*
 * Tests WebActivity as it is really reached: a CenterActivity calls Build.show, its shadow records
 * the started intent, and a WebActivity is built from that intent, so the extras pass through the
 * same route as in the app. The shadow that @Config installs records postUrl in a static field for
 * the POST test. The tests check the GET URL with its query, whether the toolbar follows the page
 * title or keeps a fixed one, the close button, and that back walks the WebView's history before
 * finishing.
 */
package com.fennevex.identicard.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.ui.account.CenterActivity;

import jacky.widget.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The web screen as a screen opens it through WebActivity.Build. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebActivityTest.PostRecordingWebView.class)
public class WebActivityTest {

    /** Robolectric's WebView keeps no record of postUrl: this one does. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so every WebView and test shares it and only the last postUrl call survives; the
         * POST test reads it right after its own screen is set up.
         */
        static String post;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            post = url + " " + new String(data);
        }
    }

    /**
     * The close flag goes straight to show: with true the right action-bar button closes the
     * screen, and with false it is GONE.
     */
    private static WebActivity show(WebActivity.Build build, boolean close) {
        TestSupport.signIn("demo", "demo123");
        Activity from = Robolectric.buildActivity(CenterActivity.class).setup().get();
        build.show(from, close);
        // Building with the recorded intent hands WebActivity exactly the extras that Build put
        // in.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String title(WebActivity web) {
        // The title is read from the toolbar that the screen shows, not from the activity title.
        return ((ToolBar) web.findViewById(R.id.tool_bar)).getTitle().toString();
    }

    @Test
    public void getsUrlWithParamsTakesThePageTitleAndCloses() {
        // The parts are appended to the GET URL as a query in the order added: "?a=1&b=2".
        WebActivity web = show(new WebActivity.Build("http://127.0.0.1/page", "标题").addPart("a", "1").addPart("b", "2"), true);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/page?a=1&b=2", shadowOf(view).getLastLoadedUrl());
        assertEquals("标题", title(web));
        // Calls the screen's chrome client directly, as a loaded page would; because the title is
        // not fixed, the toolbar takes the page's title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("页面标题", title(web));
        web.findViewById(R.id.btn_right_actionBar).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void postsParamsKeepsAFixedTitleAndBackWalksHistoryFirst() {
        // The leading true selects POST, so the parts go as the request body instead of a query,
        // and fixUrlTitle(true) keeps "协议" over any page title.
        WebActivity web = show(new WebActivity.Build(true, "http://127.0.0.1/form", "协议")
                .addPart("a", "1").addPart("b", "2").fixUrlTitle(true), false);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/form a=1&b=2", PostRecordingWebView.post);
        assertEquals(View.GONE, web.findViewById(R.id.btn_right_actionBar).getVisibility());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("协议", title(web));
        // While the shadow reports history, onBackPressed calls goBack and the screen stays open;
        // once it reports none, back finishes the screen.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
