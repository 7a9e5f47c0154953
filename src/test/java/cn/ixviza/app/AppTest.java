/*
 * Checks that starting the app installs AppException as the default handler, and that the
 * MAIN/LAUNCHER intent resolves to SplashActivity.
 */
package cn.ixviza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.ixviza.app.common.exception.AppException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsFromTheManifestWithTheCrashHandlerAndLaunchesSplash() {
        // The cast fails if the manifest names a different Application class.
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppException);

        // setPackage limits resolution to this app's activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("cn.ixviza.app.ui.SplashActivity", info.activityInfo.name);
    }
}
