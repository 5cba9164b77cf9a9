package com.sydarex.emoji.keyboard.theme.activity;

import android.app.Activity;

import java.util.List;

public class PermissionRequester {
    /**
     * The tests pass 1 as the request code when they call onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1;

    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissions);

        void onPermissionsDenied(List<String> permissions);
    }

    // The answer comes back to the activity's onRequestPermissionsResult.
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    // True while a new request would still show a prompt: a permission was denied, but not for good.
    public static boolean canAskAgain(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One permission that can still prompt is enough. An empty array gives false.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
