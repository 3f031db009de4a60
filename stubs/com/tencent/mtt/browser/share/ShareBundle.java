/* Stand-in for the host browser's share request: what ShareManager.doShare sends. */
package com.tencent.mtt.browser.share;

public class ShareBundle {
    public String title;
    public String content;
    public String url;
    public int shareType;

    public ShareBundle setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBundle setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareBundle setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareBundle setShareType(int type) {
        shareType = type;
        return this;
    }

    public ShareBundle setType(int type) {
        return setShareType(type);
    }
}
