/* Stand-in for the host browser's bottom toolbar area: MainActivity shows it at the bottom; an article page
   puts its own bar in it. toolbarView, the host's own toolbar, is not part of the stand-in. */
package com.tencent.mtt.browser.bar.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ToolbarContainer extends FrameLayout {
    public View toolbarView;

    public ToolbarContainer(Context context) {
        super(context);
    }
}
