/*
 * Hosts one web view as a pull-to-refresh container, drawing a QBRefreshHeader above the content.
 * Drags that start while the page is at its top move this layout's own scroll position, and other
 * drags are passed to the web view. onInterceptTouchEvent decides when to take a gesture, and
 * onTouchEvent turns finger motion into deltas. applyScrollDelta clamps and damps those deltas
 * before applyOffset applies them. Programmatic moves go through scrollTo, whose Scroller
 * animation computeScroll replays frame by frame, and settleScroll decides what happens when it
 * ends. scrollOffset, scrollState and the pending callback are shared by all of these paths.
 */
package com.tencent.mtt.external.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.tencent.mtt.base.res.ResourceUtils;
import com.tencent.mtt.uifw2.base.ui.animation.compat.AnimationFrameUtils;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBRefreshHeader;
import com.tencent.mtt.uifw2.base.ui.widget.ScrollNotifier;
import com.tencent.mtt.uifw2.base.ui.widget.ScrollableHost;
import com.tencent.mtt.uifw2.base.ui.widget.SkinnableViewGroup;

public class RefreshLayout extends SkinnableViewGroup implements QBRefreshHeader.RefreshHost, ScrollableHost.CanScrollChecker {
    /**
     * The three scroll states are idle, following a finger, and settling while the Scroller
     * animates. setScrollState stops the animation on every change except a change into settling.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    boolean scrollEnabled = true;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    /**
     * Holds -1 until the first DOWN records a pointer; move handling looks it up with
     * findPointerIndex and drops the event when that pointer is gone.
     */
    private int activePointerId = -1;
    private com.tencent.mtt.base.webview.BaseWebView contentView;
    public boolean refreshEnabled = false;
    /**
     * Upper bound on the offset for deltas that come neither from a finger nor from a programmatic
     * scroll; it applies only while refreshEnabled is true, otherwise the bound is zero.
     */
    private int refreshLimit = 0;
    /**
     * Set while a scrollTo animation runs, so its frame deltas get the same clamping as finger
     * motion; settleScroll clears it.
     */
    private boolean programmaticScroll = false;
    private Scroller scroller;
    private int touchSlop;
    private int scrollState;
    private int downY;
    private boolean moved;
    private boolean multiTouch;
    /**
     * The negation of getScrollY, as set by applyOffset: positive while the content is pulled down
     * to reveal the header above it, and zero at rest.
     */
    private int scrollOffset;
    private int pendingDelta;
    private int flingLastY;
    private boolean hasScrolled;
    /**
     * Set when scrollTo starts an animation, so that computeScroll calls settleScroll once the
     * Scroller finishes; any change to a state other than settling clears it.
     */
    private boolean pendingRelease = false;
    private int lastY;
    /**
     * Stays true until the slop test is passed or skipped. Once a move that cannot pull clears it,
     * the next move that can pull starts a drag without waiting for touchSlop.
     */
    private boolean checkSlop = true;
    /**
     * Set by a configuration change, so that move and cancel events are ignored until the next
     * DOWN in onInterceptTouchEvent clears it.
     */
    private boolean configChanging = false;
    private com.tencent.mtt.uifw2.base.ui.editablerecyclerview.ScrollFinishCallback pendingCallback;
    /**
     * The offset the pending callback waits for; Integer.MAX_VALUE means no callback is pending.
     */
    private int pendingTarget;
    private ScrollNotifier.Listener scrollListener = null;
    private QBRefreshHeader refreshHeader;

    public RefreshLayout(Context context) {
        super(context);
        // ViewConfiguration scales the slop and the fling velocity for the display density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
        if (com.tencent.mtt.browser.setting.manager.SkinManager.getInstance().isNightMode()) {
            setBackgroundColor(ResourceUtils.getColor(2131362484));
        } else {
            setBackgroundColor(ResourceUtils.getColor(2131362484));
        }
    }

    private com.tencent.mtt.base.webview.BaseWebView findContentAt(int x, int y) {
        int scrollY = getScrollY();
        // Hit test against the content's bounds shifted up by the current scroll, so a touch point
        // is compared with where the content is drawn. Returns null outside those bounds or when
        // no content is set.
        return contentView != null && contentView.getLeft() <= x && x <= contentView.getRight() && contentView.getTop() - scrollY <= y
                && y <= contentView.getBottom() - scrollY ? contentView : null;
    }

