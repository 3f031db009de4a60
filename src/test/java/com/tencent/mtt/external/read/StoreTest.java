/*
 * Tests the reader's InfoManager and InfoTabManager against the test news server and the stored
 * tab table. It covers tab syncing that keeps user-added tabs and the user's order, tabs that
 * arrive before the store has loaded, exact id matching, the news bar, address conversion and
 * posting comments. Each test first resets the module through Host.freshModule. The work is
 * asynchronous, so each test waits with Host.settleUntil for a condition instead of checking right
 * after a call. Listeners collect answers into CopyOnWriteArrayList, so appends from a callback
 * and reads during the wait need no locking.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.wup.NewsServer;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.setting.core.UserSettings;
import com.tencent.mtt.external.read.MTT.HttpUrlRsp;
import com.tencent.mtt.external.read.MTT.NewsBarRsp;
import com.tencent.mtt.external.read.MTT.TabDesc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** InfoManager with the news server's replacement and the tab store. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final InfoManager manager = InfoManager.getInstance();

    @Before
    public void freshModule() {
        Host.freshModule();
    }

    /**
     * Builds a visible tab in portal category 1, with tabId and code both set to id, so a lookup
     * by either field finds it.
     */
    private static InfoTabBean tab(String id, String title, int order) {
        InfoTabBean tab = new InfoTabBean();
        tab.category = 1;
        tab.tabId = tab.code = id;
        tab.title = title;
        tab.extra = "onetab";
        tab.url = "http://reader.example/coolread/tag?ch=001203&tagId=" + id;
        tab.visible = true;
        tab.order = order;
        return tab;
    }

    @Test
    public void syncKeepsCustomTabsAndTheUsersOrderDropsWhatTheServerDroppedAndIsReloadedInOrder() {
        manager.requestPortal(1, "001203");
        // Waits until the first sync has stored tab 12098 before the test edits the tabs.
        Host.settleUntil(() -> manager.findItemByCode(1, "12098") != null);
        InfoTabBean custom = tab("t1001", "标签", 8);
        // isAdded marks the tab as added by the user, which the next sync is expected to keep.
        custom.isAdded = true;
        manager.updateItem(custom);
        manager.updateItem(tab("10999", "旧闻", 9)); // a server tab the server no longer lists
        ArrayList<InfoTabBean> shown = manager.getItems(1);
        // The remove happens first, so the item at index 7 is taken out and then inserted at index
        // 2. The items that were at 2 to 6 shift to 3 to 7; for example [a0..a7] becomes [a0, a1,
        // a7, a2, a3, a4, a5, a6].
        shown.add(2, shown.remove(7)); // the user moves 娱乐 up
        manager.saveItems(shown);

        manager.requestPortal(1, "001203");
        // Waits for the second sync to delete the tab the server no longer lists.
        Host.settleUntil(() -> manager.findItemByCode(1, "10999") == null);
        // The shown tabs keep the user's order, and the custom tab stays at the end. The server
        // tab that was dropped is gone from both the shown and the hidden lists.
        assertEquals("[推荐, 头条, 娱乐, 本地, 微信, 时事, 社会, 搞笑, 标签]", Host.storedTitles(1, true).toString());
        assertEquals("[军事, 科技, 体育, 财经]", Host.storedTitles(1, false).toString());
        // The moved tab keeps order 2, the index it was given by the move.
        assertEquals(2, manager.findItemByCode(1, "10781").order);
    }

    private static TabDesc desc(String id, String name, int displayType) {
        TabDesc tab = new TabDesc();
        tab.id = tab.code = id;
        tab.name = name;
        tab.extra = "onetab";
        tab.url = "http://reader.example/coolread/?ch=001203#onetab/" + id;
        tab.displayType = displayType;
        return tab;
    }

    @Test
    public void theServersTabsOfBothTypesThatComeBeforeTheStoreHasLoadedAreBothKept() {
        // The store is built directly, so both syncs below arrive while its load is still running.
        InfoTabManager store = new InfoTabManager(null);
        store.syncTabs(new ArrayList<>(List.of(desc("10798", "推荐", 1), desc("10858", "头条", 2))), 1);
        store.syncTabs(new ArrayList<>(List.of(desc("20001", "公众号", 1))), 2);
        Host.settle(500); // the load ends
        // Tabs with displayType 1 and 2 both end up among the shown tabs of category 1, and the
        // second category's sync does not replace the first.
        assertEquals(List.of("推荐", "头条"), Host.storedTitles(1, true));
        assertEquals(List.of("公众号"), Host.storedTitles(2, true));
    }

    @Test
    public void tabsWhoseIdsOnlyLookAlikeAreNoDuplicates() {
        InfoTabBean mine = tab("1001", "我的", 0);
        InfoTabBean other = tab("t1001", "标签", 1); // ends with the first one's id
        InfoTabBean second = tab("1001", "我的", 0);
        second.category = 2; // the same tag subscribed in the second portal
        for (InfoTabBean t : new InfoTabBean[] {mine, other, second}) {
            t.isAdded = true;
            manager.updateItem(t);
        }
        // Ids are matched exactly and per category. "t1001" is a separate tab even though it ends
        // in "1001", and the "1001" tab in category 2 does not replace the one in category 1.
        assertEquals(List.of("我的", "标签"), Host.storedTitles(1, true));
        assertEquals(List.of("我的"), Host.storedTitles(2, true));
    }

    @Test
    public void theNewsBarIsStoredAndItsVersionNeverLowered() {
        List<NewsBarRsp> bars = new CopyOnWriteArrayList<>();
        manager.addNewsBarListener(bars::add);
        // The stored version is set to 5 before the request. It must still read 5 after the
        // answer, because the test holds that this version is never lowered.
        UserSettings.getInstance().setNewsBarVersion(5);
        manager.requestNewsBar("001203");
        Host.settleUntil(() -> !bars.isEmpty());
        assertEquals(1, bars.size());
        assertEquals(bars.get(0).content, InfoTabSettings.getInstance().getBarContent());
        assertEquals(5, UserSettings.getInstance().getNewsBarVersion());
    }

    @Test
    public void channelSourcesAndArticlesConvertAndUnknownAddressesFail() {
        List<HttpUrlRsp> answers = new CopyOnWriteArrayList<>();
        manager.addUrlListener(answers::add);
        // The four addresses are a channel, an article the server knows, an article it does not
        // know, and a plain http page.
        for (String address : new String[] {"qb://ext/read?cid=t1001&mtttitle=x", "qb://ext/read/content?mttsummaryid=20160301A001",
                "qb://ext/read/content?mttsummaryid=20990101A999", "http://reader.example/page"}) {
            // The expected count is taken before each call, so each conversion is waited on in
            // turn and the answers stay in request order for the index checks below.
            int count = answers.size() + 1;
            manager.convertToHttp(address);
            Host.settleUntil(() -> answers.size() == count);
        }
        assertEquals(4, answers.size());
        HttpUrlRsp channel = answers.get(0);
        // The channel answer is result 0 and type 2, with the tag address built from its cid
        // t1001.
        assertEquals("0 2 http://reader.example/coolread/tag?ch=001203&tagId=t1001", channel.result + " " + channel.type + " " + channel.url);
        HttpUrlRsp article = answers.get(1);
        assertEquals("0 3 http://reader.example/article/20160301A001.html http://reader.example/comment/20160301A001.html 12",
                article.result + " " + article.type + " " + article.contentUrl + " " + article.attachUrl + " " + article.commentCount);
        // A nonzero result marks a failed conversion, here for the unknown article and the plain
        // page.
        assertTrue(answers.get(2).result != 0 && answers.get(3).result != 0);
    }

    @Test
    public void aCommentIsRefusedWithoutASessionAndStoredWithOne() {
        List<String> results = new CopyOnWriteArrayList<>();
        manager.addCommentListener(results::add);
        // With no account set, the listener gets a non-empty result and the server stores no
        // comment.
        manager.writeComment("c9", "p9", "", "写得好");
        Host.settleUntil(() -> results.size() == 1);
        assertFalse(results.get(0).isEmpty());
        assertTrue(NewsServer.getComments("c9", "p9").isEmpty());

        AccountInfo account = new AccountInfo();
        // mType 1 makes getQQorWxId return qq, so this account counts as logged in.
        account.mType = 1;
        account.qq = "10001";
        manager.updateAccount(account);
        List<HttpUrlRsp> later = new CopyOnWriteArrayList<>();
        manager.addUrlListener(later::add);
        manager.convertToHttp("http://reader.example/page"); // answered after the login, so the session is there
        Host.settleUntil(() -> !later.isEmpty());
        manager.writeComment("c9", "p9", "", "写得好");
        Host.settleUntil(() -> results.size() == 2);
        // An empty result is what a successful post returns, and the server now holds the comment.
        assertEquals("", results.get(1));
        assertEquals(Collections.singletonList("写得好"), NewsServer.getComments("c9", "p9"));
    }
}
