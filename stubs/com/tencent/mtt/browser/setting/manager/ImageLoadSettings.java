/* Stand-in for the host browser's image-loading settings: the load mode (0 load images,
   1 text only) and the image quality (0 normal, 1 low), stored. */
package com.tencent.mtt.browser.setting.manager;

import com.tencent.mtt.base.utils.PreferenceUtils;

public class ImageLoadSettings extends SettingBase {
    private static final ImageLoadSettings sInstance = new ImageLoadSettings();

    public static ImageLoadSettings getInstance() {
        return sInstance;
    }

    public int getLoadImageSetting() {
        return preferences.getInt("load_image", 0);
    }

    public int getImageQualitySetting() {
        return preferences.getInt("image_quality", 0);
    }

    public boolean getAutoLoadImages() {
        return getLoadImageSetting() == 0;
    }

    public boolean getBlockImages() {
        return getLoadImageSetting() != 0;
    }

    public void setImageSettings(int loadImage, int quality) {
        PreferenceUtils.apply(preferences.edit().putInt("load_image", loadImage).putInt("image_quality", quality));
        SettingsChangeNotifier.getInstance().notifyListeners(SettingsChangeNotifier.Listener::onImageLoadConfigChanged);
    }
}
