/* Stand-in for the host browser's per-user settings: the stored count of unread @-messages. */
package com.tencent.mtt.browser.setting.manager;

import com.tencent.mtt.base.utils.PreferenceUtils;

public class UserSettingManager extends SettingBase {
    private static final UserSettingManager sInstance = new UserSettingManager();

    public static UserSettingManager getInstance() {
        return sInstance;
    }

    public int getAtMessageCount() {
        return preferences.getInt("at_message_count", 0);
    }

    public void setAtMessageCount(int count) {
        PreferenceUtils.apply(preferences.edit().putInt("at_message_count", count));
    }
}
