/* Stand-in for the X5 engine's extra web settings; without the engine no web view has them. */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setDayOrNight(boolean day);

    void setImgAsDownloadFile(boolean asFile);
}
