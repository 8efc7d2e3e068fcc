/*
 * Holds a process-wide context. initialize keeps the application context instead of the one passed
 * in, so no Activity is retained.
 */
package com.brasara.bundle;

import android.content.Context;

/**
 * Keeps the application context that the app's settings are read with.
 */
public final class AppConfig {
    private static Context context;

    private AppConfig() {
    }

    public static void initialize(Context context) {
        AppConfig.context = context.getApplicationContext();
    }
}
