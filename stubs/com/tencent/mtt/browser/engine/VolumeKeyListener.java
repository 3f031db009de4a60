/* Stand-in for the host browser's volume-key listener: true when the key was used. */
package com.tencent.mtt.browser.engine;

public interface VolumeKeyListener {
    boolean onVolumeUpKeyDown();

    boolean onVolumeDownKeyDown();
}
