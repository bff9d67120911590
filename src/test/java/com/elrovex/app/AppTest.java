/*
 * Shared base for the Robolectric tests and the launcher: it starts the local servers the app
 * talks to and supplies helpers that let asynchronous work finish and that read toasts and visible
 * text. Network replies arrive on background threads and are posted to the main looper, which
 * Robolectric runs only when it is idled, so tests call settle() after each action before
 * asserting.
 */
package com.elrovex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elrovex.app.banner.Data;
import com.elrovex.cast.TvCast;
import com.elrovex.stub.ApiServer;
import com.elrovex.stub.TianApiServer;
import com.elrovex.stub.TvServer;
import com.elrovex.stub.WxOAuthServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the Robolectric tests and of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Handle to the API server, which tests use to grant points and mark orders paid.
     */
    public static ApiServer api;

    /** Starts the stand-in servers once and points the app's settings at them (TestApp calls it). */
    public static void standIns() {
        api = ApiServer.start();
        // Must come before any Retrofit2Utils.createByGson call, since services read the base URL
        // when they are created.
        Data.setB(api.url);
        WXLoginHelper.OAUTH_HOST = WxOAuthServer.start().url;
        ApiConfig.TIANAPI = TianApiServer.url();
        // Replaces the cast hosts with a one-element array holding only this server's address.
        TvCast.HOSTS = new String[]{TvServer.start().url};
    }

    /** Runs the main looper while background calls finish, for up to two seconds of quiet. */
    public static void settle() {
        // The loop always runs the full 2 s, idling the main looper every 20 ms; an interrupt
        // returns early and skips the final idle.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One last idle runs any work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text (also from utilcode's custom toast view), once the main looper has shown it. */
    public static String toast() {
        // The toast is shown through the main looper, so idling first makes it visible to
        // ShadowToast.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view takes its text from the first TextView found inside that
        // view; otherwise, or when no toast exists, it falls back to ShadowToast's text, which may
        // be null.
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView());
    }

    /**
     * Depth-first search that returns the first TextView's text, or null when the tree has none.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** The text of every shown TextView under root, one per line. */
    public static String visibleText(View root) {
        StringBuilder sb = new StringBuilder();
        // A TextView counts only if it is shown and its text is non-empty; a hidden parent makes
        // its children report not shown, so their text is left out too.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            sb.append(((TextView) root).getText()).append('\n');
        }
        // Pre-order walk, so the text comes out in view-tree order.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(visibleText(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
