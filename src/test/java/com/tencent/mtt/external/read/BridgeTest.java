/*
 * Robolectric tests that call NewsJsBridge directly, as a page's script would, on the bridge each
 * page registered as reader on its real web view. Each test checks the effects: scripts evaluated
 * back into the page, pages opened, intents started, toasts, dialogs, and tabs written to storage.
 * portal opens the portal and waits for the news server's tabs, so later lookups by channel code
 * find them. tab, bridge and js then reach the current tab, its bridge, and the last script sent
 * back to it. Callback answers are compared as the exact strings the bridge builds, each a call of
 * the named function wrapped in try and catch.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.webview.BrowserWebView;
import com.tencent.mtt.browser.db.pub.InfoTabBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** NewsJsBridge called as the pages' scripts call it, on the bridge registered as "reader" on each page's real web view. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * An internal page request of type normal. pagesAndOutside opens it as a search page,
     * cityCalls as the city picker, and pageLimit to stack pages.
     */
    static final String SEARCH = "{\"title\":\"选择城市\",\"type\":\"normal\",\"url\":\"http://reader.example/city\"}";
    static final String ARTICLE = "http://reader.example/article/20160301A002.html";

    @Before
    public void freshModule() {
        // Runs before every test, so each test starts from Host's fresh module state rather than
        // whatever the previous test stored.
        Host.freshModule();
    }

    /** The portal, once the news server's tabs are in. */
    static MainActivity portal() {
        MainActivity a = Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        // The wait ends once InfoManager finds tab code 12098 of tab type 1, one of the codes
        // subscriptions later sees among the stored tabs.
        Host.settleUntil(() -> InfoManager.getInstance().findItemByCode(1, "12098") != null);
        return a;
    }

    static WebView web(View page) {
        // The page's BrowserWebView wraps the real android WebView, and the shadow records loaded
        // urls, interfaces and evaluated scripts on that real view.
        return (WebView) Host.find(page, BrowserWebView.class).getRealView();
    }

    static NewsJsBridge bridge(View page) {
        return (NewsJsBridge) shadowOf(web(page)).getJavascriptInterface("reader");
    }

    /** The script the bridge sent back to the page. */
    static String js(View page) {
        return shadowOf(web(page)).getLastEvaluatedJavascript();
    }

    static ReaderPageView tab(MainActivity a) {
        // The portal pager's current page, cast to ReaderPageView; it changes when a test clicks
        // another tab.
        return (ReaderPageView) ((InfoPortalPage) Host.page(a)).pager.getCurrentPage();
    }

    static List<String> codes(List<InfoTabBean> tabs) {
        List<String> codes = new ArrayList<>();
        for (InfoTabBean t : tabs) codes.add(t.code);
        return codes;
    }

    /** The tabs a new store reads back. */
    static List<InfoTabBean> stored(boolean shown) {
        // A new InfoTabManager reads the tabs back from storage, so the check covers what was
        // saved rather than what the portal holds in memory. settle(500) lets that read finish
        // before getVisibleTabs.
        InfoTabManager store = new InfoTabManager(null);
        Host.settle(500);
        return store.getVisibleTabs(1, shown);
    }

    static String toggle(String cid, String name, boolean subscribed) {
        // Builds the toggleSubscription JSON for one tag. subscribed is the state before the
        // toggle, so false asks to add the tag and true asks to remove it; the answer goes to
        // onSub.
        return "{\"tagId\":\"" + cid + "\",\"tagName\":\"" + name + "\",\"qbUrl\":\"qb://ext/read?cid=" + cid
                + "\",\"webUrl\":\"http://reader.example/coolread/tag?tagId=" + cid + "\",\"subscribed\":" + subscribed
                + ",\"callback\":\"onSub\"}";
    }

    /** Draws the window frame by frame through ms, as the screen would. */
    static void frames(MainActivity a, int ms) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Advances the main looper 16 ms at a time and draws the decor view after each step, so
        // animations run frame by frame as on screen. For example, 500 ms gives 32 frames.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The texts a view draws. */
    static List<String> drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The legacy canvas shadow records each drawText call, which is how the refresh header's
        // current text is read.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void portalTabCalls() {
        MainActivity a = portal();
        ReaderPageView tab = tab(a);
        NewsJsBridge b = bridge(tab);
        // The first ask reports initial 1 and opened 0. The second reports opened 1 and initial 0,
        // so the status changes after the first ask.
        b.getPageStatus("onStatus");
        Host.settle(300);
        assertEquals("try{(onStatus.call(this,{\"opened\":0,\"initial\":1,\"preload\":0}))}catch(e){}", js(tab));
        b.getPageStatus("onStatus");
        Host.settle(300);
        assertEquals("try{(onStatus.call(this,{\"opened\":1,\"initial\":0,\"preload\":0}))}catch(e){}", js(tab));

        // Status 1 is stored with its message and a finish time, and no counter log reads 929.
        // Status 2 is stored too, and it does log 929.
        b.setPageStatus("{\"status\":1,\"msg\":\"ok\"}");
        Host.settle(300);
        assertEquals(1, tab.dataResultCode);
        assertEquals("ok", tab.dataResultDescription);
        assertTrue(tab.dataFinishTime > 0);
        assertTrue(ShadowLog.getLogsForTag("CounterStat").stream().noneMatch(l -> l.msg.equals("929")));
        b.setPageStatus("{\"status\":2,\"msg\":\"timeout\"}");
        Host.settle(300);
        assertEquals(2, tab.dataResultCode);
        assertEquals("timeout", tab.dataResultDescription);
        assertTrue(ShadowLog.getLogsForTag("CounterStat").stream().anyMatch(l -> l.msg.equals("929")));

        // the tab's load started its refresh; the page's script ends it with its message, then starts another
        RefreshLayout refresh = Host.find(tab, RefreshLayout.class);
        frames(a, 500);
        assertEquals(List.of("正在刷新"), drawn(refresh));
        b.pullFreshEnd("{\"msg\":\"更新了5条\"}");
        frames(a, 500);
        assertEquals(List.of("更新了5条"), drawn(refresh));
        // After the end message, 1500 ms of frames let the refresh header scroll fully back to
        // offset 0.
        frames(a, 1500);
        assertEquals(0, refresh.getScrollOffset());
        b.pullFreshStart();
        frames(a, 500);
        assertEquals(List.of("正在刷新"), drawn(refresh));
    }

    @Test
    public void cityCalls() {
        // A city name is stored before the portal opens. The local tab still shows its own title,
        // and isGPRS stays false until a city is chosen through the picker.
        InfoTabSettings.getInstance().setReadPushCityName("深圳");
        MainActivity a = portal();
        InfoPortalPage portal = Host.page(a);
        Host.text(portal, "本地").performClick();
        Host.settle();
        ReaderPageView cityTab = tab(a);
        bridge(cityTab).openInternalPage(SEARCH);
        Host.settle();
        InfoSearchPage picker = Host.page(a);
        NewsJsBridge b = bridge(picker);
        b.ReqBrowser("getSelectedCity", "", "onCity");
        Host.settle(300);
        // Before any choice, the callback gets the current tab's title and isGPRS false.
        assertEquals("try{(onCity.call(this,{\"name\":\"本地\",\"isGPRS\":false}))}catch(e){}", js(picker));

        // Choosing a city loads its first url into the city tab and renames the current tab. It
        // also marks the city as chosen by the user and stores the new title at index 2 of the
        // shown type-1 tabs.
        b.ReqBrowser("setSelectedCity", "{\"text\":\"深圳\",\"url\":\"http://reader.example/city/sz\",\"url2\":\"http://reader.example/city/sz/list\"}", "");
        Host.settle();
        assertEquals("http://reader.example/city/sz", shadowOf(web(cityTab)).getLastLoadedUrl());
        assertEquals("深圳", portal.getCurrentTabTitle());
        assertTrue(InfoTabSettings.getInstance().isReadUserSelectCity());
        assertEquals("深圳", Host.storedTitles(1, true).get(2));
        b.ReqBrowser("getSelectedCity", "", "onCity");
        Host.settle(300);
        assertEquals("try{(onCity.call(this,{\"name\":\"深圳\",\"isGPRS\":true}))}catch(e){}", js(picker));
    }

    @Test
    public void pagesAndOutside() {
        MainActivity a = portal();
        NewsJsBridge b = bridge(tab(a));
        b.openInternalPage(SEARCH);
        Host.settle();
        assertTrue(Host.page(a) instanceof InfoSearchPage);
        // An immersion-type request also opens as an InfoSearchPage.
        b.openInternalPage("{\"title\":\"专题\",\"type\":\"immersion\",\"url\":\"http://reader.example/topic\",\"color\":\"#336699\"}");
        Host.settle();
        assertTrue(Host.page(a) instanceof InfoSearchPage);
        b.openInternalPage("{\"title\":\"图集\",\"type\":\"picview\",\"url\":\"http://reader.example/pics\"}");
        Host.settle();
        InfoPicPage pics = Host.page(a);
        // picViewUpdate fills the pic page's texts from the detail object.
        bridge(pics).picViewUpdate("{\"title\":\"图集\",\"originalUrl\":\"http://reader.example/a\",\"imgDownloadUrl\":\"http://img.example/a.jpg\","
                + "\"detail\":{\"title\":\"雪后故宫\",\"from\":\"新华社\",\"date\":\"03-01\",\"desc\":\"第1张\"}}");
        Host.settle(300);
        assertTrue(Host.texts(pics).containsAll(List.of("雪后故宫", "新华社", "第1张")));
        // A tag-type request opens an InfoTabPage for its cid.
        b.openInternalPage("{\"title\":\"军事\",\"type\":\"tag\",\"cid\":\"12048\",\"url\":\"http://reader.example/coolread/tag?tagId=12048\"}");
        Host.settle();
        assertTrue(Host.page(a) instanceof InfoTabPage);

        // An external page leaves the app through an ACTION_VIEW intent with the url as its data.
        b.openExternalPage("{\"url\":\"http://news.example/outside\"}");
        Host.settle(300);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://news.example/outside"), view.getData());

        b.ReqBrowser("openPicView", "{\"url\":\"http://img.example/a.jpg\",\"urls\":[\"http://img.example/a.jpg\",\"http://img.example/b.jpg\"],\"index\":1}", "");
        Host.settle(300);
        view = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("http://img.example/b.jpg"), view.getData());
        assertEquals("image/*", view.getType());
        b.ReqBrowser("openPicView", "{\"url\":\"http://img.example/a.jpg\"}", "");
        Host.settle(300);
        view = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("http://img.example/a.jpg"), view.getData());
        assertEquals("image/*", view.getType());
        // an empty list can't open in the viewer: the image goes outside
        b.ReqBrowser("openPicView", "{\"url\":\"http://img.example/a.jpg\",\"urls\":[],\"index\":0}", "");
        Host.settle(300);
        view = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("http://img.example/a.jpg"), view.getData());
        // Opened outside, the intent carries no image type.
        assertNull(view.getType());
    }

    @Test
    public void articleCalls() throws Exception {
        MainActivity a = portal();
        InfoContainer portalBox = Host.container(a);
        // openNewsPage starts a new container whose url is the qbUrl, and loads the primary url
        // directly without converting it.
        bridge(tab(a)).openNewsPage("{\"primary\":\"" + ARTICLE + "\",\"secondary\":\"http://reader.example/comment/20160301A002.html\","
                + "\"qbUrl\":\"qb://ext/read?b_f=001203&bizid=1&mttsummaryid=20160301A002\",\"cmtUrl\":\"http://reader.example/comment/20160301A002.html\",\"cmtNum\":\"7\"}");
        Host.settle();
        assertNotSame(portalBox, Host.container(a));
        assertEquals("qb://ext/read?b_f=001203&bizid=1&mttsummaryid=20160301A002", Host.container(a).url);
        InfoContentView article = Host.page(a);
        assertEquals(ARTICLE, shadowOf(web(article)).getLastLoadedUrl());
        assertFalse(PendingInfoParams.hasInstance());

        // the comments' offset makes the count the page was opened with show
        NewsJsBridge b = bridge(article);
        View screen = a.getWindow().getDecorView();
        // The comments offset makes the count 7 from the opening JSON show. setCommentInfo then
        // replaces it with 25.
        b.setAllCommentOffset(40);
        Host.settle(300);
        assertTrue(Host.texts(screen).contains("7"));
        b.setCommentInfo("{\"cmtUrl\":\"http://reader.example/comment/20160301A002.html\",\"cmtNum\":\"25\"}");
        Host.settle(300);
        assertTrue(Host.texts(screen).contains("25"));
        b.setGoodCommentOffset(90);
        // commentScrollTarget is private, so it is read by reflection. It holds the offset in CSS
        // px times the density; for example, 90 at density 2 gives 180.
        java.lang.reflect.Field target = InfoContentView.class.getDeclaredField("commentScrollTarget");
        target.setAccessible(true);
        assertEquals((int) (90 * DeviceUtils.getDensity()), target.getInt(article));
        b.setWebViewContentHeight(3000);
        Host.settle(300);
        // The reported content height reaches the article's page as its current height.
        assertEquals(3000, ((PageItemView) Host.find(article, BrowserWebView.class)).getCurrentHeight());

        b.setPostInfo("{\"circleId\":\"c1\",\"postId\":\"p1\"}");
        // After setPostInfo stores the circle and post ids, the test settles 3.5 s. By then the
        // page has been sent a script that reports its comments' top, in page coordinates, back
        // through setGoodCommentOffset.
        Host.settle(3500);
        assertEquals("c1", article.referId);
        assertEquals("p1", article.referExtra);
        assertEquals("(function(){reader.setGoodCommentOffset(window.comments.getBoundingClientRect().top + window.pageYOffset)}())", js(article));

        // signed out: sign in first, then the comment box with the page's placeholder
        b.openCommentPanel("{\"placeholder\":\"说点什么\",\"referId\":\"r9\"}");
        Host.settle();
        assertEquals("r9", article.tweetReferId);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // The comment box's input shows the placeholder the page sent as its hint.
        assertEquals("说点什么", Host.find(box.getWindow().getDecorView(), EditText.class).getHint().toString());
        box.dismiss();

        // a tag the portal shows: the portal opens on it
        b.openInternalPage("{\"title\":\"时事\",\"type\":\"tag\",\"cid\":\"12099\",\"url\":\"http://reader.example/coolread/tag?tagId=12099\"}");
        Host.settle();
        assertEquals("时事", ((InfoPortalPage) Host.page(a)).getCurrentTabTitle());
        // the article under the portal now shown asks for its page status: it has no portal tab of its own
        b.getPageStatus("onStatus");
        Host.settle(300);
        // The whole script is passed as the message, so a failure shows what was actually sent.
        assertTrue(js(article), js(article).startsWith("try{(onStatus.call(this,{\"opened\":0,"));
    }

    @Test
    public void articleCallsOnAPortalTabDoNothing() {
        MainActivity a = portal();
        ReaderPageView tab = tab(a);
        NewsJsBridge b = bridge(tab); // no comment panel, no content-height listener
        // This is the last script before the calls. Equality afterwards shows that none of the
        // article-only calls answered the tab.
        String before = js(tab);
        b.setWebViewContentHeight(3000);
        b.setCommentInfo("{\"cmtUrl\":\"http://reader.example/comment/1.html\",\"cmtNum\":\"25\"}");
        b.setPostInfo("{\"circleId\":\"c1\",\"postId\":\"p1\"}");
        b.openCommentPanel("{\"placeholder\":\"说点什么\",\"referId\":\"r9\"}");
        Host.settle(3500);
        assertSame(tab, tab(a));
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, js(tab));
    }

    @Test
    public void pageLimit() {
        // Saves the three static device flags so the finally block restores them even if an
        // assertion fails; other tests read the same fields.
        boolean[] device = {DeviceUtils.isLowCpu, DeviceUtils.isLowMemory, DeviceUtils.isLowStorage};
        DeviceUtils.isLowCpu = true;
        DeviceUtils.isLowMemory = false;
        DeviceUtils.isLowStorage = false;
        try {
            MainActivity a = portal();
            InfoContainer box = Host.container(a);
            View top = tab(a);
            // Three stacked internal pages bring the page index to 3. On a low-CPU device, the
            // next openNewsPage is then refused with a toast, and no new container or activity
            // starts.
            for (int i = 0; i < 3; i++) {
                bridge(top).openInternalPage(SEARCH);
                Host.settle();
                top = Host.page(a);
            }
            assertEquals(3, box.getPageIndex());
            String news = "{\"primary\":\"" + ARTICLE + "\"}";
            bridge(top).openNewsPage(news);
            Host.settle();
            assertEquals("夹带链接数已达上限", ShadowToast.getTextOfLatestToast());
            assertSame(box, Host.container(a));
            assertNull(shadowOf(a).getNextStartedActivity());

            // a full device allows 10 pages; with no attach url the content url opens
            DeviceUtils.isLowCpu = false;
            bridge(top).openNewsPage(news);
            Host.settle();
            // With no secondary url, the article opens outside as a view intent on the primary
            // url.
            assertEquals(Uri.parse(ARTICLE), shadowOf(a).getNextStartedActivity().getData());
        } finally {
            DeviceUtils.isLowCpu = device[0];
            DeviceUtils.isLowMemory = device[1];
            DeviceUtils.isLowStorage = device[2];
        }
    }

    @Test
    public void subscriptions() {
        MainActivity a = portal();
        InfoPortalPage portal = Host.page(a);
        ReaderPageView tab = tab(a);
        NewsJsBridge b = bridge(tab);
        // a hidden channel moves up after the pinned ones; the first time the explanation shows
        b.toggleSubscription(toggle("10782", "科技", false));
        Host.settle(300);
        assertEquals("try{(onSub({result:true,subscription:true}))}catch(e){}", js(tab));
        // 10782 now sits third in the shown tabs, ahead of 12098, and no longer appears among the
        // hidden ones.
        assertEquals(List.of("10798", "10858", "10782", "12098"), codes(stored(true)).subList(0, 4));
        assertFalse(codes(stored(false)).contains("10782"));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The explanation dialog's texts, in order. The view with id 100 dismisses it and opens a
        // new portal on the added channel.
        assertEquals(List.of("订阅说明", "在浏览器“首页”>“头条”可查看已添加的频道", "去看看", "知道了"), Host.texts(tip.getWindow().getDecorView()));
        tip.findViewById(100).performClick();
        Host.settle();
        assertFalse(tip.isShowing());
        assertNotSame(portal, Host.page(a));
        assertEquals("科技", ((InfoPortalPage) Host.page(a)).getCurrentTabTitle());

        // an unknown tag is made the user's own, after the pinned ones; now a toast
        b.toggleSubscription(toggle("t1001", "我的标签", false));
        Host.settle(300);
        assertEquals("try{(onSub({result:true,subscription:true}))}catch(e){}", js(tab));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The explanation is not shown a second time: the latest dialog is still the first one.
        assertSame(tip, ShadowDialog.getLatestDialog());
        // The user's own tag lands at index 2, right after the pinned tabs and ahead of 10782,
        // with the title and url from the request.
        InfoTabBean own = stored(true).get(2);
        assertEquals("t1001", own.code);
        assertEquals("我的标签", own.title);
        assertEquals("http://reader.example/coolread/tag?tagId=t1001", own.url);
        assertTrue(own.isAdded);
        b.getSubscribedTags("onTags");
        Host.settle(300);
        // getSubscribedTags answers with the shown codes in their stored order.
        assertEquals("try{(onTags([\"10798\",\"10858\",\"t1001\",\"10782\",\"12098\",\"12047\",\"12099\",\"10855\",\"10733\",\"10781\"]))}catch(e){}", js(tab));

        // a shown tag can't be added again
        b.toggleSubscription(toggle("10782", "科技", false));
        Host.settle(300);
        // The answer is result false with subscription true: the second add is refused, and the
        // tag stays subscribed.
        assertEquals("try{(onSub({result:false,subscription:true}))}catch(e){}", js(tab));

        b.toggleSubscription(toggle("t1001", "我的标签", true));
        Host.settle(300);
        assertEquals("try{(onSub({result:true,subscription:false}))}catch(e){}", js(tab));
        // Unsubscribing the user's own tag removes it from both the shown and the hidden tabs.
        assertFalse(codes(stored(true)).contains("t1001"));
        assertFalse(codes(stored(false)).contains("t1001"));
    }

    @Test
    public void malformedJsonIgnored() {
        MainActivity a = portal();
        InfoPortalPage portal = Host.page(a);
        ReaderPageView tab = tab(a);
        NewsJsBridge b = bridge(tab);
        // A truncated JSON object is fed to each bridge method below that parses JSON.
        String before = js(tab), bad = "{\"url\":";
        b.openInternalPage(bad);
        b.openExternalPage(bad);
        b.ReqBrowser("setSelectedCity", bad, "");
        b.ReqBrowser("openPicView", bad, "");
        b.setPageStatus(bad);
        b.pullFreshEnd(bad);
        b.toggleSubscription(bad);
        b.setCommentInfo(bad);
        b.setPostInfo(bad);
        b.openCommentPanel(bad);
        Host.settle();
        // Nothing changed: the same page is shown and no intent, toast or dialog appeared. The
        // status code is still 0, the first tab is still selected, and no script was sent back.
        assertSame(portal, Host.page(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, tab.dataResultCode);
        assertEquals("推荐", portal.getCurrentTabTitle());
        assertEquals(before, js(tab));
    }
}
