/*
 * Covers the update check and the download through the proxied server. MainActivity requests the
 * update answer within two seconds of starting, and a higher version_code shows a dialog whose
 * confirm starts UpdateAppService. The service shows a notification, downloads the APK into the
 * cache "apk" folder, starts the installer and removes the notification. A failed download cancels
 * the notification and shows a toast.
 */
package cn.ixviza.app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.ixviza.app.ProxiedServerTest;
import cn.ixviza.app.common.cache.FileCache;
import cn.ixviza.app.common.utils.UIHelper;
import cn.ixviza.app.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ProxiedServerTest {

    /**
     * No name lookup is needed, because every host reaches the proxy.
     */
    private static final String APK_URL = "http://www.campus.example/download/app-1.1.apk";

    private final Application app = RuntimeEnvironment.getApplication();

    private void checkUpdate(String answer) throws Exception {
        // The response is queued before the activity starts, so the check's request gets this
        // answer.
        server.enqueue(new MockResponse().setBody(answer));
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HttpUrl request = takeRequest();
        assertEquals("/api/app_update.php", request.encodedPath());
        // The installed versionCode, 1 here, is sent as version_code.
        assertEquals("1", request.queryParameter("version_code"));
        assertEquals("YOUR_API_KEY", request.queryParameter("key"));
        finishCalls();
    }

    @Test
    public void aNewerVersionShowsTheDialogAndConfirmingDownloadsAndInstallsTheApk() throws Exception {
        // A version_code of "2" beats the installed 1, so the dialog appears.
        checkUpdate("{\"version_code\":\"2\",\"version_name\":\"1.1\",\"download_url\":\"" + APK_URL
                + "\",\"update_log\":\"fixes\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The message is fixed text, not the answer's update_log value "fixes".
        assertEquals("修复已知问题，提升使用体验。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(APK_URL, service.getStringExtra("download_url"));
        assertEquals("1.1", service.getStringExtra("title"));
        assertEquals(1, shadowOf(notifications()).size());

        // the server answers only now: the download waits for it
        byte[] apk = new byte[100 * 1024];
        apk[4321] = 7;
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        // The download runs off the main thread, and the installer intent marks its end.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("/download/app-1.1.apk", takeRequest().encodedPath());
        // The saved name is the URL's last path segment.
        File file = new File(FileCache.getDiskCachePath(app, "apk"), "app-1.1.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The service starts the installer, so the new-task flag must be set.
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theSameVersionOrATextAnswerShowsNothing() throws Exception {
        // A version_code equal to the installed one must show no dialog.
        checkUpdate("{\"version_code\":\"1\",\"version_name\":\"1.0\",\"download_url\":\"" + APK_URL + "\"}");
        // A plain-text answer must also be ignored without error.
        checkUpdate("no update");
        assertNull(ShadowDialog.getLatestDialog());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aFailedDownloadCancelsTheNotificationAndShowsTheFailureToast() throws Exception {
        // Starts the download directly, skipping the dialog.
        UIHelper.startUpdateAppService(app, APK_URL, "1.1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());
        // A 404 response makes the download fail.
        server.enqueue(new MockResponse().setResponseCode(404));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("新版本下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications()).size());
        // No installer is started after a failed download.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
