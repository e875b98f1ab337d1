package lorravan.com.edugame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorravan.framework.network.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import lorravan.com.edugame.speed.Config.URLConnect;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.WelcomeActivity;
import lorravan.com.edugame.speed.Utils.AESSecurityUtiHelp;
import lorravan.com.edugame.speed.Utils.EncryptUtil;
import lorravan.com.edugame.speed.Utils.Md5;
import okhttp3.Dispatcher;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the device, the app's first start, a fresh account registered on the server stand-in, a login
 * through LoginActivity and the panel it opens; waits on the main looper and small lookups in the views.
 */
public final class AppTestSupport {

    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** A registered account: the phone typed at login and its password. */
    public static final class Account {
        public final String phone, password;

        Account(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    /** The device as a user's phone is: its sd card mounted (Robolectric's is not) and what the app asks for allowed. */
    public static void device() throws Exception {
        // Robolectric's external storage is not mounted by default.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The app's first start on that device: WelcomeActivity stores the stand-in's material, then opens LoginActivity. */
    public static void storeMaterial() throws Exception {
        device();
        Intent login = StartApp.settle(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 60000);
        assertNotNull("material loaded", login);
        assertEquals("material loaded, on to login", LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Registers a fresh account (grade 一年级) on the stand-in, sending what RegisteActivity sends: SMS code, then register. */
    public static Account newAccount() throws Exception {
        AppServer.start();
        // Example: SEQ 1234567 gives 13801234567 and password "secret4567". The modulo keeps the
        // phone at 11 digits.
        String phone = String.format("138%08d", SEQ.incrementAndGet() % 100000000), password = "secret" + phone.substring(7);
        // Encrypted with the default key, as the app sends the account.
        String account = AESSecurityUtiHelp.encrypt(phone, EncryptUtil.getDefaultSecretKey());
        JSONObject sms = post(URLConnect.SENDMESSAGE, "account", account, "type", "0");
        // The password goes out as the MD5 of it with the "tdrh*" suffix, the same form
        // serverLogin sends.
        JSONObject reply = post(URLConnect.REGISTER, "account", account, "password", Md5.getMD5(password + "tdrh*"),
                "code", AppServer.lastSmsCode(account), "grade", "23",
                "accessToken", sms.getJSONObject("data").getString("accessToken"));
        if (reply.getIntValue("code") != 0) {
            throw new IllegalStateException("register refused: " + reply);
        }
        return new Account(phone, password);
    }

    /** Logs the account in over HTTP as LoginActivity sends it (a new session: the server forgets the previous token). */
    public static Map<String, String> serverLogin(Account a) throws Exception {
        // Same encryption and hash as newAccount, so a fresh account logs in.
        JSONObject data = post(URLConnect.LOGIN, "account", AESSecurityUtiHelp.encrypt(a.phone, EncryptUtil.getDefaultSecretKey()),
                "password", Md5.getMD5(a.password + "tdrh*")).getJSONObject("data");
        Map<String, String> headers = new HashMap<>();
        // These go as headers on later posts through post(headers, ...).
        headers.put("uid", data.getString("uid"));
        headers.put("token", data.getString("token"));
        return headers;
    }

    /** Types account and password into LoginActivity, clicks 登录; returns the Intent it starts (PannelActivity) or null. */
    public static Intent login(String account, String password) throws Exception {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account, password);
    }

    /** The same in this LoginActivity (e.g. the one the app opened). */
    public static Intent login(LoginActivity activity, String account, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.account_name)).setText(account);
        ((EditText) activity.findViewById(R.id.account_password)).setText(password);
        activity.findViewById(R.id.account_login).performClick();
        // Waits for the login post's answer and its callback before reading what was started.
        waitNetwork();
        // null if nothing was started, e.g. when the login is refused.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the account in through LoginActivity and opens the panel it starts; returns the panel's controller. */
    public static ActivityController<PannelActivity> openPanel(Account account) throws Exception {
        return openPanel(login(account.phone, account.password));
    }

    /** Opens the panel with the Intent that login(...) returned. */
    public static ActivityController<PannelActivity> openPanel(Intent login) {
        assertEquals(PannelActivity.class.getName(), login.getComponent().getClassName());
        // The login Intent carries what the panel reads at start.
        return Robolectric.buildActivity(PannelActivity.class, login).setup();
    }

    /** Starts the activity an Intent names, with that Intent. */
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20s, checking every 20ms. The condition is tested first, so one already
        // true returns without idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static void untilToast(String text) throws InterruptedException {
        // Only the latest toast is compared. An earlier toast with this text does not count.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the app's posts (OkHttpUtils) have all been answered and their callbacks run. */
    public static void waitNetwork() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // After 20s it returns without failing. Callers notice through their own assertions.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            // an answer is posted to the main thread before its call ends: no call and nothing due means all done
            if (calls.runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Lays the activity's window out on the landscape screen the tests use (1280x720). */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // An exact 1280x720, the tests' landscape screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
    }

    /** The screen laid out and drawn, as the next frame would show it. */
    public static Bitmap frame(Activity activity) {
        layout(activity);
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(frame));
        return frame;
    }

    /** The text of the TextView with this id. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The shown, non-empty texts under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            // A hidden view hides everything under it, so its children are skipped. Order is depth
            // first.
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first shown TextView under the view with exactly this text. */
    public static TextView find(View view, String text) {
        // Visibility is checked only on the view itself, so a visible TextView inside a hidden
        // parent can still be found.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A form POST to the stand-in; returns its JSON answer. */
    public static JSONObject post(String url, String... params) throws Exception {
        return post(Collections.<String, String>emptyMap(), url, params);
    }

    /** A form POST with these headers (e.g. uid and token, as the app sends them). */
    public static JSONObject post(Map<String, String> headers, String url, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params are name and value pairs. An odd count throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            // Names are sent as they are. Only values are URL-encoded, where a space becomes "+".
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            // A header named Content-Type here replaces the form type set above.
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // HttpURLConnection throws on an error status, so an error answer fails the step.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                answer.write(buf, 0, n);
            }
        }
        // The answer is decoded as UTF-8.
        return JSON.parseObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
    }
}
