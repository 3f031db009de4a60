/* Stand-in for the host browser's file helpers. */
package com.tencent.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
