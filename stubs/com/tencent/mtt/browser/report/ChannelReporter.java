/* Stand-in for the host browser's channel reporter: records each channel shown in the log. */
package com.tencent.mtt.browser.report;

import android.util.Log;

public class ChannelReporter {
    private static final ChannelReporter sInstance = new ChannelReporter();

    public static ChannelReporter getInstance() {
        return sInstance;
    }

    public void reportChannelShow(String title, String channelId) {
        Log.i("ChannelReporter", "show " + channelId + " " + title);
    }
}
