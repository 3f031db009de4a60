/* Stand-in for the host browser's animation-frame helper. */
package com.tencent.mtt.uifw2.base.ui.animation.compat;

import android.view.View;

public final class AnimationFrameUtils {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
