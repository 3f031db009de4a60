/*
 * Shows an article reader page: a main web view with the article and, when an attach URL exists, a
 * second web view with comments stacked below it inside a PageScrollLayout, plus its own top bar,
 * a bottom bar placed into the shared toolbar container, and a dialog for writing comments.
 * Content URLs come either straight from a constructor or from an asynchronous URL conversion,
 * whose callback is passed to the main thread through mainHandler. The comment page is built only
 * after the main page finishes with no recorded error. A comment goes out through
 * InfoManager.writeComment, and its result comes back through onComment and the same handler,
 * which updates the count badge and notifies the comment page. Listeners registered in the
 * constructors are removed in destroy, which also reports the load timings collected during the
 * page's life as one stat event.
 */
package com.tencent.mtt.external.read;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.common.http.Apn;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.extension.WebViewExtensionHelper;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.base.stat.ActionStatManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.ContentHeightListener;
import com.tencent.mtt.base.ui.ToastHelper;
import com.tencent.mtt.base.ui.UiEventListener;
import com.tencent.mtt.base.ui.base.MttCtrlEditTextViewBaseNew;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.webview.ContentSizeListener;
import com.tencent.mtt.base.webview.QBWebChromeClient;
import com.tencent.mtt.base.webview.QBWebView;
import com.tencent.mtt.base.webview.QBWebViewClient;
import com.tencent.mtt.base.webview.WebViewEventHandler;
import com.tencent.mtt.base.webview.WebViewFeatureHandler;
import com.tencent.mtt.browser.bar.controller.BarController;
import com.tencent.mtt.browser.bar.controller.progress.ProgressBarView;
import com.tencent.mtt.browser.bar.controller.progress.ProgressState;
import com.tencent.mtt.browser.bar.toolbar.ToolbarContainer;
import com.tencent.mtt.browser.engine.EngineController;
import com.tencent.mtt.browser.history.HistoryManager;
import com.tencent.mtt.browser.memory.MemoryManager;
import com.tencent.mtt.browser.menu.BrowserMenu;
import com.tencent.mtt.browser.menu.MenuStatusListener;
import com.tencent.mtt.browser.plugin.jar.WebSnapshotUtils;
import com.tencent.mtt.browser.setting.manager.FontSettings;
import com.tencent.mtt.browser.setting.manager.ImageLoadSettings;
import com.tencent.mtt.browser.setting.manager.SettingsChangeNotifier;
import com.tencent.mtt.browser.setting.manager.SkinManager;
import com.tencent.mtt.browser.share.ShareBundle;
import com.tencent.mtt.browser.share.ShareManager;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.browser.window.IWebView;
import com.tencent.mtt.browser.window.PageEventListener;
import com.tencent.mtt.browser.window.PageSnapshot;
import com.tencent.mtt.browser.window.WebPage;
import com.tencent.mtt.browser.window.WindowManager;
import com.tencent.mtt.browser.x5.x5webview.X5WebPage;
import com.tencent.mtt.external.read.MTT.HttpUrlRsp;
import com.tencent.mtt.external.reader.image.ImageReaderLauncher;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.external.res.IntegerRes;
import com.tencent.mtt.external.res.StringRes;
import com.tencent.mtt.external.res.StyleRes;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBLoadingView;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBViewResources;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoContentView extends ReadPage implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener, TextWatcher,
        ViewTreeObserver.OnGlobalLayoutListener, AccountManager.LoginListener, UiEventListener,
        MenuStatusListener, PageEventListener, SettingsChangeNotifier.Listener, InfoManager.CommentListener,
        InfoManager.UrlListener, ContentHeightListener {
    /**
     * Height in pixels of the comment dialog content; the edit box gets this minus the dialog bar
     * height, and the bar gets the rest.
     */
    private static final int dialogHeight = DisplayUtils.getDimensionPixelSize(DimenRes.commentDialogHeight);

    /**
     * Height of this view's own top bar; also sets the top margin of the scroll layout and the
     * progress bar, less the overlap dimension.
     */
    private static final int topBarHeight = DisplayUtils.getDimensionPixelSize(DimenRes.titleBarHeight);

    /**
     * Height of the bottom bar placed in the shared toolbar container; also sets the scroll
     * layout's bottom margin, less the overlap dimension.
     */
    private static final int bottomBarHeight = DisplayUtils.getDimensionPixelSize(DimenRes.toolBarHeight);

    private String title;

    private QBTextView commentCountView;

    /**
     * Set by active and cleared by deactive; onLoginSuccess reopens the comment dialog only while
     * this is true.
     */
    private boolean isActive;

    private PageItemView mainWebView;

    private PageItemView commentWebView;

    /**
     * Set when a comment was requested with no logged-in account; onLoginSuccess consumes it and
     * clears it whether or not it reopens the dialog.
     */
    private boolean pendingLogin;

    /**
     * Script that tells the comment page a comment was published. If that page has not finished
     * loading, the script is kept here and run one second after it finishes, then cleared; an
     * empty value means nothing waits.
     */
    private String pendingScript;

    private ShareBundle shareBundle;

    /**
     * When true, attachWebView binds pages to the current browser page's flipper view instead of
     * the container's; changed through setFlipperMode.
     */
    private boolean useFlipperMode;

    /**
     * Epoch milliseconds when the main page load began; with contentFinishTime, contentResultCode
     * and contentResultDesc it goes into the stat event sent from destroy.
     */
    private long contentLoadTime;

    private long contentFinishTime;

    private int contentResultCode;

    /**
     * True from the moment writeComment is sent until the handler processes its result; a result
     * message that arrives while this is false only closes the publishing dialog and shows no
     * toast.
     */
    private boolean awaitingPublish;

    /**
     * Marks that the coming dismissal of the comment dialog comes from the publish button, so
     * onDismiss skips the abandoned-comment stat; onDismiss resets it.
     */
    private boolean publishClicked;

    /**
     * Time of the last ACTION_DOWN, used to reject touches held longer than one second as image
     * taps.
     */
    private long touchDownTime;

    private String contentResultDesc;

    /**
     * Timing and result of the comment page load, reported from destroy the same way as the main
     * page fields.
     */
    private long attachLoadTime;

    private long attachFinishTime;

    private int attachResultCode;

    private String attachResultDesc;

    /**
     * Counts only reloads of already loaded pages; a refresh that retries URL conversion does not
     * add to it.
     */
    private int reloadCount;

    /**
     * Time the main web view became visible, set by onShown or by loadContent when the page is
     * already shown; stays 0 otherwise.
     */
    private long webViewVisibleTime;

    /**
     * Set once onShown runs; loadContent reads it to decide between showing the new view and
     * recording the visible time.
     */
    private boolean pageShown;

    private QBFrameLayout bottomBarLayout;

    private QBRelativeLayout bottomBarContainer;

    private QBImageButton backButton;

    private QBFrameLayout commentEntryLayout;

    private QBFrameLayout commentCountLayout;

    private MttCtrlEditTextViewBaseNew commentEditText;

    /**
     * Hint passed to the dialog now open, used as the draft key: empty means a top-level comment
     * stored in savedDraft, anything else a reply stored in savedReplyDraft.
     */
    private String commentDraftKey;

    /**
     * Hint under which savedReplyDraft was saved; a reply dialog opened with a different hint
     * starts with an empty box instead of that draft.
     */
    private String lastDraftKey;

    private Dialog commentDialog;

    private QBFrameLayout commentDialogTopLayout;

    private QBTextView cancelButton;

    private QBTextView commentLimitHint;

    private QBTextView publishButton;

    /**
     * Decor view of the main activity, set when the comment dialog is first built; onGlobalLayout
     * measures it to detect the soft keyboard.
     */
    private View decorView;

    /**
     * Result of the last onGlobalLayout measurement. Code toggles the soft keyboard only while
     * this is true, because toggleSoftInput flips the state and would open a hidden keyboard.
     */
    private boolean keyboardVisible;

    private Dialog publishingDialog;

    private QBLoadingView publishingView;

    QBImageButton commentIconButton;

    QBImageButton refreshButton;

    QBImageButton shareButton;

    /**
     * Set when the back key closes the dialog from the edit box, which already hid the keyboard,
     * so onDismiss does not toggle it a second time; onDismiss clears it.
     */
    boolean dismissedByBack;

    /**
     * Last content height seen by either height callback; 0 means none yet and disables the
     * keep-at-bottom scroll correction.
     */
    int lastContentHeight;

    /**
     * Position of the last ACTION_DOWN in view pixels; the tap check compares the ACTION_UP point
     * against it.
     */
    float touchDownX;

    float touchDownY;

    boolean pausedFlag;

    /**
     * Last nonzero comment count text, with the marker character removed; empty when the count is
     * "0". setCommentTotal shows it once the total is known.
     */
    String commentCountText;

    private NetworkStatusView networkStatusView;

    /**
     * Comment total from setCommentTotal; 0 means comments are not loaded yet, so the badge stays
     * hidden and tapping the count only shows a toast. It is also the default scroll argument when
     * jumping to the comment page.
     */
    private int commentCount;

    /**
     * When nonzero, used instead of commentCount as the argument to saveAndScrollToPage in
     * onClick.
     */
    private int commentScrollTarget;

    /**
     * Total scroll recorded right after the first jump to comments; a later tap on the count while
     * scrolled exactly here restores the saved scroll instead of jumping again.
     */
    private int commentScrollPosition;

    /**
     * Drafts kept between dialog openings: savedDraft for top-level comments, savedReplyDraft for
     * the reply whose hint is lastDraftKey.
     */
    private String savedDraft;

    private String savedReplyDraft;

    /**
     * Bound to the main looper so that the UI work for URL conversion and comment results runs on
     * the main thread, whichever thread calls onUrlConverted or onComment.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries an HttpUrlRsp from onUrlConverted; what 1 carries the error text from
            // onComment, where null or empty means success.
            switch (msg.what) {
                case 0:
                    HttpUrlRsp rsp = (HttpUrlRsp) msg.obj;
                    // An empty converted content URL counts as a failure and shows the network
                    // status view, whose presence makes a later refresh retry the conversion.
                    if (!TextUtils.isEmpty(rsp.contentUrl)) {
                        contentUrl = rsp.contentUrl;
                        hasAttach = !TextUtils.isEmpty(rsp.attachUrl);
                        contentUrlPublic = rsp.contentUrl;
                        attachUrl = rsp.attachUrl;
                        // loadContent reads contentUrlPublic, so it must be assigned before this
                        // call; attachUrl must be set too, because the comment page is loaded from
                        // it later.
                        loadContent();
                        updateCommentCount(rsp.extInfo, rsp.commentCount);
                    } else {
                        showNetworkStatusView();
                    }
                    // The listener is removed after every result, success or failure; reload
                    // registers it again before retrying.
                    InfoManager.getInstance().removeUrlListener(InfoContentView.this);
                    break;
                case 1:
                    // The publishing dialog closes on any result, even one that arrives after the
                    // user cancelled by touching outside it.
                    if (publishingDialog != null) {
                        publishingDialog.dismiss();
                    }
                    if (awaitingPublish) {
                        String error = (String) msg.obj;
                        if (TextUtils.isEmpty(error)) {
                            ToastHelper.show(DisplayUtils.getString(StringRes.commentPublishSuccess), 2000);
                            try {
                                // The badge grows only for a top-level comment (empty
                                // tweetReferId) and only when its text is all digits. For example
                                // "12" becomes "13"; an empty text parses as 0 and becomes "1".
                                if (TextUtils.isEmpty(tweetReferId) && TextUtils.isDigitsOnly(commentCountView.getText())) {
                                    String countString = commentCountView.getText().toString();
                                    int count = 0;
                                    if (!TextUtils.isEmpty(countString)) {
                                        count = Integer.valueOf(countString);
                                    }
                                    count++;
                                    countString = String.valueOf(count);
                                    setCommentCountText(countString);
                                }
                                if (commentWebView != null) {
                                    // JSONObject.quote turns the reply id and content into quoted,
                                    // escaped JS string literals; the try/catch in the script
                                    // ignores pages that lack the callback.
                                    pendingScript = "javascript:try{window.x5TweetSuccess({referId:"
                                            + JSONObject.quote(tweetReferId) + ", content:"
                                            + JSONObject.quote(tweetContent) + "})}catch(e){}";
                                    commentWebView.loadUrl(pendingScript);
                                    // A page still loading would lose the script, so the value
                                    // stays in pendingScript for the comment page's onPageFinished
                                    // to run one second after it finishes.
                                    if (commentWebView.pageFinished) {
                                        pendingScript = ""; // kept only for a comment page still loading
                                    }
                                    // Scrolls to the comment page so the new comment can be seen,
                                    // using the current total as the scroll argument.
                                    pageScrollLayout.saveAndScrollToPage(commentWebView, commentCount);
                                }
                                // Cleared so the next publish counts as a top-level comment unless
                                // a reply id is set again.
                                tweetReferId = "";
                            } catch (Throwable e) {
                            }
                            // pageType 2 picks one family of stat event codes and every other
                            // value picks the other; the same split recurs throughout this class.
                            if (pageType == 2) {
                                StatManager.getInstance().recordEvent("BLHR014");
                            } else {
                                StatManager.getInstance().recordEvent("BLHT019");
                            }
                        } else {
                            ToastHelper.show(error, 2000);
                            if (pageType == 2) {
                                StatManager.getInstance().recordEvent("BLHR015");
                            } else {
                                StatManager.getInstance().recordEvent("BLHT020");
                            }
                        }
                        // Cleared only inside this branch, so a result that arrives while not
                        // awaiting changes nothing but the dialog.
                        awaitingPublish = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ProgressState statusHolder;

    private ToolbarContainer bottomBarManager;

    public String referId;

    public String referExtra;

    public String tweetReferId;

    public String tweetContent;

    int currentBarMode;

    private int pageType;

    private String originalUrl;

    private InfoContainer hostWindow;

    private PageScrollLayout pageScrollLayout;

    private ProgressBarView progressBar;

    private String contentUrl;

    private boolean hasAttach;

    public String contentUrlPublic;

    public String attachUrl;

    /**
     * Builds the page from a content URL and attach URL that are already known. With a nonempty
     * content URL it creates the scroll layout and progress bar and starts loading at once; with
     * an empty one only the bars and background are set up.
     */
    public InfoContentView(Context context, FrameLayout.LayoutParams params, InfoContainer hostWindow,
            String contentUrl, String attachUrl, String originalUrl) {
        super(context, params, hostWindow, DeviceUtils.isLargeScreen() ? 1 : 2);
        commentCount = 0;
        commentScrollTarget = 0;
        commentScrollPosition = 0;
        savedDraft = "";
        savedReplyDraft = "";
        statusHolder = new ProgressState();
        bottomBarManager = BarController.getInstance().getToolbarContainer();
        referId = "";
        referExtra = "";
        tweetReferId = "";
        tweetContent = "";
        currentBarMode = 0;
        pageType = hostWindow.bizId;
        this.contentUrl = contentUrl;
        this.hostWindow = hostWindow;
        this.originalUrl = originalUrl;
        // Both stat timestamps get the creation time, because here no conversion step comes
        // between creating the view and having the URL.
        ReaderStats.viewCreateTime = System.currentTimeMillis();
        ReaderStats.urlReadyTime = System.currentTimeMillis();
        initTopBar();
        initBottomBar();
        if (SkinManager.getInstance().isNightMode()) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.WHITE);
        }

        if (!TextUtils.isEmpty(contentUrl)) {
            // The comment page is created later only when this is true.
            hasAttach = !TextUtils.isEmpty(attachUrl);
            // The scroll layout constructor is chosen by network availability at build time.
            if (Apn.isNetworkAvailable()) {
                pageScrollLayout = new PageScrollLayout(getContext());
            } else {
                pageScrollLayout = new PageScrollLayout(getContext(), false, false);
            }
            FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            scrollParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Subtracting the overlap dimension lets the scroll area start slightly under the top
            // bar; for example, a 48 px bar with 2 px overlap gives a 46 px margin. The bottom
            // margin works the same way.
            scrollParams.topMargin = topBarHeight - DisplayUtils.getDimensionPixelSize(DimenRes.barOverlap);
            scrollParams.bottomMargin = bottomBarHeight - DisplayUtils.getDimensionPixelSize(DimenRes.barOverlap);
            addView(pageScrollLayout, scrollParams);

            progressBar = new ProgressBarView(getContext());
            int barHeight = progressBar.getBarHeight();
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
            barParams.topMargin = topBarHeight - DisplayUtils.getDimensionPixelSize(DimenRes.barOverlap);
            progressBar.setLayoutParams(barParams);
            // The bar follows statusHolder, whose state the web clients in loadContent set to 0 on
            // start, 2 on the first progress and 1 when done.
            progressBar.bindState(statusHolder);
            addView(progressBar);

            contentUrlPublic = contentUrl;
            this.attachUrl = attachUrl;
            loadContent();
        }
        // Each listener added here is removed again in destroy.
        AccountManager.getInstance().addLoginListener(this);
        InfoManager.getInstance().addCommentListener(this);
        SettingsChangeNotifier.getInstance().addListener(this);
    }

    /**
     * Builds the page from an original URL that must first be converted. The scroll layout and
     * progress bar are created at once, but loading waits until onUrlConverted delivers a type 3
     * response through mainHandler.
     */
    public InfoContentView(Context context, FrameLayout.LayoutParams params, InfoContainer hostWindow, String url) {
        super(context, params, hostWindow, DeviceUtils.isLargeScreen() ? 1 : 2);
        commentCount = 0;
        commentScrollTarget = 0;
        commentScrollPosition = 0;
        savedDraft = "";
        savedReplyDraft = "";
        statusHolder = new ProgressState();
        bottomBarManager = BarController.getInstance().getToolbarContainer();
        referId = "";
        referExtra = "";
        tweetReferId = "";
        tweetContent = "";
        currentBarMode = 0;
        pageType = hostWindow.bizId;
        originalUrl = url;
        this.hostWindow = hostWindow;
        initTopBar();
        initBottomBar();
        if (SkinManager.getInstance().isNightMode()) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.WHITE);
        }

        if (Apn.isNetworkAvailable()) {
            pageScrollLayout = new PageScrollLayout(getContext());
        } else {
            pageScrollLayout = new PageScrollLayout(getContext(), false, false);
        }
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollParams.topMargin = topBarHeight - DisplayUtils.getDimensionPixelSize(DimenRes.barOverlap);
        scrollParams.bottomMargin = bottomBarHeight - DisplayUtils.getDimensionPixelSize(DimenRes.barOverlap);
        addView(pageScrollLayout, scrollParams);

        progressBar = new ProgressBarView(getContext());
        int barHeight = progressBar.getBarHeight();
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
        barParams.gravity = Gravity.LEFT | Gravity.TOP;
        barParams.topMargin = topBarHeight - DisplayUtils.getDimensionPixelSize(DimenRes.barOverlap);
        progressBar.setLayoutParams(barParams);
        progressBar.bindState(statusHolder);
        addView(progressBar);

        // The URL listener is registered before asking for the conversion so the response reaches
        // onUrlConverted.
        InfoManager.getInstance().addUrlListener(this);
        InfoManager.getInstance().convertToHttp(url);
        AccountManager.getInstance().addLoginListener(this);
        InfoManager.getInstance().addCommentListener(this);
        SettingsChangeNotifier.getInstance().addListener(this);
    }

    /**
     * Removes the network status view only while it is attached; a detached one is left as it is.
     */
    private void removeNetworkStatusView() {
        if ((networkStatusView != null) && (networkStatusView.getParent() != null))
            removeView(networkStatusView);
    }

    /**
     * Registers the "reader" JavaScript bridge and extends the user agent with the network type
     * and the screen width divided by density; for example, 1080 px at density 3 gives a width of
     * 360.
     */
    private void setupWebView(final QBWebView webView) {
        webView.setEventHandler(new WebViewEventHandler(webView));
        webView.addJavascriptInterface(new NewsJsBridge((InfoContainer) getContainer(), webView, this, this), "reader");
        String ua = webView.getSettings().getUserAgent() + " QbInfoApp NetType/"
                + getNetworkType() + " ScrWidth/"
                + (DeviceUtils.getScreenWidth() / DeviceUtils.getDensity());
        webView.getSettings().setUserAgent(ua);
    }

    /**
     * In flipper mode the page binds to the current browser page's flipper view only when that
     * page is an X5WebPage; in every other case it binds to the container's view flipper.
     */
    private void attachWebView(PageItemView webView) {
        if (useFlipperMode) {
            IWebView pageWebView = getCurrentPageWebView();
            if ((pageWebView == null) || (!(pageWebView instanceof X5WebPage))) {
                webView.bindFlipper(getContainer().getViewFlipper());
            } else {
                webView.bindFlipper(((X5WebPage) pageWebView).getFlipperView());
            }
        } else {
            webView.bindFlipper(getContainer().getViewFlipper());
        }
    }

    /**
     * Applies day/night and image settings only when a settings extension exists, turns off a
     * scroll feature through invokeMiscMethod on an X5 core, and clears pageFinished so the page
     * counts as loading until its onPageFinished sets it again.
     */
    private void configureWebView(final QBWebView webView) {
        IX5WebSettingsExtension extension = webView.getSettingsExtension();
        if (extension != null) {
            extension.setDayOrNight(!SkinManager.getInstance().isNightMode());
            webView.getSettings().applyLoadImageSetting(ImageLoadSettings.getInstance().getLoadImageSetting());
            webView.getSettings().applyImageQualitySetting(ImageLoadSettings.getInstance().getImageQualitySetting());
        }
        if ((webView.isX5Core()) && (webView.getX5WebView() != null)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("enable", false);
            webView.getX5WebView().invokeMiscMethod("setScreenScrollableForHandleView", bundle);
        }
        webView.setScrollMode(1);
        webView.setFeatureHandler(new WebViewFeatureHandler(webView, 2, new WebViewExtensionHelper(webView)));
        webView.applyWebColor();
        webView.pageFinished = false;
    }

    /**
     * Builds the comment dialog on the first call and reuses it afterwards. Every call reapplies
     * colours, sets the publish state from the current text, restores the draft that matches
     * editHint, then shows the dialog and focuses the edit box.
     */
    private void showCommentDialog(String editHint) {
        if (commentDialog == null) {
            MainActivity activity = FunctionWindowManager.getInstance().getMainActivity();
            commentDialog = new Dialog(activity, StyleRes.commentDialogStyle);
            commentDialog.setOnShowListener(this);
            Window window = commentDialog.getWindow();
            commentDialog.setCanceledOnTouchOutside(true);
            commentDialog.setOnCancelListener(this);
            commentDialog.setOnDismissListener(this);
            window.setGravity(Gravity.BOTTOM);
            // decorView must be set before the layout listeners below are added, because
            // onGlobalLayout reads it on every callback.
            decorView = activity.getWindow().getDecorView();
            QBFrameLayout dialogLayout = new QBFrameLayout(commentDialog.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(), dialogHeight);
            commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentDialog.addContentView(dialogLayout, params);
            // Both the activity's decor view and the dialog's window report layout changes here;
            // either one triggers the keyboard check in onGlobalLayout.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
            commentDialogTopLayout = new QBFrameLayout(commentDialog.getContext());
            int itemHeight = DisplayUtils.getDimensionPixelSize(DimenRes.dialogBarHeight);
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
                    QBFrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
            dialogLayout.addView(commentDialogTopLayout, itemParams);
            cancelButton = new QBTextView(commentDialog.getContext());
            itemParams = new FrameLayout.LayoutParams(
                    QBFrameLayout.LayoutParams.WRAP_CONTENT, QBFrameLayout.LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            itemParams.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin);
            cancelButton.setText("取消");
            cancelButton.setTextSize(DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin));
            cancelButton.setOnClickListener(this);
            commentDialogTopLayout.addView(cancelButton, itemParams);
            commentLimitHint = new QBTextView(commentDialog.getContext());
            itemParams = new FrameLayout.LayoutParams(QBFrameLayout.LayoutParams.WRAP_CONTENT,
                    QBFrameLayout.LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.CENTER;
            commentLimitHint.setText("评论字数超出限制");
            commentLimitHint.setTextSize(DisplayUtils.getDimensionPixelOffset(DimenRes.smallTextSize));
            commentLimitHint.setTextColorId(ColorRes.warningTextColor);
            commentLimitHint.setVisibility(View.INVISIBLE);
            commentDialogTopLayout.addView(commentLimitHint, itemParams);
            publishButton = new QBTextView(commentDialog.getContext());
            itemParams = new FrameLayout.LayoutParams(QBFrameLayout.LayoutParams.WRAP_CONTENT,
                    QBFrameLayout.LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            itemParams.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin);
            publishButton.setText("发表");
            publishButton.setTextSize(DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin));
            publishButton.setOnClickListener(this);
            // Publish starts disabled; afterTextChanged and the length check below enable it once
            // there is text.
            publishButton.setClickable(false);
            commentDialogTopLayout.addView(publishButton, itemParams);
            // dispatchKeyEventPreIme sees the back key before the input method consumes it. The
            // override hides the keyboard if it is shown and dismisses the dialog, and sets
            // dismissedByBack so onDismiss does not toggle the keyboard again.
            commentEditText = new MttCtrlEditTextViewBaseNew(getContext()) {
                @Override
                public boolean dispatchKeyEventPreIme(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        dismissedByBack = true;
                        if (keyboardVisible) {
                            InputMethodManager imm = (InputMethodManager) commentDialog.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            keyboardVisible = false;
                        }
                        commentDialog.dismiss();
                    }
                    return super.dispatchKeyEventPreIme(event);
                }
            };
            // The edit box fills the area below the dialog bar: its height is dialogHeight minus
            // itemHeight, and its top margin is itemHeight.
            itemParams = new FrameLayout.LayoutParams(QBFrameLayout.LayoutParams.MATCH_PARENT, dialogHeight - itemHeight);
            itemParams.topMargin = itemHeight;
            itemParams.gravity = Gravity.TOP;
            commentEditText.setTextGravity(Gravity.LEFT | Gravity.TOP);
            commentEditText.addInputListener(this);
            commentEditText.setPadding(DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin),
                    DisplayUtils.getDimensionPixelOffset(DimenRes.editTopPadding),
                    DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin), 0);
            commentEditText.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            commentEditText.setInputTextColor(Color.parseColor("#8f8f8f"));
            commentEditText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            // The length filter stops input at 120 characters, so the over-limit branches, which
            // test for 120 or more, fire when the text reaches exactly 120.
            commentEditText.setInputFilters(new InputFilter[] {new InputFilter.LengthFilter(120)});
            dialogLayout.addView(commentEditText, itemParams);
        }
        // Colours are set again on every opening, so a change between day and night since the last
        // opening takes effect.
        if (SkinManager.getInstance().isNightMode()) {
            commentEditText.setBackgroundColor(0xFF23282C);
            commentEditText.setInputHintColor(0xFF42464D);
            commentEditText.setInputTextColor(0xFF686D74);
        } else {
            commentEditText.setBackgroundColor(Color.WHITE);
            commentEditText.setInputHintColor(0xFFAAAAAA);
            commentEditText.setInputTextColor(0xFF242424);
        }
        commentDialogTopLayout.setBackgroundIds(QBViewResources.NONE, ColorRes.dialogBackground);
        cancelButton.setTextColorId(ColorRes.cancelTextColor);
        // Publish is enabled for 1 to 119 characters. With 0 it is disabled and the limit hint
        // hidden; with 120 it is disabled and the hint shown. This check uses the raw length,
        // unlike afterTextChanged, which ignores spaces and newlines.
        int length = commentEditText.getInputText().length();
        if ((length < 120) && (length > 0)) {
            commentLimitHint.setVisibility(View.INVISIBLE);
            publishButton.setTextColorId(ColorRes.publishEnabledTextColor);
            publishButton.setClickable(true);
        } else {
            if (length <= 0) {
                commentLimitHint.setVisibility(View.INVISIBLE);
            } else
                commentLimitHint.setVisibility(View.VISIBLE);
            publishButton.setTextColorId(ColorRes.publishDisabledTextColor);
            publishButton.setClickable(false);
        }
        // Stored before the draft is restored; onDismiss uses it to decide which draft field
        // receives the text.
        commentDraftKey = editHint;
        // An empty hint means a top-level comment: the default hint is shown, savedDraft restored,
        // and the cursor placed at its end.
        if (TextUtils.isEmpty(editHint)) {
            commentEditText.setInputHint("我来说两句");
            commentEditText.setInputText(savedDraft);
            commentEditText.setInputSelection(savedDraft.length());
        } else {
            commentEditText.setInputHint(editHint);
            // A reply restores savedReplyDraft only when the hint matches the last reply's hint; a
            // different reply target starts empty.
            if (editHint.equals(lastDraftKey)) {
                commentEditText.setInputText(savedReplyDraft);
                commentEditText.setInputSelection(savedReplyDraft.length());
            } else
                commentEditText.setInputText("");
            lastDraftKey = editHint;
        }
        // onShow, triggered by this call, forces the soft keyboard open; focus is requested after
        // showing so the edit box receives the input.
        commentDialog.show();
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.setEditEnabled(true);
        commentEditText.requestFocus();
        if (pageType == 2) {
            StatManager.getInstance().recordEvent("BLHR021");
        } else {
            StatManager.getInstance().recordEvent("BLHT021");
        }
    }

    /**
     * bottomBarLayout lives in the shared toolbar container. Showing adds it and hides the
     * container's own toolbarView; hiding does the reverse. The parent checks stop a second
     * addView, which Android rejects for a view that already has a parent.
     */
    private void setBottomBarVisible(boolean visible) {
        if (bottomBarManager != null) {
            if (visible) {
                bottomBarManager.setVisibility(View.VISIBLE);
                if (bottomBarLayout.getParent() == null)
                    bottomBarManager.addView(bottomBarLayout);
                if (bottomBarManager.toolbarView != null) {
                    bottomBarManager.toolbarView.setVisibility(View.INVISIBLE);
                }
            } else {
                bottomBarManager.setVisibility(View.GONE);
                if (bottomBarLayout.getParent() != null)
                    bottomBarManager.removeView(bottomBarLayout);
                if (bottomBarManager.toolbarView != null) {
                    bottomBarManager.toolbarView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removes every occurrence of the marker character before use. "0" hides the badge and
     * switches to the plain icon. Any other text is stored and shown only if the total is already
     * nonzero; otherwise setCommentTotal shows it later.
     */
    private void setCommentCountText(String countText) {
        String text = countText.replace("评", "");
        if (text.equals("0")) {
            commentCountText = "";
            commentCountView.setVisibility(View.GONE);
            commentIconButton.setImageNormalPressDisableIntIds(DrawableRes.commentIcon,
                    ColorRes.commentIconColor, 0, ColorRes.commentIconPressedColor, 0, 127);
        } else {
            commentCountText = text;
            if (commentCount != 0)
                showCommentCount(text);
        }
    }

    /**
     * The badge width is the text's byte length capped at 4, times the per-character width, and
     * the badge is centred on the icon by subtracting half that width. For example, "123" gives 3
     * widths and a left margin of the centre margin minus 1.5 widths, rounded down.
     */
    private void showCommentCount(String countText) {
        commentCountView.setText(countText);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) commentCountView.getLayoutParams();
        params.height = DisplayUtils.getDimensionPixelOffset(DimenRes.mediumTextSize);
        int length = countText.getBytes().length <= 4 ? countText.getBytes().length : 4;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = length * DisplayUtils.getDimensionPixelOffset(DimenRes.countCharWidth);
        params.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.iconCenterMargin) - params.width / 2;
        params.topMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.countTopMargin);
        commentCountView.setLayoutParams(params);
        commentCountView.setVisibility(View.VISIBLE);
        commentIconButton.setImageNormalPressDisableIntIds(DrawableRes.commentIconWithCount,
                ColorRes.commentIconColor, 0, ColorRes.commentIconPressedColor, 0, 127);
    }

    private void onContentScroll(int scrollY) {
    }

    /**
     * Builds the top bar with back, refresh and share buttons. The ids matter: share is placed
     * LEFT_OF id 4, which is the refresh button aligned to the right edge.
     */
    private void initTopBar() {
        QBRelativeLayout topBar = new QBRelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        params.gravity = Gravity.TOP;
        topBar.setBackgroundDrawable(DisplayUtils.getDrawable(2130837773));
        addView(topBar, params);

        backButton = new QBImageButton(getContext());
        backButton.setId(1);
        int buttonWidth = DisplayUtils.getDimensionPixelOffset(DimenRes.buttonSize);
        int buttonHeight = DisplayUtils.getDimensionPixelOffset(DimenRes.buttonSize);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin);
        backButton.setImageNormalPressDisableIntIds(2130838029, 2131362502, 2130838030, 2131362501,
                QBViewResources.NONE, 127);
        backButton.setOnClickListener(this);
        topBar.addView(backButton, rl);
        refreshButton = new QBImageButton(getContext());
        refreshButton.setId(4);
        RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        refreshParams.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        refreshParams.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.iconCenterMargin);
        refreshButton.setImageNormalPressDisableIntIds(DrawableRes.refreshIcon, 2131362502, 2130838067, 2131362501,
                QBViewResources.NONE, 127);
        refreshButton.setOnClickListener(this);
        topBar.addView(refreshButton, refreshParams);
        shareButton = new QBImageButton(getContext());
        shareButton.setId(5);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        shareParams.addRule(RelativeLayout.CENTER_VERTICAL);
        shareParams.addRule(RelativeLayout.LEFT_OF, 4);
        refreshParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        shareParams.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.shareButtonMargin);
        shareButton.setImageNormalPressDisableIntIds(DrawableRes.shareIcon, 2131362502, 2130838026, 2131362501,
                QBViewResources.NONE, 127);
        shareButton.setOnClickListener(this);
        topBar.addView(shareButton, shareParams);
    }

    /**
     * Builds the bottom bar: a right-aligned comment count area (id 3) with icon and badge, and a
     * comment entry (id 2) placed LEFT_OF it to fill the rest. setBarMode needs bottomBarContainer
     * to exist, so it runs only after the container is created.
     */
    private void initBottomBar() {
        bottomBarLayout = new QBFrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                QBFrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
        params.gravity = Gravity.BOTTOM;
        bottomBarLayout.setBackgroundDrawable(DisplayUtils.getDrawable(2130837765));
        int buttonWidth = DisplayUtils.getDimensionPixelOffset(DimenRes.buttonSize);
        int buttonHeight = DisplayUtils.getDimensionPixelOffset(DimenRes.buttonSize);
        bottomBarContainer = new QBRelativeLayout(getContext());
        params = new FrameLayout.LayoutParams(QBFrameLayout.LayoutParams.MATCH_PARENT,
                QBFrameLayout.LayoutParams.MATCH_PARENT);
        bottomBarContainer.setClickable(true);
        bottomBarLayout.addView(bottomBarContainer, params);
        // currentBarMode is 0 at this point, so either call differs from it and takes effect.
        if (SkinManager.getInstance().isImageSkin) {
            setBarMode(3);
        } else {
            setBarMode(1);
        }

        commentCountLayout = new QBFrameLayout(getContext());
        commentCountLayout.setId(3);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, QBFrameLayout.LayoutParams.MATCH_PARENT);
        rl.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.commonMargin);
        rl.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.buttonSize);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        commentCountLayout.setOnClickListener(this);
        bottomBarContainer.addView(commentCountLayout, rl);
        commentIconButton = new QBImageButton(getContext());
        params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        commentIconButton.setImageNormalPressDisableIntIds(2130837758, 2131362502, 2130837759, 2131362501, 0, 127);
        commentCountLayout.addView(commentIconButton, params);
        commentCountView = new QBTextView(getContext());
        commentCountView.setTextColorId(ColorRes.commentCountTextColor);
        commentCountView.setTextSize(DisplayUtils.getDimension(DimenRes.countTextSize));
        commentCountView.setIncludeFontPadding(false);
        commentCountView.setGravity(Gravity.CENTER);
        commentCountView.setVisibility(View.GONE);
        commentCountLayout.addView(commentCountView);
        commentEntryLayout = new QBFrameLayout(getContext());
        commentEntryLayout.setId(2);
        int entryHeight = DisplayUtils.getDimensionPixelOffset(DimenRes.commentEntryHeight);
        rl = new RelativeLayout.LayoutParams(QBFrameLayout.LayoutParams.MATCH_PARENT, entryHeight);
        rl.addRule(RelativeLayout.LEFT_OF, 3);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.buttonSize);
        commentEntryLayout.setBackgroundIds(DrawableRes.commentEntryBackground, ColorRes.commentEntryBackground);
        commentEntryLayout.setOnClickListener(this);
        bottomBarContainer.addView(commentEntryLayout, rl);
        QBTextView tv = new QBTextView(getContext());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.smallTextSize);
        tv.setTextColorId(ColorRes.commentEntryTextColor);
        tv.setIncludeFontPadding(false);
        // Screens 480 px wide or narrower get the small text size and the shorter label.
        if (DeviceUtils.getScreenWidth() <= 480) {
            tv.setTextSize(DisplayUtils.getDimension(DimenRes.smallTextSize));
            tv.setText("写评论");
        } else {
            tv.setTextSize(DisplayUtils.getDimension(DimenRes.mediumTextSize));
            tv.setText("我来说两句");
        }
        commentEntryLayout.addView(tv, params);
    }

    /**
     * Checks 2G, 3G, 4G and Wi-Fi in that order and returns the first match, or "unknown" if none
     * matches; the value ends up in the user agent.
     */
    private String getNetworkType() {
        String netType = "unknown";
        if (Apn.is2GMode())
            netType = "2g";
        else if (Apn.is3GMode())
            netType = "3g";
        else if (Apn.is4GMode())
            netType = "4g";
        else if (Apn.isWifiMode())
            netType = "wifi";
        return netType;
    }

    /**
     * Builds the loading dialog once, half the screen wide, and reuses it. Touching outside closes
     * it early, but awaitingPublish stays set, so the result still shows its toast; onDismiss
     * stops the loading animation.
     */
    private void showPublishingDialog() {
        if (publishingDialog == null) {
            MainActivity activity = FunctionWindowManager.getInstance().getMainActivity();
            publishingDialog = new Dialog(activity, StyleRes.loadingDialogStyle);
            Window window = publishingDialog.getWindow();
            publishingDialog.setCanceledOnTouchOutside(true);
            publishingDialog.setOnDismissListener(this);
            window.setGravity(Gravity.CENTER);
            publishingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            publishingView = new QBLoadingView(activity, QBLoadingView.Type.DEFAULT, false);
            publishingView.setBackgroundIds(QBViewResources.NONE, ColorRes.dialogBackground);
            publishingView.setText("发表中...");
            publishingView.setTextColor(DisplayUtils.getColor(ColorRes.loadingTextColor));
            publishingView.setTextSize(DisplayUtils.getDimensionPixelOffset(DimenRes.loadingTextSize));
            publishingView.setIcon(DisplayUtils.getDrawable(DrawableRes.loadingIcon));
            publishingView.setIconSize(DisplayUtils.getDimensionPixelSize(DimenRes.buttonSize));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth() / 2,
                    DisplayUtils.getDimensionPixelSize(DimenRes.dialogBarHeight));
            publishingDialog.addContentView(publishingView, params);
        }
        publishingView.startLoading();
        publishingDialog.show();
    }

    /**
     * Hides the keyboard only when it is known to be visible, since the toggle would otherwise
     * open it, then dismisses the dialog.
     */
    private void hideCommentDialog() {
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) commentDialog.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            keyboardVisible = false;
        }
        commentDialog.dismiss();
    }

    /**
     * Creates a new main web view for contentUrlPublic and makes it the top page of the scroll
     * layout, then attaches the clients that drive the progress state, the delayed creation of the
     * comment page, the title and history entry, and the height tracking. It runs once per
     * constructor load or successful conversion.
     */
    private void loadContent() {
        mainWebView = new PageItemView(ReaderStats.getContext(), pageScrollLayout);
        mainWebView.setOnClickListener(this);
        // The result code is reset before loading so an error from an earlier load does not block
        // the comment page.
        contentResultCode = 0;
        setupWebView(mainWebView);
        ReaderStats.loadStartTime = System.currentTimeMillis();
        contentLoadTime = ReaderStats.loadStartTime;
        mainWebView.loadUrl(contentUrlPublic);
        mainWebView.onActive();
        mainWebView.setFontSize(FontSettings.getInstance().getFontSize());
        attachWebView(mainWebView);
        pageScrollLayout.setTopPage(mainWebView);
        if (!pageShown) {
            mainWebView.setVisibility(View.VISIBLE);
        } else {
            webViewVisibleTime = System.currentTimeMillis(); // the page is shown already: seen at once
        }
        mainWebView.setWebViewClient(new QBWebViewClient() {
            // Any reported error leaves a nonzero code, which stops the comment page from being
            // set up when the page finishes.
            @Override
            public void onReceivedError(QBWebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                ActionStatManager.getInstance().recordAction(937);
                contentResultCode = errorCode;
                contentResultDesc = description;
            }

            // Each new load clears the recorded error and sets the progress state back to 0.
            @Override
            public void onPageStarted(QBWebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                contentResultCode = 0;
                if (statusHolder.getState() != 0) {
                    statusHolder.setState((byte) 0);
                }
            }

            // The main page's first finish makes the background transparent, records the finish
            // time and sets the progress state to done. After a 500 ms delay it creates and
            // schedules the comment page if there is an attach URL.
            @Override
            public void onPageFinished(final QBWebView webView, String url) {
                setBackgroundColor(Color.TRANSPARENT);
                // Finish handling runs only until the comment page exists, so later navigations in
                // the main view do not record a new finish time or create a second comment page.
                if (commentWebView == null) {
                    webView.pageFinished = true;
                    contentFinishTime = System.currentTimeMillis();
                    ReaderStats.loadEndTime = contentFinishTime;
                    if (statusHolder.getState() != 1) {
                        statusHolder.setState((byte) 1);
                    }
                    // The comment page is set up only when no error was recorded for this load.
                    if (contentResultCode == 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // On cores other than X5, injects a MutationObserver that reports
                                // document.body.scrollHeight to reader.setWebViewContentHeight on
                                // every DOM change, inside try/catch so pages without support are
                                // ignored.
                                if (!webView.isX5Core())
                                    webView.loadUrl("javascript:try{new(MutationObserver||WebKitMutationObserver)(function(){try{reader.setWebViewContentHeight(document.body.scrollHeight)}catch(e){}}).observe(document,{subtree:1,attributes:1})}catch(e){}");
                                ActionStatManager.getInstance().recordAction(936);
                                // Checked again inside the delayed task because another finish may
                                // have created the comment page during the 500 ms wait.
                                if ((hasAttach) && (commentWebView == null)) {
                                    commentWebView = new PageItemView(getContext(), pageScrollLayout);
                                    setupWebView(commentWebView);
                                    configureWebView(commentWebView);
                                    attachWebView(commentWebView);
                                    commentWebView.setWebViewClient(new QBWebViewClient() {
                                        @Override
                                        public void onReceivedError(QBWebView webView, int errorCode, String description, String failingUrl) {
                                            super.onReceivedError(webView, errorCode, description, failingUrl);
                                            attachResultCode = errorCode;
                                            attachResultDesc = description;
                                        }

                                        @Override
                                        public void onPageStarted(QBWebView webView, String url, Bitmap favicon) {
                                            super.onPageStarted(webView, url, favicon);
                                        }

                                        @Override
                                        public void onPageFinished(QBWebView webView, String url) {
                                            attachFinishTime = System.currentTimeMillis();
                                            webView.pageFinished = true;
                                            onContentScroll(FontSettings.getInstance().getFontSize());
                                            // One second after the comment page finishes, the
                                            // scroll layout reports its position and any publish
                                            // script kept in pendingScript runs and is cleared.
                                            postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pageScrollLayout.reportScrollPosition(true);
                                                    if (!TextUtils.isEmpty(pendingScript)) {
                                                        commentWebView.loadUrl(pendingScript);
                                                        pendingScript = "";
                                                    }
                                                }
                                            }, 1000L);
                                            super.onPageFinished(webView, url);
                                        }
                                    });
                                    if (commentWebView != null) {
                                        // The attach URL loads 500 ms after setup, about one
                                        // second after the main page finished (500 + 500 ms). The
                                        // page is placed as the bottom page at once.
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                attachLoadTime = System.currentTimeMillis();
                                                attachResultCode = 0;
                                                commentWebView.loadUrl(attachUrl);
                                                commentWebView.onActive();
                                            }
                                        }, 500L);
                                        pageScrollLayout.setBottomPage(commentWebView);
                                    }
                                }
                            }
                        }, 500L);
                    }
                }
                super.onPageFinished(webView, url);
            }
        });
        mainWebView.setWebChromeClient(new QBWebChromeClient() {
            // The state moves from 0 to 2 on the first progress report; 100 or more marks it done
            // (1) instead of passing the value on.
            @Override
            public void onProgressChanged(QBWebView webView, int newProgress) {
                if (statusHolder.getState() == 0) {
                    statusHolder.setState((byte) 2);
                }
                if (newProgress >= 100) {
                    statusHolder.setState((byte) 1);
                } else {
                    super.onProgressChanged(webView, newProgress);
                }
            }

            // The title is kept for sharing, the stat event and getTitle, passed to the host
            // window, and written to history under originalUrl.
            @Override
            public void onReceivedTitle(QBWebView webView, String receivedTitle) {
                title = receivedTitle;
                super.onReceivedTitle(webView, receivedTitle);
                hostWindow.onReceivedTitle(InfoContentView.this, receivedTitle);
                HistoryManager.getInstance().addHistory(title, originalUrl);
            }
        });
        mainWebView.setContentSizeListener(new ContentSizeListener() {
            // Keeps the bottom in view as content grows. If the view was at the bottom, the height
            // changed and an earlier height is known, it scrolls to the old bottom offset minus
            // the value updatePageHeight returned. For example, height 2000 at scale 1.5 in a 1000
            // px view gives offset 2000, and a returned 50 scrolls to 1950.
            public void onContentsSizeChanged(int w, int h) {
                boolean keepAtBottom = mainWebView.isScrolledToBottom();
                int dt = pageScrollLayout.updatePageHeight(mainWebView, h, keepAtBottom);
                if ((keepAtBottom) && (dt != 0) && (lastContentHeight != h) && (lastContentHeight != 0)) {
                    int offset = (int) (lastContentHeight * mainWebView.getScale() - mainWebView.getHeight());
                    mainWebView.scrollContentTo(0, offset - dt);
                }
                lastContentHeight = h;
            }
        });
        configureWebView(mainWebView);
    }

    /**
     * Returns the web view of the current page in the current browser window, or null when the
     * window manager, window or page is missing.
     */
    private IWebView getCurrentPageWebView() {
        if (WindowManager.hasInstance()) {
            BrowserWindow browserWindow = WindowManager.getInstance().getCurrentWindow();
            if (browserWindow != null) {
                WebPage activePage = browserWindow.getCurrentPage();
                if (activePage != null) {
                    return activePage.getWebView();
                }
            }
        }
        return null;
    }

    /**
     * Creates the status view once. Removing and adding it again places it last among the
     * children, so it is drawn above the pages.
     */
    private void showNetworkStatusView() {
        if (networkStatusView == null) {
            networkStatusView = new NetworkStatusView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            networkStatusView.setLayoutParams(params);
        }
        if (networkStatusView.getParent() != null) {
            removeView(networkStatusView);
        }
        addView(networkStatusView);
    }

    /**
     * Same keep-at-bottom correction as the main view's content size listener, driven by a height
     * value reported from outside; it reads mainWebView, so that view must already exist.
     */
    @Override
    public void onContentHeightChanged(int height) {
        boolean keepAtBottom = mainWebView.isScrolledToBottom();
        int dt = pageScrollLayout.updatePageHeight(mainWebView, height, keepAtBottom);
        if ((keepAtBottom) && (dt != 0) && (lastContentHeight != height) && (lastContentHeight != 0)) {
            int offset = (int) (lastContentHeight * mainWebView.getScale() - mainWebView.getHeight());
            mainWebView.scrollContentTo(0, offset - dt);
        }
        lastContentHeight = height;
    }

    public void onPageAttached(WebPage page) {
    }

    public void onPageSwitched(WebPage page, boolean active) {
    }

    /**
     * Only type 3 responses are handled; other types are ignored and the listener stays
     * registered.
     */
    @Override
    public void onUrlConverted(HttpUrlRsp rsp) {
        if (rsp.type == 3) {
            Message msg = mainHandler.obtainMessage(0);
            msg.obj = rsp;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Passes the publish result to the main thread as message 1; a null or empty error means
     * success.
     */
    @Override
    public void onComment(String error) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = error;
        mainHandler.sendMessage(msg);
    }

    /**
     * An empty count hides the badge; otherwise the text goes through setCommentCountText, which
     * may also hide it for "0".
     */
    public void updateCommentCount(String extInfo, String countString) {
        if (TextUtils.isEmpty(countString)) {
            commentCountView.setVisibility(View.GONE);
        } else
            setCommentCountText(countString);
    }

    /**
     * With a logged-in account, refreshes InfoManager's account and opens the dialog. Otherwise it
     * shows an 800 ms toast, remembers the hint for onLoginSuccess, and opens the login window
     * after 1200 ms, once the toast has ended.
     */
    public void openCommentDialog(String editHint, boolean useDefaultHint) {
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        if ((account != null) && (account.isLogined())) {
            InfoManager.getInstance().updateAccount(account);
            showCommentDialog(editHint);
            if (useDefaultHint) {
                if (pageType == 2) {
                    StatManager.getInstance().recordEvent("BLHR022");
                } else {
                    StatManager.getInstance().recordEvent("BLHT022");
                }
            }
        } else {
            ToastHelper.show(DisplayUtils.getString(StringRes.loginRequiredTip), 800);
            pendingLogin = true;
            commentDraftKey = editHint;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    params.putInt(
                            DisplayUtils.getString(StringRes.loginSourceKey),
                            DisplayUtils.getInteger(IntegerRes.loginSourceComment));
                    FunctionWindowManager.getInstance().openWindow(106, params);
                }
            }, 1200L);
        }
    }

    /**
     * Rebinds every existing page, because attachWebView reads useFlipperMode only when it is
     * called.
     */
    public void setFlipperMode(boolean enabled) {
        useFlipperMode = enabled;
        if (mainWebView != null) {
            attachWebView(mainWebView);
        }
        if (commentWebView != null)
            attachWebView(commentWebView);
    }

    public void scrollWebViewTo(boolean animate, int x, int y) {
        if (mainWebView != null) {
            mainWebView.scrollContent(animate, x, y);
        }
        onContentScroll(y);
    }

    /**
     * Sets the back button and both bottom bar controls INVISIBLE, so they keep their layout
     * space.
     */
    public void hideBottomBar() {
        backButton.setVisibility(View.INVISIBLE);
        commentEntryLayout.setVisibility(View.INVISIBLE);
        commentCountLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the bottom bar and resumes both pages, reapplying image settings in case they changed
     * while the page was inactive.
     */
    @Override
    public void active() {
        setBottomBarVisible(true);
        isActive = true;
        pausedFlag = false;
        super.active();
        if (mainWebView != null) {
            mainWebView.getSettings().applyLoadImageSetting(ImageLoadSettings.getInstance().getLoadImageSetting());
            mainWebView.getSettings().applyImageQualitySetting(ImageLoadSettings.getInstance().getImageQualitySetting());
            mainWebView.onActive();
        }
        if (commentWebView != null) {
            commentWebView.getSettings().applyLoadImageSetting(ImageLoadSettings.getInstance().getLoadImageSetting());
            commentWebView.getSettings().applyImageQualitySetting(ImageLoadSettings.getInstance().getImageQualitySetting());
            commentWebView.onActive();
        }
    }

    /**
     * Spaces and newlines are removed before the emptiness check, so whitespace-only text disables
     * publish. The limit check uses the full length, spaces included: 120 or more disables publish
     * and shows the hint.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().replace(" ", "").replace("\n", ""))) {
            publishButton.setTextColorId(ColorRes.publishDisabledTextColor);
            publishButton.setClickable(false);
        } else if (s.length() >= 120) {
            commentLimitHint.setVisibility(View.VISIBLE);
            publishButton.setTextColorId(ColorRes.publishDisabledTextColor);
            publishButton.setClickable(false);
        } else {
            commentLimitHint.setVisibility(View.INVISIBLE);
            publishButton.setTextColorId(ColorRes.publishEnabledTextColor);
            publishButton.setClickable(true);
        }
    }

    /**
     * Marks the page as shown and makes any existing pages visible; the visible time is recorded
     * only when the main view exists at this point.
     */
    @Override
    public void onShown() {
        super.onShown();
        pageShown = true;
        if (mainWebView != null) {
            mainWebView.setVisibility(View.VISIBLE);
            webViewVisibleTime = System.currentTimeMillis();
        }
        if (commentWebView != null)
            commentWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the mode is unchanged or the container is missing. Modes 0 and 3 clear the
     * background, mode 1 sets a pressable background, and other values are only stored.
     */
    public void setBarMode(int mode) {
        if ((currentBarMode != mode) && (bottomBarContainer != null)) {
            currentBarMode = mode;
            switch (currentBarMode) {
                case 0:
                case 3:
                    bottomBarContainer.setBackgroundIds(QBViewResources.NONE, QBViewResources.NONE);
                    bottomBarContainer.setBackgroundDrawable(null);
                    break;
                case 1:
                    bottomBarContainer.setBackgroundPressIds(DrawableRes.toolbarItemBackground, 0,
                            QBViewResources.NONE);
                    break;
                default:
                    break;
            }
        }
    }

    public void onPageDetached(WebPage page) {
    }

    /**
     * Only the main view's history is used.
     */
    public void back(boolean useAnimation) {
        mainWebView.goBack();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs the badge update on the UI thread. The badge appears only once both the total and a
     * nonzero count text are known; whichever of this method and setCommentCountText comes second
     * shows it.
     */
    public void setCommentTotal(int cnt) {
        commentCount = cnt;
        if (!TextUtils.isEmpty(commentCountText)) {
            FunctionWindowManager.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCommentCount(commentCountText);
                }
            });
        }
    }

    /**
     * Returns true only for the listed type codes and false for every other value.
     */
    public boolean can(int type) {
        boolean can = false;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 11:
                can = true;
                break;
            default:
                break;
        }
        return can;
    }

    public boolean canGoBack() {
        if (mainWebView != null) {
            return mainWebView.canGoBack();
        }
        return false;
    }

    public boolean canGoForward() {
        if (mainWebView != null) {
            return mainWebView.canGoForward();
        }
        return false;
    }

    public void setCommentScrollTarget(int target) {
        commentScrollTarget = target;
    }

    /**
     * Hides the bottom bar and pauses both pages. The comment dialog is closed here only while the
     * keyboard is visible.
     */
    @Override
    public void deactive() {
        setBottomBarVisible(false);
        isActive = false;
        if (keyboardVisible) {
            hideCommentDialog();
        }
        if (mainWebView != null) {
            mainWebView.onDeactive();
        }
        if (commentWebView != null) {
            commentWebView.onDeactive();
        }
        super.deactive();
    }

    /**
     * Runs on a later pass of the main loop. It removes this view from every listener list,
     * releases the scroll layout, and sends one stat event holding the load timings, result codes,
     * visible time and reload count.
     */
    @Override
    public void destroy() {
        post(new Runnable() {
            @Override
            public void run() {
                InfoManager.getInstance().removeCommentListener(InfoContentView.this);
                InfoManager.getInstance().removeUrlListener(InfoContentView.this);
                BrowserMenu.removeMenuStatusListener(InfoContentView.this);
                WindowManager.getInstance().removePageListener(InfoContentView.this);
                AccountManager.getInstance().removeLoginListener(InfoContentView.this);
                SettingsChangeNotifier.getInstance().removeListener(InfoContentView.this);
                if (commentEditText != null) {
                    commentEditText.removeInputListener(InfoContentView.this);
                }
                if (decorView != null) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(InfoContentView.this);
                }
                if (pageScrollLayout != null)
                    pageScrollLayout.release();
                Map<String, String> params = new HashMap<String, String>();
                params.put("event", "QB_INFO_CONTENT");
                params.put("title", title);
                params.put("content_url", contentUrlPublic);
                params.put("attach_url", attachUrl);
                params.put("content_load_time", String.valueOf(contentLoadTime));
                params.put("content_finish_time", String.valueOf(contentFinishTime));
                params.put("content_result_code", String.valueOf(contentResultCode));
                params.put("content_result_description", contentResultDesc);
                params.put("attach_load_time", String.valueOf(attachLoadTime));
                params.put("attach_finish_time", String.valueOf(attachFinishTime));
                params.put("attach_result_code", String.valueOf(attachResultCode));
                params.put("attach_result_description", attachResultDesc);
                params.put("webview_visible_time", String.valueOf(webViewVisibleTime));
                params.put("reload_count", String.valueOf(reloadCount));
                params.put("channel_id", hostWindow.channel);
                ReaderStats.statEventMap(params);
            }
        });
    }

    /**
     * On pageType 2 pages, a quick tap on an image opens the image viewer. A tap means ACTION_UP
     * within one second of ACTION_DOWN and moving less than 12 px (144 is 12 squared). The script
     * always runs alongside normal dispatch, which still happens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pageType == 2) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchDownTime = System.currentTimeMillis();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                long delta = System.currentTimeMillis() - touchDownTime;
                int scrollYOffset = 0;
                if (pageScrollLayout != null)
                    scrollYOffset = -pageScrollLayout.getScrollY();
                // A negative duration, such as after a clock change, or one over 1000 ms is not a
                // tap; neither is a press that started below the visible area after allowing for
                // the scroll offset.
                if ((delta < 0L) || (delta > 1000L) || (touchDownY > getHeight() + scrollYOffset)) {
                    return super.dispatchTouchEvent(ev);
                }
                float dx = ev.getX() - touchDownX;
                float dy = ev.getY() - touchDownY;
                // For example, moving 5 px across and 10 px down gives 25 + 100 = 125, under 144,
                // so it counts as a tap.
                if (dx * dx + dy * dy < 144.0F) {
                    if ((ev.getY() < getHeight()) && (mainWebView != null)) {
                        // Collects the tapped image and, on article pages, every image in the article body
                        StringBuilder script = new StringBuilder();
                        script.append("javascript:(function(x,y){");
                        script.append("try{var el=document.elementFromPoint(x,y),");
                        script.append("urls=[],index=-1,count=0,dom=document.body;");
                        script.append("if(el&&el.tagName=='IMG'){");
                        script.append("if(location.href.indexOf('//mp.weixin.qq.com/s?')>-1){");
                        script.append("try{if(dom.querySelector('#js_content')){");
                        script.append("dom=dom.querySelector('#js_content')}");
                        script.append("[].slice.call(dom.querySelectorAll('img')).forEach(function(img){");
                        script.append("var src=img.getAttribute('data-src')||img.src;");
                        script.append("if(src&&src.indexOf('data:image/')<0){urls.push(src);");
                        script.append("if(img==el){index=count}count++}");
                        script.append("})}catch(e){}}");
                        script.append("return JSON.stringify({url:el.src,urls:urls,index:index})}");
                        script.append("}catch(e){}}(");
                        // Coordinates are converted to CSS pixels by dividing by density, and the
                        // scroll layout's scrollY is added to y. For example, a touch at (300,
                        // 600) with density 3 and no scroll becomes (100, 200).
                        script.append(touchDownX / DeviceUtils.getDensity()).append(',');
                        script.append((touchDownY - scrollYOffset) / DeviceUtils.getDensity()).append("))");
                        IX5WebView wv = mainWebView.getX5WebView();
                        if (wv != null)
                            wv.evaluateJavascript(script.toString(), new ValueCallback<String>() {
                                // The result comes back as a JSON string literal, so the outer
                                // quotes are removed and escaped quotes unescaped before parsing
                                // into an object with url, urls and index. Parse errors are caught
                                // and ignored.
                                @Override
                                public void onReceiveValue(String data) {
                                    if (!TextUtils.isEmpty(data)) {
                                        String json = data.substring(1, data.length() - 1);
                                        if (!TextUtils.isEmpty(json)) {
                                            try {
                                                JSONObject info = new JSONObject(json.replaceAll("\\\\\"", "\""));
                                                if (info != null) {
                                                    String current = info.getString("url");
                                                    JSONArray array = info.getJSONArray("urls");
                                                    // A LinkedHashMap keeps the image order of the page.
                                                    // With a list, the viewer opens all images at the
                                                    // tapped index; otherwise it opens only the tapped
                                                    // image at index 0.
                                                    Map infos = new LinkedHashMap();
                                                    if ((array != null) && (array.length() > 0)) {
                                                        for (int i = 0; i < array.length(); i++) {
                                                            infos.put(array.getString(i), null);
                                                        }
                                                        int index = info.getInt("index");
                                                        StatManager.getInstance().recordEvent("AHNG700_微信热文");
                                                        ImageReaderLauncher.openImages(infos, index, contentUrlPublic);
                                                    } else {
                                                        if (!TextUtils.isEmpty(current)) {
                                                            infos.put(current, null);
                                                            StatManager.getInstance().recordEvent("AHNG700_微信热文");
                                                            ImageReaderLauncher.openImages(infos, 0, contentUrlPublic);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            });
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes the controls hidden by hideBottomBar visible again.
     */
    public void showBottomBar() {
        backButton.setVisibility(View.VISIBLE);
        commentEntryLayout.setVisibility(View.VISIBLE);
        commentCountLayout.setVisibility(View.VISIBLE);
    }

    public void forward() {
        mainWebView.goForward();
    }

    public String getRestoreUrl() {
        return ((InfoContainer) getContainer()).url;
    }

    /**
     * Builds a new bundle on every call, sharing the title and contentUrl rather than originalUrl.
     */
    public ShareBundle getShareBundle() {
        shareBundle = new ShareBundle();
        shareBundle.setTitle(getTitle()).setUrl(contentUrl);
        shareBundle.setShareType(0);
        return shareBundle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Prefers the original URL and falls back to the content URL when it is empty.
     */
    public String getUrl() {
        return TextUtils.isEmpty(originalUrl) ? contentUrl : originalUrl;
    }

    /**
     * Returns the comment page once it exists, the main page before that.
     */
    @Override
    public QBWebView getCurrentWebView() {
        return commentWebView != null ? commentWebView : mainWebView;
    }

    @Override
    public boolean shouldHideToolbar() {
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Handles every button in this view. Tapping the count toggles between the comments and the
     * earlier position: at the top, or away from the recorded spot, it saves and jumps; at the
     * recorded spot it restores. For example, a first tap at 0 jumps and records 3000; a tap at
     * 3000 restores.
     */
    @Override
    public void onClick(View v) {
        if (v == commentCountLayout) {
            if (pageType == 2) {
                StatManager.getInstance().recordEvent("BLHR011");
            } else {
                StatManager.getInstance().recordEvent("BLHT016");
            }
            if (commentCount == 0) {
                ToastHelper.show("正在加载评论，请稍候", 2000);
            } else if (commentWebView != null) {
                int currentScrollY = pageScrollLayout.getTotalScroll();
                if ((currentScrollY == 0) || (currentScrollY != commentScrollPosition)) {
                    pageScrollLayout.saveAndScrollToPage(commentWebView,
                            commentScrollTarget != 0 ? commentScrollTarget : commentCount);
                    if (pageType == 2) {
                        StatManager.getInstance().recordEvent("BLHR025");
                    } else {
                        StatManager.getInstance().recordEvent("BLHT025");
                    }
                    if (commentScrollPosition == 0)
                        commentScrollPosition = pageScrollLayout.getTotalScroll();
                } else {
                    pageScrollLayout.restoreScroll();
                }
            }
        } else if (v == commentEntryLayout) {
            if (pageType == 2) {
                StatManager.getInstance().recordEvent("BLHR010");
            } else {
                StatManager.getInstance().recordEvent("BLHT015");
            }
            openCommentDialog("", true);
        } else if (v == cancelButton) {
            hideCommentDialog();
        } else if (v == publishButton) {
            if (pageType == 2) {
                StatManager.getInstance().recordEvent("BLHR013");
            } else {
                StatManager.getInstance().recordEvent("BLHT018");
            }
            // Set before the dialog closes so onDismiss treats this as a publish, not an abandoned
            // comment.
            publishClicked = true;
            hideCommentDialog();
            // The text is sent and the box cleared only with a network; otherwise the text stays
            // in the box and only a toast is shown.
            if (Apn.isNetworkAvailable()) {
                tweetContent = commentEditText.getInputText().toString();
                commentEditText.setInputText("");
                InfoManager.getInstance().writeComment(referId, referExtra, tweetReferId, tweetContent);
                awaitingPublish = true;
                showPublishingDialog();
            } else {
                ToastHelper.show("网络不可用，请检查网络连接", 2000);
            }
        } else if (v == backButton) {
            EngineController.getInstance().handleBack();
            if (pageType == 2) {
                StatManager.getInstance().recordEvent("BLHR009");
            } else {
                StatManager.getInstance().recordEvent("BLHT014");
            }
        } else if (v == shareButton) {
            ShareManager.getInstance().doShare(getShareBundle());
        } else if (v == refreshButton) {
            reload();
        }
    }

    /**
     * For the comment dialog: hides the keyboard unless the back handler already did, saves the
     * text under the draft key that was open, and records an abandon stat when nothing was
     * published and the box is empty. For the publishing dialog it only stops the animation.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == commentDialog) {
            if ((keyboardVisible) && (!dismissedByBack)) {
                InputMethodManager imm = (InputMethodManager) commentDialog.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                keyboardVisible = false;
            }
            dismissedByBack = false;
            String draft = commentEditText.getInputText().toString();
            if (TextUtils.isEmpty(commentDraftKey)) {
                savedDraft = draft;
            } else {
                savedReplyDraft = draft;
                lastDraftKey = commentDraftKey;
            }

            if ((!publishClicked) && (TextUtils.isEmpty(draft))) {
                if (pageType == 2) {
                    StatManager.getInstance().recordEvent("BLHR023");
                } else {
                    StatManager.getInstance().recordEvent("BLHT023");
                }
            }
            publishClicked = false;
        } else if (dialog == publishingDialog) {
            publishingView.stopLoading();
        }
    }

    /**
     * Counts the keyboard as visible when more than a third of the decor view is covered. For
     * example, height 1920 and visible height 1000 leave 920 hidden, which is more than 640, so it
     * is visible.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        int height = decorView.getHeight();
        keyboardVisible = height - visibleHeight > height / 3;
    }

    /**
     * Reapplies the current image load and quality settings to each page that exists.
     */
    public void onImageLoadConfigChanged() {
        if (mainWebView != null) {
            mainWebView.getSettings().applyLoadImageSetting(ImageLoadSettings.getInstance().getLoadImageSetting());
            mainWebView.getSettings().applyImageQualitySetting(ImageLoadSettings.getInstance().getImageQualitySetting());
        }
        if (commentWebView != null) {
            commentWebView.getSettings().applyLoadImageSetting(ImageLoadSettings.getInstance().getLoadImageSetting());
            commentWebView.getSettings().applyImageQualitySetting(ImageLoadSettings.getInstance().getImageQualitySetting());
        }
    }

    public void onLoginFailed(int reasonCode, String message) {
    }

    /**
     * Reopens the dialog with the remembered hint only if a comment was pending, this page is
     * active and the account is logged in; it is posted so the dialog is built on a later pass of
     * the main loop.
     */
    public void onLoginSuccess() {
        if (pendingLogin) {
            if (isActive) {
                AccountInfo account = AccountManager.getInstance().getCurrentAccount();
                if ((account != null) && (account.isLogined())) {
                    InfoManager.getInstance().updateAccount(account);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showCommentDialog(commentDraftKey);
                        }
                    });
                }
            }
            pendingLogin = false;
        }
    }

    /**
     * Forces the keyboard open each time the comment dialog shows; onGlobalLayout then updates
     * keyboardVisible.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) commentDialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reapplies the web colour to each page that exists.
     */
    public void onWebColorChanged() {
        if (mainWebView != null) {
            mainWebView.applyWebColor();
        }
        if (commentWebView != null)
            commentWebView.applyWebColor();
    }

    @Override
    public boolean shouldHideTitleBar() {
        return false;
    }

    @Override
    public boolean pageDown(boolean top) {
        return false;
    }

    @Override
    public boolean pageUp(boolean top) {
        return false;
    }

    /**
     * Lets the menu show or hide this page's bottom bar through the same path as active and
     * deactive.
     */
    public void showBottomBarFromMenu() {
        setBottomBarVisible(true);
    }

    public void hideBottomBarFromMenu() {
        setBottomBarVisible(false);
    }

    /**
     * While the network status view is attached, the earlier URL conversion failed, so it is
     * removed and the conversion retried. Otherwise the pages reload and the count goes up.
     */
    @Override
    public void reload() {
        if ((networkStatusView != null) && (networkStatusView.getParent() != null)) {
            removeNetworkStatusView();
            InfoManager.getInstance().addUrlListener(this);
            InfoManager.getInstance().convertToHttp(originalUrl);
        } else {
            pageScrollLayout.reloadPages();
            reloadCount += 1;
        }
    }

    /**
     * Captures both pages and stacks the comment page under the main page on a bitmap as wide as
     * the main capture. For example, 1080x3000 and 1080x1200 give 1080x4200. On OutOfMemoryError
     * the memory manager is told and whatever result holds is returned.
     */
    public Bitmap snapshotWholePageUsingBitmap(int maxWidth, int maxHeight, PageSnapshot.Type type, int bgColor) {
        Bitmap result = null;
        try {
            if (mainWebView != null) {
                result = WebSnapshotUtils.snapshotWholePage(mainWebView.getX5WebView(), maxWidth, maxHeight, type, bgColor);
            }
            Bitmap commentBitmap = null;
            if (commentWebView != null)
                commentBitmap = WebSnapshotUtils.snapshotWholePage(commentWebView.getX5WebView(), maxWidth, maxHeight, type, bgColor);
            if ((result != null) && (commentBitmap != null)) {
                Bitmap merged = Bitmap.createBitmap(result.getWidth(), result.getHeight() + commentBitmap.getHeight(), result.getConfig());
                Canvas canvas = new Canvas(merged);
                canvas.drawBitmap(result, new Matrix(), null);
                canvas.drawBitmap(commentBitmap, 0.0F, result.getHeight(), null);
                result = merged;
            }
        } catch (OutOfMemoryError oom) {
            MemoryManager.getInstance().onOutOfMemory(oom);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Applies the skin to both pages and the bottom bar, then picks bar mode 3 for image skins and
     * 1 otherwise.
     */
    @Override
    public void switchSkin() {
        if (mainWebView != null) {
            mainWebView.applySkin();
        }
        if (commentWebView != null) {
            commentWebView.applySkin();
        }
        if (bottomBarLayout != null) {
            bottomBarLayout.switchSkin();
        }
        if (SkinManager.getInstance().isImageSkin) {
            setBarMode(3);
        } else {
            setBarMode(1);
        }
        super.switchSkin();
    }
}
