/* Stand-in for the host browser's view-animation compatibility helper. */
package com.tencent.mtt.uifw2.base.ui.animation.compat;

import android.view.View;

public final class ViewAnimationCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
