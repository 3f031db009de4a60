/* Stand-in for the host browser's image viewer: opens the image at the index (the map's keys
   are the image urls) with a plain view intent, sending the referer as a header. */
package com.tencent.mtt.external.reader.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.tencent.mtt.AppContext;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

import java.util.ArrayList;
import java.util.Map;

public class ImageViewerLauncher {
    public static void open(Map<?, ?> images, int index, String referer) {
        Object url = new ArrayList<Object>(images.keySet()).get(index);
        Bundle headers = new Bundle();
        headers.putString("Referer", referer);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(String.valueOf(url)), "image/*")
                .putExtra(Browser.EXTRA_HEADERS, headers);
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(view);
        } else {
            AppContext.getAppContext().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
