/* Stand-in for the host browser's theme settings: night mode as SkinManager keeps it. */
package com.tencent.mtt.browser.setting.manager;

public class ThemeSettings {
    private static final ThemeSettings sInstance = new ThemeSettings();

    public static ThemeSettings getInstance() {
        return sInstance;
    }

    public boolean isNightMode() {
        return SkinManager.getInstance().isNightMode();
    }
}
