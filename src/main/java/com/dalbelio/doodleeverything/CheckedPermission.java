/*
 * Runs its whole check in the constructor. From API 23 up, it reads the permissions the manifest
 * requests and keeps those whose base protection level is dangerous and that are not yet granted.
 * It then asks for all of them in one request under a fixed code. The activity must route
 * onRequestPermissionsResult here, and only a result carrying that code reaches the callback.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.dalbelio.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * On creation asks once for the dangerous permissions that the app declares and that aren't
 * granted. Its answer calls the callback; when nothing is missing nothing is asked or called.
 */
public class CheckedPermission {
    /**
     * Marks this class's request among any others the activity makes; results with any other code
     * are ignored.
     */
    private static final int REQUEST_CODE = 0x5eed;

    public interface callback_after_check {
        void callback();
    }

    private final callback_after_check callback;

    public CheckedPermission(Activity activity, callback_after_check callback) {
        this.callback = callback;
        // Runtime requests and checkSelfPermission exist only from M on; before that, permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        List<String> missing = new ArrayList<>();
        try {
            String[] declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null for an app that declares none, hence the empty array.
            for (String permission : declared != null ? declared : new String[0]) {
                if (isDangerous(activity.getPackageManager(), permission)
                        && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    missing.add(permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of its own package fails, the error is logged and the list stays
            // empty, so no request is made.
            Utils.Log("CheckedPermission", e.toString());
        }
        if (!missing.isEmpty())
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * A permission that no installed package defines is not dangerous.
     */
    private static boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            // Only the base bits are compared; flag bits above them would otherwise make the
            // equality fail.
            return (packageManager.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not read, so a denial runs the callback just as a grant does.
        if (requestCode == REQUEST_CODE)
            callback.callback();
    }
}
