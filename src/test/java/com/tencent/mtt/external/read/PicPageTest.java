/*
 * Tests the picture page that the portal opens when its first tab's "reader" bridge gets an
 * openInternalPage call of type picview; each test then drives the InfoPicPage that the container
 * shows on top. update feeds the page's own bridge a picViewUpdate JSON and settles, so tests can
 * read the bound texts through Host.texts in drawing order. tap sends a down and an up event at
 * one point, bar reaches the overlay's bars, and save clicks the save button and reports both the
 * toast shown at click time and the toast shown after the download. The save test runs a local
 * HttpServer that serves only /a.jpg and counts every request.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.utils.ImageFileUtils;
import com.tencent.mtt.base.webview.BrowserWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PicPageTest {
    /**
     * The address named in the picview JSON; the test expects the page to load it, to share it,
     * and to open it from the original-page button.
     */
    private static final String PAGE = "http://reader.example/pic/1.html";
    /**
     * Set by open so tests can read the intents this activity started.
     */
    private MainActivity activity;

    // the portal's first tab's page script calls reader.openInternalPage(json)
    private InfoPicPage open() {
        // Host.open settles three simulated seconds, so the portal and its first tab's web view
        // exist before their bridge is reached.
        activity = Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        ReaderPageView tab = (ReaderPageView) ((InfoPortalPage) Host.page(activity)).pager.getCurrentPage();
        // The JSON title "图集" comes back later as the first line of the share text.
        bridge(tab.getWebView()).openInternalPage("{\"title\":\"图集\",\"type\":\"picview\",\"url\":\"" + PAGE + "\"}");
        // Gives the container time to put the new page on top, because Host.page returns the last
        // visible BasePage child.
        Host.settle(500);
        return Host.page(activity);
    }

    private static NewsJsBridge bridge(BrowserWebView view) {
        return (NewsJsBridge) shadowOf((WebView) view.getRealView()).getJavascriptInterface("reader");
    }

    // the picture page's own script calls reader.picViewUpdate(json)
    private static void update(InfoPicPage page, String from, String date, String desc, String origin, String img) {
        // The from, date and desc fields are nested under detail, and empty strings are sent as
        // they are so the bind test can see which rows hide.
        bridge((BrowserWebView) page.getChildAt(0)).picViewUpdate("{\"title\":\"标题\",\"originalUrl\":\"" + origin
                + "\",\"imgDownloadUrl\":\"" + img + "\",\"detail\":{\"title\":\"描述\",\"from\":\"" + from
                + "\",\"date\":\"" + date + "\",\"desc\":\"" + desc + "\"}}");
        Host.settle(250);
    }

    private static View bar(InfoPicPage page, int index) {
        return ((ViewGroup) page.getChildAt(1)).getChildAt(index); // 0 top bar, 2 bottom bar
    }

    @Test
    public void picViewBindsSharesOpensOriginalPageAndGoesBack() {
        InfoPicPage page = open();
        WebView web = (WebView) ((BrowserWebView) page.getChildAt(0)).getRealView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        update(page, "新华社", "03-01", "共12张", "http://reader.example/a.html", "http://reader.example/1.jpg");
        // Because the list follows drawing order, it also fixes where each field sits, from the
        // top bar title down to the two bottom actions.
        assertEquals(List.of("标题", "描述", "新华社", "03-01", "原网页", "共12张", "分享", "保存"), Host.texts(page));

        Host.text(page, "分享").performClick();
        // The share click starts a chooser, and the share intent is the one wrapped in its
        // EXTRA_INTENT, with the text "图集", a newline, then PAGE.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("图集\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        Host.text(page, "原网页").performClick();
        assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        ((ViewGroup) bar(page, 0)).getChildAt(0).performClick();
        // After the top bar's back button, the portal is on top again and the picture page's web
        // view has been destroyed.
        Host.settle(250);
        assertTrue(Host.page(activity) instanceof InfoPortalPage);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void bindHidesEmptySourceExtraAndOriginalPage() {
        InfoPicPage page = open();
        // Even with originalUrl set, the original-page link is not shown when source, date and
        // description are all empty.
        update(page, "", "", "", "http://reader.example/a.html", "");
        assertEquals(List.of("标题", "描述", "分享", "保存"), Host.texts(page));
        // A date alone shows again, but with an empty originalUrl the link stays hidden.
        update(page, "", "03-01", "", "", "");
        assertEquals(List.of("标题", "描述", "03-01", "分享", "保存"), Host.texts(page));
    }

    private static void tap(InfoPicPage page, float y) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Down and up are 50 ms and a few pixels apart, so the pair reads as one tap rather than a
        // drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 102, y + 3, 0));
    }

    @Test
    public void singleTapBetweenBarsTogglesAfter400msDoubleTapDoesNot() throws Exception {
        InfoPicPage page = open();
        float middle = page.getHeight() / 2f;
        tap(page, middle);
        // The bars are still shown at 250 ms and hidden by 500 ms, so the toggle waits for a delay
        // between those two times.
        Host.settle(250);
        assertEquals(View.VISIBLE, bar(page, 0).getVisibility());
        Host.settle(250);
        assertEquals(View.INVISIBLE, bar(page, 0).getVisibility());
        assertEquals(View.INVISIBLE, bar(page, 2).getVisibility());
        // Waits in real time as well as simulated time, so this gesture stays apart from the
        // previous one.
        Thread.sleep(450);
        tap(page, middle);
        Host.settle(500);
        assertEquals(View.VISIBLE, bar(page, 2).getVisibility());

        Thread.sleep(450);
        tap(page, middle);
        tap(page, middle);
        // Two taps in a row leave the bars as they were, still visible a second later.
        Host.settle(1000);
        assertEquals(View.VISIBLE, bar(page, 0).getVisibility());
        Thread.sleep(450);
        tap(page, 5); // on the top bar
        Host.settle(1000);
        assertEquals(View.VISIBLE, bar(page, 0).getVisibility());
    }

    private static String save(InfoPicPage page, String url) {
        update(page, "", "", "", "", url);
        ShadowToast.reset();
        Host.text(page, "保存").performClick();
        String now = ShadowToast.getTextOfLatestToast();
        // Polls up to 40 × 250 ms of simulated time; when the click already showed a toast the
        // loop is skipped, which is why failures read the same text twice.
        for (int i = 0; i < 40 && ShadowToast.shownToastCount() == 0; i++) {
            Host.settle(250); // the download runs on its own thread
        }
        return now + "|" + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void saveRules() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is then read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "JPEG".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/a.jpg");
            // /a.jpg gets 200 with the four body bytes; any other path gets 404 with no body,
            // since the length -1 sends none.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            InfoPicPage page = open();
            assertEquals("保存失败|保存失败", save(page, ""));
            assertEquals("保存失败|保存失败", save(page, "ftp://127.0.0.1/a.jpg"));
            // The empty and ftp addresses fail at click time without ever reaching the server.
            assertEquals(0, hits.get());
            // A first save shows no toast at click (null), then a success toast once the download
            // ends, and the file holds the served bytes.
            assertEquals("null|图片已保存", save(page, base + "/a.jpg"));
            assertEquals("JPEG", Files.readString(ImageFileUtils.getImageFile(base + "/a.jpg", false).toPath()));
            assertEquals("图片已保存|图片已保存", save(page, base + "/a.jpg"));
            // A second save of the same address succeeds at click time and sends no new request.
            assertEquals(1, hits.get());
            assertEquals("null|保存失败", save(page, base + "/b.jpg"));
            assertEquals(1, ShadowToast.shownToastCount()); // the first save's observer is gone

            File dir = ImageFileUtils.getImageFile("x", false).getParentFile();
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
            // Turning the image folder into a plain file means it can't be created as a directory,
            // so save reports storage unavailable at once.
            assertTrue(dir.createNewFile()); // the image folder can't be made
            assertEquals("存储不可用|存储不可用", save(page, base + "/a.jpg"));
        } finally {
            // Stopping in finally means a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }
}
