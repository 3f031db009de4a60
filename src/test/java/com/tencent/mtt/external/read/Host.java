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

import org.robolectric.Robolectric;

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
