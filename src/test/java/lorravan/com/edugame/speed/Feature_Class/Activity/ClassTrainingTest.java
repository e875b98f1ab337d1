package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.AutoTextView;
import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.Utils.SaveFile;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.open;
import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.until;
import static lorravan.com.edugame.speed.Feature_Class.Fragment.CampusFragmentTest.choose;
import static lorravan.com.edugame.speed.Feature_Class.Fragment.CampusFragmentTest.openClassTab;
import static lorravan.com.edugame.speed.Feature_Class.Fragment.CampusFragmentTest.tapCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training that a card of the 班级 tab opens: speed, countdown, paced reading, pause, read again or outline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassTrainingTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** From the panel's 班级 tab (300-500, 校内): the card 春天的小雨 opens the training screen. */
    static Activity firstScreen() throws Exception {
        PannelActivity panel = openClassTab(AppTestSupport.newAccount());
        // This picks the 300-500 and 校内 filters under which the card 春天的小雨 is listed.
        choose(panel, 0, 0);
        return open(tapCard(panel, panel.findViewById(R.id.campusLinear), "春天的小雨"));
    }

    /** 开始 at the first speed, then the countdown: the reading screen, once it shows its first lines and has sent its record. */
    static Activity startReading() throws Exception {
        Activity first = firstScreen();
        first.findViewById(R.id.begin_read).performClick();
        // The countdown starts the reading screen between 2900 and 3200 ms, so 3500 ms leaves a
        // margin.
        Activity reading = open(run(open(shadowOf(first).getNextStartedActivity()), 3500));
        // small steps: a sweep starts 500 ms after a screen is filled
        for (int i = 0; i < 2000 && screen(reading).length() < 2; i++) {
            // The short real sleep lets network threads answer between looper steps.
            Thread.sleep(2);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        until(() -> SaveFile.readRecordJsonArray(reading) != null);
        return reading;
    }

    /** Lets this much app time pass (network answers arrive meanwhile); returns the Intent the activity started, if any. */
    static Intent run(Activity activity, long millis) throws InterruptedException {
        // Time passes in 100 ms steps, so the time used is rounded up to a multiple of 100.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the Intent it returns, so each started screen is
            // reported once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(2);
        }
        return null;
    }

    /** The lines the reading screen shows now. */
    static String screen(Activity reading) {
        return ((AutoTextView) reading.findViewById(R.id.autoTextView)).getContentView().getText().toString();
    }

    @Test
    public void cardOpensTheArticleSpeedStepsAndStartCountsDownToReading() throws Exception {
        Activity first = firstScreen();
        assertEquals("春天的小雨(158个字)", text(first, R.id.article_title));
        assertEquals("300字/分钟", text(first, R.id.trainInter));
        first.findViewById(R.id.trainAdd).performClick();
        first.findViewById(R.id.trainAdd).performClick();
        first.findViewById(R.id.trainDecrease).performClick();
        assertEquals("当前速度：350字/分钟", text(first, R.id.current_speed));
        StartApp.show(65, first);
        first.findViewById(R.id.begin_read).performClick();
        Activity countdown = open(shadowOf(first).getNextStartedActivity());
        StartApp.show(66, countdown);
        assertEquals("350字/分钟", text(countdown, R.id.downtime));
        // Nothing is started at 2900 ms, but the reading screen is started by 3200 ms.
        assertNull(run(countdown, 2900));
        Intent reading = run(countdown, 300);
        assertEquals(Tranning2.class.getName(), reading.getComponent().getClassName());
        // Each tap moves the speed by 50: 300 + 50 + 50 - 50 = 350.
        assertEquals(350, reading.getIntExtra("speedContent", 0));
        assertEquals("春天的小雨", reading.getStringExtra("title"));
    }

    @Test
    public void readingSweepsTheLinesAtTheSpeedRecordsTheStudyAndEndsAtTheOutline() throws Exception {
        Activity reading = startReading();
        long start = SystemClock.uptimeMillis();
        StartApp.show(67, reading);
        String[] lines = screen(reading).split("\n");
        assertEquals("春天来了，小雨沙", lines[0]);
        assertEquals("沙地下着。小草喝", lines[1]);
        // every line the screen placed lies within the reading area
        AutoTextView area = (AutoTextView) reading.findViewById(R.id.autoTextView);
        // The bottom of the last placed line must not pass the area's height.
        assertTrue(area.getContentView().getLayout().getLineBottom(lines.length - 1) <= area.getHeight());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.iv_readbar).getVisibility());
        JSONArray records = SaveFile.readRecordJsonArray(reading);
        assertEquals(1, records.length());
        assertTrue(records.getJSONObject(0).getBoolean("isSubmit"));
        assertTrue(records.getJSONObject(0).getString("content").startsWith("课堂训练《春天的小雨》"));
        // At 300 characters a minute, 158 characters take 31600 ms, well inside the 60000 ms
        // allowed.
        assertEquals(CloseEaysWriteActivity.class.getName(), run(reading, 60000).getComponent().getClassName());
        // 158 characters at 300 a minute
        assertTrue(SystemClock.uptimeMillis() - start >= 158 * 60000 / 300);
        // a text longer than the area: the lines it shows lie within it
        area.setText(String.join("\n", Collections.nCopies(40, lines[0])));
        // The area is given time to lay out the new text before it is measured.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView shown = area.getContentView();
        // Only the lines up to maxLines are shown, and the last of them must still fit.
        assertTrue(shown.getLayout().getLineBottom(shown.getMaxLines() - 1) <= area.getHeight());
    }

    @Test
    public void pauseChangesTheSpeedAndStartsAgainOrQuits() throws Exception {
        Activity reading = startReading();
        reading.findViewById(R.id.stop).performClick();
        Intent pause = shadowOf(reading).getNextStartedActivity();
        // The same pause Intent is opened twice, giving two separate screens: one to start again
        // and one to quit.
        Activity stop = open(pause);
        assertEquals("300字/分钟", text(stop, R.id.train));
        stop.findViewById(R.id.trainadd).performClick();
        StartApp.show(68, stop);
        stop.findViewById(R.id.stop).performClick();
        Intent again = shadowOf(stop).getNextStartedActivity();
        assertEquals(DownTimeActivity.class.getName(), again.getComponent().getClassName());
        // One tap from 300 gives 350.
        assertEquals(350, again.getIntExtra("speedContent", 0));
        Activity quit = open(pause);
        quit.findViewById(R.id.return_train).performClick();
        assertTrue(quit.isFinishing());
    }

    @Test
    public void afterReadingReadAgainAtAnotherSpeedOrWriteAndKeepAnOutline() throws Exception {
        Intent end = run(startReading(), 60000);
        // The end Intent is opened three times. Each opening makes a new screen, so the outline
        // seen later must have been saved and not kept in the view.
        Activity done = open(end);
        StartApp.show(69, done);
        assertEquals("300字/分钟", text(done, R.id.read_train));
        done.findViewById(R.id.readadd).performClick();
        done.findViewById(R.id.read_two).performClick();
        Intent again = shadowOf(done).getNextStartedActivity();
        assertEquals(DownTimeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(350, again.getIntExtra("speedContent", 0));

        Activity write = open(end);
        write.findViewById(R.id.write).performClick();
        ((EditText) write.findViewById(R.id.edit_save)).setText("小雨、小草、燕子、彩虹");
        StartApp.show(70, write);
        write.findViewById(R.id.save).performClick();
        assertEquals("保存提纲成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        Activity reopened = open(end);
        reopened.findViewById(R.id.write).performClick();
        // The reopened screen shows the outline saved by the earlier one.
        assertEquals("小雨、小草、燕子、彩虹", ((EditText) reopened.findViewById(R.id.edit_save)).getText().toString());
    }
}
