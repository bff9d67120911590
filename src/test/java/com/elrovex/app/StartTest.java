/*
 * Checks that the app's launcher entry resolves to MainActivity, and that Robolectric can set that
 * activity up with its bnv_main field bound, using the same Application instance that the
 * singleton accessor returns.
 */
package com.elrovex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void launcherEntryStartsMainActivityWithItsBinding() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity, so a
        // wrong manifest entry fails here rather than later.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(cls, launch).setup().get();
        assertNotNull(main.bnv_main);
        assertSame(main.findViewById(R.id.bnv_main), main.bnv_main);
    }
}
