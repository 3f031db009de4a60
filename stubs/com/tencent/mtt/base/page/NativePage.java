/* Stand-in for the host browser's native page: a BasePage with the skin, settings, bar and web-view hooks. */
package com.tencent.mtt.base.page;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.base.nativeframe.NativePageContainer;
import com.tencent.mtt.base.webview.QBWebView;
import com.tencent.mtt.uifw2.base.ui.widget.QBViewResources;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;

public class NativePage extends BasePage {
    // Where a page's web view hands its over-scroll; the host has no over-scroll effect, so it is not consumed
    protected IX5ScrollListener scrollListener = (scrollX, scrollY, l, t, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY, isTouchEvent) -> false;

    public NativePage(Context context, FrameLayout.LayoutParams params, NativePageContainer container, int type) {
        super(context, params, container, type);
    }

    public NativePageContainer getNativeContainer() {
        return getContainer();
    }

    public void onSkinChanged() {
        switchSkin();
    }

    // The page's QB views re-apply their skin resources (night mode)
    public void switchSkin() {
        QBViewResources.switchChildren(this);
    }

    public void onImageLoadConfigChanged() {
    }

    public void onWebColorChanged() {
    }

    public QBWebView getCurrentWebView() {
        return null;
    }

    public QBWebView getWebView() {
        return getCurrentWebView();
    }

    // 0: the host's own colours and bar height
    public int getThemeColor() {
        return 0;
    }

    public int getBarHeight() {
        return 0;
    }

    public int getPageBackgroundColor() {
        return 0;
    }

    public boolean shouldHideToolbar() {
        return false;
    }

    public boolean shouldHideTitleBar() {
        return false;
    }

    public boolean pageUp(boolean topOrBottom) {
        return false;
    }

    public boolean pageDown(boolean topOrBottom) {
        return false;
    }
}
