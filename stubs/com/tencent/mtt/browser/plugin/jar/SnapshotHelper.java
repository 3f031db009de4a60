/* Stand-in for the host browser's snapshot helper: draws a view into a bitmap of the given size,
 * no higher than maxHeight when that is positive. */
package com.tencent.mtt.browser.plugin.jar;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.mtt.browser.window.IWebView;

public class SnapshotHelper {
    public static Bitmap snapshot(View view, int width, int height, IWebView.SnapshotConfig config, int maxHeight) {
        return SnapshotUtils.draw(view, width, maxHeight > 0 ? Math.min(height, maxHeight) : height,
                config == null ? Bitmap.Config.ARGB_8888 : Bitmap.Config.valueOf(config.name()));
    }
}
