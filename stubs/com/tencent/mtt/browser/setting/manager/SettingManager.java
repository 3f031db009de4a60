/* Stand-in for the host browser's general settings: the stored volume-key page-turn switch (on by default). */
package com.tencent.mtt.browser.setting.manager;

import com.tencent.mtt.base.utils.PreferenceUtils;

public class SettingManager extends SettingBase {
    private static final SettingManager sInstance = new SettingManager();

    public static SettingManager getInstance() {
        return sInstance;
    }

    public boolean isVolumeKeyPageTurnEnabled() {
        return preferences.getBoolean("volume_key_page_turn", true);
    }

    public void setVolumeKeyPageTurnEnabled(boolean enabled) {
        PreferenceUtils.apply(preferences.edit().putBoolean("volume_key_page_turn", enabled));
    }
}
