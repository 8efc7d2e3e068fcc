/*
 * Lazily creates one shared instance that holds the application context. getInstance is
 * synchronized, so concurrent first calls still build only one instance, and later calls ignore
 * their context argument.
 */
package com.brasara.bundle;

import android.content.Context;

/**
 * The app-wide instance that holds the application context.
 */
public class DependencyInjector {
    private static DependencyInjector instance;

    private final Context context;

    private DependencyInjector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DependencyInjector getInstance(Context context) {
        if (instance == null) {
            instance = new DependencyInjector(context);
        }
        return instance;
    }
}
