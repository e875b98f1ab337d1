package lorravan.com.edugame.speed.Feature_Class.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.Trainning1Activity;
import lorravan.com.edugame.speed.Utils.SaveFile;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.find;
import static lorravan.com.edugame.AppTestSupport.open;
import static lorravan.com.edugame.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class training from the 班级 tab: speed levels, category rows, the full list and the membership gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampusFragmentTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** Starts the app (WelcomeActivity stores the stand-in's material), logs the account in and opens 班级. */
    public static PannelActivity openClassTab(AppTestSupport.Account account) throws Exception {
        // The material is stored first. classTab alone reuses whatever files are already stored,
        // which lets a test change them before reopening.
        AppTestSupport.storeMaterial();
        return classTab(account);
    }

    /** Logs in and clicks 班级 on the panel. */
    public static PannelActivity classTab(AppTestSupport.Account account) throws Exception {
        PannelActivity panel = AppTestSupport.openPanel(account).get();
        panel.findViewById(R.id.pannel_class).performClick();
        shadowOf(getMainLooper()).idle();
        return panel;
    }

    /** Chooses the speed level at this position of the left list, then 校内 (mode 0) or 校外 (mode 1). */
    public static void choose(PannelActivity panel, int level, int mode) {
        ListView menu = (ListView) panel.findViewById(R.id.campusleftmenu);
        // The view comes fresh from the adapter and is not a child of the list, and the position
        // doubles as the id. Clicks go to the list's item listener only.
        menu.performItemClick(menu.getAdapter().getView(level, null, menu), level, level);
        shadowOf(getMainLooper()).idle();
        // Mode 0 is in-school; any other value picks out-of-school.
        panel.findViewById(mode == 0 ? R.id.mInnerSchool : R.id.mOutsideSchool).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the card that shows this article title and returns the Intent the tap starts. */
    public static Intent tapCard(Activity activity, View root, String title) {
        ((View) find(root, title).getParent()).performClick();
        // getNextStartedActivity takes the Intent off the queue, so a second call does not return
        // it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void levelsListCategoryRowsWithUpToThreeCardsInAndOutOfSchool() throws Exception {
        PannelActivity panel = openClassTab(AppTestSupport.newAccount());
        assertEquals(Arrays.asList("300-500字/分钟", "500-800字/分钟", "800-1200字/分钟", "1200-2000字/分钟"),
                texts(panel.findViewById(R.id.campusleftmenu)));
        View rows = panel.findViewById(R.id.campusLinear);
        choose(panel, 0, 0);
        StartApp.show(61, panel);
        // Each category row reads as its title, 更多, then at most three card titles. The category
        // 一二年级 holds five articles (see the next test) but shows three.
        assertEquals(Arrays.asList("一二年级", "更多", "春天的小雨", "小蚂蚁搬家", "小猫钓鱼", "三四年级", "更多", "我的好朋友"),
                texts(rows));
        choose(panel, 1, 0);
        assertEquals(Arrays.asList("一二年级", "更多", "爷爷的菜园", "三四年级", "更多", "会唱歌的风铃"), texts(rows));
        choose(panel, 1, 1);
        StartApp.show(62, panel);
        // Out-of-school for level 1 lists a different category.
        assertEquals(Arrays.asList("寓言", "更多", "狐狸和仙鹤"), texts(rows));
        assertEquals(Trainning1Activity.class.getName(), tapCard(panel, rows, "狐狸和仙鹤").getComponent().getClassName());
    }

    @Test
    public void moreOpensTheCategorysWholeListAndBackReturns() throws Exception {
        PannelActivity panel = openClassTab(AppTestSupport.newAccount());
        choose(panel, 0, 0);
        ((View) find(panel.findViewById(R.id.campusLinear), "一二年级").getParent()).findViewById(R.id.class_read3).performClick();
        Activity list = open(shadowOf(panel).getNextStartedActivity());
        StartApp.show(63, list);
        // The whole list shows all five articles of the category, past the row's limit of three.
        assertEquals(Arrays.asList("返回", "一二年级校内300-500字/分钟", "春天的小雨", "小蚂蚁搬家", "小猫钓鱼", "雪地里的小画家", "乌鸦喝水"),
                texts(list.findViewById(android.R.id.content)));
        assertEquals(Trainning1Activity.class.getName(), tapCard(list, list.findViewById(R.id.campusinfo_linear), "雪地里的小画家")
                .getComponent().getClassName());
        list.findViewById(R.id.back_campus0).performClick();
        // Back only finishes the list activity.
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuKeepsWorkingWhenTheStoredSpeedsChange() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        PannelActivity panel = openClassTab(account);
        choose(panel, 1, 0);
        // the speed file now holds one level (the chosen one is gone), and a second listed speed file is missing
        String url = SaveFile.readJsonArray("materials_speedArray", panel).getString(0);
        SaveFile.saveString("speedUrl" + url, "[{\"id\":1,\"title\":\"300-500\",\"interval\":[300,400,500]}]", panel);
        // An unlisted URL comes first. The menu must skip it and still read the real one after it.
        SaveFile.saveJsonArray("materials_speedArray", new JSONArray().put(url + "?gone").put(url), panel);

        // classTab rereads the changed files without storing the material again. openClassTab
        // would overwrite them.
        panel = classTab(account);
        // Only the single level left in the rewritten file is listed.
        assertEquals(Arrays.asList("300-500字/分钟"), texts(panel.findViewById(R.id.campusleftmenu)));
        choose(panel, 0, 0);
        assertEquals(Arrays.asList("一二年级", "更多", "春天的小雨", "小蚂蚁搬家", "小猫钓鱼", "三四年级", "更多", "我的好朋友"),
                texts(panel.findViewById(R.id.campusLinear)));
    }

    @Test
    public void levelsFromIdThreeAskANonMemberToContactTheTeacherAndOpenForAMember() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        PannelActivity panel = openClassTab(account);
        choose(panel, 0, 0);
        // The third level is gated. A non-member gets the dialog, and the rows of level 0 stay on
        // screen.
        choose(panel, 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请联系盟校老师"));
        assertTrue(texts(panel.findViewById(R.id.campusLinear)).contains("春天的小雨"));

        AppServer.makeMember(account.phone);
        // The reopened panel's refresh brings the membership, and the same level then opens.
        panel = classTab(account);
        choose(panel, 2, 0);
        assertEquals(Arrays.asList("五六年级", "更多", "一次难忘的旅行"), texts(panel.findViewById(R.id.campusLinear)));
    }
}
