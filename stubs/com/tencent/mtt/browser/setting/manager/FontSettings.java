/* Stand-in for the host browser's font settings: the stored page font size (default 16). */
package com.tencent.mtt.browser.setting.manager;

import com.tencent.mtt.base.utils.PreferenceUtils;

public class FontSettings extends SettingBase {
    private static final FontSettings sInstance = new FontSettings();

    public static FontSettings getInstance() {
        return sInstance;
    }

    public int getFontSize() {
        return preferences.getInt("font_size", 16);
    }

    public void setFontSize(int size) {
        PreferenceUtils.apply(preferences.edit().putInt("font_size", size));
    }
}
