/* Stand-in for the host browser's resource-id constants: NONE means "no resource". */
package com.tencent.mtt.uifw2.base.ui.widget;

public interface QBResourceIds {
    int NONE = 0;
}
