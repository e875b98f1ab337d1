package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Config.Code;
import lorravan.com.edugame.speed.Config.URLConnect;
import lorravan.com.edugame.speed.Utils.AESSecurityUtiHelp;
import lorravan.com.edugame.speed.Utils.EncryptUtil;
import lorravan.com.edugame.speed.Utils.Md5;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.SharedPrefUtils;
import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, login and forgotten password against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The server is started once for the class; accounts made in one test stay on it for the
     * others.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * The start is taken from the clock so phone numbers differ from run to run, and the increment
     * keeps them distinct within a run.
     */
    private static int phones = (int) (System.nanoTime() % 100000);

    private static String freshPhone() {
        // "137" plus eight zero-padded digits makes an 11-digit number, e.g. 4243 gives
        // "13700004243".
        return String.format("137%08d", ++phones);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills phone, password and the picture code shown, and asks for the SMS code (type 0 or 1); returns the code sent. */
    private static String askSmsCode(Activity a, String phone, String password) throws Exception {
        type(a, R.id.register_phone, phone);
        type(a, R.id.register_password, password);
        // Typing the picture code now shown passes the app's own check, so the SMS request is
        // actually sent.
        type(a, R.id.et_code, Code.getInstance().getCode());
        a.findViewById(R.id.send_phoneCode).performClick();
        AppTestSupport.waitNetwork();
        // The server keeps the sent code under the phone as the app sends it, AES-encrypted with
        // the default key. The lookup repeats that encryption.
        return AppServer.lastSmsCode(AESSecurityUtiHelp.encrypt(phone, EncryptUtil.getDefaultSecretKey()));
    }

    @Test
    public void registerWithPictureAndSmsCodeOpensLogin() throws Exception {
        RegisteActivity a = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        String phone = freshPhone();
        type(a, R.id.phoneCode, askSmsCode(a, phone, "abc12345"));
        a.findViewById(R.id.grade_top).performClick();
        a.findViewById(R.id.grade_top).performClick(); // 三年级
        a.findViewById(R.id.btn_registe).performClick();
        AppTestSupport.waitNetwork();

        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The two taps on the grade button reach the server as grade "1".
        assertEquals("1", AppServer.lastForm("/api/users/register").get("grade"));
        assertNotNull(AppTestSupport.login(phone, "abc12345"));
    }

    @Test
    public void registerWithWrongSmsCodeShowsServerMessage() throws Exception {
        RegisteActivity a = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        String code = askSmsCode(a, freshPhone(), "abc12345");
        // The wrong code is chosen so it can never equal the one sent.
        type(a, R.id.phoneCode, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_registe).performClick();
        AppTestSupport.waitNetwork();

        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void registerFormChecksStopBeforeAnyCall() throws Exception {
        RegisteActivity a = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        // These snapshots are compared at the end; if they are unchanged, neither request went
        // out.
        Map<String, String> smsBefore = AppServer.lastForm("/api/users/sms");
        type(a, R.id.register_phone, freshPhone());
        type(a, R.id.register_password, "abc12345");
        // An extra character makes the picture code wrong, so the SMS step stops at the toast.
        type(a, R.id.et_code, Code.getInstance().getCode() + "x");
        a.findViewById(R.id.send_phoneCode).performClick();
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        Map<String, String> registerBefore = AppServer.lastForm("/api/users/register");
        // Five characters is below the 6 to 14 range, so registering stops before any call.
        type(a, R.id.register_password, "abc12");
        type(a, R.id.phoneCode, "123456");
        a.findViewById(R.id.btn_registe).performClick();
        assertEquals("为了保证账户安全，请设置密码在6到14位", ShadowToast.getTextOfLatestToast());
        // The wait gives any request that did start time to arrive before the snapshots are
        // compared.
        AppTestSupport.waitNetwork();
        assertEquals(smsBefore, AppServer.lastForm("/api/users/sms"));
        assertEquals(registerBefore, AppServer.lastForm("/api/users/register"));
    }

    @Test
    public void loginStoresProfileBookRightsAndScoresAndOpensPannel() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        // a begin-of-term test result kept on the server (grade 一年级 = level 0)
        Map<String, String> session = AppTestSupport.serverLogin(account);
        // The score is stored on the server before the app logs in, so the login has to fetch it.
        AppTestSupport.post(session, URLConnect.SENDSCORE, "begins_speed", "320", "begins_comprehend", "80");

        Intent next = AppTestSupport.login(account.phone, account.password);

        assertEquals(PannelActivity.class.getName(), next.getComponent().getClassName());
        Context c = RuntimeEnvironment.getApplication();
        int userid = SharedPrefUtils.getInt(c, "userid", 0);
        assertEquals(session.get("uid"), String.valueOf(userid));
        // The stored password is the MD5 of the password with "tdrh*" appended, not the password
        // itself.
        assertEquals(Md5.getMD5(account.password + "tdrh*"), SharedPrefUtils.getString(c, "password", null));
        assertEquals("1", SharedPrefUtils.getString(c, "is_member", null));
        assertTrue(SaveFile.readString(userid + "EbookAuth", c).contains("\"code\":0"));
        // userid + 0 is integer addition, so the key is "7readSpeedOne" for user 7. The next
        // line's "" makes it "70phase".
        assertEquals(320, SharedPrefUtils.getInt(c, userid + 0 + "readSpeedOne", 0));
        assertEquals(1, SharedPrefUtils.getInt(c, userid + "" + 0 + "phase", 0));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AESSecurityUtiHelp.class.getSimpleName())) {
            // Every line logged by the AES helper is checked, so the phone must not appear in any
            // of them.
            assertFalse(item.msg, item.msg.contains(account.phone)); // the account is not written to the log
        }
    }

    @Test
    public void aesKeysCanBeMade() {
        // A 16-byte key is a 128-bit AES key.
        assertEquals(16, Base64.decode(AESSecurityUtiHelp.generateKeyStr(), Base64.DEFAULT).length);
    }

    @Test
    public void loginWithWrongPasswordShowsServerMessage() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        assertNull(AppTestSupport.login(account.phone, account.password + "x"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The forgotten-password screen sets no password at the SMS step, so an empty one is
        // typed.
        type(a, R.id.phoneCode, askSmsCode(a, account.phone, ""));
        a.findViewById(R.id.btn_1).performClick();
        type(a, R.id.register_password, "newpass99");
        type(a, R.id.register_password2, "newpass99");
        a.findViewById(R.id.btn_2).performClick();
        AppTestSupport.waitNetwork();
        a.findViewById(R.id.btn_3).performClick();

        // The forgotten-password screen asks for its SMS code with type 1.
        assertEquals("1", AppServer.lastForm("/api/users/sms").get("type"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Once the password is reset, the old one must fail and the new one must work.
        assertNull(AppTestSupport.login(account.phone, account.password));
        assertNotNull(AppTestSupport.login(account.phone, "newpass99"));
    }
}
