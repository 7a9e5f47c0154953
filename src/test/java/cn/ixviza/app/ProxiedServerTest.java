/*
 * Base for tests whose network calls reach a MockWebServer, set as the JVM's HTTP proxy before
 * each test and removed after. Helpers take the next request's absolute URL and wait for OkGo
 * calls, running the main looper so callbacks are delivered.
 */
package cn.ixviza.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;

/** MockWebServer as the JVM's HTTP proxy: every host the app names reaches it. */
public abstract class ProxiedServerTest {

    protected final MockWebServer server = new MockWebServer();

    @Before
    public void startProxy() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopProxy() throws Exception {
        // The properties are cleared before shutdown, so later tests don't send traffic to a
        // closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** The next request's absolute URL, as the proxy received it. */
    protected HttpUrl takeRequest() throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        return HttpUrl.get(request.getRequestLine().split(" ")[1]);
    }

    /** Waits until the OkGo calls are answered, then delivers their callbacks on the main thread. */
    protected static void finishCalls() throws InterruptedException {
        // Once no calls are running, the responses are in, and their callbacks wait on the main
        // looper until idle runs them.
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for work on other threads, running the main looper meanwhile. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // On timeout this simply returns, and the caller's next assertion reports the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
