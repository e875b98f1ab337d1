package lorravan.com.edugame.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.game.view.GamePlayTest;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.speed.Feature_User.Activity.MemberActivity;
import lorravan.com.edugame.speed.Feature_User.Activity.WebviewItem;
import lorravan.com.edugame.utils.SharedPrefUtils;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.layout;
import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games tab of the panel: menu, level grid, notices, help, and the membership check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameListFragmentTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** Registers and logs in a fresh user and opens the panel on its games tab. */
    public static PannelActivity openGames() throws Exception {
        return openGames(AppTestSupport.newAccount());
    }

    public static PannelActivity openGames(AppTestSupport.Account account) throws Exception {
        AppTestSupport.device();
        final PannelActivity panel = AppTestSupport.openPanel(account).get();
        // The notice text is the sign that the tab finished loading. No other screen may have been
        // started by then.
        until(() -> ((TextView) games(panel).getView().findViewById(R.id.tv_notice)).length() > 0);
        assertNull(shadowOf(panel).getNextStartedActivity());
        return panel;
    }

    public static Fragment games(PannelActivity panel) {
        return panel.getSupportFragmentManager().findFragmentByTag("GameListFragment");
    }

    /** Taps a game in the left menu: its group (unless open), then the game. */
    public static void pick(PannelActivity panel, int group, int child) {
        ExpandableListView menu = (ExpandableListView) games(panel).getView().findViewById(R.id.elv_pc);
        // Tapping a group that is already expanded would collapse it and hide the child.
        if (!menu.isGroupExpanded(group)) {
            tapRow(panel, menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        }
        tapRow(panel, menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    private static void tapRow(Activity activity, ExpandableListView menu, int position) {
        // The rows must exist as child views before one can be tapped.
        layout(activity);
        // position is a flat list position. getChildAt counts only the rows on screen, so the
        // first visible position is subtracted.
        menu.performItemClick(menu.getChildAt(position - menu.getFirstVisiblePosition()), position, menu.getItemIdAtPosition(position));
        shadowOf(getMainLooper()).idle();
    }

    public static View level(PannelActivity panel, int level) {
        // level is 0-based: index 0 is the first level.
        return ((ViewGroup) games(panel).getView().findViewById(R.id.rl_level)).getChildAt(level);
    }

    /** Taps a level, confirms the start dialog and returns the Intent it starts (GameHintActivity). */
    public static Intent startLevel(PannelActivity panel, int level) {
        level(panel, level).performClick();
        shadowOf(getMainLooper()).idle();
        // Only an open level shows this dialog; after a tap on a locked level the lookup gives
        // null.
        DialogFragment start = (DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("StartGameFragment");
        start.getView().findViewById(R.id.btn_start).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(panel).getNextStartedActivity();
    }

    /** Whether level i shows as open (no lock bubble) in the grid. */
    public static boolean open(PannelActivity panel, int level) {
        // The lock bubble is child 1 of the cell's child 1. A GONE or INVISIBLE bubble both count
        // as open.
        return ((ViewGroup) ((ViewGroup) level(panel, level)).getChildAt(1)).getChildAt(1).getVisibility() != View.VISIBLE;
    }

    @Test
    public void menuLevelsNoticesAndHelp() throws Exception {
        PannelActivity panel = openGames();
        View root = games(panel).getView();
        ExpandableListView menu = (ExpandableListView) root.findViewById(R.id.elv_pc);
        assertEquals(3, menu.getExpandableListAdapter().getGroupCount());
        assertEquals("图片训练", menu.getExpandableListAdapter().getChild(2, 0));

        // a move game: ten levels, the first open, the rest locked
        pick(panel, 0, 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_level).getVisibility());
        assertTrue(open(panel, 0));
        assertFalse(open(panel, 1));
        assertEquals(View.VISIBLE, level(panel, 9).getVisibility());
        // a locked level does nothing
        level(panel, 1).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(panel.getSupportFragmentManager().findFragmentByTag("StartGameFragment"));

        // 无独有偶 has six levels; 数字训练 has a start button instead
        pick(panel, 1, 1);
        // Index 6 is the seventh cell. It is INVISIBLE, not GONE, when the game has only six
        // levels.
        assertEquals(View.INVISIBLE, level(panel, 6).getVisibility());
        pick(panel, 2, 1);
        assertEquals(View.GONE, root.findViewById(R.id.rl_level).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_nolevel_perceive).getVisibility());

        // the help button shows this game's rules
        root.findViewById(R.id.btn_help).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment help = (DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("GameHelpDialogFragment");
        assertEquals("数字训练", text(help.getView(), R.id.tv_title));
        assertTrue(text(help.getView(), R.id.tv_rule).contains("闪现的数字"));

        // the notices from /api/affiche scroll by; tapping one opens its page
        TextView notice = (TextView) root.findViewById(R.id.tv_notice);
        assertEquals("欢迎使用速读", notice.getText().toString());
        notice.performClick();
        Intent web = shadowOf(panel).getNextStartedActivity();
        assertEquals(WebviewItem.class.getName(), web.getComponent().getClassName());
        assertEquals(AppServer.start() + "res/notice1.html", web.getStringExtra("url"));
    }

    @Test
    public void aLevelTapAnsweredAfterThePanelClosedChangesNothing() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        AppTestSupport.device();
        ActivityController<PannelActivity> controller = AppTestSupport.openPanel(account);
        PannelActivity panel = controller.get();
        until(() -> ((TextView) games(panel).getView().findViewById(R.id.tv_notice)).length() > 0);
        // The tab's start-up requests end here, before the level tap.
        AppTestSupport.waitNetwork();
        pick(panel, 0, 0);
        // logged in on another device meanwhile: the membership check is answered "登录已失效"
        AppTestSupport.serverLogin(account);
        level(panel, 0).performClick();
        // The panel is gone before the answer to the membership check arrives. That answer must
        // then start no screen.
        controller.pause().stop().destroy();
        AppTestSupport.waitNetwork();
        assertNull(shadowOf(panel).getNextStartedActivity());
    }

    @Test
    public void levelsAboveThreeNeedMembership() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        final PannelActivity panel = openGames(account);
        pick(panel, 0, 0);
        // the user has passed three levels of this game
        GameListFragment.setLevel(SharedPrefUtils.getInt(panel, "userid", 0) + "GAME_LEVEL1", 3);
        // Switching to another game and back makes the grid read the stored level again.
        pick(panel, 0, 1);
        pick(panel, 0, 0);
        assertTrue(open(panel, 3));
        // Index 3 is the fourth level, the first one that asks for membership.
        level(panel, 3).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(panel.getSupportFragmentManager().findFragmentByTag("StartGameFragment"));
        // The positive button leads to the membership screen, not to the game.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MemberActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        // level 3 and below stay free
        assertEquals(2, startLevel(panel, 2).getIntExtra("level", -1));

        // once a member (each tap refreshes the membership), the level plays
        AppServer.makeMember(account.phone);
        level(panel, 3).performClick();
        // The default "1" keeps the wait from passing on a missing value; "0" is what the wait
        // takes as a member.
        until(() -> SharedPrefUtils.getString(panel, "is_member", "1").equals("0"));
        // The dialog still on screen is dismissed before the level is started again.
        ShadowDialog.getLatestDialog().dismiss();
        GameActivity game = GamePlayTest.play(startLevel(panel, 3));
        assertEquals(3, game.getGameView().getLevel());
        assertTrue(GamePlayTest.end(GamePlayTest.answerMoveGame(game, true)).startsWith("恭喜"));
        // Passing the level at index 3 opens index 4.
        assertTrue(open(panel, 4));
    }
}
