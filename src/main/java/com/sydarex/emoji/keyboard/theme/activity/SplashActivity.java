/*
 * Shows the splash layout, then finishes itself 1.5 seconds later through a task posted to the
 * main looper, which uncovers the activity that started it.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sydarex.emoji.keyboard.theme.R;

/**
 * Shown over MainActivity at launch; it closes itself after a short delay.
 */
public class SplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delay is measured on the main looper, so finish() runs on the UI thread once the
        // looper reaches that time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