    private void onPointerUp(MotionEvent event) {
        int actionIndex = event.getActionIndex();
        // Only the lifting of the active pointer needs a hand-off. The other pointer becomes
        // active: index 1 if index 0 lifted, and index 0 otherwise.
        if (event.getPointerId(actionIndex) == activePointerId) {
            int newIndex = 0;
            if (actionIndex == 0) {
                newIndex = 1;
            }

            activePointerId = event.getPointerId(newIndex);
            // Rebasing both anchors on the new pointer stops the next move from reading the gap
            // between the two fingers as a jump.
            downY = lastY = (int) (event.getY(newIndex) + 0.5F);
        }
        multiTouch = false;
    }

    private void detachFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void applyOffset(int delta, boolean userMotion) {
        if (delta != 0) {
            // Example: scrollY -30 (offset 30) and delta -12 give target -42, so scrollOffset
            // becomes 42 and the content sits 42 px lower.
            int target = getScrollY() + delta;
            scrollOffset = -target;
            super.scrollTo(0, target);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            // Leaving the settling state ends any animation. stopFling also runs stopScrolling,
            // which drops the pending callback and snaps the offset back to zero.
            if (state != SCROLL_STATE_SETTLING) {
                pendingRelease = false;
                stopFling();
            }
        }
    }

    // Pulling is allowed only while the content is at its top and the layout is already
    // pulled down or the finger moves down.
    private boolean canPullDown(int delta, boolean userMotion) {
        int scrollY = getScrollY();
        boolean atTop = true;
        if (contentView != null) {
            if (contentView.getWebScrollY() > 0) {
                atTop = false;
            }
        }
        // Callers pass lastY minus the new y, so a negative delta means the finger moved down. At
        // scrollY 0 only a downward move may start a pull; once scrollY is negative, any move is
        // accepted.
        return atTop && (scrollY < 0 || scrollY <= 0 && delta < 0);
    }

    private void cancelPendingCallback() {
        if (pendingCallback != null) {
            // The callback runs only if the Scroller stopped exactly at its target, so an
            // animation aborted or redirected elsewhere drops the callback without running it.
            if (scroller.getCurrY() == pendingTarget) {
                pendingCallback.onScrollFinished();
            }

            pendingCallback = null;
            pendingTarget = Integer.MAX_VALUE;
        }

    }

    private void settleScroll() {
        // Runs once after a scrollTo animation ends. A positive offset goes to the header's
        // release handling when a header exists; otherwise the layout animates back to zero over
        // 400 ms.
        programmaticScroll = false;
        if (scrollOffset > 0) {
            if (this.refreshHeader != null) {
                this.refreshHeader.onUpAction(false);
            } else {
                scrollTo(0, 400);
            }
        } else if (scrollOffset < 0) {
            // A negative offset is animated back to min(0, height), which is 0 for any
            // non-negative height.
            scrollTo(Math.min(0, getScrollRange()), 400);
        } else {
            // Only a layout that is already at rest returns to idle and clears its touch tracking.
            setScrollState(SCROLL_STATE_IDLE);
            resetTouchState();
        }
    }

    private int getScrollRange() {
        // settleScroll uses this value, the layout's height, as the upper bound of the target for
        // a negative offset.
        return getHeight();
    }

    private void resetTouchState() {
        // Clears the per-gesture flags and the velocity samples; the scroll state and the offset
        // are left to the caller.
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        moved = false;
        multiTouch = false;
        checkSlop = true;
        hasScrolled = false;
    }

    private void stopFling() {
        if (scroller != null) {
            scroller.forceFinished(true);
            stopScrolling();
        }
    }

    public int getContainerHeight() {
        return getHeight();
    }

    public void clearCallback() {
        // Drops the pending callback without running it, unlike cancelPendingCallback, which may
        // run it.
        pendingCallback = null;
        pendingTarget = Integer.MAX_VALUE;
    }

