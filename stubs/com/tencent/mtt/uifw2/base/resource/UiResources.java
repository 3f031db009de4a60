/* Stand-in for the host browser's resource lookups without a view: the application's resources. */
package com.tencent.mtt.uifw2.base.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.AppContext;

public final class UiResources {
    /** resourceConfigId names the caller's resource set; all of them are the application's here. */
    public static Drawable getDrawable(int id, int resourceConfigId) {
        return AppContext.getAppContext().getResources().getDrawable(id, null);
    }

    /** The app package's drawable of that name, or null if there is none. */
    public static Drawable getDrawableByName(String name, int resourceConfigId) {
        Context context = AppContext.getAppContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }
}
