/*
 * Tests the portal's tab strip and tab pages after the module has merged the news server's tab
 * list. open resets the module's singletons, opens the portal address and waits until tab code
 * 12098 appears, which happens only once the server's tabs are merged. The helpers reach the
 * current tab's ReaderPageView and its system web view, build a tab's fragment address, search
 * ShadowLog for an entry holding every given part, and send key-down events to the activity. The
 * tests cover tab switching and refresh, pull to refresh, a layout whose refresh was never on,
 * volume-key paging, new-tab badges, the city switch dialog, and a channel added while the
 * container was inactive.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.setting.manager.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** The portal's tabs. */
@RunWith(RobolectricTestRunner.class)
public class PortalTabsTest {
    /**
     * Tests compare this with the last evaluated script to tell that a refresh was started.
     */
    private static final String PULL_JS = "try{window.x5PullFresh('down')}catch(e){}";

    private static InfoPortalPage open() {
        Host.freshModule();
        InfoPortalPage portal = Host.page(Host.open("qb://ext/read/portal?b_f=001203&bizid=1"));
        // settleUntil waits at most 20 real seconds before a final settle.
        Host.settleUntil(() -> InfoManager.getInstance().findItemByCode(1, "12098") != null); // the server's tabs
        return portal;
    }

    private static ReaderPageView current(InfoPortalPage portal) {
        return (ReaderPageView) portal.pager.getCurrentPage();
    }

    private static WebView web(InfoPortalPage portal) {
        return current(portal).getWebView().getSystemWebView();
    }

    private static String tabUrl(String id, String type, String title) {
        return "http://reader.example/coolread/?ch=001203#" + type + "/" + id + "/" + title + "/001203";
    }

