/*
 * Wraps a context's package manager for package lookups, and decides whether the process calling
 * in through Binder is an instant app. Calls from this app's own uid use the cached check in
 * InstantAppCache. Other uids are mapped to a package name and then checked through the package
 * manager.
 */
package app.instantapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import android.os.Build;

public final class InstantAppHelper {
    public final Context context;

    public InstantAppHelper(Context context) {
        this.context = context;
    }

    public final ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public final PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public final boolean isCallerInstantApp() {
        // Outside an incoming Binder transaction the calling uid is this process's own, so local
        // calls also take this branch.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppCache.isInstantApp(this.context);
        }
        // Other callers are checked only on API 26 and up. Otherwise the answer is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = this.context.getPackageManager();
            String nameForUid = packageManager.getNameForUid(Binder.getCallingUid());
            // A uid with no known name gives null, and the method then returns false.
            if (nameForUid != null) {
                return packageManager.isInstantApp(nameForUid);
            }
        }
        return false;
    }
}
