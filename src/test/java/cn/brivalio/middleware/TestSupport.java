package cn.brivalio.middleware;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.PlatformServer;
import standin.UpdateServer;

/** Starts the stand-in servers and waits, running the main looper, for what background threads do. */
public class TestSupport {
    public static final String CONFIG = "<appInfo><action>action_login_view</action><cpId>233</cpId>"
            + "<gameSeq>1</gameSeq><promptChannel>860</promptChannel><secretKey>YOUR_SECRET_KEY</secretKey></appInfo>";

    public static void startServers() throws Exception {
        PlatformServer.start();
        UpdateServer.start();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
