/* Stand-in for the host browser's app engine: back in the current container, and the host's share. */
package com.tencent.mtt.browser.engine;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.browser.share.ShareManager;

public class AppEngine {
    private static final AppEngine INSTANCE = new AppEngine();

    public static AppEngine getInstance() {
        return INSTANCE;
    }

    public void back() {
        FunctionWindowManager.getInstance().getMainActivity().back();
    }

    public void share(ShareInfo info) {
        ShareManager.getInstance().doShare(info);
    }
}
