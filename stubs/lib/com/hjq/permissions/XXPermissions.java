// Replacement for the unserved XXPermissions library, on the platform's permission calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the permissions and reports the granted ones (all or some) and the denied
 * ones (never: the system will not ask again).
 */
public class XXPermissions {
    private final Activity activity;
    private String[] permissions = {};

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void request(OnPermission callback) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Special permissions such as SYSTEM_ALERT_WINDOW go to the runtime dialog too, where
        // XXPermissions opens their settings pages; the activity must be a ComponentActivity or
        // this cast throws.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("XXPermissions" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
                    boolean never = true;
                    for (String permission : permissions) {
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            never &= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                    }
                    if (!granted.isEmpty()) callback.hasPermission(granted, denied.isEmpty());
                    if (!denied.isEmpty()) callback.noPermission(denied, never);
                });
        launcher[0].launch(permissions);
    }
}