    public void stopScrolling() {
        // The callback is checked against the Scroller's position before abortAnimation runs; then
        // the offset jumps to zero with no animation.
        cancelPendingCallback();
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    public void releaseContent() {
        // Detaches the content from its parent and destroys its web view; the contentView field
        // keeps its reference.
        for (com.tencent.mtt.base.webview.BaseWebView item : new com.tencent.mtt.base.webview.BaseWebView[]{contentView}) {
            if (item != null && item instanceof com.tencent.mtt.base.webview.BaseWebView) {
                detachFromParent(item);
                item.destroyWebView();
            }
        }
    }

    public void setRefreshBallColor(int color) {
        if (refreshHeader != null) {
            refreshHeader.setRefreshBallColor(color);
        }

    }

    public void scrollToWithCallback(int y, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.ScrollFinishCallback callback) {
        // scrollTo leaves pendingCallback alone, so the new callback replaces any earlier one
        // without running it. cancelPendingCallback later runs it only if the Scroller ends at y.
        scrollTo(y, 400);
        pendingCallback = callback;
        pendingTarget = y;
    }

    public void completeRefresh(int delay, String text, boolean foreground, long time) {
        // Needs a header, which exists only after setRefreshEnabled(true).
        refreshHeader.completeRefresh(delay, text, foreground, time);
    }

    public void scrollByDelta(int delta, boolean userMotion) {
        applyScrollDelta(delta, userMotion, false);
    }

    /**
     * Clamps a delta so that the resulting offset, scrollOffset minus delta, stays in range, and
     * then applies it; a positive delta moves the content up. Finger and programmatic motion may
     * not go below zero, and may not go above zero while refresh is off. Other deltas, such as
     * replayed frames, are held between zero and top, and reaching either bound stops the running
     * Scroller.
     */
    protected void applyScrollDelta(int delta, boolean userMotion, boolean loadMore) {

        if (delta != 0) {
            int top;
            if (userMotion || programmaticScroll) {
                if (!refreshEnabled && scrollOffset - delta > 0) {
                    delta = scrollOffset;
                }

                if (scrollOffset - delta < 0) {
                    delta = scrollOffset;
                }
            } else {
                top = refreshEnabled ? refreshLimit : 0;
                if (scrollOffset - delta > top) {
                    if (!scroller.isFinished()) {
                        cancelPendingCallback();
                        scroller.forceFinished(true);
                    }

                    delta = scrollOffset - top;
                } else if (scrollOffset - delta < 0) {
                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                    }
                    delta = scrollOffset;
                }
            }
            // With loadMore, any delta that would leave a nonzero offset becomes scrollOffset, so
            // the offset always ends at zero.
            if (loadMore) {
                if (scrollOffset - delta > 0) {
                    delta = scrollOffset;
                } else if (scrollOffset - delta < 0) {
                    delta = scrollOffset;
                }
            }
            // The header may veto finger motion: when onScrolled returns false the delta is
            // dropped and nothing is invalidated.
            if (userMotion && delta != 0 && refreshHeader != null) {
                if (!refreshHeader.onScrolled()) {
                    return;
                }
            }

            if (Math.abs(delta) > 0) {
                // Finger motion on a layout that is already pulled is damped to a third. From
                // offset 30, a 30 px pull down gives delta -30, cut to -10, so the offset becomes
                // 40. Integer division also turns a delta of -2 into 0.
                if (userMotion && (scrollOffset > 0 || scrollOffset < 0)) {
                    delta /= 3;
                    applyOffset(delta, userMotion);
                } else {
                    applyOffset(delta, userMotion);
                }
            }
            invalidate();
        }
    }

