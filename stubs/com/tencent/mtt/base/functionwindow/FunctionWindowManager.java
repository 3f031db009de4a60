/* Stand-in for the host browser's function-window manager: knows the host activity and opens the host's
   windows; the only one the module opens is the login window (106), which signs in a local account. */
package com.tencent.mtt.base.functionwindow;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mtt.AppContext;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.account.AccountManager;

public class FunctionWindowManager {
    public static final int WINDOW_LOGIN = 106;

    private MainActivity mainActivity;

    public static FunctionWindowManager getInstance() {
        return AppContext.single(FunctionWindowManager.class, FunctionWindowManager::new);
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    // The host has one activity: the main one is the current one
    public Activity getCurrentActivity() {
        return mainActivity;
    }

    public void openWindow(int window, Bundle params) {
        if (window == WINDOW_LOGIN) {
            AccountManager.getInstance().signIn();
        }
    }
}
