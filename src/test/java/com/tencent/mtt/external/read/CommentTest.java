/*
 * Exercises the comment box of an article page. openArticle loads the article and its comments
 * WebView, then plays the comments script through the "reader" bridge to set the comments' offset
 * and the post ids. After that, a tap on toolbar view 2 or a script openCommentPanel call opens
 * the input dialog. The tests cover sign-in, publishing, replies, the length limit, per-target
 * drafts, a missing network and a closed page's listeners. NewsServer serves as the comment store,
 * AccountManager holds the account, and ShadowDialog and ShadowToast expose the UI. Each test uses
 * its own circle and post ids, because there is no per-test reset here and comments stored by one
 * test must not change another's count.
 */
package com.tencent.mtt.external.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.webview.BaseWebView;
import com.tencent.mtt.base.wup.NewsServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Writing a comment on an article page (20160301A001: 12 comments). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // InfoManager's session outlives a test: the no-session case runs first
public class CommentTest {
    private MainActivity activity;
    private BaseWebView comments;

    /** The article with both pages loaded; the comments page's script has told the post ids and the comments' place. */
    private void openArticle(String circle, String post) {
        // This article's comment count reads 12 until a top-level comment is published.
        activity = Host.open("qb://ext/read/article?b_f=001203&mttsummaryid=20160301A001");
        InfoContentView view = Host.page(activity);
        PageScrollLayout layout = Host.find(view, PageScrollLayout.class);
        // The scroll layout gets children only once the article address is converted; child 0 is
        // the article WebView.
        Host.settleUntil(() -> layout.getChildCount() > 0); // the address converted
        Host.finishPage((BaseWebView) layout.getChildAt(0), 2000);
        Host.settle();
        // The comments WebView is read as child 1 only after the article has finished and the
        // looper has settled.
        comments = (BaseWebView) layout.getChildAt(1);
        Host.finishPage(comments, 1500);
        // setPostInfo takes JSON with circleId and postId; the same pair is later used to read
        // NewsServer's stored comments.
        script().setAllCommentOffset(300);
        script().setPostInfo("{\"circleId\":\"" + circle + "\",\"postId\":\"" + post + "\"}");
        Host.settle();
    }

    private NewsJsBridge script() {
        // The bridge is registered on the system WebView wrapped by BaseWebView, not on the
        // BaseWebView itself.
        return (NewsJsBridge) shadowOf(comments.getSystemWebView()).getJavascriptInterface("reader");
    }

    private void reply(String placeholder, String referId) {
        // The placeholder becomes the box's hint and referId names the comment being answered; the
        // 500 ms settle lets the dialog open.
        script().openCommentPanel("{\"placeholder\":\"" + placeholder + "\",\"referId\":\"" + referId + "\"}");
        Host.settle(500);
    }

    private void writeEntry() {
        // Toolbar view 2 opens a top-level comment, which the script is told about with an empty
        // referId.
        activity.getToolbarContainer().findViewById(2).performClick();
        Host.settle(500);
    }

