/* Stand-in for the host browser's listener of a web page's content size (CSS px). */
package com.tencent.mtt.base.webview;

public interface ContentSizeListener {
    void onContentsSizeChanged(int width, int height);
}
