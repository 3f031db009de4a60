/* Stand-in for the host browser's web view: a frame around a real android.webkit.WebView that
 * forwards loading, the page callbacks, settings, scrolling and over-scrolls. No X5 engine. */
package com.tencent.mtt.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.tencent.mtt.browser.setting.manager.BrowserSettings;
import com.tencent.mtt.browser.setting.manager.SkinManager;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;

public class BrowserWebView extends FrameLayout {
    private static final int NIGHT_COLOR = 0xFF1F2126;

    /** while true, long presses on the page are consumed (no selection or page menu) */
    public boolean interceptLongClick = true;
    final WebView web;
    private final QBWebSettings settings;
    private final OverScroller scroller;
    private BrowserWebViewClient client;
    private IX5ScrollListener scrollListener;
    private int pageColor = Color.WHITE;
    private int pageHeight; // CSS px, reported by the page when it finishes
    private float scale;
    ContentSizeListener contentSizeListener;

    public BrowserWebView(Context context) {
        super(context);
        web = new RealWebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        settings = new QBWebSettings(web.getSettings());
        scroller = new OverScroller(context);
        scale = context.getResources().getDisplayMetrics().density;
        web.setOnLongClickListener(v -> interceptLongClick);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                web.evaluateJavascript("document.documentElement.scrollHeight", v -> {
                    if (v != null && v.matches("\\d+")) updatePageHeight(Integer.parseInt(v));
                });
                pageFinished(url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                receivedError(errorCode, description, failingUrl);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                scale = newScale;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                visitedHistory(url);
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                receivedTitle(title);
            }
        });
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The android WebView's callbacks, handed to the module's clients (QBWebView adds its own).
    void pageStarted(String url, Bitmap favicon) {
    }

    void pageFinished(String url) {
        if (client != null) client.onPageFinished(this, url);
    }

    void receivedError(int errorCode, String description, String failingUrl) {
        if (client != null) client.onReceivedError(this, errorCode, description, failingUrl);
    }

    void progressChanged(int progress) {
    }

    void receivedTitle(String title) {
    }

    void visitedHistory(String url) {
    }

    public QBWebSettings getSettings() {
        return settings;
    }

    public IX5WebSettingsExtension getSettingsExtension() {
        return null;
    }

    public void setWebViewClient(BrowserWebViewClient client) {
        this.client = client;
    }

    public void setWebChromeClient(BrowserWebChromeClient client) {
        // BrowserWebChromeClient handles none of the android WebView's callbacks
    }

    public void setWebViewClientExtension(BrowserWebViewClientExtension extension) {
        // an X5 engine hook: the android WebView has no client extension
    }

    public void setScrollListener(IX5ScrollListener listener) {
        scrollListener = listener;
    }

    public void addJavascriptInterface(Object bridge, String name) {
        web.addJavascriptInterface(bridge, name);
    }

    public void loadUrl(String url) {
        if (url.startsWith("javascript:"))
            web.evaluateJavascript(url.substring(11), null);
        else
            web.loadUrl(url);
    }

    public void reload() {
        web.reload();
    }

    public void active() {
        web.onResume();
    }

    public void deactive() {
        web.onPause();
    }

    public void destroy() {
        removeView(web);
        web.destroy();
    }

    public View getView() {
        return this;
    }

    public View getRealView() {
        return web;
    }

    public void refreshWebColor() {
        updateSkin();
    }

    public void switchSkin() {
        updateSkin();
    }

    // Day mode shows the host's web colour when one is set, else the page colour; night mode darkens the page.
    @Override
    public void setBackgroundColor(int color) {
        // Unlike View.setBackgroundColor, this never sets the frame's own background. It only
        // records the colour and repaints the inner WebView through updateSkin(), where night mode
        // or a nonzero host web colour wins over it.
        pageColor = color;
        updateSkin();
    }

    @SuppressWarnings("deprecation")
    void updateSkin() {
        boolean night = SkinManager.getInstance().isNightMode();
        int webColor = BrowserSettings.getInstance().getWebColor();
        web.setBackgroundColor(night ? NIGHT_COLOR : webColor != 0 ? webColor : pageColor);
        web.getSettings().setForceDark(night ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
    }

    void updatePageHeight(int h) {
        if (h == pageHeight) return;
        pageHeight = h;
        if (contentSizeListener != null) contentSizeListener.onContentsSizeChanged(Math.round(web.getWidth() / scale), h);
    }

    // ---- scrolling of the real WebView ----
    float scale() {
        return scale;
    }

    int contentHeight() {
        return Math.max(web.getContentHeight(), pageHeight);
    }

    int scrollRange() {
        return Math.max(0, (int) (contentHeight() * scale) - web.getHeight());
    }

    // A jump, clamped to the content, without over-scroll reports.
    void jumpTo(int x, int y) {
        scroller.forceFinished(true);
        web.scrollTo(x, Math.max(0, Math.min(y, scrollRange())));
    }

    /**
     * Unlike View.scrollTo, which shifts this frame's own content by any offset without limit,
     * this override leaves the frame unscrolled. It stops any running fling or animation, clamps y
     * to the range 0 to scrollRange(), and scrolls the inner WebView instead.
     */
    @Override
    public void scrollTo(int x, int y) {
        jumpTo(x, y);
    }

    // A motion step: goes through overScrollBy, so the listeners hear it as the engine's would.
    void moveBy(int dx, int dy, boolean isTouch) {
        ((RealWebView) web).overScrollBy(dx, dy, web.getScrollX(), web.getScrollY(), 0, scrollRange(), 0, 0, isTouch);
    }

    void fling(int velocityY) {
        scroller.forceFinished(true);
        scroller.fling(0, web.getScrollY(), 0, velocityY, 0, 0, 0, scrollRange());
        web.postOnAnimation(step);
    }

    void animateTo(int x, int y) {
        scroller.forceFinished(true);
        int sy = web.getScrollY();
        scroller.startScroll(web.getScrollX(), sy, x - web.getScrollX(), Math.max(0, Math.min(y, scrollRange())) - sy);
        web.postOnAnimation(step);
    }

    private final Runnable step = new Runnable() {
        public void run() {
            if (!scroller.computeScrollOffset()) return;
            int dx = scroller.getCurrX() - web.getScrollX(), dy = scroller.getCurrY() - web.getScrollY();
            if (dx != 0 || dy != 0) moveBy(dx, dy, false);
            web.postOnAnimation(this);
        }
    };

    private void reportOverScroll(int dx, int dy, int sx, int sy, int rx, int ry, int mx, int my, boolean touch) {
        if (scrollListener != null) scrollListener.onOverScroll(dx, dy, sx, sy, rx, ry, mx, my, touch);
        if (this instanceof IX5ScrollListener) ((IX5ScrollListener) this).onOverScroll(dx, dy, sx, sy, rx, ry, mx, my, touch);
    }

    private class RealWebView extends WebView {
        RealWebView(Context context) {
            super(context);
        }

        // The WebView reports each scroll step here (touch, fling, or moveBy).
        @Override
        protected boolean overScrollBy(int dx, int dy, int sx, int sy, int rx, int ry, int mx, int my, boolean touch) {
            reportOverScroll(dx, dy, sx, sy, rx, ry, mx, my, touch);
            return super.overScrollBy(dx, dy, sx, sy, rx, ry, mx, my, touch);
        }

        @Override
        protected void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(x, y, clampedX, clampedY);
            scrollTo(x, y);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            BrowserWebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
