/* Stand-in for the host browser's X5 web snapshot: only an X5 web view can be drawn this way, and
 * without the X5 engine there is none, so there is no bitmap. */
package com.tencent.mtt.browser.plugin.jar;

import android.graphics.Bitmap;

import com.tencent.mtt.browser.window.PageSnapshot;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

public class WebSnapshotUtils {
    public static Bitmap snapshotWholePage(IX5WebView view, int width, int height, PageSnapshot.Type type, int bgColor) {
        return null;
    }
}
