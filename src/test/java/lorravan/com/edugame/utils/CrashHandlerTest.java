package lorravan.com.edugame.utils;

import android.app.Application;

import com.lorravan.framework.FrameworkApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

import standin.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crash report: an uncaught exception is saved and uploaded to /api/crash before the process ends. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lorravan.framework", shadows = CrashHandlerTest.ShadowExit.class)
public class CrashHandlerTest {

    /** The process end, recorded instead of done (it would end the test run). */
    @Implements(FrameworkApplication.class)
    public static class ShadowExit extends ShadowApplication {
        /**
         * Volatile because exit() may run on the crashing thread or the handler's own thread,
         * while the test thread reads the flag.
         */
        static volatile boolean exited;

        @Implementation
        protected void exit() {
            exited = true;
        }
    }

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void uncaughtExceptionIsReportedToTheServer() throws Exception {
        // The handler must already be installed when the application starts; otherwise the crash
        // reaches the default handler and nothing is uploaded.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // a release numbered well above the device's SDK level is still reported
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 100;
        // A unique mark tells this run's report apart from any older one the server still holds.
        String mark = "crash-" + System.nanoTime();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(mark);
        });
        crashing.start();
        // The uncaught handler runs on the dying thread, so join waits for it, bounded at 30 s.
        crashing.join(30000);
        Map<String, String> report = null;
        // The upload may finish after the thread ends, so poll every 50 ms for up to 20 s,
        // skipping any report without this run's mark.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            report = AppServer.lastForm("/api/crash");
            if (report != null && report.get("error").contains(mark)) {
                break;
            }
        }
        assertTrue(report.get("error").contains("STACK_TRACE=java.lang.IllegalStateException: " + mark));
        // The handler must end the process after reporting, which the shadow records instead of
        // doing.
        assertTrue(ShadowExit.exited);
    }
}
