/* Stand-in for the host browser's resource getters, on the app context's resources. */
package com.tencent.mtt.base.resource;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.AppContext;

public class DisplayUtils {
    protected static Resources resources() {
        return AppContext.getAppContext().getResources();
    }

    public static int getColor(int id) {
        return resources().getColor(id, null);
    }

    public static float getDimension(int id) {
        return resources().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return resources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return resources().getDimensionPixelOffset(id);
    }

    // a text size in pixels
    public static int getTextSize(int id) {
        return resources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return resources().getDrawable(id, null);
    }

    public static int getInteger(int id) {
        return resources().getInteger(id);
    }

    public static String getString(int id) {
        return resources().getString(id);
    }
}
