package com.tencent.mtt.external.read;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.base.page.BasePage;
import com.tencent.mtt.base.webview.BaseWebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the host activity for the tests: opens an address as the host does and lets the pages settle. */
final class Host {
    private Host() {
    }

    static MainActivity open(String url) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper through 3 simulated seconds, giving the news server's thread real time to answer. */
    static void settle() {
        settle(3000);
    }

    static void settle(long simulatedMillis) {
        for (long t = 0; t < simulatedMillis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until done holds (a news server answer has come, however busy the machine), at most 20 real seconds. */
    static void settleUntil(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle(250);
        }
        settle();
    }

    static InfoContainer container(MainActivity activity) {
        return (InfoContainer) activity.getCurrentContainer();
    }

    /** The page the top container shows. */
    @SuppressWarnings("unchecked")
    static <T extends BasePage> T page(MainActivity activity) {
        ViewGroup container = container(activity);
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof BasePage && child.getVisibility() == View.VISIBLE) {
                return (T) child;
            }
        }
        return null;
    }

    /** The texts of the shown text views under root, in drawing order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /** The first shown text view under root with this text. */
    static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), found);
        for (TextView view : found) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no shown text " + text + " in " + texts(root));
    }

    /** The first view of this type under root, depth first. */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Ends a web view's page load as the page would: the page-finished callback, then its height (CSS px). */
    static void finishPage(BaseWebView page, int cssHeight) {
        ShadowWebView web = shadowOf(page.getSystemWebView());
        web.getWebViewClient().onPageFinished(page.getSystemWebView(), web.getLastLoadedUrl());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(String.valueOf(cssHeight));
    }

    /** The module's singletons outlive a test's application (and its database): start them as a new process would. */
    static void freshModule() {
        try {
            InfoManager manager = InfoManager.getInstance();
            for (String name : new String[] {"commentListeners", "progressListeners", "urlListeners", "newsBarListeners"}) {
                ((List<?>) field(InfoManager.class, name).get(manager)).clear();
            }
            field(InfoManager.class, "store").set(manager, new InfoTabManager(manager));
            field(InfoManager.class, "loaded").set(manager, false);
            manager.items = new ArrayList<>();
            manager.currentTabType = 0;
            manager.newsBarOn = manager.tabsOn = false;
            field(com.tencent.mtt.browser.setting.manager.SettingBase.class, "preferences").set(InfoTabSettings.getInstance(),
                    com.tencent.mtt.AppContext.getAppContext().getSharedPreferences("browser_settings", 0));
            InfoPortalPage.instance = null;
            field(NewsJsBridge.class, "firstLoad").set(null, true);
            ReaderStats.currentChannelId = "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The titles a new InfoTabManager loads from this test's database: the shown or the hidden tabs of a type, in order. */
    static List<String> storedTitles(int type, boolean shown) {
        InfoTabManager store = new InfoTabManager(() -> { });
        settle(500);
        List<String> titles = new ArrayList<>();
        for (com.tencent.mtt.browser.db.pub.InfoTabBean tab : store.getVisibleTabs(type, shown)) {
            titles.add(tab.title);
        }
        return titles;
    }

    private static java.lang.reflect.Field field(Class<?> owner, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
