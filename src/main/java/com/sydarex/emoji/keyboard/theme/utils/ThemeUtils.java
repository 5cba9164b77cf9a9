/*
 * Static helpers that keep no state: the storage permissions to request, a network check, the
 * ad-free flag from resources, a drawable lookup by name and a check for an installed package.
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydarex.emoji.keyboard.theme.R;

public class ThemeUtils {
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as offline here.
        return info != null && info.isConnected();
    }

    public static boolean isAdFree(Context context) {
        // The flag is a bool resource, so resource qualifiers or build variants can set it without
        // any code change.
        return context.getResources().getBoolean(R.bool.ad_free);
    }

    // The drawable's id, or 0 when there is none by that name.
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details, because only the lookup's success matters; an
            // unknown name throws NameNotFoundException, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }
}
