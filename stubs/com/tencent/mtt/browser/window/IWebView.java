/* Stand-in for the host browser's web view of a browser window (what a WebPage shows). */
package com.tencent.mtt.browser.window;

public interface IWebView {
    /** the bitmap format of a snapshot */
    enum SnapshotConfig { ARGB_8888, RGB_565 }
}
