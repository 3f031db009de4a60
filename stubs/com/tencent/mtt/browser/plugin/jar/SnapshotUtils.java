/* Stand-in for the host browser's snapshot utility: draws a view into a bitmap of the given
 * size, scaled to the bitmap's width. */
package com.tencent.mtt.browser.plugin.jar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.mtt.browser.window.PageSnapshot;

public class SnapshotUtils {
    /** mode: the host's snapshot mode; a view has only one way to be drawn */
    public static Bitmap snapshotWholePage(View view, int width, int height, PageSnapshot.Config config, int mode) {
        return draw(view, width, height, config == null ? Bitmap.Config.ARGB_8888 : Bitmap.Config.valueOf(config.name()));
    }

    static Bitmap draw(View view, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        if (view.getWidth() > 0) canvas.scale((float) width / view.getWidth(), (float) width / view.getWidth());
        view.draw(canvas);
        return bitmap;
    }
}
