package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.SharedPrefUtils;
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
        AppTestSupport.device();
    }

    /** Starts WelcomeActivity and returns the name of the activity it opens. */
    private static String start() throws Exception {
        Intent next = StartApp.settle(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 30000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartStoresMaterialThenLaterStartChecksVersion() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(LoginActivity.class.getName(), start());
        assertEquals(1, SharedPrefUtils.getInt(c, "resourceUpdate", 0));
        assertTrue(SaveFile.checkResource(c));
        assertTrue(SaveFile.readString("Testing301", c).contains("最小的鸭子"));

        assertEquals(LoginActivity.class.getName(), start());
        assertEquals("1", AppServer.lastForm("/api/version").get("resource"));
    }

    @Test
    public void startAfterLoginGoesToPannelAndRefreshesProfile() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        assertNotNull(AppTestSupport.login(account.phone, account.password));
        AppServer.makeMember(account.phone);
        // a cold start: the app is made anew from what it stored
        MyApplication.PHONE = "";
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(PannelActivity.class.getName(), start());
        assertEquals("0", SharedPrefUtils.getString(RuntimeEnvironment.getApplication(), "is_member", null));
    }

    @Test
    public void startWithATokenTheServerForgotOpensLogin() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        assertNotNull(AppTestSupport.login(account.phone, account.password));
        AppTestSupport.serverLogin(account); // signed in elsewhere: this device's token is gone

        assertEquals(LoginActivity.class.getName(), start());
    }
}
