/*
 * Wraps XXPermissions requests for camera, storage, coarse location and phone state behind one
 * callback with a granted and a denied outcome. Every request method keeps the same order: if
 * PrivacyPolicyDialog reports the privacy policy not agreed, it reports denied without asking; if
 * the permissions are already held it reports granted at once; otherwise it asks the user and
 * forwards the answer. A null callback is allowed, and results are then dropped. The has methods
 * only read the current state, never prompt and never consult the privacy flag.
 */
package com.elrovex.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.elrovex.app.ui.widget.PrivacyPolicyDialog;

import java.util.List;

/**
 * 权限管理工具类
 * 统一管理APP中各种权限的申请
 * 在隐私政策未同意前不会申请任何权限
 */
public class PermissionManager {

    /**
     * 权限申请回调接口
     */
    public interface PermissionCallback {
        /**
         * 权限授予成功
         */
        void onPermissionGranted();

        /**
         * 权限授予失败
         */
        void onPermissionDenied();
    }

    /**
     * 申请相机权限
     * @param activity Activity对象
     * @param callback 权限申请回调
     */
    public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
        // 检查隐私政策是否已同意
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(activity)) {
            // The consent gate runs before any permission lookup, so before consent no system
            // dialog appears and the caller sees a denial even if the permission is already
            // granted.
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }

        // 检查是否已有相机权限
        if (XXPermissions.isHasPermission(activity, Manifest.permission.CAMERA)) {
            // On this shortcut the callback runs before this method returns, with no prompt shown.
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }

        // 申请相机权限
        XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // Only one permission is requested, so reaching this method means camera
                        // was granted.
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // The never flag is ignored: a permanent refusal and a one-time refusal
                        // both map to onPermissionDenied.
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    /**
     * 申请存储权限
     * @param activity Activity对象
     * @param callback 权限申请回调
     */
    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        // 检查隐私政策是否已同意
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(activity)) {
            // Same consent gate as the camera request, ahead of the storage lookup.
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }

        // Both storage permissions are checked and requested as one set, so a single callback
        // answers for the pair.
        String[] storagePermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // 检查是否已有存储权限
        if (XXPermissions.isHasPermission(activity, storagePermissions)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }

        // 申请存储权限
        XXPermissions.with(activity)
                .permission(storagePermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // A partial grant counts as denied: noPermission reports it next.
                        if (all && callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // Example: read granted but write refused gives hasPermission with all
                        // false, which stays silent, and this call then reports denied.
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    /**
     * 申请位置权限
     * @param activity Activity对象
     * @param callback 权限申请回调
     */
    public static void requestLocationPermission(Activity activity, PermissionCallback callback) {
        // 检查隐私政策是否已同意
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(activity)) {
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }

        // 检查是否已有位置权限
        if (XXPermissions.isHasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Only ACCESS_COARSE_LOCATION is checked and requested; fine location is never asked
            // for in this flow.
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }

        // 申请位置权限
        XXPermissions.with(activity)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // A single permission was requested, so any call here means coarse
                        // location was granted.
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    /**
     * 申请电话状态权限
     * @param activity Activity对象
     * @param callback 权限申请回调
     */
    public static void requestPhoneStatePermission(Activity activity, PermissionCallback callback) {
        // 检查隐私政策是否已同意
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(activity)) {
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }

        // 检查是否已有电话状态权限
        if (XXPermissions.isHasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            // Same three steps as the camera request: consent gate, this already-held shortcut,
            // then the prompt below.
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }

        // 申请电话状态权限
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // As with the other single-permission requests, both kinds of refusal
                        // become onPermissionDenied.
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    /**
     * 申请相机和存储权限
     * @param activity Activity对象
     * @param callback 权限申请回调
     */
    public static void requestCameraAndStoragePermission(Activity activity, PermissionCallback callback) {
        // 检查隐私政策是否已同意
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(activity)) {
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }

        // Camera and both storage permissions are checked and requested together, so one callback
        // covers all three.
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // 检查是否已有所需权限
        if (XXPermissions.isHasPermission(activity, permissions)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }

        // 申请权限
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // A partial grant counts as denied: noPermission reports it next.
                        if (all && callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // Granting camera while refusing storage still ends here with
                        // onPermissionDenied, because the combined request is all or nothing for
                        // the caller.
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    /**
     * 检查存储权限
     * @param context Context对象
     * @return 是否已有存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        // A pure status check that never prompts and skips the consent gate, so it can return true
        // before consent while requestStoragePermission would report denied.
        return XXPermissions.isHasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 检查相机权限
     * @param context Context对象
     * @return 是否已有相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        // Does not check privacy-policy consent, unlike requestCameraPermission.
        return XXPermissions.isHasPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * 检查位置权限
     * @param context Context对象
     * @return 是否已有位置权限
     */
    public static boolean hasLocationPermission(Context context) {
        // Like requestLocationPermission, only coarse location is checked here.
        return XXPermissions.isHasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 检查电话状态权限
     * @param context Context对象
     * @return 是否已有电话状态权限
     */
    public static boolean hasPhoneStatePermission(Context context) {
        // Reads the current grant state only and shows no prompt.
        return XXPermissions.isHasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
