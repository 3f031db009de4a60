/*
 * A web view used as a page in a paging container, reporting when its scrolling reaches the top or
 * the bottom of the page. Every over-scroll callback goes through handleOverScroll, whether it
 * comes from the engine or from dispatchOverScroll. handleOverScroll caches the vertical scroll
 * range, detects when an edge is crossed, and for non-touch motion estimates an edge fling
 * velocity for the PageScrollListener. It then forwards the event to the scroll host. consumeScroll,
 * scrollToBottom and getScrollableHeight read the cached range, and setContentHeight and configuration
 * changes discard it.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;

import java.util.LinkedList;

public class PageItemView extends com.tencent.mtt.base.webview.BaseWebView implements PageScrollLayout.PageView, IX5ScrollListener
{
    /**
     * Holds one over-scroll delta and the time it was recorded; instances are recycled through
     * samplePool.
     */
    static class VelocitySample {
        int delta;
        long timeMillis;

        public VelocitySample(int delta, long timeMillis) {
            this.delta = delta;
            this.timeMillis = timeMillis;
        }
    }

    public PageItemView(Context context, PageScrollListener listener) {
        super(context);
        this.overScrollListener = listener;
        // The view acts as its own scroll host until setScrollHost replaces it; hosts only receive
        // the events their type handles.
        setScrollHost(this);
        setScrollMode(0);
        velocitySamples = new LinkedList<VelocitySample>();
        if (isX5Core()) {
            getX5WebView().setVerticalScrollBarEnabled(false);
        } else
            getSystemWebView().setVerticalScrollBarEnabled(false);
        // The pool holds up to six samples, the same as the history cap in handleOverScroll.
        samplePool = new com.tencent.mtt.uifw2.support.common.internal.util.SimplePool<VelocitySample>(6);
    }

    /**
     * 按页面缩放比例换算数值
     */
    @Override
    public int getScaledHeight(int height) {
        // Example: 100 at scale 1.5 gives 150; floor rounds any fractional result down.
        return (int) Math.floor(height * getScale());
    }

    public void dispatchOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        handleOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setScrollHost(Object host) {
        scrollHost = host;
    }

    /**
     * @param isUp   手指移动方向
     * @param vector 移动向量
     * @return 内容为空时返回true；已到顶部/底部时返回移动是否朝向边界之外；否则返回false
     */
    @Override
    public boolean consumeScroll(boolean isUp, int vector) {
        // The content height is scaled by the page zoom so that it can be compared with scroll
        // positions in view pixels.
        int scrollY = getWebScrollY();
        int currentHeight = getDefaultHeight();
        if (currentHeight > 0) {
            boolean atEdge;
            if (isUp)
            {
                atEdge = scrollY <= 0; //是否已经是顶部
                if (atEdge)
                    return vector < 0;
            } else {
                // The bottom counts as reached when the view's bottom edge meets the scaled
                // content (height 800, scrollY 1200, content 2000), or when the range last
                // reported by an over-scroll is no more than scrollY.
                atEdge = getHeight() + scrollY >= currentHeight || (scrollRange != UNKNOWN && scrollRange <= scrollY); //是否已经是底部
                if (atEdge)
                    return vector > 0;
            }
            return false;
        }
        return true;
    }

    /**
     * 获取该Item的view
     */
    @Override
    public View getPageView() {
        return this;
    }

    @Override
    public boolean usesCustomFling() {
        return isX5Core();
    }

    @Override
    public void scrollToTop() {
        webScrollTo(0, 0);
    }

    @Override
    public void scrollToBottom() {
        // The range reported by the last over-scroll is used when known. Otherwise the bottom is
        // the scaled content height minus the view height, which is negative for a page shorter
        // than the view.
        if (scrollRange != UNKNOWN)
            webScrollTo(0, scrollRange);
        else
            webScrollTo(0, getDefaultHeight() - getHeight());
    }

    @Override
    public int getScrollableHeight() {
        return scrollRange != UNKNOWN ? scrollRange : (getDefaultHeight() - getHeight());
    }

    /**
     * 设置页面当前位置
     */
    @Override
    public void scrollToPosition(int to) {
        setWebScrollPosition(0, to);
    }

    /**
     * 获取页面内容的总高度
     */
    @Override
    public int getDefaultHeight() {
        return (int) Math.floor(getContentHeight() * getScale());
    }

    /**
     * 设置当前偏移量，并重置滑动范围
     */
    @Override
    public void setContentHeight(int height) {
        contentHeight = height;
        scrollRange = UNKNOWN;
    }


    /**
     * 获取当前偏移量
     */
    @Override
    public int getCurrentHeight() {
        return contentHeight;
    }


    /**
     * 获取页面滑动的偏移量
     */
    @Override
    public int getMaxHeight() {
        return getWebScrollY();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new size can change the scroll range, so the cached value is dropped until the next
        // over-scroll reports it again.
        scrollRange = UNKNOWN;
    }

    public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return handleOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll changes go to the host only when it is a ScrollChangeListener, and the old
        // position is passed first.
        if (scrollHost != null && scrollHost instanceof com.tencent.mtt.browser.scroll.ScrollChangeListener) {
            ((com.tencent.mtt.browser.scroll.ScrollChangeListener) scrollHost).onScrollChanged(oldl, oldt, l, t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void destroyWebView() {
        super.destroyWebView();
        // After destruction, no over-scroll or edge-fling events reach the listener.
        overScrollListener = null;
    }

    private static final int UNKNOWN = -1;

    public int contentHeight = 0;
    private int scrollRange = UNKNOWN; //页面滑动的最大范围
    boolean overScrollEnabled = false;

    private PageScrollListener overScrollListener;

    private LinkedList<VelocitySample> velocitySamples;
    private Bundle miscArgs;
    private Object scrollHost;

    public boolean handleOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Every over-scroll refreshes the cached range that consumeScroll, scrollToBottom and
        // getScrollableHeight read.
        scrollRange = scrollRangeY;
        if (!isX5Core()) {
            // Without the X5 core, the last six deltas are kept for the velocity estimate. The
            // oldest sample goes back to the pool before a new one is taken, and a sample is
            // allocated only when the pool is empty.
            if (velocitySamples.size() >= 6)
                samplePool.release(velocitySamples.removeFirst());
            VelocitySample sample = samplePool.acquire();
            if (sample == null)
                sample = new VelocitySample(deltaY, System.currentTimeMillis());
            else {
                sample.delta = deltaY;
                sample.timeMillis = System.currentTimeMillis();
            }
            velocitySamples.add(sample);
        }
        int newScrollY = scrollY + deltaY;
        boolean overScrolled;
        int overScrollDelta = 0;

        // Example at the top: scrollY 30 and deltaY -50 give newScrollY -20, overScrollDelta 20
        // and overScrolled true. At the bottom, range 1000, scrollY 980 and deltaY 40 give -20.
        // overScrolled is set only on the call that crosses an edge from inside.
        if (newScrollY <= 0) {
            overScrollDelta = -newScrollY;
            overScrolled = (scrollY > 0);
        } else if (newScrollY >= scrollRangeY) {
            overScrollDelta = scrollRangeY - newScrollY;
            overScrolled = (scrollY < scrollRangeY);
        } else {
            overScrolled = false;
        }

        // Only non-touch motion that crosses an edge is reported as an edge fling, and up is true
        // at the top edge.
        if (overScrolled && !isTouchEvent) {
            boolean up;
            if (scrollY + deltaY <= 0)
                up = true;
            else
                up = false;
            if (isX5Core()) {
                if (overScrollListener != null) {
                    if (miscArgs == null)
                        miscArgs = new Bundle();
                    // The X5 engine supplies its current velocity, which is negated at the top
                    // edge and scaled by 0.58; a null result reports nothing.
                    Float value = (Float) getX5WebView().invokeMiscMethod(
                            "getCurrScrollVelocity", miscArgs);
                    if (value != null) {
                        float velocityY = value.floatValue();
                        if (up)
                            velocityY = -velocityY;

                        int totalV = (int) (velocityY * 0.58f);

                        overScrollListener.onPageFling(this, up, totalV);
                    }
                }
            } else {
                //求出这段时间减速前的平均速度
                int totalVelocity = 0;
                for (VelocitySample sample : velocitySamples)
                    totalVelocity += sample.delta;
                // Average speed over the recorded window: deltas summing to 300 over 50 ms give
                // 6000 px/s, reported as 3600 after scaling by 0.6. The history is cleared only
                // when a fling is reported; a zero duration or a zero sum keeps it.
                long duration = velocitySamples.getLast().timeMillis
                        - velocitySamples.getFirst().timeMillis;
                if (duration > 0 && totalVelocity != 0) {
                    int velocityY = (int) (totalVelocity * 1000 / duration);
                    totalVelocity = (int) (velocityY * 0.6f);

                    if (overScrollListener != null)
                        overScrollListener.onPageFling(this, up, totalVelocity);
                    velocitySamples.clear();
                }
            }
        }
        // The listener hears every over-scroll, touch or not and crossing or not, together with
        // the amount beyond the edge.
        if (overScrollListener != null)
            overScrollListener.onPageNestedScroll(this, isTouchEvent, deltaY,
                    overScrolled, overScrollDelta);

        // A host that is both a pager and an over-scroll handler receives both forwards.
        if (scrollHost != null) {
            if (scrollHost instanceof QBViewPager)
                ((QBViewPager) scrollHost)
                        .onChildOverScroll(deltaX, deltaY, scrollX, scrollY,
                                scrollRangeX, scrollRangeY, maxOverScrollX,
                                maxOverScrollY, isTouchEvent);
            if (scrollHost instanceof com.tencent.mtt.base.functionwindow.OverScrollHandler)
                ((com.tencent.mtt.base.functionwindow.OverScrollHandler) scrollHost).onOverScroll(
                        deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY,
                        isTouchEvent);
        }

        // The over-scroll is always reported as handled.
        return true;
    }
    private com.tencent.mtt.uifw2.support.common.internal.util.SimplePool<VelocitySample> samplePool;
}
