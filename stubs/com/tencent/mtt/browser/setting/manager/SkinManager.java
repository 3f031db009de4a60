/* Stand-in for the host browser's skin manager: the stored night-mode switch. */
package com.tencent.mtt.browser.setting.manager;

import com.tencent.mtt.base.utils.PreferenceUtils;

public class SkinManager extends SettingBase {
    private static final SkinManager sInstance = new SkinManager();

    // true while a picture skin is applied; there are none here unless the host sets one
    public boolean isImageSkin;

    public static SkinManager getInstance() {
        return sInstance;
    }

    public boolean isNightMode() {
        return preferences.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        PreferenceUtils.apply(preferences.edit().putBoolean("night_mode", nightMode));
        SettingsChangeNotifier.getInstance().notifyListeners(SettingsChangeNotifier.Listener::onSkinChanged);
    }
}
