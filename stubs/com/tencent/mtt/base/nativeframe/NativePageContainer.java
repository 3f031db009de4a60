/* Stand-in for the host browser's native page container: its pages are its direct children, only the current
   one shows; addPage/forward/back move through them, back at the first page closes the container in the
   activity. Settings changes reach every page. */
package com.tencent.mtt.base.nativeframe;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.page.BasePage;
import com.tencent.mtt.base.page.NativePage;
import com.tencent.mtt.browser.setting.manager.SettingsChangeNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class NativePageContainer extends FrameLayout implements SettingsChangeNotifier.Listener {
    public interface Client {
        void onContainerChanged(NativePageContainer container);
    }

    protected final List<BasePage> mPages = new ArrayList<>();
    protected Client mWebViewClient;
    private int current = -1;
    private boolean isActive;

    public NativePageContainer(Context context, boolean fromExternal) {
        super(context);
        SettingsChangeNotifier.getInstance().addListener(this);
    }

    public int indexOfPage(BasePage page) {
        return mPages.indexOf(page);
    }

    // The shown page; null when it is not a NativePage
    public NativePage getCurrentPage() {
        BasePage page = current >= 0 ? mPages.get(current) : null;
        return page instanceof NativePage ? (NativePage) page : null;
    }

    public BasePage getPrePage() {
        return current > 0 ? mPages.get(current - 1) : null;
    }

    public FrameLayout getViewFlipper() {
        return this;
    }

    // Goes after the current page; pages above it are dropped
    public void addPage(BasePage page) {
        while (mPages.size() > current + 1) {
            BasePage dropped = mPages.remove(mPages.size() - 1);
            dropped.destroy();
            removeView(dropped);
        }
        mPages.add(page);
        page.setVisibility(View.GONE);
        addView(page);
    }

    public void forward() {
        forward(true);
    }

    public void forward(boolean pageTransition) {
        if (current + 1 >= mPages.size()) {
            return;
        }
        if (current >= 0) {
            hide(mPages.get(current));
        }
        current++;
        show(mPages.get(current), pageTransition);
    }

    public void back(boolean pageTransition) {
        if (current <= 0) {
            MainActivity activity = FunctionWindowManager.getInstance().getMainActivity();
            if (activity != null) {
                activity.closeContainer(this);
            }
            return;
        }
        BasePage page = mPages.remove(current);
        hide(page);
        page.destroy();
        removeView(page);
        current--;
        show(mPages.get(current), pageTransition);
    }

    private void show(BasePage page, boolean pageTransition) {
        page.setVisibility(View.VISIBLE);
        if (isActive) {
            page.active();
            if (page instanceof NativePage) {
                enterNativePageScene((NativePage) page, pageTransition);
            }
        }
        page.onShown();
    }

    private void hide(BasePage page) {
        if (isActive) {
            if (page instanceof NativePage) {
                leaveNativePageScene((NativePage) page);
            }
            page.deactive();
        }
        page.setVisibility(View.GONE);
    }

    public void active() {
        isActive = true;
        if (current >= 0) {
            mPages.get(current).active();
            if (getCurrentPage() != null) {
                enterNativePageScene(getCurrentPage(), false);
            }
        }
    }

    public void deactive() {
        if (isActive && current >= 0) {
            leaveNativePageScene();
            mPages.get(current).deactive();
        }
        isActive = false;
    }

    // Scene hooks: a native page becomes / stops being the active one
    public void enterNativePageScene(NativePage page, boolean pageTransition) {
    }

    public void leaveNativePageScene() {
    }

    public void leaveNativePageScene(NativePage page) {
    }

    public void onReceivedTitle(NativePage page, String title) {
        if (page == getCurrentPage() && getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(title);
        }
    }

    // The container is closed: its pages go too
    public void destroy() {
        SettingsChangeNotifier.getInstance().removeListener(this);
        for (BasePage page : mPages) {
            page.destroy();
        }
        mPages.clear();
        removeAllViews();
        current = -1;
    }

    @Override
    public void onSkinChanged() {
        eachNativePage(NativePage::onSkinChanged);
    }

    @Override
    public void onImageLoadConfigChanged() {
        eachNativePage(NativePage::onImageLoadConfigChanged);
    }

    @Override
    public void onWebColorChanged() {
        eachNativePage(NativePage::onWebColorChanged);
    }

    private void eachNativePage(Consumer<NativePage> action) {
        for (BasePage page : new ArrayList<>(mPages)) {
            if (page instanceof NativePage) {
                action.accept((NativePage) page);
            }
        }
    }
}