    /** "发表", then the answer: the publishing dialog closes (at once without a network). */
    private static void publish() {
        dialogText("发表").performClick();
        // After the click, the latest dialog is the publishing dialog, so the wait ends when that
        // dialog closes.
        Host.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View dialogText(String text) {
        // These helpers always read the latest dialog, which is the input box only while no later
        // dialog has opened.
        return Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static java.util.List<String> dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText box() {
        return Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    private boolean showing(String text) {
        // Searches every text under the decor view; the tests use it to find the comment count
        // shown on the page.
        return Host.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aCommentWithoutASessionGetsTheServersError() throws InterruptedException {
        openArticle("c0", "p0");
        AccountManager.getInstance().signIn();
        // While this thread holds the monitor on NewsServer.class during the tap and the 300 ms
        // sleep, any code synchronized on that class waits until the block ends.
        synchronized (NewsServer.class) { // the comment service's sign-in has not answered yet
            writeEntry();
            box().setText("没有会话");
            dialogText("发表").performClick();
            Thread.sleep(300);
        }
        Host.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server's refusal shows up as a toast, nothing is stored and the count stays at 12.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(NewsServer.getComments("c0", "p0").isEmpty());
        assertTrue(showing("12"));
    }

    @Test
    public void signsInThenPublishesAComment() {
        openArticle("c1", "p1");
        writeEntry();
        // Without an account, the tap gives only a toast and no dialog; the sign-in and then the
        // input dialog follow on later settles.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        Host.settle(500);
        assertFalse(AccountManager.getInstance().getCurrentAccount().isLogined());
        Host.settle(500); // the login window, 1.2 s after the tap, signs in
        assertTrue(AccountManager.getInstance().getCurrentAccount().isLogined());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.settle(); // typing, while the comment service signs the account in

        box().setText("写得好");
        dialogText("发表").performClick();
        // Publishing closes the input dialog and opens a publishing dialog, which stays open until
        // the server answers.
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // publishing
        Host.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("写得好"), NewsServer.getComments("c1", "p1"));
        // A top-level comment raises the count from 12 to 13, and the page script is called with
        // an empty referId and the text.
        assertTrue(showing("13"));
        String js = shadowOf(comments.getSystemWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("x5TweetSuccess({referId:\"\", content:\"写得好\"})"));
    }

    @Test
    public void aReplyGoesToItsCommentAndLeavesTheCount() {
        openArticle("c2", "p2");
        AccountManager.getInstance().signIn();
        reply("回复 小明", "r7");
        assertEquals("回复 小明", box().getHint().toString());
        box().setText("同意");
        publish();
        assertEquals(Arrays.asList("同意"), NewsServer.getComments("c2", "p2"));
        // A reply is stored but leaves the count at 12; its script call carries referId r7.
        assertTrue(showing("12"));
        String js = shadowOf(comments.getSystemWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("referId:\"r7\""));
    }

    @Test
    public void closingThePageStopsItHearingTheWindowsLayouts() throws Exception {
        openArticle("c7", "p7");
        AccountManager.getInstance().signIn();
        writeEntry();
        // The dialog is cancelled before the page closes, so the close happens with no dialog
        // open.
        dialogText("取消").performClick();
        Host.settle(250);
        InfoContentView view = Host.page(activity);
        view.findViewById(1).performClick(); // back: the page is closed
        Host.settle();
        // The private flag is forced to true before a global layout is dispatched: a page still
        // listening would measure again and could reset it, so a flag that stays true shows the
        // closed page no longer listens.
        java.lang.reflect.Field keyboard = InfoContentView.class.getDeclaredField("keyboardVisible");
        keyboard.setAccessible(true);
        keyboard.setBoolean(view, true);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue("the closed page still measured the keyboard", keyboard.getBoolean(view));
    }

    @Test
    public void publishIsRefusedWhileEmptyOrAtTheLimit() {
        openArticle("c3", "p3");
        AccountManager.getInstance().signIn();
        writeEntry();
        View publish = dialogText("发表");
        // Publish is disabled for an empty box and, below, for whitespace only.
        assertFalse(publish.isClickable());
        box().setText("  \n ");
        assertFalse(publish.isClickable());
        box().setText("好");
        assertTrue(publish.isClickable());
        // 130 characters are cut to 120 in the box, and even at exactly 120 publishing is refused
        // and the limit warning shows; shortening the text restores both.
        box().setText("长".repeat(130));
        assertEquals(120, box().length());
        assertFalse(publish.isClickable());
        assertTrue(dialogTexts().contains("评论字数超出限制"));
        box().setText("好");
        assertTrue(publish.isClickable());
        assertFalse(dialogTexts().contains("评论字数超出限制"));
    }

    @Test
    public void aSignInWhileThePageIsInactiveOpensNoDialog() {
        openArticle("c6", "p6");
        writeEntry();
        // The container is deactivated before the delayed sign-in: the account still ends up
        // signed in, but no dialog opens.
        Host.container(activity).deactive();
        Host.settle(1500);
        assertTrue(AccountManager.getInstance().getCurrentAccount().isLogined());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelClosesAndKeepsTheDraftPerTarget() {
        openArticle("c4", "p4");
        AccountManager.getInstance().signIn();
        writeEntry();
        // Drafts are kept per target: the top-level draft and the reply to r1 are stored apart,
        // and a new target starts with an empty box.
        box().setText("草稿");
        dialogText("取消").performClick();
        Host.settle(250);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        reply("回复 小红", "r1");
        assertEquals("", box().getText().toString());
        box().setText("回复草稿");
        dialogText("取消").performClick();
        Host.settle(250);
        writeEntry();
        assertEquals("草稿", box().getText().toString());
        dialogText("取消").performClick();
        Host.settle(250);
        reply("回复 小红", "r1");
        assertEquals("回复草稿", box().getText().toString());
    }

    @Test
    public void withoutANetworkNothingIsSent() {
        openArticle("c5", "p5");
        AccountManager.getInstance().signIn();
        writeEntry();
        box().setText("离线");
        // With no active network, publish ends at once with the toast, nothing reaches NewsServer,
        // and the draft is still in the box when the entry is reopened.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        publish();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(NewsServer.getComments("c5", "p5").isEmpty());
        writeEntry();
        assertEquals("离线", box().getText().toString());
    }
}
