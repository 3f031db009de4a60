/*
 * Stand-in for the host browser's view pager: shows one page at a time. Only the current page is
 * instantiated (as a child of this view); the page it replaces goes back through destroyItem.
 * Swiping between pages is left out: pages change through switchToPage or a data change.
 */
package com.tencent.mtt.uifw2.base.ui.viewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class QBViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageStateChanged(int oldState, int newState);

        void onPageSelected(int position);
    }

    QBPagerAdapter adapter;
    private OnPageChangeListener pageListener;
    private int current;
    private Object currentObject;

    public QBViewPager(Context context) {
        super(context);
    }

    public void setAdapter(QBPagerAdapter adapter) {
        if (this.adapter != null && currentObject != null) {
            this.adapter.destroyItem(this, current, currentObject);
        }
        currentObject = null;
        current = 0;
        this.adapter = adapter;
        adapter.observer = this;
        dataChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    // swiping is left out, so there is no drag to enable
    public void setScrollEnabled(boolean enabled) {
    }

    public int getCurrentIndex() {
        return current;
    }

    public Object getCurrentPage() {
        return currentObject;
    }

    public void switchToPage(int index) {
        if (adapter != null && index >= 0 && index < adapter.getCount() && index != current) {
            showPage(index);
        }
    }

    // a child's over-scroll would turn the page in a swiping pager; swiping is left out
    public void onChildOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                  int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
    }

    // called after a page is shown, before the listener hears of it
    void onPageShown(int index) {
    }

    // the adapter's data changed: keep the shown page if the adapter says it is unchanged, else re-create it
    void dataChanged() {
        int count = adapter.getCount();
        if (currentObject != null && (current >= count || adapter.getItemPosition(currentObject) != QBPagerAdapter.POSITION_UNCHANGED)) {
            adapter.destroyItem(this, current, currentObject);
            currentObject = null;
        }
        int index = Math.max(0, Math.min(current, count - 1));
        if (currentObject == null && count > 0) {
            showPage(index);
        } else {
            current = index;
            onPageShown(index);
        }
    }

    private void showPage(int index) {
        int old = current;
        if (pageListener != null) {
            pageListener.onPageStateChanged(SCROLL_STATE_IDLE, SCROLL_STATE_SETTLING);
        }
        if (currentObject != null) {
            adapter.destroyItem(this, current, currentObject);
        }
        current = index;
        currentObject = adapter.instantiateItem(this, index);
        adapter.setPrimaryItem(this, index);
        onPageShown(index);
        if (pageListener != null) {
            if (index != old) {
                pageListener.onPageSelected(index);
            }
            pageListener.onPageStateChanged(SCROLL_STATE_SETTLING, SCROLL_STATE_IDLE);
        }
    }
}
