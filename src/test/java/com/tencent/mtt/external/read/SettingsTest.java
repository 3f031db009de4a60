/*
 * Opens a reader portal, a channel list and an article as three stacked pages, and then opens a
 * search page through the article's JavaScript bridge. It gathers every web view on screen, each
 * with the page it sits on, into two parallel lists. Then it switches night mode, image loading
 * and the web colour, and checks that each gathered web view shows the change. The lists are
 * filled by one walk of the views, are cleared before the second walk, and are read back index by
 * index. The result is compared with a fixed page order, so the walk must meet the pages in that
 * order.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.page.BasePage;
import com.tencent.mtt.base.webview.BrowserWebView;
import com.tencent.mtt.browser.setting.manager.BrowserSettings;
import com.tencent.mtt.browser.setting.manager.ImageLoadSettings;
import com.tencent.mtt.browser.setting.manager.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {
    /**
     * The two lists run in parallel: pages.get(i) names the page that webs.get(i) was found on, so
     * collect always adds to both together.
     */
    private final List<String> pages = new ArrayList<>();
    private final List<WebView> webs = new ArrayList<>();

    // every web view under view, with the kind of page it is on
    private void collect(View view, String page) {
        // The nearest BasePage above a view gives the name, so a page nested in another page names
        // its own subtree. Web views with no BasePage above them keep the name passed in, which is
        // an empty string from the test. Visibility is not checked, so pages in lower containers
        // that are hidden with GONE are still walked.
        page = view instanceof BasePage ? view.getClass().getSimpleName() : page;
        if (view instanceof BrowserWebView) {
            pages.add(page);
            webs.add((WebView) ((BrowserWebView) view).getRealView());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), page);
            }
        }
    }

    // each open page's web views, as "Page=state"
    private List<String> states(Function<WebView, Object> state) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < webs.size(); i++) {
            // Each entry joins the page name and the state, as in "InfoTabPage=true".
            out.add(pages.get(i) + "=" + state.apply(webs.get(i)));
        }
        return out;
    }

    private List<String> expect(Object state) {
        List<String> out = new ArrayList<>();
        // The comparison uses list equality, so the walk must find the pages in exactly this
        // order. InfoContentView appears twice because the test expects two web views under it.
        for (String page : List.of("InfoPortalPage", "InfoTabPage", "InfoContentView", "InfoContentView", "InfoSearchPage")) {
            out.add(page + "=" + state);
        }
        return out;
    }

    @Test
    public void nightModeImageLoadingAndWebColourReachEveryOpenPage() {
        MainActivity activity = Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        activity.openUrl("qb://ext/read/list?cid=12099&mtttitle=%E6%97%B6%E4%BA%8B&listurl=http%3A%2F%2Freader.example%2Flist");
        activity.openUrl("qb://ext/read?b_f=001203&bizid=1&mttsummaryid=1&contenturl=http%3A%2F%2Freader.example%2Fa.html"
                + "&attachurl=http%3A%2F%2Freader.example%2Fc.html&commentnum=5");
        Host.settle(500);
        collect(activity.findViewById(android.R.id.content), "");
        // The walk adds views in the order the containers were stacked, so the newest container's
        // web view, the article's, comes last.
        WebView article = webs.get(webs.size() - 1);
        // The page-finished callback is called directly because Robolectric's WebView never loads
        // a page itself.
        shadowOf(article).getWebViewClient().onPageFinished(article, "http://reader.example/a.html"); // comments follow
        Host.settle();
        ((NewsJsBridge) shadowOf(article).getJavascriptInterface("reader")).openInternalPage(
                "{\"title\":\"搜索\",\"type\":\"normal\",\"url\":\"http://reader.example/search\"}");
        Host.settle(500);
        // Both lists are emptied before the second walk so that it does not append to the first
        // walk's entries.
        pages.clear();
        webs.clear();
        collect(activity.findViewById(android.R.id.content), "");

        SkinManager.getInstance().setNightMode(true);
        // Each state reads as "colour/forceDark". The colour is an int with its top bit set, so it
        // prints as a negative decimal, and it prints the same way on both sides of the
        // comparison.
        assertEquals(expect(0xFF1F2126 + "/" + WebSettings.FORCE_DARK_ON),
                states(w -> shadowOf(w).getBackgroundColor() + "/" + w.getSettings().getForceDark()));
        ViewGroup search = Host.page(activity);
        assertNotNull(((ViewGroup) ((ViewGroup) search.getChildAt(0)).getChildAt(0)).getChildAt(0)
                .getBackground().getColorFilter()); // the back icon's night mask

        // After this call every web view is expected to block network images.
        ImageLoadSettings.getInstance().setImageSettings(1, 0);
        assertEquals(expect(true), states(w -> w.getSettings().getBlockNetworkImage()));

        // Night mode is switched off first, so the expected background is the plain web colour
        // rather than the night colour checked above.
        SkinManager.getInstance().setNightMode(false);
        BrowserSettings.getInstance().setWebColor(0xFFCCE8CF);
        assertEquals(expect(0xFFCCE8CF), states(w -> shadowOf(w).getBackgroundColor()));
    }
}
