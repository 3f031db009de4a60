/* Stand-in for the host browser's main activity: a stack of reader containers (the top one shown and active)
   over the host toolbar; opens the qb://ext/read address it is started with, routes back and volume keys. */
package com.tencent.mtt;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.nativeframe.NativePageContainer;
import com.tencent.mtt.browser.bar.toolbar.ToolbarContainer;
import com.tencent.mtt.browser.engine.VolumeKeyManager;
import com.tencent.mtt.external.read.InfoContainer;

import java.util.ArrayList;

public class MainActivity extends Activity {
    private final ArrayList<NativePageContainer> containers = new ArrayList<>();
    private FrameLayout stack;
    private ToolbarContainer toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionWindowManager.getInstance().setMainActivity(this);
        FrameLayout root = new FrameLayout(this);
        stack = new FrameLayout(this);
        root.addView(stack, new FrameLayout.LayoutParams(-1, -1));
        toolbar = new ToolbarContainer(this);
        toolbar.setVisibility(View.GONE);
        int toolbarHeight = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(toolbar, new FrameLayout.LayoutParams(-1, toolbarHeight, Gravity.BOTTOM));
        setContentView(root);
        Uri address = getIntent().getData();
        if (address != null) {
            openUrl(address.toString());
        }
    }

    public ToolbarContainer getToolbarContainer() {
        return toolbar;
    }

    public NativePageContainer getCurrentContainer() {
        return containers.isEmpty() ? null : containers.get(containers.size() - 1);
    }

    // A reader address opens in a new container on top of the current one
    public void openUrl(String url) {
        NativePageContainer below = getCurrentContainer();
        if (below != null) {
            below.deactive();
            below.setVisibility(View.GONE);
        }
        InfoContainer container = new InfoContainer(this, false);
        containers.add(container);
        stack.addView(container, new FrameLayout.LayoutParams(-1, -1));
        container.loadUrl(url);
        container.active();
    }

    // Back at a container's first page closes it: the one below shows, the last one finishes the activity
    public void closeContainer(NativePageContainer container) {
        if (!containers.remove(container)) {
            return;
        }
        container.deactive();
        container.destroy();
        stack.removeView(container);
        NativePageContainer top = getCurrentContainer();
        if (top == null) {
            finish();
        } else {
            top.setVisibility(View.VISIBLE);
            top.active();
        }
    }

    public void back() {
        NativePageContainer top = getCurrentContainer();
        if (top != null) {
            top.back(true);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && VolumeKeyManager.getInstance().dispatch(keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        NativePageContainer top = getCurrentContainer();
        if (top != null) {
            top.deactive();
        }
        for (NativePageContainer container : containers) {
            container.destroy();
        }
        containers.clear();
        if (FunctionWindowManager.getInstance().getMainActivity() == this) {
            FunctionWindowManager.getInstance().setMainActivity(null);
        }
        super.onDestroy();
    }
}
