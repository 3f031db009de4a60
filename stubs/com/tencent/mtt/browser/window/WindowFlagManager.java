/* Stand-in for the host browser's window flags (e.g. 32 while a full-screen reader page is active);
   a null window means the current one. */
package com.tencent.mtt.browser.window;

import com.tencent.mtt.AppContext;

public class WindowFlagManager {
    private int flags;

    public static WindowFlagManager getInstance() {
        return AppContext.single(WindowFlagManager.class, WindowFlagManager::new);
    }

    public void addFlag(BrowserWindow window, int flag) {
        flags |= flag;
    }

    public void removeFlag(BrowserWindow window, int flag) {
        flags &= ~flag;
    }
}