    // a log entry holds all the parts
    private static boolean logged(String... parts) {
        // Returns true at the first entry whose message contains every part, in any order.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            boolean all = true;
            for (String part : parts) {
                // Each part is checked in turn, and a single missing part fails the whole entry.
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean pressed(MainActivity activity, int key) {
        // The result tells whether the activity consumed the key.
        return activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void tabsSwitchByTapAndSetCurrentTabAndRefreshOnReselectAndReload() {
        InfoPortalPage portal = open();
        Host.text(portal, "时事").performClick();
        Host.settle();
        String url = tabUrl("12099", "onetab", "%E6%97%B6%E4%BA%8B");
        assertEquals("时事", portal.getTitle());
        // The portal's own address and the address the web view loaded must agree.
        assertEquals(url, portal.getUrl());
        assertEquals(url, shadowOf(web(portal)).getLastLoadedUrl());
        assertTrue(logged("INFO_TAB_SWITCH", "tabName=时事"));

        // Selecting by index: index 1 is 头条, and the share bundle's content follows the current
        // tab's title.
        portal.pager.setCurrentTab(1);
        Host.settle();
        assertEquals("头条", portal.getShareBundle().content);
        assertEquals(tabUrl("10858", "headline", "%E5%A4%B4%E6%9D%A1"), shadowOf(web(portal)).getLastLoadedUrl());

        // Tapping the tab that is already current runs the pull-refresh script instead of loading
        // again.
        Host.text(portal, "头条").performClick();
        assertEquals(PULL_JS, shadowOf(web(portal)).getLastEvaluatedJavascript());
        // Overwrites the last evaluated script so that the next check proves reload ran the
        // refresh script again, rather than seeing the one left by the tap.
        web(portal).evaluateJavascript("0", null);
        portal.reload();
        assertEquals(PULL_JS, shadowOf(web(portal)).getLastEvaluatedJavascript());
    }

    @Test
    public void pullReleasedPastTheHeaderRefreshesThePage() throws Exception {
        InfoPortalPage portal = open();
        WebView web = web(portal);
        // the page's script ends the refresh its first load started
        Object bridge = shadowOf(web).getJavascriptInterface("reader");
        // The bridge is reached by reflection because it is held as Object; an empty msg ends the
        // refresh, so the layout can take a new pull.
        bridge.getClass().getMethod("pullFreshEnd", String.class).invoke(bridge, "{\"msg\":\"\"}");
        Host.settle();
        RefreshLayout layout = (RefreshLayout) current(portal).getChildAt(0);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // After a down at y = 100, moves in 20 px steps to y = 1000 make a 900 px pull, far past
        // the header.
        for (int y = 120; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Logs are cleared just before the release, so the refresh entry found must come from the
        // up event.
        ShadowLog.clear();
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 1020, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(logged("INFO_SUMMARY_USER_REFRESH"));
        assertEquals(PULL_JS, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aLayoutWhoseRefreshWasNeverOnDrawsAndTakesADragDown() {
        InfoPortalPage portal = open();
        RefreshLayout layout = new RefreshLayout(portal.getContext());
        PageItemView content = new PageItemView(portal.getContext(), null);
        // A clickable content view makes the down event land on the child, so the layout only gets
        // the drag through its intercept path.
        content.setClickable(true); // it takes the touch, as a device's web view does: the drag goes through the intercept
        layout.setContentView(content);
        // Giving the layout a parent matches how it sits in the app.
        new FrameLayout(portal.getContext()).addView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 320, 480);
        // Drawing at 320 × 480 must succeed even though the layout's refresh was never turned on.
        layout.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 200 px drag down follows.
        for (int y = 120; y <= 300; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 320, MotionEvent.ACTION_UP, 100, 300, 0));
        Host.settle(500);
        assertEquals(0, layout.getScrollOffset()); // no refresh: the content is not pulled
    }

    @Test
    public void volumeKeysTurnThePageOnlyWhenTheSettingAllows() {
        InfoPortalPage portal = open();
        MainActivity activity = (MainActivity) portal.getContext();
        WebView web = web(portal);
        shadowOf(web).getWebViewClient().onPageFinished(web, portal.getUrl());
        // A 5000 CSS px height gives the page room to scroll more than two screens.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("5000"); // the page's height
        assertTrue(pressed(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(pressed(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        int page = current(portal).getHeight();
        // Each volume-down scrolls by one tab height, so two presses reach twice that height and
        // volume-up goes back one.
        assertEquals(2 * page, web.getScrollY());
        assertTrue(pressed(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(page, web.getScrollY());

        SettingManager.getInstance().setVolumeKeyPageTurnEnabled(false);
        // With the setting off the key is not consumed, and the scroll stays where it was.
        assertFalse(pressed(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(page, web.getScrollY());
    }

    @Test
    public void aTabTheServerAddsIsBadgedUntilShownAndTheManageBadgeUntilTapped() {
        InfoPortalPage portal = open();
        // Erasing tab 10855 makes the server's next list bring it as a new tab.
        InfoManager.getInstance().eraseItem(InfoManager.getInstance().findItemByCode(1, "10855"));
        portal.reload(); // the server lists 社会 again: new to the store
        Host.settleUntil(() -> InfoManager.getInstance().findItemByCode(1, "10855") != null);
        assertTrue(InfoManager.getInstance().findItemByCode(1, "10855").isNew);

        Host.text(portal, "社会").performClick();
        Host.settle();
        assertFalse(InfoManager.getInstance().findItemByCode(1, "10855").isNew);
        // A new InfoTabManager reads the database, so the settle lets it load before the read.
        InfoTabManager stored = new InfoTabManager(null);
        Host.settle();
        // 社会 is the sixth shown tab, index 5, and it is stored with isNew cleared.
        InfoTabBean social = stored.getVisibleTabs(1, true).get(5);
        assertEquals("社会", social.title);
        assertFalse(social.isNew);

        ArrayList<View> found = new ArrayList<>();
        portal.findViewsWithText(found, "频道管理", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The manage button is found by its content description, and its third child is the badge.
        View badge = ((ViewGroup) found.get(0)).getChildAt(2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        found.get(0).performClick();
        Host.settle();
        assertTrue(Host.page((MainActivity) portal.getContext()) instanceof InfoTabEditPage);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Opening the edit page hides the badge and clears both settings flags.
        assertFalse(InfoTabSettings.getInstance().isInfoTabAddButtonShowRedhot() || InfoTabSettings.getInstance().isReadTabAddTips());
    }

    @Test
    public void theCityTabOffersTheSwitchOnlyWhenAskedAndOkLoadsAndStoresTheCity() {
        InfoPortalPage portal = open();
        Host.text(portal, "本地").performClick();
        Host.settle();
        // With no switch requested, tapping the city tab opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        InfoTabSettings settings = InfoTabSettings.getInstance();
        settings.setNeedShowSwitchCity(true);
        settings.setReadPushCityName("深圳");
        settings.setReadPushCity("http://reader.example/city/sz");
        settings.setPushDirectCity("http://reader.example/city/sz/list");
        // Moving to another tab first makes the next tap a switch to the city tab rather than a
        // reselect.
        Host.text(portal, "微信").performClick();
        Host.text(portal, "本地").performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[是否切换到当前城市-深圳, 确定, 取消]", Host.texts(dialog.getWindow().getDecorView()).toString());
        // Showing the dialog clears the flag, so the switch is offered once.
        assertFalse(settings.isNeedShowSwitchCity());
        dialog.findViewById(100).performClick();
        Host.settle();
        assertEquals("深圳", portal.getTitle());
        assertEquals("http://reader.example/city/sz", shadowOf(web(portal)).getLastLoadedUrl());
        InfoTabManager stored = new InfoTabManager(null);
        Host.settle();
        // The city tab is the third shown tab, index 2, and it now holds the pushed name, address
        // and list address.
        InfoTabBean city = stored.getVisibleTabs(1, true).get(2);
        assertEquals("深圳 http://reader.example/city/sz http://reader.example/city/sz/list",
                city.title + " " + city.url + " " + city.listUrl);
    }

    @Test
    public void aChannelAddedElsewhereIsSelectedWhenThePortalIsActiveAgain() {
        InfoPortalPage portal = open();
        InfoContainer container = Host.container((MainActivity) portal.getContext());
        // Deactivating first means the change is only picked up by the later active call.
        container.deactive();
        // as a channel page adds its channel
        InfoTabBean tab = new InfoTabBean();
        tab.category = 1;
        tab.tabId = tab.code = "t1001";
        tab.title = "标签";
        tab.url = "http://reader.example/coolread/tag?ch=001203&tagId=t1001";
        // The tab is marked visible, added and new, and is inserted at index 2 of category 1
        // before being saved.
        tab.visible = tab.isAdded = tab.isNew = true;
        ArrayList<InfoTabBean> items = InfoManager.getInstance().getItems(1);
        items.add(2, tab);
        InfoManager.getInstance().saveItems(items);
        InfoManager.getInstance().updateItem(tab);
        // The channel id names the tab the portal should select when it becomes active.
        ReaderStats.currentChannelId = "t1001";
        container.active();
        Host.settle();
        assertEquals("标签", portal.getTitle());
        assertEquals(tab.url, shadowOf(web(portal)).getLastLoadedUrl());
    }
}
