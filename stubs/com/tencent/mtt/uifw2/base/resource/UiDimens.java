/* Stand-in for the host browser's UI dimension table: the scroll-bar sizes, in pixels. */
package com.tencent.mtt.uifw2.base.resource;

import android.content.res.Resources;

public final class UiDimens {
    public static final class Sizes {
        public static final int scrollBarWidth = dp(3);
        public static final int scrollBarMargin = dp(2);
        public static final int scrollBarMinHeight = dp(24);
        public static final int fastScrollShowDistance = dp(30);

        private static int dp(int dp) {
            return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
        }
    }
}
