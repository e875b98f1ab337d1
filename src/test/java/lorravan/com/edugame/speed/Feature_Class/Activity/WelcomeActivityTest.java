package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorravan.framework.network.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.SharedPrefUtils;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: material download, version check, and a start with a kept session. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Before
    public void device() throws Exception {
        // Runs before each test so every start sees the same device setup.
        AppTestSupport.device();
    }

    /** Starts WelcomeActivity and returns the name of the activity it opens. */
    private static String start() throws Exception {
        Intent next = StartApp.settle(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 30000);
        // Null when WelcomeActivity started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartStoresMaterialThenLaterStartChecksVersion() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The first start downloads the material and records resourceUpdate as 1.
        assertEquals(LoginActivity.class.getName(), start());
        assertEquals(1, SharedPrefUtils.getInt(c, "resourceUpdate", 0));
        assertTrue(SaveFile.checkResource(c));
        assertTrue(SaveFile.readString("Testing301", c).contains("最小的鸭子"));

        // The second start finds the material stored and sends resource "1" to the version check.
        assertEquals(LoginActivity.class.getName(), start());
        assertEquals("1", AppServer.lastForm("/api/version").get("resource"));
    }

    /** Runs the step while the server's answers to paths ending with this one come back with the body rewritten. */
    private static <T> T answering(String path, UnaryOperator<String> body, Callable<T> step) throws Exception {
        // The app's requests go through the client in OkHttpUtils' private field. Swapping that
        // client rewrites only what the app receives, not the server.
        Field field = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient plain = OkHttpUtils.getInstance().getOkHttpClient();
        // newBuilder keeps the original client's setup and adds one interceptor to it.
        field.set(OkHttpUtils.getInstance(), plain.newBuilder().addInterceptor(chain -> {
            Response r = chain.proceed(chain.request());
            // string() consumes the body, so a new body with the same content type must replace
            // it. Paths are matched by their ending, so a different path with the same suffix
            // would be rewritten too.
            return !chain.request().url().encodedPath().endsWith(path) ? r
                    : r.newBuilder().body(ResponseBody.create(r.body().contentType(), body.apply(r.body().string()))).build();
        }).build());
        // finally puts the original client back even when the step fails, so later tests get
        // unaltered replies.
        try {
            return step.call();
        } finally {
            field.set(OkHttpUtils.getInstance(), plain);
        }
    }

    @Test
    public void materialListWithNoArticlesStillLoads() throws Exception {
        assertEquals(LoginActivity.class.getName(), answering("/api/resource", body -> {
            JSONObject reply = JSON.parseObject(body);
            // The resource reply keeps its other content but lists no materials.
            reply.getJSONObject("data").getJSONObject("content").put("materials", new JSONArray());
            return reply.toJSONString();
        }, WelcomeActivityTest::start));
    }

    @Test
    public void failedUpdateDownloadIsTriedAgain() throws Exception {
        assertEquals(LoginActivity.class.getName(), start());
        answering("/api/version", body -> {
            JSONObject reply = JSON.parseObject(body);
            // start() here supplies the server's base address for the download URL. The file
            // fetched from there fails the package check, as the toasts below expect.
            reply.getJSONObject("data").put("version", JSON.parseObject("{\"update\":0,\"url\":\"" + AppServer.start() + "res/none.apk\"}"));
            return reply.toJSONString();
        }, () -> {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // The first failed check is counted as try 1.
            AppTestSupport.until(() -> ShadowToast.showedToast("安装包校验失败1次，将重新下载"));
            // after three tries a dialog ends the start, and no download is left running into the next test
            AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.texts(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("安装包校验失败次数过多，请检查网络与存储卡稍后再试"));
            return null;
        });
    }

    @Test
    public void startAfterLoginGoesToPannelAndRefreshesProfile() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        assertNotNull(AppTestSupport.login(account.phone, account.password));
        AppServer.makeMember(account.phone);
        // a cold start: the app is made anew from what it stored
        MyApplication.PHONE = "";
        // PHONE is cleared and onCreate is run again, so the app rebuilds its state only from what
        // it stored.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(PannelActivity.class.getName(), start());
        // The default is null, so a missing key fails the check instead of matching.
        assertEquals("0", SharedPrefUtils.getString(RuntimeEnvironment.getApplication(), "is_member", null));
    }

    @Test
    public void startWithATokenTheServerForgotOpensLogin() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        assertNotNull(AppTestSupport.login(account.phone, account.password));
        // A login from elsewhere drops this device's token on the server.
        AppTestSupport.serverLogin(account); // signed in elsewhere: this device's token is gone

        assertEquals(LoginActivity.class.getName(), start());
    }
}
