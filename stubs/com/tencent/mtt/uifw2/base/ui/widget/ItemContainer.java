/* Stand-in for the host browser's scrolling item container whose height is capped at a maximum. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

public class ItemContainer extends QBScrollView {
    private int maxContentHeight;

    public ItemContainer(Context context) {
        super(context);
    }

    public void setMaxContentHeight(int height) {
        maxContentHeight = height;
        requestLayout();
    }

    public void setFadingEdgeEnabled(boolean enabled) {
        setVerticalFadingEdgeEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (maxContentHeight > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > maxContentHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxContentHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