    public void setContentView(com.tencent.mtt.base.webview.BaseWebView view) {
        // The view is removed from any previous parent before it is added at full size.
        this.contentView = view;
        if (contentView != null) {
            this.detachFromParent(this.contentView);
            this.addView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void scrollToTopWithCallback(com.tencent.mtt.uifw2.base.ui.editablerecyclerview.ScrollFinishCallback callback) {
        // Animates to offset 0 over 400 ms; the callback fires only if the animation actually ends
        // at 0.
        scrollTo(0, 400);
        pendingCallback = callback;
        pendingTarget = 0;
    }

    public void setScrollListener(ScrollNotifier.Listener listener) {
        this.scrollListener = listener;

    }

    public void cancelCallback(Runnable callback) {
        removeCallbacks(callback);
    }

    public void postCallbackDelayed(Runnable callback, long delayMillis) {
        postDelayed(callback, delayMillis);
    }

    public void refresh(boolean isUserAction) {
        // Does nothing while a refresh is running; otherwise the header is reset and then started.
        // Needs the header created by setRefreshEnabled(true).
        if (!this.refreshHeader.isRefreshing()) {
            this.refreshHeader.resetRefreshState();
            this.refreshHeader.startRefresh(isUserAction);
        }

    }

    public void stopAndScrollTo(int offset) {
        // offset becomes the new pull offset at once, after the same callback check and animation
        // abort as stopScrolling.
        cancelPendingCallback();
        scroller.abortAnimation();
        scrollTo(offset, 0);
    }

    public void onTouchUp() {
        // If the header does not take over the release, an animation back to zero is started;
        // settleScroll makes the layout idle once it has ended.
        if (scrollOffset > 0) {
            if (!this.refreshHeader.onUpAction(true)) {
                scrollToTopWithCallback(null);
            }
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    public void setOnRefreshListener(com.tencent.mtt.uifw2.base.ui.widget.QBRefreshLayout.OnRefreshListener listener) {
        // The header, which setRefreshEnabled(true) creates, tells the listener when a pull starts a refresh.
        refreshHeader.setOnRefreshListener(listener);
    }

    public void setRefreshEnabled(boolean enabled) {
        if (enabled && refreshHeader == null) {
            // The header is created once and kept when refresh is later turned off.
            refreshHeader = new QBRefreshHeader(this, true);
        }
        refreshEnabled = enabled;
    }

    public void notifyScrollListener() {
        // The listener is optional; with none set, the notification is dropped.
        if (scrollListener != null) {
            scrollListener.onScrollNotify(this);
        }
    }


    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    public void computeScroll() {
        // The Scroller reports an absolute offset, so each frame replays only the change since
        // flingLastY. Going from 120 toward 0, a frame at 90 gives delta 30, and the offset drops
        // to 90.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = flingLastY - currY;
            flingLastY = currY;
            scrollByDelta(delta, false);
            AnimationFrameUtils.postInvalidateOnAnimation(this);
        } else {
            // Once the animation is over, the pending callback is checked and a release started by
            // scrollTo is settled exactly once.
            cancelPendingCallback();
            if (pendingRelease) {
                pendingRelease = false;
                settleScroll();
            }
        }

    }

    public int getScrollOffset() {
        // Equals getScrollY after applyOffset, so it is negative while the content is pulled down.
        return -this.scrollOffset;
    }

    @Override
    @SuppressLint("WrongCall")
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the children, on top of them. The canvas is shifted by scrollY
        // so the header stays fixed to the visible area instead of moving with the content.
        int save = canvas.save();
        canvas.translate(0.0F, getScrollY());
        if (refreshHeader != null) {
            refreshHeader.onDraw(canvas);
        }
        canvas.restoreToCount(save);
    }

    public boolean horizontalCanScroll(int delta) {
        // Reports vertical scrolling as always possible and horizontal scrolling as never
        // possible, whatever the delta.
        return false;
    }

    public boolean verticalCanScroll(int delta) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void updateSkin() {
        // Passes the skin change on to the header, this layout's background, and the content
        // view's background and its own skin handling.
        if (refreshHeader != null) {
            refreshHeader.onSwitchSkin();
        }
        if (com.tencent.mtt.browser.setting.manager.SkinManager.getInstance().isNightMode()) {
            setBackgroundColor(ResourceUtils.getColor(2131362484));
        } else {
            setBackgroundColor(ResourceUtils.getColor(2131362484));
        }
        if (contentView != null) {
            if (com.tencent.mtt.browser.setting.manager.SkinManager.getInstance().isNightMode()) {

                contentView.setBackgroundColor(ResourceUtils.getColor(2131362484));
            } else {

                contentView.setBackgroundColor(ResourceUtils.getColor(2131362484));
            }

            this.contentView.onSkinChanged();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Gestures in progress are dropped: the flag blocks later moves and cancels, and
        // stopScrolling returns the offset to zero.
        this.configChanging = true;
        this.stopScrolling();
        super.onConfigurationChanged(newConfig);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        // Once dragging, every move is claimed without feeding the velocity tracker or checking
        // the pull again.
        if (actionMasked == MotionEvent.ACTION_MOVE && scrollState == SCROLL_STATE_DRAGGING) {
            intercept = true;
        } else {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    configChanging = false;
                    activePointerId = event.getPointerId(0);
                    downY = lastY = (int) (event.getY() + 0.5F);
                    // A touch that lands during a settle animation catches the content. The state
                    // becomes dragging, which stops the animation and resets the offset, and the
                    // gesture is intercepted at once.
                    if (scrollState == SCROLL_STATE_SETTLING && !scroller.isFinished()) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                        return true;
                    }

                    // While the layout is not idle and the header is refreshing, the gesture is
                    // left to the children.
                    if (scrollState != SCROLL_STATE_IDLE && refreshHeader != null && refreshHeader.isRefreshing()) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    resetTouchState();
                    setScrollState(SCROLL_STATE_IDLE);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (configChanging) {
                        return false;
                    }

                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }

                    int y = (int) (event.getY(pointerIndex) + 0.5F);
                    // lastY minus y is negative for a finger moving down, which matches
                    // canPullDown's convention.
                    boolean canPull = canPullDown(lastY - y, true);
                    // If the page cannot be pulled, the slop check is waived for later moves and
                    // lastY follows the finger. A pull that becomes possible partway through the
                    // gesture then starts from here without a jump.
                    if (!canPull) {
                        checkSlop = false;
                        lastY = y;
                        return false;
                    }

                    if (scrollState != SCROLL_STATE_DRAGGING) {
                        int dy = y - downY;
                        boolean startDrag;
                        if (!checkSlop) {
                            startDrag = true;
                        } else if (Math.abs(dy) > touchSlop) {
                            // The first drag delta leaves out the slop: downY 100, slop 8 and y
                            // 120 give lastY 108, so 12 px are applied instead of 20.
                            lastY = downY + (dy < 0 ? -1 : 1) * touchSlop;
                            startDrag = true;
                        } else {
                            // A second finger within the slop distance still claims the gesture.
                            if (canPull && multiTouch) {
                                return true;
                            }
                            startDrag = false;
                        }

                        if (startDrag) {
                            // Once dragging starts, the parent is told not to intercept, so it
                            // cannot take the gesture away.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            setScrollState(SCROLL_STATE_DRAGGING);
                        }
                    }

                    if (scrollState == SCROLL_STATE_DRAGGING) {
                        scrollByDelta(-(y - lastY), true);
                    }

                    if (scrollState != SCROLL_STATE_IDLE && refreshHeader != null && refreshHeader.isRefreshing()) {
                        return false;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    if (configChanging) {
                        return false;
                    }

                    resetTouchState();
                    setScrollState(SCROLL_STATE_IDLE);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    activePointerId = event.getPointerId(actionIndex);
                    downY = lastY = (int) (event.getY(actionIndex) + 0.5F);
                    multiTouch = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(event);
                    break;
                default:
                    break;
            }

            // The gesture is claimed exactly when this event left the layout dragging.
            intercept = scrollState == SCROLL_STATE_DRAGGING;
        }

        return intercept;
    }

    // Children are stacked vertically and centered horizontally.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        if (childCount != 0) {
            int childTop = this.getPaddingTop();
            for (int index = 0; index < childCount; index++) {
                View child = this.getChildAt(index);
                // Gone children are skipped and take no space.
                if (child != null && child.getVisibility() != View.GONE) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    int measuredHeight = child.getMeasuredHeight();
                    int leftMargin;
                    int rightMargin;
                    int topMargin;
                    int bottomMargin;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        leftMargin = marginParams.leftMargin;
                        rightMargin = marginParams.rightMargin;
                        topMargin = marginParams.topMargin;
                        bottomMargin = marginParams.bottomMargin;
                    } else {
                        bottomMargin = 0;
                        topMargin = 0;
                        rightMargin = 0;
                        leftMargin = 0;
                    }

                    int y = topMargin + childTop;
                    // Children are centred within the width their margins leave: width 1080, no
                    // margins and child width 1000 give x 40. Each next child starts below the
                    // previous child's bottom margin.
                    int x = (this.getWidth() - leftMargin - rightMargin - child.getMeasuredWidth()) / 2 + leftMargin;
                    child.layout(x, y, child.getMeasuredWidth() + x, y + measuredHeight);
                    childTop = bottomMargin + measuredHeight + y;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        for (int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                boolean wrapWidth;
                if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    wrapWidth = true;
                } else {
                    wrapWidth = false;
                }

                boolean wrapHeight;
                if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    wrapHeight = true;
                } else {
                    wrapHeight = false;
                }

