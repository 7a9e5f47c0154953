/*
 * Drives startup under Robolectric as a launcher would. It resolves the LAUNCHER intent, builds
 * that activity, runs the service it started and advances the main looper by two seconds. It then
 * builds the activity the first screen started and prints what it sees instead of asserting.
 */
package cn.ixviza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host would (README: the start command): the Application from the manifest,
 * the manifest's LAUNCHER intent, the clock past the splash, the service the splash started.
 * Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the resolved intent's component, so the test follows whatever the
        // manifest names; setup runs the lifecycle from create through resume.
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        System.out.println("Application: " + app.getClass().getName() + "; screen: " + splash.getClass().getSimpleName());

        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
        // Runs the main-thread tasks due within two seconds, the delay after which ScreensTest
        // sees the splash move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("Splash finished: " + splash.isFinishing() + "; screen: " + screen.getClass().getSimpleName()
                + "; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
