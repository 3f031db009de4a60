/* Stand-in for the host browser's user settings: the news bar version, in SharedPreferences. */
package com.tencent.mtt.browser.setting.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.AppContext;

public class UserSettings {
    private static final UserSettings sInstance = new UserSettings();

    public static UserSettings getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public int getNewsBarVersion() {
        return prefs().getInt("news_bar_version", 0);
    }

    public void setNewsBarVersion(int version) {
        prefs().edit().putInt("news_bar_version", version).apply();
    }
}
