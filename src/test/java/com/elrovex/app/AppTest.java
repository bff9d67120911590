package com.elrovex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovex.stub.TianApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the Robolectric tests and of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Starts the stand-in servers once and points the app's settings at them. */
    @Before
    public void pointSettingsAtStandIns() {
        ApiConfig.TIANAPI = TianApiServer.url();
    }

    /** Runs the main looper while background calls finish, for up to two seconds of quiet. */
    public static void settle() {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView under root, one per line. */
    public static String visibleText(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            sb.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(visibleText(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
