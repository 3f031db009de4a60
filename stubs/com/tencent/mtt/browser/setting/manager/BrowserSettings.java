/* Stand-in for the host browser's page settings: font size and image mode (as FontSettings and
   ImageLoadSettings keep them) and the stored web colour (page background, 0 for none). */
package com.tencent.mtt.browser.setting.manager;

import com.tencent.mtt.base.utils.PreferenceUtils;

public class BrowserSettings extends SettingBase {
    private static final BrowserSettings sInstance = new BrowserSettings();

    public static BrowserSettings getInstance() {
        return sInstance;
    }

    public int getFontSize() {
        return FontSettings.getInstance().getFontSize();
    }

    public int getImageMode() {
        return ImageLoadSettings.getInstance().getLoadImageSetting();
    }

    public int getWebColor() {
        return preferences.getInt("web_color", 0);
    }

    public void setWebColor(int color) {
        PreferenceUtils.apply(preferences.edit().putInt("web_color", color));
        SettingsChangeNotifier.getInstance().notifyListeners(SettingsChangeNotifier.Listener::onWebColorChanged);
    }
}
