/* Stand-in for the host browser's download task: an HTTP GET of the info's url into
   fileFolderPath/fileName; a failed download leaves no file behind. */
package com.tencent.mtt.browser.download.engine;

import android.util.Log;

import com.tencent.mtt.base.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Task {
    private final DownloadInfo info;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    public String getTaskUrl() {
        return info.url;
    }

    @Override
    public void run() {
        File file = new File(info.fileFolderPath, info.fileName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                file.getParentFile().mkdirs();
                long length;
                try (OutputStream out = new FileOutputStream(file)) {
                    length = in.transferTo(out);
                }
                long expected = connection.getContentLengthLong();
                if (info.checkIntegrity && expected >= 0 && length != expected) {
                    throw new IOException("got " + length + " of " + expected + " bytes");
                }
            } finally {
                connection.disconnect();
            }
            status = STATUS_COMPLETED;
        } catch (IOException e) {
            Log.w("DownloadTask", "download failed: " + info.url, e);
            file.delete();
            status = STATUS_FAILED;
        }
    }
}
