/* Stand-in for the host browser's bar controller: hands out the host activity's toolbar area. */
package com.tencent.mtt.browser.bar.controller;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.bar.toolbar.ToolbarContainer;

public class BarController {
    private static final BarController INSTANCE = new BarController();

    public static BarController getInstance() {
        return INSTANCE;
    }

    public ToolbarContainer getToolbarContainer() {
        MainActivity activity = FunctionWindowManager.getInstance().getMainActivity();
        return activity != null ? activity.getToolbarContainer() : null;
    }
}
