/*
 * Tests the channel editor page, reached by its own address or by the portal's "频道管理" control.
 * Tests add channels with an item's add icon, enter edit mode, drag and delete in the sort grid
 * and press "完成". They then compare the editor's texts, Host.storedTitles for biz 1 and, after
 * going back, the portal's tab row. Edit mode uses a sort grid found under the editor's last
 * child, apart from the display grid found first. drag sends a real touch sequence, so the
 * EditableRecyclerView's own touch handling does the reordering.
 */
package com.tencent.mtt.external.read;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The channel editor (InfoTabEditPage with its ReadHistoryListAdapter grids). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EditChannelsTest {
    @Before
    public void freshModule() {
        Host.freshModule();
    }

    @Test
    public void editorOpenedByAddressAddsDragsDeletesSavesAndReturnsToThePortal() throws InterruptedException {
        // A VIEW intent built by Robolectric starts the app directly on the editor address rather
        // than going through Host.open.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qb://ext/read/channel?bizid=1"))).setup().get();
        // the server's tabs come in before the container's one-second wait for the editor ends, as on a quick network
        for (int i = 0; i < 400 && InfoManager.getInstance().loadItems(1).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Host.settle();
        InfoTabEditPage edit = Host.page(activity);
        // The editor address first opens a portal page and places the editor over it.
        assertNotNull(Host.container(activity).getPortalPage()); // opened first, the editor over it
        EditableRecyclerView grid = Host.find(edit, EditableRecyclerView.class);

        ((ViewGroup) Host.text(edit, "军事").getParent().getParent()).getChildAt(1).performClick(); // its add icon
        assertEquals(asList("推荐", "头条", "军事", "本地", "微信", "时事", "社会", "搞笑", "娱乐"), Host.texts(grid));
        assertEquals(asList("推荐", "头条", "军事", "本地", "微信", "时事", "社会", "搞笑", "娱乐"), Host.storedTitles(1, true));

        Host.text(edit, "编辑").performClick();
        Host.settle();
        // The sort grid of edit mode is taken from the editor's last child.
        ViewGroup sort = Host.find(edit.getChildAt(edit.getChildCount() - 1), EditableRecyclerView.class);
        // Moving index 4 onto index 2 puts "微信" at index 2 and shifts "军事" and "本地" one place
        // right.
        drag(sort, 4, 2); // 微信 onto 军事
        assertEquals(asList("推荐", "头条", "微信", "军事", "本地", "时事", "社会", "搞笑", "娱乐"), Host.texts(sort));
        // In edit mode a click on an item deletes it; after the drag, index 3 holds "军事".
        sort.getChildAt(3).performClick(); // 军事's delete icon
        Host.text(edit, "完成").performClick();

        List<String> shown = asList("推荐", "头条", "微信", "本地", "时事", "社会", "搞笑", "娱乐");
        List<String> hidden = asList("科技", "体育", "财经", "军事");
        // The expected page reads: title, added header, edit control, the shown grid, the
        // not-added header, then the hidden list.
        List<String> page = new ArrayList<>(asList("频道", "已添加", "编辑"));
        page.addAll(shown);
        page.add("未添加");
        page.addAll(hidden);
        assertEquals(page, Host.texts(edit)); // grid and list rebuilt, the panel closed
        assertEquals(shown, Host.storedTitles(1, true));
        assertEquals(hidden, Host.storedTitles(1, false));

        // Outside edit mode, clicking an item opens the portal on that channel; index 3 of the
        // shown list is "本地".
        grid.getChildAt(3).performClick(); // 本地, outside edit mode
        Host.settle();
        InfoPortalPage portal = Host.page(activity);
        assertEquals("本地", ((ReaderPageView) portal.pager.getCurrentPage()).tabTitle);
        assertEquals(shown, Host.texts(portal.pager.getTabContainer()));
    }

    @Test
    public void ownChannelIsDeletedPinnedOnesStayAndLongTitlesAreCut() {
        MainActivity activity = Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        Host.settleUntil(() -> !InfoManager.getInstance().loadItems(1).isEmpty()); // the server's tabs are in
        // A six-character title with its own listurl is added as the user's own channel.
        activity.openUrl("qb://ext/read/list?cid=t1001&mtttitle=" + URLEncoder.encode("国际新闻快讯", StandardCharsets.UTF_8)
                + "&listurl=" + URLEncoder.encode("http://reader.example/coolread/tag?tagId=t1001", StandardCharsets.UTF_8));
        Host.settle();
        Host.text(Host.page(activity), "添加").performClick(); // the user's own channel
        activity.back();
        Host.settle();
        InfoPortalPage portal = Host.page(activity);
        ArrayList<View> manage = new ArrayList<>();
        // The manage control is matched by its content description, so the content-description
        // flag is needed.
        portal.findViewsWithText(manage, "频道管理", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        manage.get(0).performClick();
        Host.settle();
        InfoTabEditPage edit = Host.page(activity);
        ViewGroup grid = Host.find(edit, EditableRecyclerView.class);

        // The six-character title is shown as five characters plus "..." and in a smaller text
        // size than a short title.
        TextView cut = Host.text(grid.getChildAt(2), "国际新闻快...");
        assertTrue(cut.getTextSize() < Host.text(grid.getChildAt(0), "推荐").getTextSize());

        // A long press also enters edit mode, just as "编辑" does, and shows "完成".
        grid.getChildAt(3).performLongClick();
        Host.settle();
        ViewGroup sort = Host.find(edit.getChildAt(edit.getChildCount() - 1), EditableRecyclerView.class);
        assertTrue(Host.text(edit, "完成").isShown());
        // Index 0 is pinned, so its click deletes nothing; index 2 is the user's own channel and
        // is removed without joining the hidden list.
        sort.getChildAt(0).performClick(); // pinned: no delete
        sort.getChildAt(2).performClick(); // the user's own: deleted
        assertEquals(asList("推荐", "头条", "本地", "微信", "时事", "社会", "搞笑", "娱乐"), Host.texts(sort));
        Host.text(edit, "完成").performClick();
        assertFalse(Host.texts(edit).contains("国际新闻快..."));
        assertFalse(Host.texts(edit).contains("国际新闻快讯"));
        assertEquals(asList("推荐", "头条", "本地", "微信", "时事", "社会", "搞笑", "娱乐"), Host.storedTitles(1, true));
        assertEquals(asList("军事", "科技", "体育", "财经"), Host.storedTitles(1, false));

        ((ViewGroup) edit.getChildAt(0)).getChildAt(0).performClick(); // back
        Host.settle();
        assertEquals(portal, Host.page(activity));
        assertEquals(asList("推荐", "头条", "本地", "微信", "时事", "社会", "搞笑", "娱乐"), Host.texts(portal.pager.getTabContainer()));
    }

    @Test
    public void theTabBeingReadStaysShownAfterItIsMoved() {
        Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        Host.settleUntil(() -> !InfoManager.getInstance().loadItems(1).isEmpty()); // the server's tabs are stored
        // Resetting the module between the two opens makes the second portal read the tabs stored
        // by the first.
        Host.freshModule(); // a later start: the tabs come from the store
        MainActivity activity = Host.open("qb://ext/read/portal?b_f=001203&bizid=1");
        InfoPortalPage portal = Host.page(activity);
        // "社会" becomes the current tab; it sits at index 5 in the sort grid.
        Host.text(portal, "社会").performClick();
        ArrayList<View> manage = new ArrayList<>();
        portal.findViewsWithText(manage, "频道管理", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        manage.get(0).performClick();
        Host.settle();
        InfoTabEditPage edit = Host.page(activity);
        Host.text(edit, "编辑").performClick();
        Host.settle();
        drag(Host.find(edit.getChildAt(edit.getChildCount() - 1), EditableRecyclerView.class), 5, 2); // 社会 to the third place
        Host.text(edit, "完成").performClick();
        activity.back();
        Host.settle();
        assertEquals(portal, Host.page(activity));
        // After the move, the tab row follows the new order and the portal keeps "社会" as its
        // current page.
        assertEquals(asList("推荐", "头条", "社会", "本地", "微信", "时事", "搞笑", "娱乐"), Host.texts(portal.pager.getTabContainer()));
        assertEquals("社会", portal.getTitle());
    }

    /** A finger pressed on one item of the grid, moved and lifted over another. */
    private static void drag(ViewGroup grid, int from, int to) {
        View start = grid.getChildAt(from);
        View end = grid.getChildAt(to);
        float x0 = start.getLeft() + start.getWidth() / 2f;
        float y0 = start.getTop() + start.getHeight() / 2f;
        float x1 = end.getLeft() + end.getWidth() / 2f;
        float y1 = end.getTop() + end.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] fractions = {0, 0.5f, 1, 1};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, actions[i],
                    x0 + (x1 - x0) * fractions[i], y0 + (y1 - y0) * fractions[i], 0);
            grid.dispatchTouchEvent(event);
            // Each event goes back to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
    }
}
