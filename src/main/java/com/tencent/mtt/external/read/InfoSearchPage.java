/*
 * Hosts a web page inside a native browser page. The constructor stores the URL and title and, if
 * asked, builds a top title bar with a back button and a centered title. It then creates and
 * configures a BrowserWebView and starts loading the URL. When a header is requested, the web view
 * sits below the bar, and both use topBarHeight for their vertical size. Later lifecycle, skin,
 * web color and image-setting changes are passed on to the web view, each guarded against a null
 * web view. The start, finish and failure of a load each send a statistic report and a named
 * event.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.page.NativePage;
import com.tencent.mtt.base.page.PageClientCallback;
import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.base.stat.StatReporter;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.webview.BrowserWebChromeClient;
import com.tencent.mtt.base.webview.BrowserWebView;
import com.tencent.mtt.base.webview.BrowserWebViewClient;
import com.tencent.mtt.base.webview.BrowserWebViewClientExtension;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.manager.ImageLoadSettings;
import com.tencent.mtt.browser.setting.manager.ThemeSettings;
import com.tencent.mtt.browser.share.ShareBundle;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.uifw2.base.ui.widget.IconView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.ResourceIds;
import com.tencent.mtt.uifw2.base.ui.widget.TextWidget;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;

public class InfoSearchPage extends NativePage {

    /**
     * Computed once when the class loads. It is both the bar's height and the web view's top
     * margin, so the web view starts right where the bar ends.
     */
    private static final int topBarHeight = DisplayUtils.getDimensionPixelOffset(DimenRes.titleBarHeight);
    protected String url;
    protected String title;
    /**
     * Copied from the container's bizId. A value of 1 picks the primary bar background for both
     * the title bar and the status bar; any other value picks the secondary one.
     */
    private int displayMode;
    private BrowserWebView webView;

    public InfoSearchPage(Context context, FrameLayout.LayoutParams layoutParams, InfoContainer infoContainer,
            String url, boolean needHeader, String title, int pageType) {
        // The last argument to the parent constructor is 1 when the device uses the default status
        // bar and 2 otherwise; getStatusBarColor branches on the same check.
        super(context, layoutParams, infoContainer, DeviceUtils.useDefaultStatusBar() ? 1 : 2);
        this.url = url;
        this.title = title;
        displayMode = infoContainer.bizId;
        // buildTitleBar runs before initWebView, so the bar becomes a child ahead of the web view
        // and backButton exists before any click can arrive.
        if (needHeader) {
            buildTitleBar(title);
        }
        initWebView(needHeader);
    }

    /**
     * Set only by buildTitleBar, so it stays null when no header was requested. onClick then never
     * matches, because a clicked view is never null.
     */
    private QBFrameLayout backButton;

    private void initWebView(boolean needHeader) {
        webView = new BrowserWebView(ReaderStats.getContext());
        BrowserWebChromeClient chromeClient = new BrowserWebChromeClient(webView);
        webView.setWebChromeClient(chromeClient);
        // The bridge is exposed to page scripts under the name "reader" and receives the page's
        // container cast to InfoContainer.
        NewsJsBridge newsJsBridge = new NewsJsBridge((InfoContainer) getContainer(), webView);
        webView.addJavascriptInterface(newsJsBridge, "reader");
        // The code removes " QbInfoApp" before appending it, so the agent holds exactly one copy
        // even if the default string already had one. For example, "X QbInfoApp" becomes "X", then
        // "X QbInfoApp".
        String ua = webView.getSettings().getUserAgentString();
        ua = ua.replace(" QbInfoApp", "");
        ua += " QbInfoApp";
        webView.getSettings().setUserAgentString(ua);

        // Image loading follows the global image settings; onImageLoadConfigChanged reapplies the
        // same two values later.
        webView.getSettings().setAutoLoadImages(ImageLoadSettings.getInstance().getAutoLoadImages());
        webView.getSettings().setBlockImages(com.tencent.mtt.browser.setting.manager.ImageLoadSettings.getInstance().getBlockImages());

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Without a header, the web view keeps default gravity and no margin, filling the whole
        // page.
        if (needHeader) {
            webViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            webViewParams.topMargin = topBarHeight;
        }

        /** 日夜间切换 */
        IX5WebSettingsExtension ext = webView.getSettingsExtension();
        if (ext != null) {
            // The extension takes a day flag, so the night-mode result is negated: night mode on
            // gives false.
            ext.setDayOrNight(!ThemeSettings.getInstance().isNightMode());
        }
        webView.interceptLongClick = false;

        // This client subclass only adds statistics: a finished load reports 941 and
        // INFO_SEARCH_FINISHED, and an error reports 942 and INFO_SEARCH_FAILED. Both then pass to
        // the default handling.
        BrowserWebViewClient webViewClient = new BrowserWebViewClient() {

            @Override
            public void onPageFinished(BrowserWebView view, String url) {
                StatReporter.getInstance().report(941);
                ReaderStats.statEvent("INFO_SEARCH_FINISHED");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl) {
                StatReporter.getInstance().report(942);
                ReaderStats.statEvent("INFO_SEARCH_FAILED");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        webView.setWebViewClient(webViewClient);

        // Every over-scroll callback is forwarded unchanged to the scrollListener field, and its
        // result is returned as this listener's answer.
        webView.setScrollListener(new IX5ScrollListener() {

            @Override
            public boolean onOverScroll(int scrollX, int scrollY, int l, int t, int scrollRangeX,
                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                return scrollListener.onOverScroll(scrollX, scrollY, l, t, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }

        });

        BrowserWebViewClientExtension clientExtension = new BrowserWebViewClientExtension(webView,
                2,
                new PageClientCallback(webView));
        webView.setWebViewClientExtension(clientExtension);

        // The web view is attached and loadUrl is called only after the bridge, settings and all
        // clients are set, so the first load already uses them.
        addView(webView, webViewParams);

        // 940 and INFO_LOAD_SEARCH_PAGE mark the start of a load; the client later adds 941 or 942
        // when it finishes or fails.
        StatReporter.getInstance().report(940);

        ReaderStats.statEvent("INFO_LOAD_SEARCH_PAGE");
        webView.loadUrl(url);
        webView.refreshWebColor();
    }

    /**
     * Both page-scroll requests are declined by returning false, with no scrolling done.
     */
    public boolean pageDown(boolean animate) {
        return false;
    }

    public boolean pageUp(boolean animate) {
        return false;
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void switchSkin() {
        // The web view switches skin before the parent page does.
        if (webView != null) {
            webView.switchSkin();
        }
        super.switchSkin();
    }

    public void onWebColorChanged() {
        if (webView != null) {
            webView.refreshWebColor();
        }
    }

    public void onImageLoadConfigChanged() {
        if (webView != null) {
            webView.getSettings().setAutoLoadImages(ImageLoadSettings.getInstance().getAutoLoadImages());
            webView.getSettings().setBlockImages(ImageLoadSettings.getInstance().getBlockImages());
        }
    }

    @Override
    public void active() {
        if (webView != null) {
            webView.active();
        }
        super.active();
    }

    @Override
    public void deactive() {
        if (webView != null) {
            webView.deactive();
        }
        super.deactive();
    }

    /**
     * Returns true only for action codes 1, 3, 4, 5, 7 and 9; every other code, including 0 and
     * negatives, falls through to false.
     */
    public boolean can(int action) {
        switch (action) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
                return true;
        }
        return false;
    }

    /**
     * The bundle uses the stored title and the URL given to the constructor, not whatever address
     * the web view has since navigated to.
     */
    public ShareBundle getShareBundle() {
        ShareBundle b = new ShareBundle();
        b.setTitle(getTitle()).setUrl(getUrl());
        b.setType(0);
        return b;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Without the default status bar, the color matches the title bar background chosen by
     * displayMode; with it, the parent's color is used.
     */
    @Override
    public int getStatusBarColor() {
        if (!DeviceUtils.useDefaultStatusBar()) {
            if (displayMode == 1)
                return DisplayUtils.getColor(ColorRes.barBackgroundPrimary);
            else
                return DisplayUtils.getColor(ColorRes.barBackgroundSecondary);

        } else {
            return super.getStatusBarColor();
        }
    }

    /**
     * Always returns this fixed literal, whatever URL or title the page holds.
     */
    public String getPageName() {
        return "InfoNormalPage";
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Only the back button is handled, by asking the browser engine to go back; clicks from any
     * other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            BrowserEngine.getInstance().goBack();
        }

    }

    /**
     * The bar is a full-width frame topBarHeight tall at the top. At its left is a back button as
     * wide as the bar is tall, holding a centered back icon. A fixed-width title is centered in
     * the bar, limited to one line and ending in an ellipsis when too long.
     */
    private void buildTitleBar(String title) {
        QBFrameLayout bar = new QBFrameLayout(getContext());
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
        barParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (displayMode == 1)
            bar.setBackgroundIds(ResourceIds.NONE, ColorRes.barBackgroundPrimary);
        else
            bar.setBackgroundIds(ResourceIds.NONE, ColorRes.barBackgroundSecondary);

        bar.setLayoutParams(barParams);
        addView(bar);

        backButton = new QBFrameLayout(getContext());
        // The back button's width comes from getDimensionPixelSize, while topBarHeight uses
        // getDimensionPixelOffset on the same dimension. The former rounds and the latter
        // truncates, so the button can be a pixel wider than the bar is tall.
        int backButtonWidth = DisplayUtils.getDimensionPixelSize(DimenRes.titleBarHeight);
        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(backButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        backButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButton.setOnClickListener(this);
        bar.addView(backButton, backButtonParams);

        // 返回按钮ICON
        IconView backButtonIcon = new IconView(getContext());
        int buttonWidth = DisplayUtils.getDimensionPixelSize(DimenRes.backIconWidth);
        int buttonHeight = DisplayUtils.getDimensionPixelSize(DimenRes.backIconHeight);
        FrameLayout.LayoutParams backButtonIconParams = new FrameLayout.LayoutParams(buttonWidth,
                buttonHeight);
        backButtonIconParams.gravity = Gravity.CENTER;
        backButtonIcon.setLayoutParams(backButtonIconParams);
        backButtonIcon.setBackgroundNormalIds(DrawableRes.backIcon, ResourceIds.NONE);
        backButtonIcon.setUseMaskForNightMode(true);
        backButton.addView(backButtonIcon);

        TextWidget titleView = new TextWidget(getContext());
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                DisplayUtils.getDimensionPixelSize(DimenRes.titleWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        // The layout gravity centers the view in the bar; this text gravity also centers the text
        // within the fixed width.
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColorId(ColorRes.titleText);
        titleView.setTextSize(DisplayUtils.getDimension(DimenRes.titleTextSize));
        titleView.setIncludeFontPadding(false);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        bar.addView(titleView);
    }

}
