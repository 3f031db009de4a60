/* Stand-in for the host browser's pager adapter: makes the pages and the tab titles of a QBViewPager. */
package com.tencent.mtt.uifw2.base.ui.viewpager;

import android.view.View;
import android.view.ViewGroup;

public abstract class QBPagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    QBViewPager observer;

    public abstract int getCount();

    public abstract View makeTitleView(int position);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    // POSITION_UNCHANGED keeps a shown page through a data change, POSITION_NONE re-creates it
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void setPrimaryItem(ViewGroup container, int position) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.dataChanged();
        }
    }
}
