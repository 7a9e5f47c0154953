/*
 * Exercises the screens without a network. The splash moves on after 2000 ms, to GuideActivity on
 * the first run and MainActivity afterwards, and starts UploadLogService; splash pictures count
 * down and can be skipped. The guide opens MainActivity only for a tap in its experience area, and
 * MainActivity loads the portal with JavaScript on, routes special links, injects script as
 * resources load and limits geolocation to the portal. Back exits only on a second press within
 * two seconds.
 */
package cn.ixviza.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixviza.app.common.utils.UIUtils;
import cn.ixviza.app.entity.Splash;
import cn.ixviza.app.service.UploadLogService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashStartsTheLogUploadAndOpensGuideOnTheFirstRunThenMain() {
        assertEquals(GuideActivity.class.getName(), screenAfterSplash());
        // The first splash started the upload service.
        assertEquals(UploadLogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // This second call in the same test is past the first run, so it lands on MainActivity.
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }

    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // Nothing has started at 1900 ms, so the splash does not leave early.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The extra 100 ms reaches the 2000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the intent, so the next check sees only newer ones.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashPicturesCountDownAndAClickSkips() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Splash picture = new Splash();
        // A real drawable read from the sources, with its path relative to the directory the tests
        // run in.
        picture.setPath(new File("src/main/res/drawable/image_guide_1.png").getAbsolutePath());
        splash.addSplash(Arrays.asList(picture, picture));
        shadowOf(Looper.getMainLooper()).idle();
        // Two pictures give a visible countdown starting at 04s.
        assertEquals(View.VISIBLE, splash.countDownTv.getVisibility());
        assertEquals("跳过 04s", splash.countDownTv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 03s", splash.countDownTv.getText().toString());

        // A click skips the rest of the countdown; this is the first run, so it opens
        // GuideActivity.
        splash.countDownTv.performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideOpensMainOnlyOnATapInsideTheExperienceArea() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        View lastPage = guide.viewPager.getChildAt(0);
        float width = UIUtils.getWidthInPx(app);
        // The touch-area height leaves out the status bar.
        float height = UIUtils.getHeightInPx(app) - UIUtils.getStatusHeight(app);
        // The experience area's y lies 496/1280 of the height below the centre; for example, a
        // height of 1280 gives 640 + 496 = 1136.
        float experienceY = height / 2 + 496 * height / 1280;

        // A tap at the centre is outside the area.
        touch(lastPage, width / 2, height / 2, width / 2, height / 2);
        // A down inside the area with the up 100 px higher counts as a swipe, not a tap.
        touch(lastPage, width / 2, experienceY, width / 2, experienceY - 100);
        assertNull(shadowOf(guide).getNextStartedActivity());

        touch(lastPage, width / 2, experienceY, width / 2, experienceY);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    private static void touch(View view, float downX, float downY, float upX, float upY) {
        // Both events share one down time, and the up event comes 50 ms later.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    @Test
    public void mainLoadsThePortalAndRoutesLinks() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView webView = main.mWebView;
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("http://m.campus.example/", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // true means the WebView does not load the link; a tel: link becomes a dial intent
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:02788888888"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02788888888", dial.getDataString());

        // The tencent link is consumed as well, yet no further activity starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tencent://message/?uin=10000"));
        // Portal pages return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://m.campus.example/news"));
        assertNull(shadowOf(main).getNextStartedActivity());

        client.onLoadResource(webView, "http://m.campus.example/style.css");
        // Loading a resource makes the client run a javascript: URL in the page.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));

        // geolocation only for the portal's own pages
        assertTrue(geolocationAllowed(webView, "http://m.campus.example/"));
        assertFalse(geolocationAllowed(webView, "http://other.example/"));
    }

    private static boolean geolocationAllowed(WebView webView, String origin) {
        // A one-element array lets the callback store its answer; if the callback is never called,
        // the result stays false.
        final boolean[] granted = new boolean[1];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        granted[0] = allow;
                    }
                });
        return granted[0];
    }

    @Test
    public void backKeyExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows the hint toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the 2000 ms window, so the next press only starts a new window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // 1500 ms after that press is within the window, so the app exits and its activities are
        // finished.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(main.isFinishing());
    }
}
