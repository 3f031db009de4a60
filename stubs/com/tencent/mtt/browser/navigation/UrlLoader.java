/* Stand-in for the host browser's url loader: a qb://ext/read address opens in a new reader container in
   the host activity; other addresses go out with a view intent. */
package com.tencent.mtt.browser.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.AppContext;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

public class UrlLoader {
    private final String url;

    public UrlLoader(String url) {
        this.url = url;
    }

    // Window kind and origin tag: the stand-in opens every address the same way
    public UrlLoader setOpenType(int openType) {
        return this;
    }

    public UrlLoader setFrom(byte from) {
        return this;
    }

    // an empty address opens nothing
    public void open() {
        if (url == null || url.isEmpty()) {
            return;
        }
        MainActivity activity = FunctionWindowManager.getInstance().getMainActivity();
        if (activity != null && url.startsWith("qb://ext/read")) {
            activity.openUrl(url);
        } else {
            openExternal();
        }
    }

    public void openExternal() {
        Context context = FunctionWindowManager.getInstance().getMainActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (context == null) {
            context = AppContext.getAppContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
