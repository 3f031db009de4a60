/* Stand-in for the host browser's pull-to-refresh layout: only its listener type, which QBRefreshHeader calls. */
package com.tencent.mtt.uifw2.base.ui.widget;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBRefreshHeader;

public class QBRefreshLayout {
    public interface OnRefreshListener {
        void onRefresh(QBRefreshHeader.RefreshEvent event);
    }
}
