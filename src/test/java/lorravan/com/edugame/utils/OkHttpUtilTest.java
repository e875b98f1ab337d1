package lorravan.com.edugame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lorravan.com.edugame.AppTestSupport;
import okhttp3.Call;
import standin.AppServer;

/** The app's HTTP helper that every screen calls: tagged posts and file downloads. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    /**
     * A callback that ignores the outcome, because these tests check only the Call's tag.
     */
    private static OkHttpUtil.Callback quiet() {
        return new OkHttpUtil.Callback() {
            @Override public void success(String result) { }
            @Override public void fail(String msg, int code) { }
        };
    }

    @Test
    public void aLoggedInUsersPostCarriesItsTagForCancelTag() throws Exception {
        String base = AppServer.start();
        // A stored uid makes this a logged-in user's post, which the test name requires.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "uid", "7");

        Call call = OkHttpUtil.post("screen", base + "api/notices", quiet());
        AppTestSupport.waitNetwork();

        // The tag must equal the first argument to post, since cancelTag matches calls by that
        // value.
        assertEquals("screen", call.request().tag());
    }

    @Test
    public void aDownloadAnsweredWith404FailsAndSavesNoFile() throws Exception {
        String base = AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getCacheDir();
        final String[] result = new String[2];
        // One countdown per download, whether it succeeds or fails, so the wait ends after both
        // answers.
        final CountDownLatch done = new CountDownLatch(2);
        for (final String name : new String[]{"book1.txt", "missing.txt"}) {
            OkHttpUtil.downLoadFile(app, base + "res/" + name, dir.getPath(), name, "k", new OkHttpUtil.ProgressCallBack() {
                @Override public void success(Object file) { record("saved", file); }
                @Override public void fail(String msg, int code) { record("failed " + code, null); }
                @Override public void progress(long total, long current) { }

                private void record(String what, Object file) {
                    // The slot is chosen by file name, so the two callbacks may arrive in either
                    // order.
                    result[name.startsWith("book") ? 0 : 1] = what;
                    done.countDown();
                }
            });
        }
        // The await result is not checked: on timeout a slot stays null and the asserts below
        // fail.
        done.await(20, TimeUnit.SECONDS);

        assertEquals("saved", result[0]);
        assertEquals("failed 404", result[1]);
        // A 404 must leave no file, not even an empty or partial one, under the target name.
        assertFalse(new File(dir, "missing.txt").exists());
    }
}
