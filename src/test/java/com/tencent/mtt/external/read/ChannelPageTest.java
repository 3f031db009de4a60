/*
 * Drives a channel list page under Robolectric. Each test opens a reader address through Host,
 * runs the main looper with Host.settle or settleUntil, then clicks the page's add label. It then
 * checks the label text, toasts, dialogs, the portal's tab row and the shown and hidden titles
 * that Host.storedTitles reports for biz 1. freshModule resets the module before every test, so
 * channels and settings stored by one test never reach the next. openPortal waits until
 * InfoManager holds items for biz 1, so later asserts see the server's tabs rather than an empty
 * store.
 */
package com.tencent.mtt.external.read;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.browser.window.PageSnapshot;
import com.tencent.mtt.external.read.MTT.HttpUrlRsp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One channel page (InfoTabPage) opened by address or by page script, adding and removing its channel. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelPageTest {
    /**
     * bizid=1 here is the same id the tests pass to loadItems and storedTitles.
     */
    private static final String PORTAL = "qb://ext/read/portal?b_f=001203&bizid=1";
    private static final String LIST = "http://reader.example/coolread/list?tabId=12048";
    private static final String MILITARY = "qb://ext/read/list?cid=12048&mtttitle=" + enc("军事") + "&listurl=" + enc(LIST);

    @Before
    public void freshModule() {
        Host.freshModule();
    }

    private static MainActivity openPortal() {
        MainActivity activity = Host.open(PORTAL);
        // Without this wait, the shown and hidden lists asserted later would still be empty or
        // partial.
        Host.settleUntil(() -> !InfoManager.getInstance().loadItems(1).isEmpty()); // the server's tabs are in
        return activity;
    }

    private static String enc(String text) {
        // With UTF-8, the Chinese title becomes percent escapes, and ':', '/', '?' and '=' in a
        // URL are escaped too, so "?tabId=12048" becomes "%3FtabId%3D12048".
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    @Test
    public void backlistOpensThePortalFirstAndAddingMovesTheHiddenChannelIntoIt() {
        MainActivity activity = openPortal();
        // With backlist=1, a portal comes first: the short 500 ms settle catches the portal as the
        // current page, and the next settle brings the list page over it.
        activity.openUrl(MILITARY + "&backlist=1");
        Host.settle(500);
        assertTrue(Host.page(activity) instanceof InfoPortalPage);
        Host.settle();
        InfoTabPage page = Host.page(activity);
        assertEquals(LIST, Host.find(page, ReaderPageView.class).url);

        TextView label = Host.text(page, "添加");
        label.performClick();
        // One click turns the same label into its cancel state, so the label toggles rather than
        // being replaced.
        assertEquals("取消添加", label.getText().toString());
        List<String> shown = asList("推荐", "头条", "军事", "本地", "微信", "时事", "社会", "搞笑", "娱乐");
        // The added channel is placed third among the shown titles and leaves the hidden list,
        // which keeps its other three.
        assertEquals(shown, Host.storedTitles(1, true));
        assertEquals(asList("科技", "体育", "财经"), Host.storedTitles(1, false));
        // The first add explains itself in a dialog and shows no toast; the last test shows that
        // no new dialog appears once that dialog has been acknowledged.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加说明"));
        assertNull(ShadowToast.getLatestToast());

        ((ViewGroup) label.getParent()).getChildAt(0).performClick(); // back
        Host.settle();
        InfoPortalPage portal = Host.page(activity);
        assertEquals(shown, Host.texts(portal.pager.getTabContainer()));
        // Now that the channel is among the shown ones, reopening its address shows the cancel
        // state straight away.
        activity.openUrl(MILITARY); // a shown channel's page offers its removal
        Host.settle();
        Host.text(Host.page(activity), "取消添加");
    }

    @Test
    public void removingAMovedChannelPutsItBackAmongTheHiddenOnes() {
        MainActivity activity = openPortal();
        activity.openUrl(MILITARY);
        Host.settle();
        TextView label = Host.text(Host.page(activity), "添加");
        label.performClick();
        // A second click undoes the add: the label reads "添加" again and a toast reports the
        // cancel.
        label.performClick();
        assertEquals("添加", label.getText().toString());
        assertEquals("已取消添加", ShadowToast.getTextOfLatestToast());
        List<String> shown = asList("推荐", "头条", "本地", "微信", "时事", "社会", "搞笑", "娱乐");
        assertEquals(shown, Host.storedTitles(1, true));
        // The removed channel is appended at the end of the hidden list instead of returning to an
        // earlier place.
        assertEquals(asList("科技", "体育", "财经", "军事"), Host.storedTitles(1, false));

        // Going back must leave the portal's tabs equal to the stored shown list without the
        // removed channel.
        activity.back();
        Host.settle();
        assertEquals(shown, Host.texts(((InfoPortalPage) Host.page(activity)).pager.getTabContainer()));
    }

    @Test
    public void aChannelAddedOnANewInstallIsStoredAndThePortalOpensOnIt() {
        // This is the first page opened after freshModule, so the store starts empty, as on a new
        // install, and no portal has loaded the server's tabs.
        MainActivity activity = Host.open("qb://ext/read/list?cid=10801&mtttitle=" + enc("财经")
                + "&listurl=" + enc("http://reader.example/mine/finance.html") + "&bizid=1&b_f=001203");
        Host.text(Host.page(activity), "添加").performClick();
        // With no server tabs stored yet, the only stored shown title is the one just added.
        assertEquals(asList("财经"), Host.storedTitles(1, true));

        activity.openUrl(PORTAL);
        InfoPortalPage portal = Host.page(activity);
        // The portal opens on the added channel before the server's tabs arrive; after the merge,
        // the server's tabs come first and the title stays on the added channel.
        assertEquals("财经", portal.getTitle());
        List<String> shown = asList("推荐", "头条", "本地", "微信", "时事", "社会", "搞笑", "娱乐", "财经");
        // "本地" only comes from the server's list, so its appearance marks the merge.
        Host.settleUntil(() -> Host.texts(portal.pager.getTabContainer()).contains("本地")); // the server's tabs merged in
        assertEquals(shown, Host.texts(portal.pager.getTabContainer()));
        assertEquals(shown, Host.storedTitles(1, true));
        assertEquals("财经", portal.getTitle());
    }

    @Test
    public void scriptTagPageConvertsItsSourceAndIsAddedAsTheUsersOwnChannel() {
        MainActivity activity = openPortal();
        WebView web = Host.find(Host.page(activity), WebView.class);
        // The page's WebView exposes a NewsJsBridge under the name "reader"; calling it directly
        // plays the part of the page script.
        NewsJsBridge reader = (NewsJsBridge) shadowOf(web).getJavascriptInterface("reader");
        // A tag entry with an empty url has no list address, so the page converts its source on
        // its own; that is why the test waits for a ReaderPageView.
        reader.openInternalPage("{\"type\":\"tag\",\"cid\":\"t1001\",\"title\":\"国际\",\"url\":\"\","
                + "\"qbUrl\":\"qb://ext/read/list?cid=t1001\"}");
        Host.settleUntil(() -> Host.find(Host.page(activity), ReaderPageView.class) != null); // the source converted
        InfoTabPage page = Host.page(activity);
        // The converted address carries tagId t1001 from the entry and ch=001203, which matches
        // the portal address's b_f value.
        assertEquals("http://reader.example/coolread/tag?ch=001203&tagId=t1001", Host.find(page, ReaderPageView.class).url);

        TextView label = Host.text(page, "添加");
        label.performClick();
        // A tag channel is inserted third, after "推荐" and "头条".
        assertEquals(asList("推荐", "头条", "国际", "本地"), Host.storedTitles(1, true).subList(0, 4));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking view 101 closes the dialog and clears the InfoTabSettings add-dialog flag.
        dialog.findViewById(101).performClick(); // 知道了
        assertFalse(dialog.isShowing());
        assertFalse(InfoTabSettings.getInstance().isInfoTabAddDialog());

        label.performClick();
        assertEquals("已取消添加", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.storedTitles(1, true).contains("国际"));
        // A user's own tag channel is deleted from the store outright, unlike the server channel
        // in the second test, which moved to the hidden list.
        assertFalse(Host.storedTitles(1, false).contains("国际")); // deleted, not hidden

        label.performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The re-add reports success, and because the flag was cleared no new dialog is created:
        // the latest dialog is still the dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHostsQueriesBeforeTheConvertedUrlHasCome() {
        MainActivity activity = Host.open(PORTAL);
        // Without a listurl the address has to be converted first, and the queries below run
        // before the looper delivers that answer.
        activity.openUrl("qb://ext/read/list?cid=t1002&mtttitle=y"); // its source is being converted
        InfoTabPage page = Host.page(activity);
        // With no list content yet, the snapshot returns null instead of failing.
        assertNull(page.snapshotWholePageUsingBitmap(100, 100, PageSnapshot.Config.ARGB_8888, 0)); // no content yet
        assertEquals(0xFF2D7FF9, page.getStatusBarColor()); // the header's colour
        assertTrue(page.getBarHeight() >= 0);
    }

    @Test
    public void anEmptyAnswerLeavesOnlyTheHeaderAndADestroyedPageHearsNoAnswer() {
        List<HttpUrlRsp> answers = new ArrayList<>();
        // The listener records every converted-address answer InfoManager hands out, so the test
        // can count them and read their urls.
        InfoManager.getInstance().addUrlListener(answers::add);
        MainActivity activity = Host.open("qb://ext/read/list?cid=t9999&mtttitle=x");
        // The first answer is awaited; afterwards the page keeps a single child, so an empty
        // answer adds no list view.
        Host.settleUntil(() -> answers.size() == 1);
        InfoTabPage empty = Host.page(activity);
        assertEquals(1, empty.getChildCount());

        activity.openUrl("qb://ext/read/list?cid=t1002&mtttitle=y");
        InfoTabPage closed = Host.page(activity);
        // The answer still arrives with its converted url, but the page closed by back adds no
        // list view, and the earlier page becomes current again.
        activity.back(); // before the answer is handed out
        Host.settleUntil(() -> answers.size() == 2);
        assertEquals("http://reader.example/coolread/tag?ch=001203&tagId=t1002", answers.get(1).url);
        assertEquals(1, closed.getChildCount());
        assertSame(empty, Host.page(activity));
    }
}
