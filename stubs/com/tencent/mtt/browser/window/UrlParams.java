/* Stand-in for the host browser's url-open request: opens its address the way UrlLoader does. */
package com.tencent.mtt.browser.window;

import com.tencent.mtt.browser.navigation.UrlLoader;

public class UrlParams {
    private final String url;

    public UrlParams(String url) {
        this.url = url;
    }

    // Window kind and origin tag: the stand-in opens every address the same way
    public UrlParams setWindowType(int windowType) {
        return this;
    }

    public UrlParams setFromWhere(byte fromWhere) {
        return this;
    }

    public void open() {
        new UrlLoader(url).open();
    }
}
