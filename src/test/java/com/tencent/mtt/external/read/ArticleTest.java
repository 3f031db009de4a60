/*
 * Robolectric tests that open article addresses through Host in a MainActivity and drive the
 * InfoContentView that shows them: two pages in a PageScrollLayout (content at index 0, comments
 * at index 1), its top bar, the toolbar, and the network view. Each test opens one address with
 * open, which waits until the first page exists or the network view shows. The tests then fire web
 * view callbacks and NewsJsBridge calls through Robolectric shadows. The comments page is only
 * added after the content page finished, so loadBoth finishes the pages in that order and settles
 * between them. The activity field is set by each open, and shown and showing read that activity's
 * whole window.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.webview.BaseWebView;
import com.tencent.mtt.browser.bar.controller.progress.ProgressBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Reading an article: an address with &mttsummaryid opens InfoContentView. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * These are the content and comments urls encoded in GIVEN; tests compare each page's last
     * loaded url against them.
     */
    static final String MINE = "http://reader.example/article/mine.html";
    static final String MINE_COMMENTS = "http://reader.example/comment/mine.html";
    /**
     * Carries both urls percent-encoded, plus commentnum made of 7 and a percent-encoded suffix.
     * readsAnArticleWithItsComments expects only the 7 to show.
     */
    static final String GIVEN = "qb://ext/read/article?b_f=001203&mttsummaryid=mine001"
            + "&contenturl=http%3A%2F%2Freader.example%2Farticle%2Fmine.html"
            + "&attachurl=http%3A%2F%2Freader.example%2Fcomment%2Fmine.html&commentnum=7%E8%AF%84";
    /**
     * Has no url parameters, so the address must be converted. Each test appends a digit, and the
     * answer decides the outcome: 2 gives both urls and count 3, 3 gives no attach url and no
     * count, and 9 gives an empty answer.
     */
    static final String SERVER = "qb://ext/read/article?b_f=001203&mttsummaryid=20160301A00";

    /**
     * Set by open. shown and showing search this activity's decor view, so they also see the
     * toolbar, which sits outside InfoContentView.
     */
    private MainActivity activity;

    private InfoContentView open(String url) {
        activity = Host.open(url);
        InfoContentView view = Host.page(activity);
        // Waits for either outcome of the conversion: a first page means the urls are known, and a
        // NetworkStatusView means the conversion failed. Without this wait, page(view, 0) could
        // read an empty layout.
        Host.settleUntil(() -> page(view, 0) != null || Host.find(view, NetworkStatusView.class) != null); // converted
        return view;
    }

    private static BaseWebView page(InfoContentView view, int index) {
        PageScrollLayout layout = Host.find(view, PageScrollLayout.class);
        // Returns null rather than throwing when the index is past the children. This is how tests
        // check that the comments page does not exist yet.
        return index < layout.getChildCount() ? (BaseWebView) layout.getChildAt(index) : null;
    }

    private static ShadowWebView web(BaseWebView page) {
        // Shadows the system web view inside BaseWebView, since loaded urls, clients, reloads and
        // script interfaces are recorded on it.
        return shadowOf(page.getSystemWebView());
    }

    private static NewsJsBridge script(BaseWebView page) {
        // The bridge object the page registered under the name reader, called here the way the
        // page's script would call it.
        return (NewsJsBridge) web(page).getJavascriptInterface("reader");
    }

    /** Both pages loaded (2000 and 1500 CSS px), the comments page told where its comments start. */
    private BaseWebView loadBoth(InfoContentView view) {
        // The content page must finish first because the comments page is only added after it.
        // That is why page(view, 1) is read only after the settle.
        Host.finishPage(page(view, 0), 2000);
        Host.settle();
        BaseWebView comments = page(view, 1);
        Host.finishPage(comments, 1500);
        // Tells the layout the comments begin 300 CSS px into the comments page.
        // countTapScrollsToTheCommentsAndBack expects exactly this value as the web scroll after a
        // count tap.
        script(comments).setAllCommentOffset(300);
        Host.settle();
        return comments;
    }

    private View shown(String text) {
        return Host.text(activity.getWindow().getDecorView(), text);
    }

    private boolean showing(String text) {
        return Host.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void readsAnArticleWithItsComments() {
        InfoContentView view = open(GIVEN);
        BaseWebView content = page(view, 0);
        WebView web = content.getSystemWebView();
        assertEquals(MINE, web(content).getLastLoadedUrl());
        ProgressBarView bar = Host.find(view, ProgressBarView.class);
        // The progress bar stays visible at 60 and hides once progress reaches 100.
        web(content).getWebViewClient().onPageStarted(web, MINE, null);
        web(content).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, bar.getVisibility());
        web(content).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertNull("no comments page before the content finished", page(view, 1));

        BaseWebView comments = loadBoth(view);
        assertEquals(MINE_COMMENTS, web(comments).getLastLoadedUrl());
        // The count parsed from commentnum shows once the comments page has loaded and reported
        // its offset.
        assertTrue(showing("7"));
    }

    @Test
    public void convertsAnAddressWithoutUrls() {
        InfoContentView view = open(SERVER + "2");
        assertEquals("http://reader.example/article/20160301A002.html", web(page(view, 0)).getLastLoadedUrl());
        assertEquals("http://reader.example/comment/20160301A002.html", web(loadBoth(view)).getLastLoadedUrl());
        assertTrue(showing("3"));

        view = open(SERVER + "3"); // no attach url, no count
        Host.finishPage(page(view, 0), 2000);
        Host.settle();
        assertNull(page(view, 1));
        // No text made only of digits means no count is shown at all.
        assertFalse(Host.texts(view).stream().anyMatch(t -> t.matches("\\d+")));
    }

    @Test
    public void openNewsPageHandsItsUrlsToTheNextArticle() {
        InfoContentView first = open(SERVER + "1");
        // The script's JSON carries the next article's content and comment urls and a count. The
        // new InfoContentView must load these urls directly rather than convert qbUrl.
        script(page(first, 0)).openNewsPage("{\"primary\":\"" + MINE + "\",\"secondary\":\"" + MINE_COMMENTS
                + "\",\"qbUrl\":\"" + SERVER + "2\",\"cmtUrl\":\"\",\"cmtNum\":\"5评\"}");
        Host.settle();
        InfoContentView next = Host.page(activity);
        assertTrue(next != first);
        assertEquals(MINE, web(page(next, 0)).getLastLoadedUrl());
        assertEquals(MINE_COMMENTS, web(loadBoth(next)).getLastLoadedUrl());
        assertTrue(showing("5"));
        // The parameters handed from the first article to the next are consumed on open, so no
        // pending instance is left.
        assertFalse(PendingInfoParams.hasInstance());
    }

    @Test
    public void anArticleWithoutCommentsScrollsToItsOwnPageAndByItsThumb() {
        InfoContentView view = open(SERVER + "3"); // no comments page
        BaseWebView content = page(view, 0);
        Host.finishPage(content, 3000);
        Host.settle();
        PageScrollLayout layout = Host.find(view, PageScrollLayout.class);
        // With a single page, scrolling to page 0 at offset 0 keeps the layout at its top.
        layout.saveAndScrollToPage((PageItemView) content, 0);
        assertEquals(0, layout.getScrollY());

        layout.showThumb(); // as a scroll shows it, at the right edge
        layout.draw(new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch is 4 px from the right edge, on the thumb that showThumb made visible.
        // Dragging it down 80 px, from y 24 to y 104, must scroll the content's web view.
        float x = layout.getWidth() - 4;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 24, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, 64, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x, 104, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, 104, 0));
        assertTrue(content.getWebScrollY() > 0);
    }

    @Test
    public void aConfigurationChangeThatKeepsTheOrientationLeavesTheLayoutAtRest() {
        InfoContentView view = open(GIVEN);
        loadBoth(view);
        PageScrollLayout layout = Host.find(view, PageScrollLayout.class);
        Configuration night = new Configuration(view.getResources().getConfiguration());
        // Changes only the night-mode bits of the current configuration, not the orientation.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        layout.dispatchConfigurationChanged(night);
        layout.requestLayout();
        // Runs at most 100 main-looper tasks, so a layout that keeps requesting another one fails
        // the assertion rather than hanging the test.
        for (int i = 0; i < 100 && layout.isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // a layout that asks for the next one never ends
        }
        assertFalse(layout.isLayoutRequested());
    }

    @Test
    public void backlistOpensThePortalFirstAndBackReturnsToIt() {
        InfoContentView view = open(GIVEN + "&backlist=1");
        assertEquals(MINE, web(page(view, 0)).getLastLoadedUrl());
        // With backlist=1 in the address, back opens the portal rather than closing the container.
        view.findViewById(1).performClick(); // top bar back
        Host.settle();
        assertTrue(Host.page(activity) instanceof InfoPortalPage);
    }

    @Test
    public void anEmptyConversionShowsTheNetworkViewAndRefreshRetries() {
        InfoContentView view = open(SERVER + "9"); // not in the catalogue: empty answer
        assertNotNull(Host.find(view, NetworkStatusView.class));
        assertTrue(showing("请连接网络后，重新刷新"));
        view.findViewById(4).performClick(); // top bar refresh
        // Refresh removes the network view at once and retries the conversion. The retry answers
        // empty again, so the view comes back.
        assertNull(Host.find(view, NetworkStatusView.class));
        Host.settleUntil(() -> Host.find(view, NetworkStatusView.class) != null);
        assertNotNull("the retried conversion answered", Host.find(view, NetworkStatusView.class));
    }

    @Test
    public void countTapScrollsToTheCommentsAndBack() {
        InfoContentView view = open(GIVEN);
        Host.finishPage(page(view, 0), 2000);
        Host.settle();
        // The count button lives in the activity's toolbar container, outside InfoContentView, so
        // it is looked up there.
        View count = activity.getToolbarContainer().findViewById(3);
        count.performClick();
        // A tap before the comments page exists only shows a waiting toast and loads that page; no
        // scroll happens.
        assertEquals("正在加载评论，请稍候", ShadowToast.getTextOfLatestToast());
        BaseWebView comments = page(view, 1);
        Host.finishPage(comments, 1500);
        script(comments).setAllCommentOffset(300);
        Host.settle();
        PageScrollLayout layout = Host.find(view, PageScrollLayout.class);
        assertEquals(0, layout.getScrollY());

        // Taps toggle between the two positions. The first scrolls the layout to the comments
        // page's top and its web view to the 300 px offset, and the next returns both to 0 on the
        // content page.
        count.performClick();
        assertEquals(comments.getTop(), layout.getScrollY());
        assertEquals(300, comments.getWebScrollY());
        count.performClick();
        assertEquals(0, layout.getScrollY());
        assertEquals(0, page(view, 0).getWebScrollY());
    }

    @Test
    public void countTextDropsTheMarkAndZeroHidesIt() {
        // A count of 0 in the address keeps the count text hidden from the start.
        InfoContentView view = open(GIVEN.replace("7%E8%AF%84", "0"));
        loadBoth(view);
        View countText = Host.find(activity.getToolbarContainer().findViewById(3), android.widget.TextView.class);
        assertEquals(View.GONE, countText.getVisibility());
        BaseWebView comments = page(view, 1);
        // A count with a trailing mark shows as digits only. settle(500) gives the update time to
        // land, and a later count of 0 hides the text again.
        script(comments).setCommentInfo("{\"cmtUrl\":\"\",\"cmtNum\":\"25评\"}");
        Host.settle(500);
        assertTrue(showing("25"));
        script(comments).setCommentInfo("{\"cmtUrl\":\"\",\"cmtNum\":\"0\"}");
        Host.settle(500);
        assertEquals(View.GONE, countText.getVisibility());
    }

    @Test
    public void refreshReloadsBothPagesAndShareSendsTitleAndUrl() {
        InfoContentView view = open(GIVEN);
        BaseWebView comments = loadBoth(view);
        web(page(view, 0)).getWebChromeClient().onReceivedTitle(page(view, 0).getSystemWebView(), "我的文章");
        view.findViewById(4).performClick();
        // Refresh reloads each page exactly once.
        assertEquals(1, web(page(view, 0)).getReloadInvocations());
        assertEquals(1, web(comments).getReloadInvocations());

        view.findViewById(5).performClick();
        // Share starts a chooser, and the wrapped send intent carries the title from
        // onReceivedTitle, a newline, and the content url.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我的文章\n" + MINE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bottomBarShowsOnlyWhileThePageIsActiveAndInTheScene() {
        InfoContentView view = open(GIVEN);
        View toolbar = activity.getToolbarContainer();
        assertTrue(showing("写评论"));
        InfoContainer container = Host.container(activity);
        // Leaving the scene or deactivating the container hides the toolbar. Entering the scene or
        // activating it shows the write-comment entry again.
        container.leaveNativePageScene();
        assertEquals(View.GONE, toolbar.getVisibility());
        container.enterNativePageScene(view, false);
        assertTrue(showing("写评论"));
        container.deactive();
        assertEquals(View.GONE, toolbar.getVisibility());
        container.active();
        assertTrue(showing("写评论"));
    }

    @Test
    public void destroyReleasesThePagesAndReports() {
        InfoContentView view = open(GIVEN);
        BaseWebView content = page(view, 0);
        BaseWebView comments = loadBoth(view);
        view.findViewById(1).performClick(); // back at the first page closes the container
        Host.settle();
        assertTrue(activity.isFinishing());
        assertTrue(web(content).wasDestroyCalled());
        assertTrue(web(comments).wasDestroyCalled());
        // Closing also logs a report under the QBServiceProxy tag that names QB_INFO_CONTENT with
        // the content url.
        assertTrue(ShadowLog.getLogsForTag("QBServiceProxy").stream()
                .anyMatch(log -> log.msg.contains("QB_INFO_CONTENT") && log.msg.contains("content_url=" + MINE)));
    }
}
