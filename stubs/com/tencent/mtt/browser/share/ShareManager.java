/* Stand-in for the host browser's share service: a system chooser for a plain-text send of
   the bundle's title, content and url. */
package com.tencent.mtt.browser.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mtt.AppContext;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

public class ShareManager {
    private static final ShareManager sInstance = new ShareManager();

    public static ShareManager getInstance() {
        return sInstance;
    }

    public void doShare(ShareBundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {bundle.title, bundle.content, bundle.url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, bundle.title).putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, bundle.title);
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(chooser);
        } else {
            AppContext.getAppContext().startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
