/* Stand-in for the host browser's saved-image files: one file per image url (its hash, with the
   url's extension) in the app's external pictures folder when mounted, else in files/images. */
package com.tencent.mtt.base.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.tencent.mtt.AppContext;

import java.io.File;

public class ImageFileUtils {
    // the folder, made if needed; null when it can't be had
    private static File imageDir(boolean internal) {
        Context context = AppContext.getAppContext();
        File dir = internal || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static boolean isStorageAvailable() {
        return imageDir(false) != null;
    }

    // internal: always the files folder; else the external one when mounted; null with no storage
    public static File getImageFile(String url, boolean internal) {
        File dir = imageDir(internal);
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return dir == null ? null
                : new File(dir, Integer.toHexString(url.hashCode()) + "." + (extension.isEmpty() ? "jpg" : extension));
    }

    public static boolean isFileExist(String url, boolean external, boolean internal) {
        return external && isFile(getImageFile(url, false)) || internal && isFile(getImageFile(url, true));
    }

    private static boolean isFile(File file) {
        return file != null && file.isFile();
    }
}
