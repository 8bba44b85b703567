/*
 * Verifies that the instant-app answer is remembered. The package is marked instant and checked
 * once; clearing the flag afterwards still leaves InstantAppCache reporting true.
 */
package app.instantapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibInstantAppTest {
    @Test public void theInstantAppCheckIsCachedForTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Sets the instant flag, and installPackage registers the changed info with the shadow
        // package manager.
        info.applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(new InstantAppHelper(app).isCallerInstantApp());
        // Reinstalled without the flag, so a fresh lookup would now find a normal app; the true
        // below has to come from the remembered answer.
        info.applicationInfo.privateFlags = 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(InstantAppCache.isInstantApp(app));
    }
}
