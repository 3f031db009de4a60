/*
 * Stand-in for the host browser's tab pager: a QBViewPager with a tab strip above its pages. The strip
 * holds one tab per page (the adapter's makeTitleView) in a scrollable tab host, then any views added
 * with addTabBarView. A tap on a tab shows its page; a tap on the current tab tells the TabListener.
 */
package com.tencent.mtt.uifw2.base.ui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class QBTabViewPager extends QBViewPager {
    public interface TabListener {
        void onTabReselected(int position);
    }

    // the scrolling part of the tab strip
    public static class TabHost extends HorizontalScrollView {
        private int maxWidth = Integer.MAX_VALUE;
        private boolean scrollEnabled = true;

        public TabHost(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
        }

        // tabs share out the width left over when they are narrower than the host
        public void setFillWidth(boolean fill) {
            setFillViewport(fill);
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            requestLayout();
        }

        public void setBackgroundColorIds(int drawableId, int colorId) {
            if (drawableId != 0) {
                setBackgroundResource(drawableId);
            } else {
                setBackgroundColor(getResources().getColor(colorId, null));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onTouchEvent(ev);
        }
    }

    private final LinearLayout tabBar;
    private final TabHost tabHost;
    private final LinearLayout tabContainer;
    private final Paint indicatorPaint = new Paint();
    private int tabHeight;
    private TabListener tabListener;

    public QBTabViewPager(Context context) {
        super(context);
        tabHost = new TabHost(context);
        tabContainer = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View tab = getChildAt(getCurrentIndex());
                if (tab != null && indicatorPaint.getColor() != 0) {
                    int h = Math.round(2 * getResources().getDisplayMetrics().density);
                    canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        tabHost.addView(tabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabBar = new LinearLayout(context);
        tabBar.addView(tabHost, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(tabBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setClipToPadding(false); // the strip lies in the top padding
        setTabHeight(Math.round(40 * getResources().getDisplayMetrics().density));
    }

    // the pages are this view's own children, below the strip
    public QBViewPager getPager() {
        return this;
    }

    public void setCurrentTab(int index) {
        switchToPage(index);
    }

    // as if the tab were tapped: the current tab is reselected
    public void selectTab(int index) {
        if (index >= 0 && index < tabContainer.getChildCount()) {
            tabClicked(index);
        }
    }

    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }

    public void setTabHeight(int height) {
        tabHeight = height;
        tabBar.getLayoutParams().height = height;
        setPadding(0, height, 0, 0);
    }

    public void setTabScrollEnabled(boolean enabled) {
        tabHost.scrollEnabled = enabled;
    }

    // switches are never animated
    public void setTabSwitchAnimationEnabled(boolean enabled) {
    }

    // the strip draws no dividers between tabs
    public void setTabDividerEnabled(boolean enabled) {
    }

    // the strip draws no shadow
    public void setShadowEnabled(boolean enabled) {
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public ViewGroup getTabContainer() {
        return tabContainer;
    }

    // the indicator is a bar in the given colour under the current tab
    public void setTabIndicatorColorIds(int drawableId, int colorId) {
        indicatorPaint.setColor(getResources().getColor(colorId, null));
        tabContainer.invalidate();
    }

    // index counts in the strip: 0 is before the tab host, 1 after it
    public void addTabBarView(View view, int index) {
        tabBar.addView(view, index);
    }

    private void tabClicked(int index) {
        if (index == getCurrentIndex()) {
            if (tabListener != null) {
                tabListener.onTabReselected(index);
            }
        } else {
            switchToPage(index);
        }
    }

    @Override
    void dataChanged() {
        tabContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.makeTitleView(i);
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            final int index = i;
            tab.setOnClickListener(v -> tabClicked(index));
            tabContainer.addView(tab, new LinearLayout.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        super.dataChanged();
    }

    @Override
    void onPageShown(int index) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i == index);
        }
        View tab = tabContainer.getChildAt(index);
        if (tab != null) {
            tabHost.smoothScrollTo(tab.getLeft() - (tabHost.getWidth() - tab.getWidth()) / 2, 0);
        }
        tabContainer.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        tabBar.layout(0, 0, right - left, tabHeight);
    }
}
