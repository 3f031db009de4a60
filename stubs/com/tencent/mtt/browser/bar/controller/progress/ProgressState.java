/* Stand-in for the host browser's load-progress state: 0 started, 2 loading, 1 finished (also the start). */
package com.tencent.mtt.browser.bar.controller.progress;

public class ProgressState {
    private byte state = 1;
    ProgressBarView view;

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
        if (view != null) {
            view.showState();
        }
    }
}
