/*
 * Covers crash logging and log upload against the proxied server. Calling the default handler must
 * write the log and show a dialog whose OK kills the process. UploadLogService must send the log
 * and delete it on 200, keep it and show a toast on 500, and stop itself without a request when no
 * log exists.
 */
package cn.ixviza.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Build;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.ixviza.app.ProxiedServerTest;
import cn.ixviza.app.common.cache.FileCache;
import cn.ixviza.app.common.constants.ConfigConstants;
import cn.ixviza.app.ui.GuideActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest extends ProxiedServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file AppException appends to: the cache "log" folder plus the configured
     * log name.
     */
    private final File log = new File(FileCache.getDiskCachePath(app, "log"), ConfigConstants.DEFAULT_FILE_NAME_FOR_LOG);

    @Test
    public void anUncaughtExceptionWritesTheLogAndTheCrashDialogEndsTheApp() throws Exception {
        // With an activity on the stack, the handler takes the dialog branch instead of exiting at
        // once.
        Robolectric.setupActivity(GuideActivity.class);
        // The handler is called directly on the test thread, so no real crash happens.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        // The exception is built in this method, so its trace names this test's frame.
        assertTrue(text.contains("at " + CrashLogTest.class.getName() + ".anUncaughtException"));
        assertTrue(text.contains("Version: 1"));

        // the dialog shows on a thread of its own, as the main looper may have died with the exception
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("很抱歉，应用程序出现错误，即将退出。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The kill comes from the dialog thread after the click, hence the wait.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void upload(int status) throws Exception {
        log.getParentFile().mkdirs();
        // The log holds angle brackets, a newline and a tab, which the service is expected to
        // rewrite.
        Files.write(log.toPath(), "java.lang.IllegalStateException: <boom>\n\tat A.b(A.java:1)".getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setResponseCode(status).setBody("ok"));
        ServiceController<UploadLogService> service = Robolectric.buildService(UploadLogService.class).create().startCommand(0, 1);
        HttpUrl request = takeRequest();
        assertEquals("/api/apperror_log.php", request.encodedPath());
        // The version parameter carries the version code, and account_id carries the Android
        // release.
        assertEquals("1", request.queryParameter("version"));
        assertEquals(Build.VERSION.RELEASE, request.queryParameter("account_id"));
        // Traced: "<" and ">" each become a space, which leaves two spaces before "boom" and one
        // after, and "\n\t" loses its tab.
        assertEquals("java.lang.IllegalStateException:  boom \nat A.b(A.java:1)", request.queryParameter("error"));
        finishCalls();
        // This only holds once the upload callback has run, which finishCalls ensures.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theServiceUploadsTheLogAndDeletesItOnSuccess() throws Exception {
        upload(200);
        assertFalse(log.exists());
    }

    @Test
    public void aServerErrorShowsTheToastAndKeepsTheLog() throws Exception {
        upload(500);
        assertEquals("错误日志上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(log.exists());
    }

    @Test
    public void withNoLogNothingIsSent() {
        // No log was written in this test, so the service stops before sending any request.
        ServiceController<UploadLogService> service = Robolectric.buildService(UploadLogService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, server.getRequestCount());
    }
}
