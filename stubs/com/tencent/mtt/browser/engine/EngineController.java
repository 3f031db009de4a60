/* Stand-in for the host browser's engine controller: back goes back in the activity's current container. */
package com.tencent.mtt.browser.engine;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

public class EngineController {
    private static final EngineController INSTANCE = new EngineController();

    public static EngineController getInstance() {
        return INSTANCE;
    }

    public void handleBack() {
        FunctionWindowManager.getInstance().getMainActivity().back();
    }
}
