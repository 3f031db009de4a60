package com.tencent.mtt.external.read;

/**
 * Told by a PageItemView of the flings and over-scrolls that reach its edges; PageScrollLayout
 * listens, to carry the motion on into the other page.
 */
public interface PageScrollListener {
    void onPageFling(PageScrollLayout.PageView page, boolean up, int nativeVelocityY);

    void onPageNestedScroll(PageScrollLayout.PageView page, boolean isTouchEvent, int deltaY, boolean overScrolled, int overScrollDelta);
}
