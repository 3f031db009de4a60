/* Stand-in for the host browser's image reader entry: the same viewer as ImageViewerLauncher. */
package com.tencent.mtt.external.reader.image;

import java.util.Map;

public class ImageReaderLauncher {
    public static void openImages(Map<?, ?> images, int index, String referer) {
        ImageViewerLauncher.open(images, index, referer);
    }
}
