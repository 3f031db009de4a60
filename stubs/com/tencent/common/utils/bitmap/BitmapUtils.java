/* Stand-in for the host browser's bitmap helpers. */
package com.tencent.common.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtils {
    // a short-lived bitmap (e.g. a share thumbnail): decoded at 16 bits a pixel; null for no stream
    public static Bitmap safeDecodeStreamTemp(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return in == null ? null : BitmapFactory.decodeStream(in, null, options);
    }
}
