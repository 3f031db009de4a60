/* Stand-in for the host browser's image cache: an image's bytes from its saved file
   (ImageFileUtils) or else from the network; null when neither can be read. */
package com.tencent.mtt.browser.engine;

import com.tencent.mtt.base.utils.ImageFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageCacheManager {
    private static final ImageCacheManager sInstance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return sInstance;
    }

    public InputStream getImageStream(String url) {
        try {
            File saved = ImageFileUtils.getImageFile(url, false);
            return saved != null && saved.isFile() ? new FileInputStream(saved) : new URL(url).openStream();
        } catch (IOException e) {
            return null;
        }
    }
}
