package com.sydarex.emoji.keyboard.theme.activity;

import android.app.Activity;

import java.util.List;

public class PermissionRequester {
    private static final int REQUEST_CODE = 1;

    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissions);

        void onPermissionsDenied(List<String> permissions);
    }

    // The answer comes back to the activity's onRequestPermissionsResult.
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
