/* Stand-in for the host browser's page state flags (e.g. 32 while the picture page is active);
   a null page means the current one. */
package com.tencent.mtt.browser.window;

import com.tencent.mtt.AppContext;
import com.tencent.mtt.base.page.BasePage;

public class PageStateManager {
    private int flags;

    public static PageStateManager getInstance() {
        return AppContext.single(PageStateManager.class, PageStateManager::new);
    }

    public void addFlag(BasePage page, int flag) {
        flags |= flag;
    }

    public void removeFlag(BasePage page, int flag) {
        flags &= ~flag;
    }
}
