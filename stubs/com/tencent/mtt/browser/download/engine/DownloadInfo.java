/* Stand-in for the host browser's download request: what to fetch and where to put it. */
package com.tencent.mtt.browser.download.engine;

public class DownloadInfo {
    public String url;
    public String fileName;
    public String fileFolderPath;
    public int flag;
    // when set, a download shorter than the server's Content-Length fails
    public boolean checkIntegrity = true;
}
