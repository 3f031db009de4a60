/* Stand-in for the host browser's engine: back in the current container; settings-change notice. */
package com.tencent.mtt.browser.engine;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

public class BrowserEngine {
    private static final BrowserEngine INSTANCE = new BrowserEngine();

    public static BrowserEngine getInstance() {
        return INSTANCE;
    }

    public void goBack() {
        FunctionWindowManager.getInstance().getMainActivity().back();
    }

    // The host's other windows re-read their settings; the stand-in has none besides the reader
    public void notifySettingsChanged() {
    }
}
