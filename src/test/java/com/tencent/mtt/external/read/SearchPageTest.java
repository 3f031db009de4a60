/*
 * Tests the search page that the portal opens when its first tab's "reader" bridge gets an
 * openInternalPage call, in both normal and immersion types. open builds the JSON from a type and
 * optional extra fields and returns the page the container then shows. web takes the page's last
 * child as the web view, and stats collects the messages logged under the StatReporter tag. The
 * normal test follows a page through loading, reporting, reloading, sharing and going back; the
 * immersion test checks that there is no bar and that the agent mark appears only once.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.webview.BrowserWebView;
import com.tencent.mtt.browser.share.ShareBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchPageTest {
    private static final String URL = "http://reader.example/search?q=%E6%96%B0%E9%97%BB";
    private MainActivity activity;

    // the portal's first tab's page script calls reader.openInternalPage(json)
    private InfoSearchPage open(String type, String extra) {
        activity = Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        ReaderPageView tab = (ReaderPageView) ((InfoPortalPage) Host.page(activity)).pager.getCurrentPage();
        WebView tabWeb = tab.getWebView().getSystemWebView();
        ((NewsJsBridge) shadowOf(tabWeb).getJavascriptInterface("reader")).openInternalPage(
                "{\"title\":\"搜索结果\",\"type\":\"" + type + "\",\"url\":\"" + URL + "\"" + extra + "}");
        // Gives the container time to put the search page on top before Host.page looks for it.
        Host.settle(500);
        return Host.page(activity);
    }

    private static WebView web(InfoSearchPage page) {
        // The web view is the last child, after the title bar when there is one.
        return (WebView) ((BrowserWebView) page.getChildAt(page.getChildCount() - 1)).getRealView();
    }

    private static List<String> stats() {
        return ShadowLog.getLogsForTag("StatReporter").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void normalPageLoadsWithBridgeReportsReloadsSharesAndGoesBack() {
        InfoSearchPage page = open("normal", "");
        // The only shown text is the title from the JSON.
        assertEquals(List.of("搜索结果"), Host.texts(page));
        WebView web = web(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("reader") instanceof NewsJsBridge);
        String ua = web.getSettings().getUserAgentString();
        // "QbInfoApp" has 9 letters, so indexOf equal to length - 9 means its first occurrence is
        // the suffix: the mark appears exactly once.
        assertTrue(ua, ua.endsWith(" QbInfoApp") && ua.indexOf("QbInfoApp") == ua.length() - 9);
        // The web view's holder has a top margin, which keeps it under the bar.
        assertTrue(((FrameLayout.LayoutParams) ((View) web.getParent()).getLayoutParams()).topMargin > 0); // under the bar

        shadow.getWebViewClient().onPageFinished(web, URL);
        shadow.getWebViewClient().onReceivedError(web, -2, "unreachable", URL);
        // The page-finished and error callbacks together must log all three codes.
        assertTrue(stats().toString(), stats().containsAll(List.of("940", "941", "942")));

        Host.container(activity).reload();
        // The container's reload reaches the web view exactly once.
        assertEquals(1, shadow.getReloadInvocations());

        ShareBundle share = page.getShareBundle();
        assertEquals("搜索结果", share.title);
        assertEquals(URL, share.url);

        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        // After the bar's back button, the portal is on top again and the search page's web view
        // has been destroyed.
        Host.settle(250);
        assertTrue(Host.page(activity) instanceof InfoPortalPage);
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void immersionPageHasNoTitleBarAndOneAgentMark() {
        // The default agent already ends with the mark and is set before open so the new web view
        // starts with it, then reset so other tests get the default.
        RoboWebSettings.setDefaultUserAgentOverride("Base/1.0 QbInfoApp");
        InfoSearchPage page = open("immersion", ",\"color\":\"#202020\"");
        RoboWebSettings.setDefaultUserAgentOverride(null);
        // An immersion page holds only its web view, with no title bar and no texts.
        assertEquals(1, page.getChildCount());
        assertEquals(List.of(), Host.texts(page));
        assertEquals(URL, shadowOf(web(page)).getLastLoadedUrl());
        // The mark is not added a second time.
        assertEquals("Base/1.0 QbInfoApp", web(page).getSettings().getUserAgentString());
    }
}
