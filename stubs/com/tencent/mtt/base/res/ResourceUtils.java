/* Stand-in for the host browser's other resource helper: DisplayUtils' getters plus two more. */
package com.tencent.mtt.base.res;

import com.tencent.mtt.base.resource.DisplayUtils;

public class ResourceUtils extends DisplayUtils {
    public static int getDimensionInt(int id) {
        return resources().getDimensionPixelSize(id);
    }

    // a font size in pixels
    public static int getFontSize(int id) {
        return resources().getDimensionPixelSize(id);
    }
}
