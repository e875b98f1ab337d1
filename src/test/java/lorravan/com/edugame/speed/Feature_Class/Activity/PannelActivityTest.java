package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.Config.URLConnect;
import lorravan.com.edugame.speed.Utils.AESSecurityUtiHelp;
import lorravan.com.edugame.speed.Utils.EncryptUtil;
import lorravan.com.edugame.speed.Utils.Md5;
import lorravan.com.edugame.utils.SharedPrefUtils;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main panel as LoginActivity opens it: its tabs, the membership check, the location upload and an ended session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PannelActivityTest {
    /**
     * Tags the panel gives its five fragments. assertShown looks up every one, so a tab fragment
     * not yet added makes findFragmentByTag return null and the check throws instead of failing an
     * assertion.
     */
    private static final String[] TABS = {"GameListFragment", "CampusFragment", "ReadFragment", "BookFragment", "EditInfoFragment"};
    private ActivityController<PannelActivity> controller;

    /**
     * One server serves the whole class. Accounts, memberships and the last posted forms stay on
     * it from test to test.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Before
    public void userAllowsWhatTheAppAsks() throws Exception {
        AppTestSupport.device();
    }

    @After
    public void close() {
        // JUnit makes a new instance for each test, so controller is null when a test opened no
        // panel. The isDestroyed check skips panels the test already destroyed itself.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Logs the account in through LoginActivity and opens the panel with the Intent it starts. */
    private PannelActivity open(AppTestSupport.Account account) throws Exception {
        controller = AppTestSupport.openPanel(account);
        // Runs what the panel posted to the main looper while starting, such as fragment commits
        // and first requests, before the caller reads any view.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** The account as the app sends it. */
    private static String sent(String phone) throws Exception {
        // The account field in the encrypted form the app puts in its login request, as used with
        // URLConnect.LOGIN below.
        return AESSecurityUtiHelp.encrypt(phone, EncryptUtil.getDefaultSecretKey());
    }

    /** Taps a tab and checks that only the fragment with this tag is shown. */
    private static void tap(PannelActivity panel, int tab, String shown) {
        panel.findViewById(tab).performClick();
        shadowOf(getMainLooper()).idle();
        assertShown(panel, shown);
    }

    private static void assertShown(PannelActivity panel, String shown) {
        // The tag is the assertion message, so a failure names the fragment. Only the given tag
        // may be visible; every other tag must be hidden.
        for (String tag : TABS) {
            assertEquals(tag, tag.equals(shown), panel.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        }
    }

    @Test
    public void opensOnGamesWithAvatarAndProfileRefreshed() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        AppTestSupport.login(account.phone, account.password);
        // the user gives the server a (blue) photo, logs in again, then becomes a member on the server
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // The photo is one solid colour, so any pixel inside the 60x60 image will do. (20, 20) is
        // such a pixel.
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        OkHttpClient http = new OkHttpClient();
        String photo = JSON.parseObject(http.newCall(new Request.Builder().url(URLConnect.SUBMITFILE).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", "me.png", RequestBody.create(MediaType.parse("image/png"),
                        png.toByteArray())).build()).build()).execute().body().string()).getJSONObject("data").getString("access_url");
        Application app = RuntimeEnvironment.getApplication();
        // The profile change is authorised by the uid and token that the first login stored. A
        // missing value is sent as an empty header.
        http.newCall(new Request.Builder().url(URLConnect.CHANGEUSERINFO).header("uid", SharedPrefUtils.getString(app, "uid", ""))
                .header("token", SharedPrefUtils.getString(app, "token", "")).post(new FormBody.Builder().add("photo", photo).build())
                .build()).execute().close();
        Intent intent = AppTestSupport.login(account.phone, account.password);
        // The membership is set after the last login, so only the panel's own profile refresh can
        // bring it to the device.
        AppServer.makeMember(account.phone);

        controller = AppTestSupport.openPanel(intent);
        PannelActivity panel = controller.get();
        assertShown(panel, "GameListFragment");
        ImageView avatar = (ImageView) panel.findViewById(R.id.account_avator);
        // The image loads asynchronously, so this polls. The uploaded image has a blue channel of
        // 255, which clears the 200 threshold.
        until(() -> avatar.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(20, 20)) > 200);
        TextView accountType = (TextView) panel.findViewById(R.id.account_type);
        until(() -> "个人会员".equals(accountType.getText().toString())); // the user's pages follow the panel's refresh
        // After makeMember, the refreshed profile stores is_member as "0".
        assertEquals("0", SharedPrefUtils.getString(panel, "is_member", ""));
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        // The account is a member before it logs in, so the reading and books tabs open instead of
        // showing the teacher dialog.
        AppServer.makeMember(sent(account.phone));
        PannelActivity panel = open(account);
        StartApp.show(41, panel);
        tap(panel, R.id.pannel_class, "CampusFragment");
        StartApp.show(42, panel);
        tap(panel, R.id.pannel_read, "ReadFragment");
        StartApp.show(43, panel);
        tap(panel, R.id.pannel_user, "BookFragment");
        StartApp.show(44, panel);
        // The avatar works as the tab for EditInfoFragment.
        tap(panel, R.id.account_avator, "EditInfoFragment");
        StartApp.show(45, panel);
        // Going back to games last checks that a return hides each fragment shown before.
        tap(panel, R.id.pannel_view, "GameListFragment");
    }

    @Test
    public void readingAndBooksAskANonMemberToContactTheTeacher() throws Exception {
        PannelActivity panel = open(AppTestSupport.newAccount());
        for (int tab : new int[]{R.id.pannel_read, R.id.pannel_user}) {
            // A non-member stays on the games fragment; tap asserts exactly that.
            tap(panel, tab, "GameListFragment");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The gate dialog is an appcompat AlertDialog, so its title has the support library's
            // alertTitle id.
            assertEquals("请联系盟校老师", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
            dialog.dismiss();
        }
    }

    /** The device's address service (Android's Geocoder) knows this address. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        @Implementation
        protected static boolean isPresent() {
            // Code that checks Geocoder.isPresent() before asking sees the service as available.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "上海市黄浦区人民大道200号");
            address.setAdminArea("上海市");
            address.setLocality("上海市");
            address.setSubLocality("黄浦区");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = AddressBook.class)
    public void locationUploadedOnceKnown() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        // simulateLocation below reports through the network provider, so that provider must be
        // enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        open(AppTestSupport.newAccount());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The server keeps forms across the class. A latitude unique to this run stops an earlier
        // upload from being taken for this one.
        here.setLatitude(31.2304 + Math.random() / 100); // a place no earlier test reported
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        until(() -> {
            Map<String, String> sent = AppServer.lastForm("/api/users/location");
            // The latitude must arrive exactly as Java's double-to-string form of the reported
            // value.
            return sent != null && sent.get("lat").equals(here.getLatitude() + "");
        });
        Map<String, String> sent = AppServer.lastForm("/api/users/location");
        assertEquals("121.4737", sent.get("lng"));
        assertEquals("上海市黄浦区人民大道200号", sent.get("address"));
    }

    @Test
    public void locationRequestsEndWithThePanelWhenNoFixCame() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open(AppTestSupport.newAccount());
        // Waits until a GPS listener is registered. Without this, zero listeners after destroy
        // would not prove that any were removed.
        until(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void tokenTheServerNoLongerKnowsLandsOnLogin() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        PannelActivity panel = open(account);
        long quiet = System.currentTimeMillis() + 2000;
        // Two seconds let the requests the panel sent at start come back under the old token,
        // before the session ends.
        until(() -> System.currentTimeMillis() > quiet); // what the panel asked at its start is answered
        // the same account logs in elsewhere: the server ends this session
        assertEquals(0, AppTestSupport.post(URLConnect.LOGIN, "account", sent(account.phone),
                "password", Md5.getMD5(account.password + "tdrh*")).getIntValue("code"));
        // This request carries the token the server no longer knows.
        panel.findViewById(R.id.account_avator).performClick(); // the panel asks the server again
        until(() -> panel.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The ended session clears the stored userid back to the default 0.
        assertEquals(0, SharedPrefUtils.getInt(panel, "userid", 0));
    }
}
