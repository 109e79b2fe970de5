package org.mellavo.marketday.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.net.BindException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: wait for the app's background loads, and read what a screen shows. */
final class Screens {
    /**
     * Fixed port shared by every test class and StartApp.
     */
    static final int PORT = 18089;

    /** Starts the API stand-in; another run on this machine may hold its port for a while. */
    static ApiServer startServer() throws Exception {
        // Retries every 250 ms for up to 120 s. Any failure other than BindException ends the loop
        // at once.
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(250)) {
            try {
                return ApiServer.start(PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /** Runs the main looper until the condition holds; background tasks run on their own. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A condition that does not hold within 15 s fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs what background loads posted before checking, so their results are on screen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Gives background threads time to progress between checks.
            Thread.sleep(20);
        }
    }

    static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(() -> findText(activity, text) != null);
    }

    /** The texts of the views that are shown, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them are skipped, so a tab that is not shown adds no
        // texts.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text is exactly text, or null. */
    static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Exact match only. The first match in depth-first layout order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row that holds the shown text. */
    static void clickRow(Activity activity, String text) throws Exception {
        waitForText(activity, text);
        View view = findText(activity, text);
        // The text view itself may take no clicks, so the nearest ancestor with a listener is
        // clicked.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private Screens() {
    }
}
