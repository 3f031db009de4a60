/* Stand-in for the host browser's rich share request (picture pages): a ShareBundle whose
   description is its content, plus the image fields. */
package com.tencent.mtt.browser.share;

import android.graphics.Bitmap;

public class ShareInfo extends ShareBundle {
    public String imageUrl;
    public String imageTitle;
    public int contentType;
    public Bitmap bitmap;

    public ShareInfo setDescription(String description) {
        content = description;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareInfo setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public ShareInfo setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public ShareInfo setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
