/* Stand-in for the host browser's window manager: the reader's pages live in MainActivity's containers,
   so there is no browser window and no page listener to remove. */
package com.tencent.mtt.browser.window;

public class WindowManager {
    private static WindowManager instance;

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public static synchronized WindowManager getInstance() {
        if (instance == null) {
            instance = new WindowManager();
        }
        return instance;
    }

    public BrowserWindow getCurrentWindow() {
        return null;
    }

    public void removePageListener(PageEventListener listener) {
    }
}
