package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.Config.URLConnect;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.speed.Feature_User.Activity.WebviewItem;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.until;
import static lorravan.com.edugame.AppTestSupport.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own pages, each started at the panel: the avatar opens EditInfoFragment and its menu the panes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPanesTest {

    @BeforeClass
    public static void server() {
        // One server for the class; each test logs in a new account through openUserPages().
        AppServer.start();
    }

    static PannelActivity openUserPages() throws Exception {
        return openUserPages(AppTestSupport.newAccount());
    }

    /** Logs the account in, opens the panel it starts and taps the avatar: the user pane shows. */
    public static PannelActivity openUserPages(AppTestSupport.Account account) throws Exception {
        // The settles let the panel finish its start-up and the avatar tap's work before the
        // caller looks at the panes.
        PannelActivity activity = AppTestSupport.openPanel(account).get();
        StartApp.settle(activity, 1000);
        activity.findViewById(R.id.account_avator).performClick();
        StartApp.settle(activity, 1000);
        return activity;
    }

    /**
     * Returns the first added fragment of that type; nulls in the list fail isInstance and are
     * skipped.
     */
    static <T extends Fragment> T pane(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // No pane of that type means the menu tap did not add it, and the test fails naming it.
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /**
     * 0 when no user id is stored.
     */
    static int uid(Activity activity) {
        return SharedPrefUtils.getInt(activity, "userid", 0);
    }

    /** In edit mode, opens the grade picker and taps the wheel's lowest row (two below the grade shown); returns the picker. */
    static View pickLowestGrade(View user) {
        user.findViewById(R.id.account_grade).performClick();
        // The popup is shown by posted work, so the looper runs first or getLatestPopupWindow
        // would miss it.
        shadowOf(getMainLooper()).idle();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = ((ViewGroup) picker.findViewById(R.id.rootview)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Two pixels above the bottom edge lands on the lowest row; down and up at one point, 50
        // ms apart, make a tap rather than a scroll.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() - 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, wheel.getHeight() - 2, 0));
        return picker;
    }

    /** The menu of EditInfoFragment. */
    static void menu(PannelActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the fragment transaction the tap posted, so the pane exists when the caller looks
        // for it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void profileShowsServerAccountAndSavesOnlyChangedFields() throws Exception {
        PannelActivity activity = openUserPages();
        AppServer.makeMember(String.valueOf(uid(activity)));
        activity.findViewById(R.id.account_avator).performClick(); // the panel asks the server again
        final View user = pane(activity, UserFragment.class).getView();
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);
        final String expiry = "至" + new SimpleDateFormat("yyyy-MM-dd").format(year.getTime());
        until(() -> expiry.equals(text(user, R.id.member_time)));
        assertEquals("个人会员", text(user, R.id.account_type));
        assertEquals("未设置", text(user, R.id.account_sex));
        assertEquals("一年级", text(user, R.id.account_grade));
        StartApp.show(81, activity);

        user.findViewById(R.id.writeUser).performClick();
        // writeUser turns on edit mode, enabling the fields.
        assertTrue(user.findViewById(R.id.account_name).isEnabled());
        ((EditText) user.findViewById(R.id.account_name)).setText("小明");
        ((EditText) user.findViewById(R.id.account_age)).setText("9");
        // One tap moves sex from 未设置 to 男.
        user.findViewById(R.id.account_sex).performClick();
        assertEquals("男", text(user, R.id.account_sex));
        user.findViewById(R.id.account_grade).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = ((ViewGroup) picker.getContentView().findViewById(R.id.rootview)).getChildAt(0);
        // a tap on the wheel's lowest row (two below 一年级) picks 三年级
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() - 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, wheel.getHeight() - 2, 0));
        picker.getContentView().findViewById(R.id.tv_altergrade_save).performClick();
        assertEquals("三年级", text(user, R.id.account_grade));

        user.findViewById(R.id.submitUser).performClick();
        untilToast("更改个人信息成功");
        Map<String, String> sent = new HashMap<>();
        sent.put("name", "小明");
        sent.put("age", "9");
        // The form carries codes, not the labels shown: 男 goes as gender 1 and 三年级 as grade 1.
        sent.put("gender", "1");
        sent.put("grade", "1");
        // Exactly the four edited fields are sent; nothing unchanged is added.
        assertEquals(sent, AppServer.lastForm("/api/user/profile"));
        assertEquals("小明", SharedPrefUtils.getString(activity, "username", ""));
        // The stored grade is the same code that was sent.
        assertEquals(1, SharedPrefUtils.getInt(activity, "accound_grade", 0));
        // A successful save leaves edit mode.
        assertFalse(user.findViewById(R.id.account_name).isEnabled());

        // a grade scrolled to and then cancelled is neither shown nor sent
        user.findViewById(R.id.writeUser).performClick();
        pickLowestGrade(user).findViewById(R.id.tv_altergrade_cancel).performClick();
        assertEquals("三年级", text(user, R.id.account_grade));
        ((EditText) user.findViewById(R.id.account_name)).setText("小红");
        user.findViewById(R.id.submitUser).performClick();
        // No toast is awaited here, so the stored name shows when the save is done.
        until(() -> "小红".equals(SharedPrefUtils.getString(activity, "username", "")));
        // Grade was left as it was after the cancel, so only the name goes out.
        assertEquals(Collections.singletonMap("name", "小红"), AppServer.lastForm("/api/user/profile"));
    }

    /** In edit mode, the avatar's popup with this choice (R.id.camera or R.id.album) tapped; returns the panel. */
    static PannelActivity chooseAvatarFrom(int choice) throws Exception {
        AppTestSupport.device();
        PannelActivity activity = openUserPages();
        View user = pane(activity, UserFragment.class).getView();
        user.findViewById(R.id.writeUser).performClick();
        user.findViewById(R.id.account_avator).performClick();
        // Taps the camera or album entry in the avatar's popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        return activity;
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndSentByTheNextSave() throws Exception {
        PannelActivity activity = chooseAvatarFrom(R.id.album);
        View user = pane(activity, UserFragment.class).getView();
        ShadowActivity panel = shadowOf(activity);
        Intent pick = panel.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Album result, then the picked image goes to the system crop.
        panel.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = panel.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(40, 120, 200));
        // The crop answers with the bitmap in the "data" extra.
        panel.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // userPhoto is set only once the upload has finished.
        until(() -> !SharedPrefUtils.getString(activity, "userPhoto", "").isEmpty());
        String url = SharedPrefUtils.getString(activity, "userPhoto", "");
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The uploaded file keeps the crop's 150 px width.
            assertEquals(150, uploaded.getWidth());
        }

        user.findViewById(R.id.submitUser).performClick();
        untilToast("更改个人信息成功");
        // The upload alone does not change the profile; its URL goes out with the next save and is
        // stored as "photo".
        assertEquals(url, AppServer.lastForm("/api/user/profile").get("photo"));
        assertEquals(url, SharedPrefUtils.getString(activity, "photo", ""));
        // the panel's avatar follows: it shows the uploaded (blue) picture instead of the orange default
        final ImageView panelAvatar = (ImageView) activity.findViewById(R.id.account_avator);
        // The test bitmap's blue is 200, so a blue channel above 150 shows the uploaded picture.
        until(() -> panelAvatar.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) panelAvatar.getDrawable()).getBitmap().getPixel(5, 5)) > 150);
    }

    @Test
    public void avatarFromCameraHandsHeadJpgToCameraAndCropThroughTheFileProvider() throws Exception {
        ShadowActivity panel = shadowOf(chooseAvatarFrom(R.id.camera));
        Intent camera = panel.getNextStartedActivityForResult().intent;
        Uri head = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into head.jpg behind the FileProvider, not into a file path.
        assertEquals("content://lorravan.com.edugame.fileprovider/external/head.jpg", head.toString());
        int grant = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Only the grant bits are compared, as other flags may be set as well.
        assertEquals(grant, camera.getFlags() & grant);
        // With EXTRA_OUTPUT the camera writes to the URI, so its result carries no data.
        panel.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = panel.getNextStartedActivityForResult().intent;
        // The crop reads the same head.jpg URI and needs the same grants.
        assertEquals(head, crop.getData());
        assertEquals(grant, crop.getFlags() & grant);
    }

    @Test
    public void certificateShowsNoFinalResultThenThePassedFinal() throws Exception {
        PannelActivity activity = openUserPages();
        int uid = uid(activity);
        // entry test taken offline: ResultActivity keeps the score for a later upload
        SaveFile.saveScordJsonArray(60, 200, false, activity, uid, "begins_comprehend", "begins_speed", false, 0);
        menu(activity, R.id.account_score);
        final View cert = pane(activity, CertificateFragment.class).getView();
        until(() -> "期末测试成绩暂无，请先进行期末测试！".equals(text(cert, R.id.certificate_test1)));
        StartApp.show(82, activity);

        SaveFile.saveScordJsonArray(80, 1100, false, activity, uid, "final_comprehend", "final_speed", false, 0);
        // Going to another pane and back makes the certificate load the scores again.
        menu(activity, R.id.edit_my_info);
        menu(activity, R.id.account_score);
        until(() -> "参加高效阅读，学习期满。".equals(text(cert, R.id.certificate_test1)));
        assertEquals("您的阅读速度为1100字/分钟  理解能力为80%", text(cert, R.id.certificate_test3));
        assertTrue(cert.findViewById(R.id.certificate_test3).isShown());
        assertTrue(cert.findViewById(R.id.content_certification).isShown());
        StartApp.show(83, activity);
        // Index 1 is the final saved above; once the certificate has shown, it is marked as
        // submitted.
        assertTrue(SaveFile.readScordJsonArray(activity).getJSONObject(1).getBoolean("isSubmit"));

        // moved up to 三年级, a band with no scores yet: no final result, not the other band's certificate
        menu(activity, R.id.edit_my_info);
        View user = pane(activity, UserFragment.class).getView();
        user.findViewById(R.id.writeUser).performClick();
        // Two rows below 一年级 is 三年级, a band with no scores.
        pickLowestGrade(user).findViewById(R.id.tv_altergrade_save).performClick();
        user.findViewById(R.id.submitUser).performClick();
        untilToast("更改个人信息成功");
        until(() -> "期末测试成绩暂无，请先进行期末测试！".equals(text(cert, R.id.certificate_test1)));
    }

    @Test
    public void recordsPostedFromTrainingAndReadingAreListed() throws Exception {
        PannelActivity activity = openUserPages();
        // a training sent its record online (as Tranning2 does); a reading kept one offline (as ReadWordActivityNew does)
        Map<String, String> record = new HashMap<>();
        record.put("content", "课堂训练《春》2026/01/05  10:00:00");
        // An array, as the callback can only change a final variable's contents.
        final boolean[] sent = {false};
        OkHttpUtil.post(URLConnect.SETRECORD, record, new OkHttpUtil.Callback() {
            public void success(String result) {
                sent[0] = true;
            }

            public void fail(String msg, int code) {
            }
        });
        until(() -> sent[0]);
        SaveFile.saveRecordJsonArray("阅读测评《小马过河》2026/01/05  11:00:00", false, activity, 0, false);

        menu(activity, R.id.my_study_record);
        final ListView list = (ListView) pane(activity, RecordFragment.class).getView().findViewById(R.id.lv_my_record_frg);
        // Both records are listed: the posted one and the one kept offline.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("课堂训练《春》2026/01/05  10:00:00", list.getAdapter().getItem(0));
        assertEquals("阅读测评《小马过河》2026/01/05  11:00:00", list.getAdapter().getItem(1));
        JSONArray local = SaveFile.readRecordJsonArray(activity);
        // Listing the records also uploads the offline one and marks it submitted.
        assertTrue(local.getJSONObject(0).getBoolean("isSubmit"));
        StartApp.show(84, activity);
    }

    @Test
    public void noticesAreListedAndOneOpensInTheWebPage() throws Exception {
        PannelActivity activity = openUserPages();
        menu(activity, R.id.message);
        final ListView list = (ListView) pane(activity, MessagesFragment.class).getView().findViewById(R.id.message_listview);
        until(() -> list.getAdapter().getCount() == 2);
        StartApp.show(85, activity);
        // Builds the row as the list would, to read its title and click it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("欢迎使用速读", text(row, R.id.message_title));
        list.performItemClick(row, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewItem.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The notice opens in WebviewItem with its URL passed as the "url" extra.
        assertTrue(url, url.endsWith("/res/notice1.html"));

        WebviewItem page = Robolectric.buildActivity(WebviewItem.class, web).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_itemactivity)).getLastLoadedUrl());
        // Tapping webview_text closes the page.
        page.findViewById(R.id.webview_text).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        PannelActivity activity = openUserPages();
        menu(activity, R.id.feed_back);
        View form = pane(activity, FeedBackFragment.class).getView();
        View submit = form.findViewById(R.id.btn_submit_feedback);
        submit.performClick();
        untilToast("请选择反馈问题的类型");
        ((Spinner) form.findViewById(R.id.spinner_feedback)).setSelection(3);
        StartApp.show(86, activity);
        // A Spinner reports a new selection through posted work, so the looper runs before the
        // next submit.
        shadowOf(getMainLooper()).idle();
        // Checks come in order: type, then content, then contact.
        submit.performClick();
        untilToast("请填写您的宝贵意见！");
        ((EditText) form.findViewById(R.id.et_content_feedback)).setText("测评的文章太短");
        submit.performClick();
        untilToast("请留下您的联系方式！");
        ((EditText) form.findViewById(R.id.et_phone_feedback)).setText("13912345678");
        submit.performClick();
        untilToast("谢谢您的反馈！");
        Map<String, String> sent = AppServer.lastForm("/api/user/suggests");
        assertEquals("阅读测评", sent.get("type"));
        assertEquals("测评的文章太短", sent.get("des"));
        assertEquals("13912345678", sent.get("contact"));
        assertEquals(String.valueOf(uid(activity)), sent.get("uid"));
        // A sent feedback clears the content box.
        assertEquals("", text(form, R.id.et_content_feedback));
    }

    @Test
    public void aboutUsShows() throws Exception {
        PannelActivity activity = openUserPages();
        menu(activity, R.id.about_us);
        assertTrue(pane(activity, AboutusFragment.class).getView().isShown());
        assertFalse(pane(activity, UserFragment.class).getView().isShown());
        StartApp.show(87, activity);

        // the menu's view made again (as when the panel is restored) holds one set of panes, in the new view
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detach then attach makes EditInfoFragment build its view again, as when the panel is
        // restored.
        Fragment info = fm.findFragmentByTag("EditInfoFragment");
        fm.beginTransaction().detach(info).commitNow();
        fm.beginTransaction().attach(info).commitNow();
        shadowOf(getMainLooper()).idle();
        int panes = 0;
        for (Fragment f : fm.getFragments()) {
            // Nulls in the fragment list are skipped; only panes placed in editinfo_linear count.
            panes += f != null && f.getId() == R.id.editinfo_linear ? 1 : 0;
        }
        // Six panes, one of each type: making the view again must not add a second set.
        assertEquals(6, panes);
        assertTrue(pane(activity, UserFragment.class).getView().isShown());
    }

    @Test
    public void logoutAsksThenReturnsToLogin() throws Exception {
        PannelActivity activity = openUserPages();
        menu(activity, R.id.loginout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout happens only after the dialog's positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = StartApp.settle(activity, 20000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The whole task is cleared, so Back cannot reach the logged-out pages.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(activity.isFinishing());
        // The stored user id is removed, so no later start finds a logged-in user.
        assertFalse(SharedPrefUtils.isContains(activity, "userid"));
        untilToast("退出成功");
    }
}
