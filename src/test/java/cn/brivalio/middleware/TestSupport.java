package cn.brivalio.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.brivalio.middleware.activity.BrivaLioMiddleWareActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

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

    /** Runs the middleware activity that the launcher started last until it closes, and hands its result back. */
    public static BrivaLioMiddleWareActivity runMiddleware(Activity main, int requestCode) throws Exception {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(BrivaLioMiddleWareActivity.class.getName(), started.intent.getComponent().getClassName());
        BrivaLioMiddleWareActivity middleware = Robolectric.buildActivity(BrivaLioMiddleWareActivity.class,
                started.intent).setup().get();
        waitFor(middleware::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(middleware).getResultCode(),
                shadowOf(middleware).getResultIntent());
        return middleware;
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