                boolean matchHeight;
                if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    matchHeight = true;
                } else {
                    matchHeight = false;
                }

                int childWidthSpec;
                int childHeightSpec;
                if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    if (wrapWidth) {
                        // UNSPECIFIED lets a WRAP_CONTENT child pick any size, with the parent's
                        // size passed only as a hint.
                        childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED);
                    } else {
                        childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                                this.getPaddingLeft() + this.getPaddingRight() + marginParams.leftMargin + marginParams.rightMargin,
                                layoutParams.width);
                    }

                    if (wrapHeight) {
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED);
                    } else {
                        int height;
                        if (matchHeight) {
                            height = heightSize;
                        } else {
                            height = layoutParams.height;
                        }

                        int verticalSpace = this.getPaddingTop() + this.getPaddingBottom() + marginParams.topMargin;
                        // A MATCH_PARENT child gets the parent height minus padding and margins:
                        // 1000 with paddings of 10 and 10 and margins of 5 and 5 gives exactly 970.
                        // A fixed height has the same amounts subtracted.
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(height - (marginParams.bottomMargin + verticalSpace), View.MeasureSpec.EXACTLY);
                    }
                } else {
                    if (wrapWidth) {
                        childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED);
                    } else {
                        childWidthSpec = getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), layoutParams.width);
                    }

                    if (wrapHeight) {
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED);
                    } else {
                        // Without margin params, only the vertical padding is subtracted.
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec((matchHeight ? heightSize : layoutParams.height)
                                - (this.getPaddingTop() + this.getPaddingBottom()), View.MeasureSpec.EXACTLY);
                    }
                }

                child.measure(childWidthSpec, childHeightSpec);
            }
        }

        // The children are measured first, and then the superclass measures the layout itself.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                downY = lastY = (int) (event.getY() + 0.5F);
                // A touch that arrives while dragging with an animation still running keeps the
                // parent from intercepting; any running animation is then aborted.
                if (scrollState == SCROLL_STATE_DRAGGING && !this.scroller.isFinished()) {
                    ViewParent parent = this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (!this.scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release chooses between the header's refresh handling and a return to zero,
                // and then clears the per-gesture flags.
                this.onTouchUp();
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (this.configChanging) {
                    handled = false;
                    break;
                }

                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    handled = false;
                    break;
                }

                moved = true;
                int y = (int) (event.getY(pointerIndex) + 0.5F);
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    int dy = y - downY;
                    boolean startDrag;
                    if (!checkSlop) {
                        startDrag = true;
                    } else if (Math.abs(dy) > touchSlop) {
                        lastY = downY + (dy < 0 ? -1 : 1) * touchSlop;
                        startDrag = true;
                    } else {
                        startDrag = false;
                    }

                    if (startDrag) {
                        if (this.getParent() != null) {
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }

                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int dy = y - lastY;
                    // While dragging, a move that can pull shifts the layout, and any other move
                    // scrolls the web view by the opposite of the finger's motion. One gesture can
                    // therefore pass between pulling and scrolling the page.
                    boolean canPull = canPullDown(-dy, true);
                    com.tencent.mtt.base.webview.BaseWebView target = findContentAt((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
                    if (canPull) {
                        scrollByDelta(-dy, true);
                        if (pendingDelta != 0) {
                            if (target != null) {
                                target.scrollWebBy(0, pendingDelta);
                            }
                            pendingDelta = -1;
                        }
                    } else if (target != null) {
                        target.scrollWebBy(0, -dy);
                    }
                }

                // lastY advances on every move, dragging or not, so each delta covers a single
                // event.
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                setScrollState(SCROLL_STATE_IDLE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                downY = lastY = (int) (event.getY(actionIndex) + 0.5F);
                multiTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the drag, which stops any animation and zeroes the
                // offset, before the active pointer is handed off.
                this.resetTouchState();
                this.setScrollState(SCROLL_STATE_IDLE);
                this.onPointerUp(event);
                break;
            default:
                break;
        }

        return handled;
    }

    // The second argument is the animation duration; zero or less applies the offset at once.
    @Override
    public void scrollTo(int offset, int duration) {
        // The first argument is the target pull offset: a positive value pulls the content down,
        // and scrollY becomes its negation. delta is how far scrollOffset must drop to reach that
        // target.
        int delta = scrollOffset - offset;
        if (duration <= 0) {
            applyOffset(delta, false);
            invalidate();
        } else if (offset != scrollOffset) {
            // For example, scrollTo(0, 400) from offset 120 runs the Scroller from 120 to 0 over
            // 400 ms. computeScroll replays its frames and then calls settleScroll.
            programmaticScroll = true;
            flingLastY = scrollOffset;
            pendingRelease = true;
            // Entering the settling state does not stop the Scroller, unlike every other state
            // change.
            setScrollState(SCROLL_STATE_SETTLING);
            scroller.startScroll(0, scrollOffset, 0, -delta, duration);
            AnimationFrameUtils.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void switchSkin() {
        // The header's skin is refreshed before the superclass handles the layout's own skin.
        if (refreshHeader != null) {
            refreshHeader.onSwitchSkin();
        }
        super.switchSkin();
    }
}
