/*
 * Tests opening the portal: what it shows from the store before the server answers, what it shows
 * and saves after merging the server's answer, and which tab the cid parameter selects. A @Before
 * step resets the module's singletons for each test. requestLooper finds the manager's request
 * thread by name, so a test can pause it and see the stored tabs alone, then unpause it and wait
 * for the merge.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.browser.setting.core.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the portal. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    // the thread InfoManager sends its requests from
    private static Looper requestLooper() {
        // Getting the instance first means the request thread exists before the thread list is
        // searched.
        InfoManager.getInstance();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("InfoNetThread")) {
                // The thread is matched by name and cast to HandlerThread to reach its looper;
                // with no match the test fails.
                return ((HandlerThread) thread).getLooper();
            }
        }
        throw new AssertionError("no InfoNetThread");
    }

    @Before
    public void freshModule() {
        Host.freshModule();
    }

    @Test
    public void portalShowsTheStoredTabsThenTheServersMergedAndSaved() {
        Looper requests = requestLooper();
        // Pausing holds the queued requests, so the portal opens with its stored tabs only.
        shadowOf(requests).pause(); // the server is not asked yet
        InfoPortalPage portal = Host.page(Host.open("qb://ext/read/portal?b_f=001203&bizid=1"));
        assertEquals("[推荐, 头条, 微信, 时事, 社会, 搞笑, 娱乐, 军事, 科技]", Host.texts(portal).toString());
        ReaderPageView first = (ReaderPageView) portal.pager.getCurrentPage();
        // The first tab's page loads the list address built from its tabId 10798 and its encoded
        // title.
        assertEquals("http://reader.example/coolread/list?ch=001203&tabId=10798&title=%E6%8E%A8%E8%8D%90&type=onetab",
                shadowOf(first.getWebView().getSystemWebView()).getLastLoadedUrl());

        shadowOf(requests).unPause();
        // Waits for both the merged tab 本地 and a stored news bar version, since they can arrive at
        // different times.
        Host.settleUntil(() -> Host.texts(portal).contains("本地") && UserSettings.getInstance().getNewsBarVersion() > 0);
        // After the merge, 本地 is third, while 军事 and 科技 are no longer shown.
        assertEquals("[推荐, 头条, 本地, 微信, 时事, 社会, 搞笑, 娱乐]", Host.texts(portal).toString());
        assertEquals("[推荐, 头条, 本地, 微信, 时事, 社会, 搞笑, 娱乐]", Host.storedTitles(1, true).toString());
        // The hidden store keeps those two tabs ahead of 体育 and 财经.
        assertEquals("[军事, 科技, 体育, 财经]", Host.storedTitles(1, false).toString());
        assertEquals("今日要闻：全国多地迎来降温", InfoTabSettings.getInstance().getBarContent());
        assertEquals("http://reader.example/coolread/newsbar", InfoTabSettings.getInstance().getBarInfo());
        assertEquals(3, UserSettings.getInstance().getNewsBarVersion());
    }

    // the portal ends on the tab its address names: shown, loaded and turned by the volume keys
    private static void assertCurrent(MainActivity activity, String title, String id) {
        InfoPortalPage portal = Host.page(activity);
        assertEquals(title, portal.getTitle());
        // The fragment carries the tab id as "#onetab/<id>/".
        assertTrue(portal.getUrl().contains("#onetab/" + id + "/"));
        assertEquals(portal.getUrl(), shadowOf(((ReaderPageView) portal.pager.getCurrentPage()).getWebView().getSystemWebView())
                .getLastLoadedUrl());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    @Test
    public void portalOpensOnTheSpecifiedTabOnAFirstVisitAndFromTheStoreAndOnTheFirstForAHiddenOne() {
        // On a first visit, cid selects the tab once the server's tabs are merged.
        MainActivity activity = Host.open("qb://ext/read/portal?cid=12099&b_f=001203&bizid=1");
        Host.settleUntil(() -> InfoManager.getInstance().findItemByCode(1, "12098") != null); // the server's tabs merged in
        assertCurrent(activity, "时事", "12099");

        // A later address in the same activity picks its tab from the store.
        activity.openUrl("qb://ext/read/portal?cid=10781&b_f=001203&bizid=1");
        Host.settle();
        assertCurrent(activity, "娱乐", "10781");

        // A cid naming a hidden tab falls back to the first tab.
        activity.openUrl("qb://ext/read/portal?cid=10800&b_f=001203&bizid=1"); // 体育 is hidden
        Host.settle();
        assertCurrent(activity, "推荐", "10798");
    }
}
