package com.tencent.mtt.external.read;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * The fling scroller PageScrollLayout uses for pages that fling by themselves.
 */
public class FlingScroller extends OverScroller {
    public FlingScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
