/* Stand-in for the host browser's page base: a view shown by a NativePageContainer (a direct child of it),
   its own click listener, with the hooks the container calls. */
package com.tencent.mtt.base.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.nativeframe.NativePageContainer;

public class BasePage extends FrameLayout implements View.OnClickListener {
    private final NativePageContainer container;

    // type: the host's page style (1 or 2); the stand-in shows every page alike
    public BasePage(Context context, FrameLayout.LayoutParams params, NativePageContainer container, int type) {
        super(context);
        setLayoutParams(params);
        this.container = container;
    }

    public NativePageContainer getContainer() {
        return container;
    }

    public void active() {
    }

    public void deactive() {
    }

    public void onShown() {
    }

    public void reload() {
    }

    public void destroy() {
    }

    public String getTitle() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    // 0: the host's own status bar colour
    public int getStatusBarColor() {
        return 0;
    }

    // A resource id (> 0) is used, a drawable before a colour
    public void setBackgroundIds(int drawableId, int colorId) {
        if (drawableId > 0) {
            setBackgroundResource(drawableId);
        } else if (colorId > 0) {
            setBackgroundColor(getResources().getColor(colorId, null));
        } else {
            setBackground(null);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
