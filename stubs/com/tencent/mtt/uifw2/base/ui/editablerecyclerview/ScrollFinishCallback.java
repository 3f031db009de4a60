/* Stand-in for the host browser's scroll-finished callback, run when a refresh host's animated scroll ends at its target. */
package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

public interface ScrollFinishCallback {
    void onScrollFinished();
}
