/*
 * Stacks a top page and an optional bottom page in one vertical view group and scrolls between
 * them, while each page can also scroll its own content. Touch goes through onInterceptTouchEvent
 * and onTouchEvent, which decide on each move whether this layout scrolls (canScrollContent) or
 * the delta goes to the page under the finger. Flings run in a PageScroller that computeScroll
 * steps, and once the layout can no longer move, the rest of the fling goes to a page's own fling.
 * Pages report back through the PageScrollListener callbacks and updatePageHeight, while
 * getTotalScroll and scrollToOffset convert between one combined offset and the layout and page
 * positions. A scroll bar and a fast-scroll thumb are drawn over the children and faded by two
 * message handlers. setTopPage must run before any scrolling, since it creates the scroller.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.OverScroller;

import com.tencent.common.wup.QBServiceProxy;
import com.tencent.mtt.ContextHolder;
import com.tencent.mtt.base.res.ResourceUtils;
import com.tencent.mtt.base.webview.BaseWebView;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.uifw2.base.resource.UiDimens;
import com.tencent.mtt.uifw2.base.resource.UiResources;
import com.tencent.mtt.uifw2.base.ui.widget.ScrollContainer;
import com.tencent.mtt.uifw2.base.ui.widget.SkinnableViewGroup;

import java.util.HashMap;

public class PageScrollLayout extends SkinnableViewGroup implements PageScrollListener, ScrollContainer.ScrollCapability {
    /**
     * Contract for a page that this layout stacks; the layout reads heights from it, moves its
     * content and tells it when it is shown or hidden.
     */
    public interface PageView {
        /**
         * getPageHeight uses this whenever getCurrentHeight reports 0.
         */
        int getDefaultHeight();

        /**
         * updatePageHeight passes every reported height through this before comparing it with
         * getCurrentHeight and storing it via setContentHeight.
         */
        int getScaledHeight(int height);

        void setContentHeight(int height);

        int getCurrentHeight();

        int getMaxHeight();

        /**
         * getTotalScroll adds this to the layout's own offset, and scrollToOffset treats combined
         * offsets up to it as scrolling inside the top page's content.
         */
        int getScrollableHeight();

        /**
         * canScrollContent calls this with true for the bottom page and with the pending delta; a
         * true result lets the layout move instead of the page content.
         */
        boolean consumeScroll(boolean isUp, int vector);

        void scrollContentTo(int x, int y);

        void flingContent(int velocityY);

        void dragContent(int dx, int dy);

        /**
         * Read once in setTopPage to choose between the custom fling scroller and OverScroller.
         */
        boolean usesCustomFling();

        void onPageShown();

        void onPageHidden();

        View getPageView();
    }

    /**
     * Forwards each call to either a FlingScroller or an OverScroller, fixed at construction, so
     * the layout flings with whichever kind the top page asks for.
     */
    static class PageScroller {
        /**
         * Set when a fling was passed on to page content or a page reported a non-touch scroll;
         * computeScroll reads it once the scroller stops, schedules the fades and clears it.
         */
        private boolean settled = false;
        FlingScroller customScroller;
        OverScroller scroller;
        private boolean useCustomScroller;

        public PageScroller(boolean custom, Context ctx) {
            this.useCustomScroller = custom;
            if (this.useCustomScroller) {
                this.customScroller = new FlingScroller(ctx, null);
            } else {
                this.scroller = new OverScroller(ctx, null);
            }
        }

        public float getVelocity() {
            if (this.useCustomScroller) {
                return this.customScroller.getCurrVelocity();
            }
            return this.scroller.getCurrVelocity();
        }

        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            if (this.useCustomScroller) {
                this.customScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            } else {
                this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            }
        }

        public boolean isFinished() {
            if (this.useCustomScroller) {
                return this.customScroller.isFinished();
            }
            return this.scroller.isFinished();
        }

        public void forceFinish(boolean finished) {
            if (this.useCustomScroller) {
                this.customScroller.forceFinished(finished);
            } else {
                this.scroller.forceFinished(finished);
            }
        }

        public void setSettled(boolean settled) {
            this.settled = settled;
        }

        public boolean isSettled() {
            return this.settled;
        }

        public boolean advance() {
            if (this.useCustomScroller) {
                return this.customScroller.computeScrollOffset();
            }
            return this.scroller.computeScrollOffset();
        }

        public int getCurrentY() {
            if (this.useCustomScroller) {
                return this.customScroller.getCurrY();
            }
            return this.scroller.getCurrY();
        }

        public void abort() {
            if (this.useCustomScroller) {
                this.customScroller.abortAnimation();
            } else {
                this.scroller.abortAnimation();
            }
        }
    }

    /**
     * Smallest change in scroll offset that makes reportScrollPosition send a new position.
     */
    private static final int topGap = ResourceUtils.getDimensionPixelSize(DimenRes.scrollReportGap);
    /**
     * Lower bound for the scroll bar height computed in drawEdgeBar.
     */
    static final int minThumbSize = UiDimens.Sizes.scrollBarMinHeight;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private VelocityTracker velocityTracker;
    Handler edgeHandler;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Offset last sent by reportScrollPosition; reloadPages resets it to 0.
     */
    private int lastScrollY;
    private PageView topPage;
    private PageView bottomPage;
    /**
     * Holds 1 while the layout itself is dragged and 2 while its own fling runs, otherwise 0;
     * setScrollState is the only writer.
     */
    private int scrollState;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * When false, the next move starts a drag without waiting for the touch slop; it turns false
     * right after a page overscroll hand-off.
     */
    private boolean consumeDrag = true;
    /**
     * Set on any move of the active pointer in the current gesture; onPageNestedScroll only
     * redirects overscroll once this is set.
     */
    private boolean moved;
    /**
     * Set when a second pointer goes down; it lets a small vertical move be intercepted without
     * passing the slop.
     */
    private boolean pointerChanged;
    /**
     * Set when the page under the finger reports a handle drag; the rest of the gesture's moves
     * are then left to the page.
     */
    private boolean handleTouched;
    private boolean wrapContent = false;
    protected Drawable thumbDrawable;
    private int thumbTouchX;
    private int thumbTouchY;
    /**
     * Bottom edge of the last laid-out child plus bottom padding, computed in onLayout; the scroll
     * range runs from 0 to contentBottom minus the view height.
     */
    private int contentBottom = 0;
    private PageScroller scroller;
    /**
     * Combined offset stored by saveAndScrollToPage for restoreScroll.
     */
    private int savedScrollY;
    /**
     * Set by release; after that, page jumps, page-driven flings and fling steps do nothing.
     */
    private boolean released;
    Drawable edgeDrawable;
    /**
     * Scroll bar alpha: set to 100 while scrolling, then lowered by edgeHandler in steps of 20.
     */
    int edgeAlpha;
    int edgeWidth;
    int edgeMargin;
    /**
     * When true, pages are added with wrap-content height, otherwise with match-parent height.
     */
    private boolean fillParent;
    /**
     * Space kept free above and below the scroll bar track in drawEdgeBar.
     */
    int topInset = 0;
    int bottomInset = 0;
    boolean drawEdgeEnabled = true;
    /**
     * Orientation and width seen at the last configuration change, used to spot the relayout that
     * follows a turn.
     */
    int lastOrientation = 0;
    int lastWidth = 0;
    /**
     * Thumb alpha: 255 when shown, lowered by thumbHandler in steps of 5. A value of 0 means
     * hidden and also lets the scroll bar draw.
     */
    protected int thumbAlpha = 0;
    /**
     * Set for 300 ms after updatePageHeight moves the layout by itself; both touch handlers return
     * false in the meantime.
     */
    private boolean ignoreTouches;
    /**
     * Set by checkThumbTouch when a gesture starts on the thumb or scroll bar; handleThumbDrag
     * only acts while it is set.
     */
    boolean thumbTouchedFlag = false;
    Handler thumbHandler;
    Runnable hideThumbTask;
    /**
     * Minimum scroll step in pixels that brings a hidden thumb back in showThumbOnScroll.
     */
    int thumbShowDistance;
    /**
     * Set when a page overscroll was applied to this layout during a drag; the next intercepted
     * move clears it and sets consumeDrag to false.
     */
    private boolean edgeScrolling;
    /**
     * Filled by updatePageHeight and sent as a debug stat event on each call.
     */
    private HashMap<String, String> debugInfo = new HashMap<>();
    boolean fastScrollEnabled = false;
    /**
     * Becomes true once a thumb touch moves vertically past the slop; endDrag clears it.
     */
    private boolean draggingThumb = false;

    public PageScrollLayout(Context context) {
        this(context, false, true);
    }

    /**
     * wrapContent is only stored; fillParent picks the children's layout height in setTopPage and
     * setBottomPage.
     */
    public PageScrollLayout(Context context, boolean wrapContent, boolean fillParent) {
        super(context);
        this.fillParent = fillParent;
        this.wrapContent = wrapContent;
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        this.edgeDrawable = UiResources.getDrawable(DrawableRes.scrollBar, ReadResourceConfig.resourceId);
        this.edgeAlpha = 0;
        this.edgeWidth = UiDimens.Sizes.scrollBarWidth;
        this.edgeMargin = UiDimens.Sizes.scrollBarMargin;
        this.lastOrientation = context.getResources().getConfiguration().orientation;
        initEdgeHandler();
        // Clears the flag that view groups set to skip their own drawing.
        setWillNotDraw(false);
        // Loads the thumb drawable and creates the handlers that fade it.
        setFastScrollEnabled(true);
    }

    /**
     * Hit-tests children in view coordinates by shifting their content-space top and bottom by the
     * scroll offset. The bounds are inclusive, so a point on the border between two pages picks
     * the earlier child, and the result is null when no child contains the point. Example: with
     * scrollY 500, a child spanning 1500 to 3000 is hit for y from 1000 to 2500.
     */
    private PageItemView findPageAt(int x, int y) {
        int scrollY = getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() <= x && x <= child.getRight() && child.getTop() - scrollY <= y && y <= child.getBottom() - scrollY) {
                return (PageItemView) child;
            }
        }
        return null;
    }

    /**
     * Tells the scroll container that this layout never scrolls sideways and always claims
     * vertical scrolling, in either direction.
     */
    public boolean horizontalCanScroll(int direction) {
        return false;
    }

    public boolean verticalCanScroll(int direction) {
        return true;
    }

    /**
     * Taking the view out of any old parent first keeps addView from rejecting a view that already
     * has a parent.
     */
    private void detachView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Takes each page that is a BaseWebView out of the hierarchy and destroys it, then stops a
     * running fling; the released flag turns the later page jumps, page flings and fling steps
     * into no-ops.
     */
    public void release() {
        this.released = true;
        for (PageView page : new PageView[]{this.bottomPage, this.topPage}) {
            if (page != null && (page instanceof BaseWebView)) {
                BaseWebView view = (BaseWebView) page;
                detachView(view);
                view.destroyPage();
            }
        }
        if (!(this.scroller == null || this.scroller.isFinished())) {
            this.scroller.abort();
        }
    }

    /**
     * Rounds the touch point to the nearest pixel and records it as the start of a thumb drag. A
     * hit on a visible thumb shows it again, which cancels any pending fade; a true result makes
     * onInterceptTouchEvent take the gesture.
     */
    private boolean checkThumbTouch(MotionEvent e) {
        this.thumbTouchX = (int) (e.getX() + 0.5f);
        this.thumbTouchY = (int) (e.getY() + 0.5f);
        this.thumbTouchedFlag = false;
        if (isThumbHit(e.getX(), this.thumbTouchY)) {
            this.thumbTouchedFlag = true;
            if (this.thumbAlpha > 0) {
                showThumb();
            }
        }
        return this.thumbTouchedFlag;
    }

    /**
     * Asks the X5 web view extension whether a handle is being dragged. A null page, a page that
     * is not X5, a missing extension, unloaded content or a null reply all give false.
     */
    private boolean isPageDragging(PageItemView page) {
        boolean dragging = false;
        if (!(page == null || !page.isX5WebView() || page.getX5WebViewExtension() == null || !page.isContentLoaded())) {
            Object result = page.getX5WebViewExtension().invokeMiscMethod("isHandleViewDragging", new Bundle());
            if (result != null) {
                dragging = ((Boolean) result).booleanValue();
            }
        }
        return dragging;
    }

    /**
     * Enabling loads the thumb drawable and creates a new fade handler and hide task. Disabling
     * drops only the drawable, which is enough to make canShowThumb return false. The fade handler
     * binds to the looper of the calling thread, so this must run on a thread that has one.
     */
    public void setFastScrollEnabled(boolean enabled) {
        this.fastScrollEnabled = enabled;
        if (this.fastScrollEnabled) {
            this.thumbDrawable = UiResources.getDrawableByName("uifw_fast_scroller", ReadResourceConfig.resourceId);
            this.thumbShowDistance = UiDimens.Sizes.fastScrollShowDistance;
            initEdgeHandler();
            // Fades the fast-scroll thumb out step by step
            this.thumbHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Each message lowers the alpha by 5 and posts the next message until the
                        // alpha reaches 0, so a full fade from 255 takes 51 messages.
                        case 1:
                            PageScrollLayout.this.thumbAlpha = PageScrollLayout.this.thumbAlpha - 5;
                            if (PageScrollLayout.this.thumbAlpha < 0) {
                                PageScrollLayout.this.thumbAlpha = 0;
                            }
                            PageScrollLayout.this.invalidate();
                            if (PageScrollLayout.this.thumbAlpha != 0) {
                                PageScrollLayout.this.thumbHandler.sendEmptyMessage(1);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // scheduleThumbHide posts this task and showThumb cancels it.
            this.hideThumbTask = new Runnable() {
                @Override
                public void run() {
                    PageScrollLayout.this.hideThumb();
                }
            };
            return;
        }
        this.thumbDrawable = null;
    }

    /**
     * Uses the bounds set by the last draw of the thumb and scroll bar. A touch counts only when
     * the thumb can show and at least one of the two is visible.
     */
    boolean isThumbHit(float x, float y) {
        if (!canShowThumb() || !(this.thumbDrawable.getBounds().contains((int) x, (int) y) || this.edgeDrawable.getBounds().contains((int) x, (int) y))) {
            return false;
        }
        if (this.thumbAlpha <= 0 && this.edgeAlpha <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the event moved the thumb. A thumb touch becomes a drag only after the
     * vertical move passes the touch slop and is more than a third of the horizontal move, so
     * mostly horizontal swipes stay with the children.
     */
    private boolean handleThumbDrag(MotionEvent event) {
        if (this.thumbTouchedFlag) {
            if (!this.draggingThumb) {
                float diffX = Math.abs(event.getX() - this.thumbTouchX);
                float diffY = Math.abs(event.getY() - this.thumbTouchY);
                if (Math.abs(diffY) > this.touchSlop && diffY * 3.0f > diffX) {
                    this.draggingThumb = true;
                }
            }
            if (this.draggingThumb) {
                // Only the sign matters here: any vertical move asks ancestors not to intercept.
                int dy = (int) (this.lastTouchY - event.getY());
                if (Math.abs(dy) > 0) {
                    requestDisallowInterceptTouchEvent(true);
                }
                if (this.thumbDrawable != null) {
                    showThumb();
                    float y = event.getY();
                    int halfh = this.thumbDrawable.getIntrinsicHeight() / 2;
                    // Clamps the finger position so the thumb centre stays half a thumb inside the
                    // view.
                    if (y < halfh) {
                        y = halfh;
                    } else if (y > getHeight() - halfh) {
                        y = getHeight() - halfh;
                    }
                    int totalHeight = getContentHeight();
                    // Map the thumb position onto the combined scroll range of both pages
                    int scrollY = (int) ((y - halfh) * (totalHeight - getViewHeight()) / (getViewHeight() - this.thumbDrawable.getIntrinsicHeight()));
                    // Example: view 1000, thumb 100 and content 5000 with the finger at y 550 give
                    // (550 - 50) * 4000 / 900 = 2222. The cap keeps the offset at or below content
                    // height minus view height.
                    if (scrollY > totalHeight - getHeight()) {
                        scrollY = totalHeight - getHeight();
                    }
                    scrollToOffset(scrollY);
                    invalidate();
                    this.thumbTouchX = (int) event.getX();
                    this.thumbTouchY = (int) y;
                    return true;
                }
                // Without a thumb drawable the drag only flashes the scroll bar, and the event is
                // not consumed.
                showEdgeEffect();
            }
        }
        return false;
    }

    /**
     * A page that reports height 0 counts with its default height; a missing page counts as 0.
     */
    private int getPageHeight(PageView page) {
        if (page == null) {
            return 0;
        }
        int height = page.getCurrentHeight();
        return height == 0 ? page.getDefaultHeight() : height;
    }

    /**
     * Height of both pages together, which is the range the scroll bar and thumb map onto.
     */
    private int getContentHeight() {
        return getPageHeight(this.topPage) + getPageHeight(this.bottomPage);
    }

    /**
     * Children draw first, so the scroll bar and thumb sit on top of them. The canvas is in
     * scrolled content space here, so it is shifted by the scroll offset to draw them in view
     * coordinates and then shifted back. The scroll bar draws only while the thumb is fully faded.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.translate(0.0f, getScrollY());
        if (this.drawEdgeEnabled && this.thumbAlpha == 0) {
            drawEdgeEffect(canvas);
        }
        if (canShowThumb()) {
            drawThumb(canvas);
        }
        canvas.translate(0.0f, -getScrollY());
    }

    /**
     * The thumb needs content taller than the view, fast scroll turned on and a loaded drawable.
     */
    boolean canShowThumb() {
        return getContentHeight() > getHeight() && this.fastScrollEnabled && this.thumbDrawable != null;
    }

    void drawEdgeEffect(Canvas canvas) {
        drawEdgeBar(canvas);
    }

    /**
     * Places the thumb at the right edge with its top mapped from the combined offset: 0 puts it
     * at the top and the full range puts it at the bottom. Example: view 1000, thumb 100, content
     * 5000 and offset 2222 give 2222 * 900 / 4000 = 499. The alpha goes back to 255 after drawing,
     * so the fade value applies only to this draw.
     */
    void drawThumb(Canvas canvas) {
        if (this.thumbDrawable != null && this.thumbAlpha > 0) {
            int viewHeight = getViewHeight();
            int scrollY = getTotalScroll();
            int totalHeight = getContentHeight();
            int thumbHeight = this.thumbDrawable.getIntrinsicHeight();
            float thumbTop = scrollY * ((float) viewHeight - thumbHeight) / (totalHeight - viewHeight);
            int left = getWidth() - this.thumbDrawable.getIntrinsicWidth();
            this.thumbDrawable.setBounds(left, (int) thumbTop, this.thumbDrawable.getIntrinsicWidth() + left, (int) (thumbHeight + thumbTop));
            this.thumbDrawable.setAlpha(this.thumbAlpha);
            this.thumbDrawable.draw(canvas);
            this.thumbDrawable.setAlpha(255);
        }
    }

    private int getViewHeight() {
        return getHeight();
    }

    /**
     * Resets the last reported offset so the next report compares against 0. Both pages are cast
     * to BaseWebView here without a check.
     */
    public void reloadPages() {
        this.lastScrollY = 0;
        if (this.topPage != null) {
            ((BaseWebView) this.topPage).refreshPage();
        }
        if (this.bottomPage != null) {
            ((BaseWebView) this.bottomPage).refreshPage();
        }
    }

    /**
     * Stores the page and adds its view as a child. Because onLayout stacks children in the order
     * they were added, calling this before setBottomPage puts this page first. Each call creates a
     * new scroller whose kind follows usesCustomFling. Several scrolling paths use the scroller
     * without a null check.
     */
    public void setTopPage(PageView pageView) {
        this.topPage = pageView;
        if (this.topPage != null) {
            detachView(this.topPage.getPageView());
            addView(this.topPage.getPageView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.fillParent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
            this.scroller = new PageScroller(this.topPage.usesCustomFling(), getContext());
        }
    }

    /**
     * Adds the bottom page's view as another child; unlike setTopPage, it leaves the scroller as
     * it is.
     */
    public void setBottomPage(PageView pageView) {
        this.bottomPage = pageView;
        if (this.bottomPage != null) {
            detachView(this.bottomPage.getPageView());
            addView(this.bottomPage.getPageView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.fillParent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Bar height is the view's share of the content applied to the track between the insets, never
     * less than minThumbSize. The bar's top moves over the rest of the track as the offset goes
     * from 0 to content height minus view height. Example: view 1000, no insets and content 5000
     * give a 200 px bar, and offset 2000 puts its top at 800 * 2000 / 4000 = 400.
     */
    private void drawEdgeBar(Canvas canvas) {
        int totalHeight = getContentHeight();
        int viewHeight = getViewHeight();
        if (this.edgeDrawable != null && totalHeight > viewHeight) {
            int scroll = getTotalScroll();
            int height = (viewHeight - this.topInset) - this.bottomInset;
            int barHeight = (viewHeight * height) / totalHeight;
            if (barHeight < minThumbSize) {
                barHeight = minThumbSize;
            }
            int top = (((height - barHeight) * scroll) / (totalHeight - viewHeight)) + this.topInset;
            int left = (getWidth() - this.edgeWidth) - this.edgeMargin;
            this.edgeDrawable.setBounds(left, top, this.edgeWidth + left, barHeight + top);
            this.edgeDrawable.setAlpha(this.edgeAlpha);
            this.edgeDrawable.draw(canvas);
            this.edgeDrawable.setAlpha(255);
        }
    }

    /**
     * For the top page, its content goes to offset and the layout scrolls to the top. For the
     * bottom page, the layout scrolls to where that page starts and its content goes to offset.
     * For null, the layout itself scrolls to offset, with the top page told it is hidden and the
     * bottom page told it is shown. The top page is dereferenced in every branch, so it must be
     * set.
     */
    private void scrollToPage(PageView page, int offset) {
        if (!this.released) {
            if (page == this.topPage) {
                this.topPage.scrollContentTo(0, offset);
                scrollToTop();
                if (this.bottomPage != null) {
                    this.bottomPage.onPageShown();
                }
            } else if (page == this.bottomPage) {
                scrollToBottom();
                this.topPage.onPageHidden();
                if (this.bottomPage != null) {
                    this.bottomPage.scrollContentTo(0, offset);
                }
            } else if (page == null) {
                this.topPage.onPageHidden();
                this.bottomPage.onPageShown();
                scrollTo(0, offset);
            }
        }
    }

    /**
     * Remembers the current combined offset so that restoreScroll can return to it after the jump.
     */
    public void saveAndScrollToPage(PageView page, int offset) {
        this.savedScrollY = getTotalScroll();
        scrollToPage(page, offset);
    }

    public void restoreScroll() {
        scrollToOffset(this.savedScrollY);
    }

    /**
     * Clears the per-gesture state when a gesture ends. consumeDrag goes back to true, so the next
     * drag waits for the slop again.
     */
    private void resetTouchState() {
        recycleVelocityTracker();
        this.moved = false;
        this.pointerChanged = false;
        this.handleTouched = false;
        this.consumeDrag = true;
        this.edgeScrolling = false;
    }

    /**
     * Called on each down in onInterceptTouchEvent, so the tracker starts empty for every new
     * gesture.
     */
    private void resetVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        } else {
            this.velocityTracker.clear();
        }
    }

    private void obtainVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    // Whether this layout scrolls itself rather than letting the page under it scroll
    private boolean canScrollContent(int dy) {
        // An offset outside the layout's range always lets the layout scroll.
        int offset = getScrollY();
        if (offset < 0 || getHeight() + offset > this.contentBottom) {
            return true;
        }
        int end = getHeight() + offset;
        // A page boundary strictly inside the viewport means both pages are showing, so the layout
        // must scroll. Example: view 1000, pages starting at 0 and 1500 and offset 800 show 800 to
        // 1800, which contains the boundary at 1500; at offset 1500 the boundary is no longer
        // strictly inside.
        for (int i = 0; i < getChildCount(); i++) {
            int top = getChildAt(i).getTop();
            if (offset < top && top < end) {
                return true;
            }
        }
        PageView view;
        // When one page fills the view, the top page is asked at offset 0 and the bottom page is
        // asked at any offset below that.
        if (offset <= 0) {
            view = this.topPage;
        } else if (this.bottomPage != null) {
            view = this.bottomPage;
        } else {
            view = null;
        }
        // For a nonzero delta the page decides, and with no page the layout scrolls; a zero delta
        // never asks the page and gives false.
        if (dy != 0) {
            return view == null || view.consumeScroll(view == this.bottomPage, dy);
        }
        return false;
    }

    /**
     * The range runs from 0 to contentBottom minus the view height, and collapses to 0 when the
     * content fits. Example: with contentBottom 3000 and height 1000, 2500 gives 2000 and -50
     * gives 0.
     */
    private int clampScrollY(int scrollY) {
        if (getHeight() >= this.contentBottom || scrollY < 0) {
            return 0;
        }
        if (getHeight() + scrollY > this.contentBottom) {
            return this.contentBottom - getHeight();
        }
        return scrollY;
    }

    /**
     * Combined offset across the top page content, the layout and the bottom page content. While a
     * page boundary is visible or the layout is out of range, it is the top page's scrollable
     * height plus the layout offset. Otherwise it comes from whichever page fills the view, with
     * the top page's height added for the bottom page.
     */
    public int getTotalScroll() {
        int scrollY = getScrollY();
        if (canScrollContent(0)) {
            return this.topPage.getScrollableHeight() + scrollY;
        }
        if (scrollY <= 0) {
            return this.topPage.getMaxHeight();
        }
        if (this.bottomPage != null) {
            return getPageHeight(this.topPage) + this.bottomPage.getMaxHeight();
        }
        return this.topPage.getMaxHeight();
    }

    // Keeps the visible content in place when a page above the viewport grows
    public int updatePageHeight(PageView page, int newHeight, boolean userScrolling) {
        int scaledHeight = page.getScaledHeight(newHeight);
        int currHeight = page.getCurrentHeight();
        this.debugInfo.clear();
        this.debugInfo.put("onPageContentChanged[A] ", "newHeight:" + newHeight + " scaledHeight:" + scaledHeight + " currHeight:" + currHeight + " ScrollY:" + getScrollY());
        int off = 0;
        int mOffset = getScrollY();
        // Only growth while the layout is scrolled down moves the layout: the running fling is
        // stopped, and the move is capped at the current offset. Example: page top 0, offset 400
        // and growth 150 give off 150 and dest -250, so the layout scrolls to 250 and the method
        // returns -150.
        if (currHeight < scaledHeight && mOffset > 0) {
            this.scroller.abort();
            off = Math.min(mOffset, scaledHeight - currHeight);
            int top = page.getPageView().getTop();
            int dest = (top + off) - mOffset;
            this.debugInfo.put("onPageContentChanged[B] ", "mOffset:" + (-mOffset) + " delta:" + (scaledHeight - currHeight) + " scrolled:" + off + " top:" + top + " dest:" + dest);
            if (userScrolling) {
                scrollTo(getScrollX(), -dest);
            } else {
                // Ignore touches briefly while the jump settles
                this.ignoreTouches = true;
                scrollTo(0, -dest);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PageScrollLayout.this.ignoreTouches = false;
                    }
                }, 300);
            }
        }
        // The new height is stored after the move, so scrollTo clamps against the contentBottom of
        // the last layout.
        page.setContentHeight(scaledHeight);
        // Every call sends the collected values as a debug stat event, even when nothing moved.
        QBServiceProxy.getInstance(ContextHolder.getAppContext()).statDebugEvent("INFO_CONTENT_WRAP", this.debugInfo);
        return -off;
    }

    /**
     * Small steps leave a hidden thumb hidden; only a step larger than thumbShowDistance brings it
     * back.
     */
    public void showThumbOnScroll(int dy) {
        if (Math.abs(dy) > this.thumbShowDistance && this.thumbAlpha == 0) {
            showThumb();
        }
    }

    public void scrollToTop() {
        scrollTo(getScrollX(), 0);
    }

    /**
     * The bottom of the top page's view is where the bottom page starts; scrollTo clamps the value
     * to the range.
     */
    public void scrollToBottom() {
        scrollTo(0, this.topPage.getPageView().getBottom());
    }

    /**
     * Runs on each draw and advances the fling by one step. When the scroller is done or the
     * layout is released, a set settled flag schedules the scroll bar and thumb fades once and is
     * then cleared.
     */
    @Override
    public void computeScroll() {
        if (this.scroller == null) {
            return;
        }
        if (!this.scroller.advance() || this.released) {
            if (this.scroller.isSettled()) {
                this.scroller.setSettled(false);
                scheduleEdgeFade();
                scheduleThumbHide();
            }
            return;
        }
        int y = getScrollY();
        int dy = this.scroller.getCurrentY() - y;
        // While the layout can still move, it scrolls by the step and asks for another frame; once
        // it cannot, the rest of the fling goes to the page content.
        if (dy != 0) {
            if (canScrollContent(dy)) {
                scrollBy(0, dy);
                com.tencent.mtt.uifw2.base.ui.animation.compat.ViewAnimationCompat.postInvalidateOnAnimation(this);
            } else {
                // Hand the remaining fling over to the page content
                int velocity = (int) this.scroller.getVelocity();
                // Downward steps go to the bottom page, and upward ones go to the top page with
                // the sign flipped. With no bottom page, a downward fling just stops, and settled
                // is not set.
                if (dy > 0) {
                    if (this.bottomPage != null) {
                        this.bottomPage.flingContent(velocity);
                        this.scroller.setSettled(true);
                    }
                } else {
                    this.topPage.flingContent(-velocity);
                    this.scroller.setSettled(true);
                }
                this.scroller.abort();
            }
            showThumbOnScroll(dy);
        }
    }

    /**
     * Shows the scroll bar at alpha 100 and cancels a pending fade, so the bar stays up while
     * scrolling continues.
     */
    void showEdgeEffect() {
        this.edgeHandler.removeMessages(1);
        this.edgeAlpha = 100;
        invalidate();
    }

    /**
     * After 500 ms, edgeHandler starts lowering the alpha by 20 per message, which takes 5 steps
     * from 100 to 0.
     */
    void scheduleEdgeFade() {
        this.edgeHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Shows the thumb at full alpha and cancels both the delayed hide and any fade in progress.
     */
    public void showThumb() {
        if (canShowThumb()) {
            removeCallbacks(this.hideThumbTask);
            this.thumbHandler.removeMessages(1);
            this.thumbAlpha = 255;
            invalidate();
        }
    }

    /**
     * A hidden thumb needs no hide. Otherwise the thumb starts fading after one second unless
     * showThumb cancels the task first.
     */
    public void scheduleThumbHide() {
        if (this.thumbAlpha > 0) {
            postDelayed(this.hideThumbTask, 1000);
        }
    }

    public void hideThumb() {
        if (canShowThumb() && this.thumbAlpha > 0) {
            this.thumbHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Any child redraw also redraws this layout, so the scroll bar and thumb drawn over the
     * children get repainted.
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    /**
     * A page fling moves the layout only in the directions that can lead to the other page. It is
     * ignored for the top page with up set, for the bottom page with up cleared, and for a lone
     * top page with up cleared. The fling starts at the current offset with no bounds, because
     * scrollTo clamps each step and computeScroll passes the rest to a page.
     */
    @Override
    public void onPageFling(PageView page, boolean up, int nativeVelocityY) {
        if (!this.released && nativeVelocityY != 0 && ((page != this.topPage || !up) && ((page != this.bottomPage || up) && !(page == this.topPage && this.bottomPage == null && !up)))) {
            setScrollState(2);
            this.scroller.fling(0, getScrollY(), 0, nativeVelocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            invalidate();
        }
    }

    /**
     * During a layout drag that is not on a handle, a touch overscroll from the page scrolls the
     * layout instead and sets edgeScrolling. Other touch scrolls only flash the scroll bar.
     * Non-touch scrolls may show the thumb, and they mark the scroller settled so computeScroll
     * schedules the fades.
     */
    @Override
    public void onPageNestedScroll(PageView page, boolean isTouchEvent, int deltaY, boolean overScrolled, int overScrollDelta) {
        if (this.moved && !this.handleTouched && isTouchEvent && overScrolled) {
            this.edgeScrolling = true;
            scrollBy(0, -overScrollDelta);
        } else if (isTouchEvent) {
            showEdgeEffect();
        } else {
            showThumbOnScroll(deltaY);
            this.scroller.setSettled(true);
        }
    }

    /**
     * The handler is created once, on the main looper; the null check turns repeat calls from
     * setFastScrollEnabled into no-ops.
     */
    void initEdgeHandler() {
        if (this.edgeHandler == null) {
            // Fades the scroll bar out step by step
            this.edgeHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // The chain stops by itself at alpha 0, and showEdgeEffect cancels any
                            // pending steps.
                            if (PageScrollLayout.this.edgeAlpha > 0) {
                                PageScrollLayout.this.edgeAlpha -= 20;
                                if (PageScrollLayout.this.edgeAlpha < 0) {
                                    PageScrollLayout.this.edgeAlpha = 0;
                                }
                                PageScrollLayout.this.postInvalidate();
                                PageScrollLayout.this.edgeHandler.sendEmptyMessage(1);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Turns a combined offset back into positions. Up to the top page's scrollable height, it
     * scrolls the top page content with the layout at the top. Up to that height plus the top
     * page's view height, it scrolls the layout by the excess. Beyond that, the layout rests at
     * the bottom and the bottom page content takes the remainder. Example: scrollable height 4000,
     * page height 1000 and offset 4500 scroll the layout to 500.
     */
    private void scrollToOffset(int offset) {
        if (!this.released) {
            int headerHeight = this.topPage.getScrollableHeight();
            int pageHeight = this.topPage.getPageView().getHeight();
            if (offset <= headerHeight) {
                scrollToTop();
                this.topPage.scrollContentTo(0, offset);
                if (this.bottomPage != null) {
                    this.bottomPage.onPageShown();
                }
            } else if (offset <= headerHeight + pageHeight) {
                this.topPage.onPageHidden();
                scrollTo(getScrollX(), offset - headerHeight);
                if (this.bottomPage != null) {
                    this.bottomPage.onPageShown();
                }
            } else if (this.bottomPage != null) {
                scrollToBottom();
                // Past the bottom page's own scroll range, both pages are only told that they are
                // hidden.
                if (offset <= getContentHeight() - this.bottomPage.getPageView().getHeight()) {
                    this.bottomPage.scrollContentTo(0, (offset - headerHeight) - pageHeight);
                    this.topPage.onPageHidden();
                    return;
                }
                this.bottomPage.onPageHidden();
                this.topPage.onPageHidden();
            } else {
                scrollToBottom();
                this.topPage.onPageHidden();
            }
        }
    }

    /**
     * On an orientation change, or when the recorded orientation is 0, a layout listener waits for
     * the width to differ from the one recorded here, and requests layout on each pass until it
     * does. Once the width changes, a visible page boundary resets the layout to the top with both
     * pages told they are shown, and the listener removes itself.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.lastWidth = getWidth();
        if (this.lastOrientation == 0 || newConfig.orientation != this.lastOrientation) {
            // only a turn changes the width that the listener waits for
            this.lastOrientation = newConfig.orientation;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (PageScrollLayout.this.lastWidth != PageScrollLayout.this.getWidth() && !PageScrollLayout.this.released) {
                        if (PageScrollLayout.this.canScrollContent(0)) {
                            if (PageScrollLayout.this.topPage != null) {
                                PageScrollLayout.this.topPage.onPageShown();
                            }
                            if (PageScrollLayout.this.bottomPage != null) {
                                PageScrollLayout.this.bottomPage.onPageShown();
                            }
                            PageScrollLayout.this.scrollToTop();
                        }
                        PageScrollLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        return;
                    }
                    PageScrollLayout.this.requestLayout();
                }
            });
        }
    }

    /**
     * Decides per event whether the layout takes the gesture, and returns true once it is
     * dragging. Nothing is intercepted while touches are ignored or before a top page is set.
     */
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (this.ignoreTouches || this.topPage == null) {
            return false;
        }
        int action = e.getActionMasked();
        int actionIndex = e.getActionIndex();
        // While dragging, moves go straight to onTouchEvent; once a handle drag has been seen,
        // they stay with the page.
        if (action == MotionEvent.ACTION_MOVE && this.scrollState == 1) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && this.handleTouched) {
            return false;
        }
        int y;
        PageItemView view;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = e.getPointerId(0);
                this.lastTouchY = (int) (e.getY() + 0.5f);
                this.lastTouchX = (int) (e.getX() + 0.5f);
                resetVelocityTracker();
                // A down on the thumb or scroll bar is taken at once. A down during the layout's
                // own fling stops the fling, because the move to state 1 finishes the scroller,
                // and takes the gesture so it can continue as a drag.
                if (checkThumbTouch(e)) {
                    return true;
                }
                if (this.scrollState == 2 && !this.scroller.isFinished()) {
                    setScrollState(1);
                    return true;
                }
                break;
            // At the end of a gesture, the fades are scheduled and the layout returns to idle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                resetTouchState();
                setScrollState(0);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = e.findPointerIndex(this.activePointerId);
                if (index >= 0) {
                    boolean scrollDirty = false;
                    boolean verticalDirty = false;
                    this.moved = true;
                    y = (int) (e.getY(index) + 0.5f);
                    int dy = this.lastTouchY - y;
                    int dx = Math.abs(this.lastTouchX - ((int) e.getX(index)));
                    int vs = Math.abs(dy);
                    if (handleThumbDrag(e)) {
                        return true;
                    }
                    // Only a mostly vertical move that the layout itself can scroll is a candidate
                    // for a drag; any other move updates the last point and stays with the child.
                    if (dx < vs && canScrollContent(dy)) {
                        verticalDirty = true;
                    }
                    if (!verticalDirty) {
                        this.lastTouchY = y;
                        this.lastTouchX = (int) (e.getX(index) + 0.5f);
                        return false;
                    }
                    // Right after a page overscroll hand-off, the drag starts without the slop.
                    if (this.edgeScrolling) {
                        this.edgeScrolling = false;
                        this.consumeDrag = false;
                    } else {
                        this.consumeDrag = true;
                    }
                    // A handle drag inside the page keeps the rest of the gesture in the page.
                    view = findPageAt((int) e.getX(index), (int) e.getY(index));
                    if (view != null && isPageDragging(view)) {
                        this.handleTouched = true;
                        return false;
                    } else if (this.scrollState != 1) {
                        // A drag starts at once when consumeDrag is false or when the move passes
                        // the slop; within the slop, having a second pointer down is enough to
                        // intercept.
                        if (!this.consumeDrag) {
                            scrollDirty = true;
                        } else if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
                            scrollDirty = true;
                        } else if (verticalDirty && this.pointerChanged) {
                            return true;
                        }
                        // Starting the drag feeds this move to the velocity tracker, flashes the
                        // scroll bar and stops ancestors from taking the gesture.
                        if (scrollDirty) {
                            obtainVelocityTracker();
                            this.velocityTracker.addMovement(e);
                            showEdgeEffect();
                            this.lastTouchY = y;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            setScrollState(1);
                        }
                    }
                    break;
                }
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The new pointer becomes the active one, and the delta restarts from its
                // position.
                this.activePointerId = e.getPointerId(actionIndex);
                this.lastTouchY = (int) (e.getY(actionIndex) + 0.5f);
                this.lastTouchX = (int) e.getX(actionIndex);
                this.pointerChanged = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(e);
                break;
            default:
                break;
        }
        // In the remaining cases, the layout intercepts only while it is dragging.
        return this.scrollState == 1;
    }

    /**
     * True at or above the top, or when the bottom of the viewport is at or past contentBottom.
     */
    private boolean isAtEdge(int y) {
        return y <= 0 || getHeight() + y >= this.contentBottom;
    }

    /**
     * Stacks the visible children top to bottom starting at the top padding. Each child is centred
     * horizontally between its side margins and placed below the previous one plus the margins,
     * and gone children take no space. Example: with no padding or margins, two children 1500 tall
     * land at 0 and 1500, giving contentBottom 3000.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            this.contentBottom = 0;
            return;
        }
        int nextTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v != null && v.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                int childTop = nextTop;
                int lm = 0;
                int rm = 0;
                int bm = 0;
                int tm = 0;
                int h = v.getMeasuredHeight();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    lm = margins.leftMargin;
                    rm = margins.rightMargin;
                    tm = margins.topMargin;
                    bm = margins.bottomMargin;
                }
                childTop += tm;
                int childLeft = lm + ((((getWidth() - lm) - rm) - v.getMeasuredWidth()) / 2);
                v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(), childTop + h);
                nextTop = (childTop + h) + bm;
            }
        }
        this.contentBottom = getPaddingBottom() + nextTop;
    }

    /**
     * Measures each visible child against the layout's own specs with no space marked as used,
     * then leaves the layout's own size to the superclass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Repeating the current state does nothing. Any state other than fling stops the scroller, so
     * starting a drag or going idle always cancels a running fling.
     */
    private void setScrollState(int state) {
        if (state != this.scrollState) {
            this.scrollState = state;
            if (state != 2) {
                stopScroller();
            }
        }
    }

    private void stopScroller() {
        if (this.scroller != null) {
            this.scroller.forceFinish(true);
        }
    }

    /**
     * When the active pointer lifts, the pointer at index 1 or 0 takes over and the delta restarts
     * from it; the last x is not updated here.
     */
    private void onPointerUp(MotionEvent e) {
        int actionIndex = e.getActionIndex();
        if (e.getPointerId(actionIndex) == this.activePointerId) {
            int newIndex;
            if (actionIndex == 0) {
                newIndex = 1;
            } else {
                newIndex = 0;
            }
            this.activePointerId = e.getPointerId(newIndex);
            this.lastTouchY = (int) (e.getY(newIndex) + 0.5f);
        }
        this.pointerChanged = false;
    }

    /**
     * Handles the gesture after it is intercepted or when no child took it, and feeds every event
     * to the velocity tracker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        if (this.topPage == null || this.ignoreTouches) {
            return false;
        }
        obtainVelocityTracker();
        this.velocityTracker.addMovement(e);
        int y;
        boolean scrollDirty;
        boolean dragPage;
        PageView view;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = e.getPointerId(0);
                this.lastTouchY = (int) (e.getY() + 0.5f);
                // A down while dragging with the scroller still running keeps ancestors out. Any
                // running fling stops, and the down is consumed in every case.
                if (this.scrollState == 1 && !this.scroller.isFinished()) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!this.scroller.isFinished()) {
                    this.scroller.abort();
                    handled = true;
                    break;
                }
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second. A fast release flings the layout when it can
                // scroll, with the sign flipped because finger velocity and scroll offset run in
                // opposite directions. Otherwise the content of the page under the finger flings;
                // a slow release, or no page under the finger, goes idle.
                if (this.scrollState == 1) {
                    this.velocityTracker.computeCurrentVelocity(1000);
                    int velocityY = (int) this.velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > this.minFlingVelocity) {
                        if (canScrollContent(0)) {
                            if (!this.scroller.isFinished()) {
                                this.scroller.abort();
                            }
                            setScrollState(2);
                            this.scroller.fling(0, getScrollY(), 0, -velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                            invalidate();
                        } else {
                            view = findPageAt((int) e.getX(), (int) e.getY());
                            if (view != null) {
                                view.flingContent(-velocityY);
                            } else {
                                setScrollState(0);
                            }
                        }
                    } else {
                        setScrollState(0);
                    }
                } else {
                    // Without a drag, the release only ends any thumb drag and schedules the
                    // fades.
                    endDrag();
                }
                resetTouchState();
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = e.findPointerIndex(this.activePointerId);
                if (pointerIndex >= 0) {
                    this.moved = true;
                    y = (int) (e.getY(pointerIndex) + 0.5f);
                    int dy = this.lastTouchY - y;
                    if (handleThumbDrag(e)) {
                        return true;
                    }
                    // The drag starts after the slop, and the slop is subtracted from the first
                    // delta so the content does not jump: with slop 16 and dy 20 it moves by 4.
                    // When consumeDrag is false, the drag starts at once with the full delta.
                    if (this.scrollState != 1) {
                        scrollDirty = false;
                        if (!this.consumeDrag) {
                            scrollDirty = true;
                        } else if (Math.abs(dy) > this.touchSlop) {
                            scrollDirty = true;
                            if (dy > 0) {
                                dy -= this.touchSlop;
                            } else {
                                dy += this.touchSlop;
                            }
                        }
                        if (scrollDirty) {
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            setScrollState(1);
                        }
                    }
                    if (this.scrollState == 1) {
                        showEdgeEffect();
                        dragPage = false;
                        int pageDy = dy;
                        int scrollY = getScrollY();
                        // At an edge, the delta goes to the page under the finger when the layout
                        // cannot scroll, and to the layout otherwise.
                        if (isAtEdge(scrollY)) {
                            if (!canScrollContent(dy)) {
                                dragPage = true;
                            }
                        } else if (isAtEdge(scrollY + dy)) {
                            // Scroll this layout up to its edge and pass the rest to the page
                            int clamped = clampScrollY(scrollY + dy);
                            scrollTo(getScrollX(), clamped);
                            // Example: offset 1900, dy 300 and a limit of 2000 move the layout to
                            // 2000, and pageDy becomes 300 - 200 = 100.
                            pageDy = dy - ((scrollY + dy) - clamped);
                            dragPage = true;
                        }
                        if (dragPage) {
                            view = findPageAt((int) e.getX(pointerIndex), y);
                            if (view != null) {
                                view.dragContent(0, pageDy);
                            }
                        } else {
                            // scrollBy goes through the clamping scrollTo, so this never leaves
                            // the range.
                            scrollBy(0, dy);
                        }
                    }
                    this.lastTouchY = y;
                    handled = true;
                    break;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                resetTouchState();
                setScrollState(0);
                handled = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int actionIndex = e.getActionIndex();
                this.activePointerId = e.getPointerId(actionIndex);
                this.lastTouchY = (int) (e.getY(actionIndex) + 0.5f);
                this.pointerChanged = true;
                handled = true;
                break;
            // Lifting any pointer recycles the tracker and clears the gesture flags before the
            // active pointer is switched.
            case MotionEvent.ACTION_POINTER_UP:
                resetTouchState();
                onPointerUp(e);
                handled = true;
                break;
            default:
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Clamping here also covers scrollBy, the fling steps and every other offset change that goes
     * through scrollTo.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, clampScrollY(y));
    }

    /**
     * Ends any thumb drag and schedules the scroll bar and thumb to fade.
     */
    private void endDrag() {
        this.draggingThumb = false;
        scheduleEdgeFade();
        scheduleThumbHide();
        this.thumbTouchedFlag = false;
    }

    /**
     * Reloads the thumb drawable for the current skin when fast scroll is on.
     */
    @Override
    public void switchSkin() {
        if (this.fastScrollEnabled) {
            this.thumbDrawable = UiResources.getDrawableByName("uifw_fast_scroller", ReadResourceConfig.resourceId);
        }
    }

    // Tells the bottom page's script about the layout's scroll position
    public void reportScrollPosition(boolean force) {
        int scrollTop = getScrollY();
        // A report is sent when forced, when the offset has moved by more than topGap since the
        // last report, or when it reached exactly the view height while increasing. The bottom
        // page must be a BaseWebView, since it is cast to one.
        if (this.bottomPage != null && (force || Math.abs(scrollTop - this.lastScrollY) > topGap || (scrollTop == getHeight() && scrollTop > this.lastScrollY))) {
            this.lastScrollY = scrollTop;
            String javascriptEvent = "javascript:try{var evt=new Event('qb-middleScroll');evt.data={top:'" + this.lastScrollY + "'};window.dispatchEvent(evt)}catch(e){}";
            ((BaseWebView) this.bottomPage).loadJavaScriptUrl(javascriptEvent);
        }
    }
}
