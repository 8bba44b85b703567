/*
 * Answers whether the app runs as an instant app and caches the answer per application context in
 * static fields. The synchronized method looks the answer up again only when nothing is cached or
 * a different application context comes in. It asks the package manager on API 26 and up, and on
 * older releases probes the class loader for the instant apps runtime class.
 */
package app.instantapp;

import android.content.Context;

import android.os.Build;

public final class InstantAppCache {
    public static Context appContext;
    public static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp(Context context) {
        boolean isInstantApp;
        Context applicationContext = context.getApplicationContext();
        // Contexts are compared by identity, so a different application context object forces a
        // new lookup.
        if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
            cachedInstantApp = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else {
                // Older platforms: look for the instant apps runtime on the class path
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    isInstantApp = true;
                } catch (ClassNotFoundException e) {
                    isInstantApp = false;
                }
            }
            cachedInstantApp = Boolean.valueOf(isInstantApp);
            appContext = applicationContext;
        }
        isInstantApp = cachedInstantApp.booleanValue();
        return isInstantApp;
    }
}
