/* Stand-in for the host browser's base web view of native pages: scrolling, paging, life cycle
 * and skin of the real android WebView inside, as a paging container's page needs them. */
package com.tencent.mtt.base.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

public class BaseWebView extends QBWebView {
    /** while true, a touch on the page keeps the view pager from taking the gesture */
    public boolean interceptEnabled = true;
    private QBViewPager viewPager;

    public BaseWebView(Context context) {
        super(context);
    }

    // Sized wrap_content, a real WebView takes its content's height, up to what its parent allows
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int h = (int) (contentHeight() * scale());
            if (mode == MeasureSpec.AT_MOST) h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    void updatePageHeight(int h) {
        super.updatePageHeight(h);
        requestLayout();
    }

    public View getContentView() {
        return web;
    }

    public WebView getSystemView() {
        return web;
    }

    public WebView getSystemWebView() {
        return web;
    }

    public View getX5View() {
        return null;
    }

    public boolean isX5WebView() {
        return false;
    }

    public IX5WebView getX5WebViewExtension() {
        return null;
    }

    public boolean isContentLoaded() {
        return pageFinished;
    }

    public void setViewPager(QBViewPager pager) {
        viewPager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && interceptEnabled && viewPager != null)
            viewPager.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public void bindFlipper(View flipper) {
        // the host's swipe flipper: the android WebView has no flip gesture to hand it
    }

    public void setContentSizeListener(ContentSizeListener listener) {
        contentSizeListener = listener;
    }

    public void setFontSize(int size) {
        getSettings().setFontSize(size);
    }

    public void updateSettings() {
        // android WebSettings take effect when set
    }

    public void applySkin() {
        updateSkin();
    }

    public void refreshState() {
        updateSkin();
    }

    public void onActive() {
        web.onResume();
    }

    public void onDeactive() {
        web.onPause();
    }

    public void deactivate() {
        web.onPause();
    }

    public void onPageShown() {
        web.onResume();
    }

    public void onPageHidden() {
        web.onPause();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public boolean canGoForward() {
        return web.canGoForward();
    }

    public void goBack() {
        web.goBack();
    }

    public void goForward() {
        web.goForward();
    }

    public void refreshPage() {
        reload();
    }

    public void destroyWebView() {
        removeView(web);
        web.destroy();
    }

    public void destroyPage() {
        destroyWebView();
    }

    public void loadJavaScriptUrl(String url) {
        loadUrl(url);
    }

    public float getScale() {
        return scale();
    }

    /** in CSS px; getScale() turns it into view px */
    public int getContentHeight() {
        return contentHeight();
    }

    public int getWebScrollY() {
        return web.getScrollY();
    }

    public boolean isScrolledToBottom() {
        return web.getScrollY() >= scrollRange();
    }

    public void webScrollTo(int x, int y) {
        jumpTo(x, y);
    }

    public void setWebScrollPosition(int x, int y) {
        jumpTo(x, y);
    }

    public void scrollContentTo(int x, int y) {
        jumpTo(x, y);
    }

    public void scrollContent(boolean animate, int x, int y) {
        if (animate)
            animateTo(x, y);
        else
            jumpTo(x, y);
    }

    public void pageDown(boolean animate, int pageHeight) {
        scrollContent(animate, web.getScrollX(), web.getScrollY() + pageHeight);
    }

    public void pageUp(boolean animate, int pageHeight) {
        scrollContent(animate, web.getScrollX(), web.getScrollY() - pageHeight);
    }

    public void scrollToTop() {
        jumpTo(0, 0);
    }

    public void scrollToBottom() {
        jumpTo(0, scrollRange());
    }

    public void scrollToPosition(int y) {
        jumpTo(0, y);
    }

    /** a touch drag: over-scrolls reach the scroll listeners */
    public void scrollWebBy(int dx, int dy) {
        moveBy(dx, dy, true);
    }

    public void dragContent(int dx, int dy) {
        moveBy(dx, dy, true);
    }

    public void flingContent(int velocityY) {
        fling(velocityY);
    }
}
