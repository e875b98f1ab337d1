package lorravan.com.edugame.game.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.game.RecordDao;
import lorravan.com.edugame.game.activity.GameActivity;
import lorravan.com.edugame.game.activity.GameEndActivity;
import lorravan.com.edugame.game.activity.GameHintActivity;
import lorravan.com.edugame.game.activity.PerceiveAnswerActivity;
import lorravan.com.edugame.game.presenter.PerceiveGamePresenter;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.utils.SharedPrefUtils;
import standin.AppServer;

import com.lorravan.framework.db.dao.DaoManager;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.frame;
import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.game.activity.GameListFragmentTest.games;
import static lorravan.com.edugame.game.activity.GameListFragmentTest.open;
import static lorravan.com.edugame.game.activity.GameListFragmentTest.openGames;
import static lorravan.com.edugame.game.activity.GameListFragmentTest.pick;
import static lorravan.com.edugame.game.activity.GameListFragmentTest.startLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing the games from the games tab: each moves forward only as its screen is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayTest {
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    public static GameActivity play(Intent hint) {
        return start(hint).get();
    }

    /** Waits out the hint screen's countdown and opens the game screen it starts, with the window focused. */
    static ActivityController<GameActivity> start(Intent hint) {
        GameHintActivity hintScreen = Robolectric.buildActivity(GameHintActivity.class, hint).setup().get();
        Drawable target = ((ImageView) hintScreen.findViewById(R.id.iv_creature)).getDrawable();
        // One second beyond the countdown: hintTime 3 gives 4 s. A missing extra gives 0, so 1 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(hint.getIntExtra("hintTime", 0) + 1));
        assertTrue(hintScreen.isFinishing());
        Intent intent = shadowOf(hintScreen).getNextStartedActivity();
        // the hint screen showed the target it hands on
        assertEquals(0x7f0700d1 + intent.getIntExtra("HomeworkRightAnswerBitmapPosition", -1), shadowOf(target).getCreatedFromResId());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // Drawing this frame before the focus change reproduces the order a real window sees.
        frame(game.get()); // the first frame shows before the window gets the focus
        game.windowFocusChanged(true);
        return game;
    }

    /** Runs the main looper task by task, drawing the screen whenever the game asked for it (as the next frame would), until done. */
    public static void run(GameActivity game, BooleanSupplier done) {
        for (int tasks = 0; !done.getAsBoolean(); tasks++) {
            // A zero next-task time means nothing is queued, so done could never turn true. The
            // 100000-task cap stops endless loops.
            assertTrue("game stalled", tasks < 100000 && !shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero());
            shadowOf(getMainLooper()).runOneTask();
            // The game advances while it draws, so a frame is drawn only when it asked for one, as
            // the next real frame would be.
            if (game.getGameView() != null && game.getGameView().isDirty()) {
                frame(game);
            }
        }
    }

    /** A tap, then the main looper runs what is due (ButterKnife takes one click per frame). */
    static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The dialog with this tag once it is on the screen. */
    static DialogFragment dialog(GameActivity game, String tag) {
        DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog that has been added but is not yet attached counts as absent, so callers wait
        // until it is shown.
        return dialog != null && dialog.getView() != null && dialog.getView().isAttachedToWindow() ? dialog : null;
    }

    static Intent started(GameActivity game) {
        // peek leaves the Intent in the queue, so a later getNextStartedActivity still returns it.
        return shadowOf(game).peekNextStartedActivity();
    }

    /** Opens the end screen the game started; returns its result text. */
    public static String end(Intent intent) {
        assertEquals(GameEndActivity.class.getName(), intent.getComponent().getClassName());
        GameEndActivity end = Robolectric.buildActivity(GameEndActivity.class, intent).setup().get();
        return text(end, R.id.tv_result);
    }

    /** Plays a move game up to its question and answers it, with the count of the target seen or another choice. */
    public static Intent answerMoveGame(GameActivity game, boolean right) {
        final MoveGameView view = (MoveGameView) game.getGameView();
        run(game, () -> view.mstatus == GameView.Status.PLAYING);
        int target = game.getIntent().getIntExtra("HomeworkRightAnswerBitmapPosition", -1), seen = 0;
        for (GameView.ShowInfo info : view.mShowInfos) {
            // Counts how often the target appears over the whole run, not only on screen.
            seen += info.getBitmapPosition() == target ? 1 : 0;
        }
        // the creatures move: four in a row take four places
        assertEquals(4, view.mShowInfos.stream().limit(4).map(i -> i.getDrawBmX() + "," + i.getDrawBmY()).distinct().count());
        run(game, () -> dialog(game, "gameDialog") != null);
        MoveGameView.HomeworkingDialog question = (MoveGameView.HomeworkingDialog) dialog(game, "gameDialog");
        assertEquals(target, view.mPresenter.getHomeworkRightAnswerBitmapPosition());
        for (CheckBox choice : question.cbs) {
            // With right true this picks the choice equal to seen. With right false it picks the
            // first choice that differs.
            if (choice.getText().toString().equals(String.valueOf(seen)) == right) {
                tap(choice);
                // The Intent for the end screen, or null if the tap started nothing.
                return shadowOf(game).getNextStartedActivity();
            }
        }
        // No choice fitted the request.
        throw new AssertionError("the target was seen " + seen + " times");
    }

    @Test
    public void moveGameRightAnswerOpensNextLevelWrongDoesNot() throws Exception {
        PannelActivity panel = openGames();
        pick(panel, 0, 2); // 对角线运动
        Intent hint = startLevel(panel, 0);
        assertEquals(3, hint.getIntExtra("hintTime", -1));
        GameActivity game = play(hint);
        assertEquals(3, game.getGameView().getGameType());
        Intent result = answerMoveGame(game, true);
        assertTrue(result.getBooleanExtra("isPass", false));
        assertTrue(game.isFinishing());
        // Level 1 opens only once the end screen is opened, not when the game finishes.
        assertFalse(open(panel, 1));
        assertEquals("恭喜过关！", end(result));
        assertTrue(open(panel, 1));

        game = play(startLevel(panel, 1));
        assertEquals(1, game.getGameView().getLevel());
        result = answerMoveGame(game, false);
        assertFalse(result.getBooleanExtra("isPass", true));
        assertEquals("没有过关，再试一次吧！", end(result));
        assertFalse(open(panel, 2));
    }

    @Test
    public void comeWithMeShowsAllFourPathsAndCountsTheTarget() throws Exception {
        PannelActivity panel = openGames();
        pick(panel, 1, 0); // 请跟我走
        games(panel).getView().findViewById(R.id.iv_startGame).performClick();
        Intent hint = shadowOf(panel).getNextStartedActivity();
        // A game started from the start button, rather than from a level, carries level -1.
        assertEquals(-1, hint.getIntExtra("level", 0));
        GameActivity game = play(hint);
        final GameView view = game.getGameView();
        run(game, () -> view.mstatus == GameView.Status.PLAYING);
        assertEquals(120, view.mShowInfos.size());
        // Entries 0, 40, 80 and 100 hold the four path types, 1 to 4, in order.
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(view.mShowInfos.get(0).mAutoGameType,
                view.mShowInfos.get(40).mAutoGameType, view.mShowInfos.get(80).mAutoGameType, view.mShowInfos.get(100).mAutoGameType));
        // 再看一遍 plays a new run, which shows the target as many times as its own answer says
        run(game, () -> dialog(game, "gameDialog") != null);
        tap(dialog(game, "gameDialog").getView().findViewById(R.id.btn_continue));
        assertEquals(120, view.mShowInfos.size());
        Intent result = answerMoveGame(game, true);
        assertTrue(result.getBooleanExtra("isPass", false));
        assertEquals("恭喜过关！", end(result));
    }

    @SuppressWarnings("unchecked")
    static Map<String, LianLianKanGameView.ShowInfo> cells(GameView view) throws Exception {
        // The private field mInfos is read by reflection, so renaming it breaks this lookup.
        Field cells = LianLianKanGameView.class.getDeclaredField("mInfos");
        cells.setAccessible(true);
        return (Map<String, LianLianKanGameView.ShowInfo>) cells.get(view);
    }

    /** Two fingers down at once, at the two points. */
    static void touch(View view, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The first finger keeps the default id 0.
        fingers[1].id = 1;
        at[0].x = x1;
        at[0].y = y1;
        at[1].x = x2;
        at[1].y = y2;
        // The first down carries one pointer. The POINTER_DOWN carries two, with the new one at
        // index 1, shifted into the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Cancel ends the gesture, so no up event is handled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Touches each centre creature together with its twin on the border: the centre in its middle, the twin just above its lower edge. */
    static void matchPairs(GameView view) throws Exception {
        for (LianLianKanGameView.ShowInfo centre : cells(view).values()) {
            // Centre cells sit on half positions (a non-whole row or column); border cells sit on
            // whole ones.
            if (centre.mRow != (int) centre.mRow || centre.mCol != (int) centre.mCol) {
                for (LianLianKanGameView.ShowInfo twin : cells(view).values()) {
                    if (twin != centre && twin.getBitmapPosition() == centre.getBitmapPosition()) {
                        touch(view, centre.getDrawBmX() + centre.mBmWidth / 2, centre.getDrawBmY() + centre.mBmHeight / 2,
                                twin.getDrawBmX() + twin.mBmWidth / 2, twin.getDrawBmY() + twin.mBmHeight - 1);
                        assertFalse(centre.isShow() || twin.isShow());
                    }
                }
            }
        }
    }

    @Test
    public void lianLianKanCountsPairsAndNeedsFiveRoundsWon() throws Exception {
        PannelActivity panel = openGames();
        pick(panel, 1, 1); // 无独有偶
        // The first pass loses round 0 and wins the rest. The second pass wins all five rounds.
        for (int lost = 1; lost >= 0; lost--) {
            ActivityController<GameActivity> controller = start(startLevel(panel, 0));
            final GameActivity game = controller.get();
            final GameView view = game.getGameView();
            for (int round = 0; round < 5; round++) {
                run(game, () -> view.mstatus == GameView.Status.HOMEWORKING);
                // 4 × 4 − 4 + 2 = 14: the 12 border cells of a 4 × 4 grid plus 2 centre cells.
                assertEquals(4 * 4 - 4 + 2, cells(view).size());
                if (round < lost) {
                    // two different creatures are no pair; the round runs out of time
                    LianLianKanGameView.ShowInfo a = cells(view).get("00"), b = cells(view).get("03");
                    touch(view, a.getDrawBmX() + 5, a.getDrawBmY() + 5, b.getDrawBmX() + 5, b.getDrawBmY() + 5);
                    assertTrue(a.isShow() && b.isShow());
                    // Draws this screen to target/screens/13-GameActivity.png.
                    StartApp.show(13, game);
                } else {
                    matchPairs(view);
                }
                run(game, () -> dialog(game, "lianliankan_game_dialog") != null || started(game) != null);
                // After the fifth round the game starts the end screen instead of showing a
                // dialog.
                if (round < 4) {
                    DialogFragment next = dialog(game, "lianliankan_game_dialog");
                    // Home and back with the dialog up: it stays, alone, and the round counts once
                    controller.pause().stop();
                    controller.restart().resume();
                    // Two seconds pass after coming back, so a duplicate dialog or a double count
                    // would show up.
                    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
                    assertEquals(next, dialog(game, "lianliankan_game_dialog"));
                    // A lost round offers 继续; a won round offers 下一个.
                    assertEquals(round < lost ? "继续" : "下一个", ((TextView) next.getView().findViewById(R.id.btn_cancel)).getText());
                    tap(next.getView().findViewById(R.id.btn_cancel));
                }
            }
            Intent result = shadowOf(game).getNextStartedActivity();
            assertEquals(5, result.getIntExtra("allCount", 0));
            // With one round lost: rightCount 4, and isPass false. All five rounds must be won.
            assertEquals(5 - lost, result.getIntExtra("rightCount", 0));
            assertEquals(lost == 0, result.getBooleanExtra("isPass", false));
            end(result);
            assertEquals(lost == 0, open(panel, 1));
        }
    }

    @Test
    public void imageTrainingAsksHowManyEachRoundAndPausesCostNone() throws Exception {
        PannelActivity panel = openGames();
        pick(panel, 2, 0); // 图片训练
        ActivityController<GameActivity> controller = start(startLevel(panel, 0));
        final GameActivity game = controller.get();
        final GameView view = game.getGameView();
        PerceiveGamePresenter presenter = (PerceiveGamePresenter) view.mPresenter;
        DialogFragment last = null;
        for (int round = 0; round < 8; round++) {
            final DialogFragment previous = last;
            if (round == 1) {
                // 暂停 and 继续 while the creatures show: the same grid comes back
                Bitmap grid = frame(game);
                view.findViewById(R.id.btn_pause).performClick();
                // Paused for 3 s, the grid must come back exactly as it was.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
                view.findViewById(R.id.btn_pause).performClick();
                shadowOf(getMainLooper()).idle();
                assertTrue(grid.sameAs(frame(game)));
            }
            // previous excludes the last round's dialog, which may still be attached, so the wait
            // is for a new question.
            run(game, () -> dialog(game, "gameDialog") != null && dialog(game, "gameDialog") != previous);
            PerceiveGameView.HomewokingDialog question = (PerceiveGameView.HomewokingDialog) dialog(game, "gameDialog");
            last = question;
            if (round == 2) {
                // Home and back with the question open: that question stays, alone
                controller.pause().stop();
                controller.start().resume();
                // 20 × 100 ms = 2 s of looper time, with a frame drawn after each step.
                for (int i = 0; i < 20; i++) {
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                    frame(game);
                }
                assertEquals(question, dialog(game, "gameDialog"));
            }
            // The count of pictures still shown: for example, 9 at most with 3 hidden gives "6".
            String visible = String.valueOf(presenter.mImageNumMax - presenter.mHideImageCount);
            for (int i = 0; i < 4; i++) {
                if (question.tvs[i].getText().toString().equals(visible)) {
                    tap(question.cbs[i]);
                }
            }
            // tv_next goes to the next round.
            tap(question.getView().findViewById(R.id.tv_next));
        }
        run(game, () -> started(game) != null);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(8, result.getIntExtra("allCount", 0));
        assertEquals(8, result.getIntExtra("rightCount", 0));
        assertEquals("恭喜过关！", end(result));
        assertTrue(open(panel, 1));
    }

    @Test
    public void textTrainingsListWhatWasShown() throws Exception {
        PannelActivity panel = openGames();
        String[] essays = panel.getResources().getStringArray(R.array.essay);
        for (int type = 8; type <= 11; type++) {
            // Game types 8 to 11 are children 1 to 4 of group 2.
            pick(panel, 2, type - 7);
            games(panel).getView().findViewById(R.id.iv_startGame1).performClick();
            final GameActivity game = play(shadowOf(panel).getNextStartedActivity());
            assertEquals(type, game.getGameView().getGameType());
            run(game, () -> started(game) != null);
            Intent answers = shadowOf(game).getNextStartedActivity();
            assertEquals(PerceiveAnswerActivity.class.getName(), answers.getComponent().getClassName());
            ArrayList<String> shown = answers.getStringArrayListExtra("list");
            PerceiveAnswerActivity list = Robolectric.buildActivity(PerceiveAnswerActivity.class, answers).setup().get();
            assertEquals(shown.size(), ((ListView) list.findViewById(R.id.lv_answer)).getAdapter().getCount());
            if (type == 8) {
                assertEquals(30, shown.size());
                // The first item has four digits. The 30th holds two five-digit numbers separated
                // by a comma.
                assertTrue(shown.get(0).matches("\\d{4}") && shown.get(29).matches("\\d{5},\\d{5}"));
            } else if (type < 11) {
                assertEquals(30, shown.size());
            } else {
                // the essay's title, then the whole text in order
                String text = String.join("", shown).replace(",", "");
                assertTrue(Arrays.stream(essays).anyMatch(e -> e.startsWith(shown.get(0) + "$") && e.replace("$", "").equals(text)));
            }
        }
    }

    /** The first game's first level, started from the panel's game list. */
    private static ActivityController<GameActivity> startFirstGame() throws Exception {
        PannelActivity panel = openGames();
        pick(panel, 0, 0);
        return start(startLevel(panel, 0));
    }

    @Test
    public void pauseResumeAndLeave() throws Exception {
        ActivityController<GameActivity> controller = startFirstGame();
        final GameActivity game = controller.get();
        final GameView view = game.getGameView();
        // Waits until some pictures have already gone, so the pause below interrupts a running
        // game.
        run(game, () -> view.mstatus == GameView.Status.PLAYING && view.mShowInfos.size() < 35);
        final int left = view.mShowInfos.size();
        view.findViewById(R.id.btn_pause).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        frame(game);
        // No picture went while the game was paused.
        assertEquals(left, view.mShowInfos.size());
        view.findViewById(R.id.btn_pause).performClick();
        run(game, () -> view.mShowInfos.size() < left);
        // leaving the screen for a while pauses the game; coming back resumes it
        controller.pause().stop();
        assertTrue(view.isPsuse());
        controller.start().resume();
        assertFalse(view.isPsuse());
        view.findViewById(R.id.btn_exit).performClick();
        assertTrue(game.isFinishing());
        // Leaving through the exit button starts no end screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theMoveGameQuestionOutlastsHomeAndBackAndGoesWithARecreatedScreen() throws Exception {
        ActivityController<GameActivity> controller = startFirstGame();
        final GameActivity game = controller.get();
        final GameView view = game.getGameView();
        run(game, () -> dialog(game, "gameDialog") != null);
        DialogFragment question = dialog(game, "gameDialog");
        // Home and back with the question up: that question stays, alone
        controller.pause().stop();
        controller.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(question, dialog(game, "gameDialog"));
        // Home and back, then at once 再看一遍: one picture a tick (500 ms at level 1)
        controller.pause().stop();
        controller.restart().resume();
        tap(question.getView().findViewById(R.id.btn_continue));
        long restart = SystemClock.uptimeMillis();
        run(game, () -> view.mShowInfos.size() < 30);
        // The wait must take at least 10 ticks of 500 ms, that is 5000 ms of looper time.
        assertTrue(SystemClock.uptimeMillis() - restart >= 10 * 500);
        // the system recreates the screen with the question up: the game starts over, without it
        run(game, () -> dialog(game, "gameDialog") != null);
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // The recreated activity is a different object from game, so controller.get() is asked.
        assertNull(dialog(controller.get(), "gameDialog"));
        assertEquals(GameView.Status.PLAYING, controller.get().getGameView().mstatus);
    }

    @Test
    public void eachGameStartStoresAPlayRecord() throws Exception {
        // This logs in a first account, so the record below has to carry the second account's uid,
        // not a stale one.
        openGames(); // another account logged in on this device before
        PannelActivity panel = openGames();
        RecordDao records = DaoManager.getInstance().getDao(RecordDao.class);
        int before = records.findEntitys().size();
        pick(panel, 0, 3);
        final GameActivity game = play(startLevel(panel, 0));
        // One record is stored for each game start.
        assertEquals(before + 1, records.findEntitys().size());
        // the record carries the uid of the account playing
        Cursor newest = records.findCursorBySql("select uid from record_info order by _id desc limit 1", null);
        assertTrue(newest.moveToFirst());
        assertEquals(SharedPrefUtils.getInt(panel, "userid", 0), newest.getInt(0));
        newest.close();
        run(game, () -> dialog(game, "gameDialog") != null);
        // 再来一次 plays again with a new sequence
        tap(dialog(game, "gameDialog").getView().findViewById(R.id.btn_continue));
        // 再来一次 counts as another start and stores a second record.
        assertEquals(before + 2, records.findEntitys().size());
    }
}
