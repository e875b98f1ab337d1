package lorravan.com.edugame.speed.Feature_Reading.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.read.ExamWordActivityNew;
import lorravan.com.edugame.read.ReadWordActivityNew;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.speed.Feature_Class.Fragment.CampusInfoFragment;
import lorravan.com.edugame.speed.Feature_Reading.Activity.ResultActivity;
import lorravan.com.edugame.speed.Feature_Reading.Activity.StartTestActivity;
import lorravan.com.edugame.speed.Utils.SaveFile;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.waitNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 阅读功课 tab: reading practice, reading tests and phase tests, for a member, from the panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ReadFragmentTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** WelcomeActivity stores the stand-in's material, a fresh account logs in and becomes a member, the panel opens. */
    public static PannelActivity memberAtPanel() throws Exception {
        // The material is stored before the login, so the panel reads the stored classifications
        // when it starts.
        AppTestSupport.storeMaterial();
        AppTestSupport.Account account = AppTestSupport.newAccount();
        Intent panel = AppTestSupport.login(account.phone, account.password);
        AppServer.makeMember(account.phone);
        PannelActivity activity = AppTestSupport.openPanel(panel).get();
        waitNetwork(); // the panel's profile refresh brings is_member "0"
        // Empties the queue of started activities, so next() only sees starts from this point on.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts are not this test's
        }
        return activity;
    }

    /** The activity the given one started, which must be of class c, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + c.getSimpleName(), intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume before the network wait.
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        waitNetwork();
        return activity;
    }

    public static void seconds(int n) {
        // Moves the main looper's clock on by n seconds and runs what was posted for that time,
        // such as the reading timers.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static PannelActivity readingTab() throws Exception {
        PannelActivity panel = memberAtPanel();
        panel.findViewById(R.id.pannel_read).performClick();
        waitNetwork();
        return panel;
    }

    // The levels from the stored classifications; a level's practice method; 进入 lists its articles.
    @Test
    public void levelShowsItsMethodAndItsArticles() throws Exception {
        PannelActivity panel = readingTab();
        ListView levels = (ListView) panel.findViewById(R.id.read_listview);
        // Three levels, one for each stored classification.
        assertEquals(3, levels.getAdapter().getCount());
        levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 1);
        waitNetwork();
        assertEquals("中年级练习方法", text(panel, R.id.read_title));
        assertTrue(text(panel, R.id.entershelf_text).startsWith("练习一眼看到一组词语"));
        StartApp.show(71, panel);

        panel.findViewById(R.id.read_enter).performClick();
        CampusInfoFragment shelf = next(panel, CampusInfoFragment.class);
        assertEquals("中年级", text(shelf, R.id.campusinfo_text));
        assertEquals("海边的一天", text(shelf, R.id.campusinfo_readtext1));
        StartApp.show(72, shelf);

        panel.findViewById(R.id.read_content).performClick(); // back to the first level, speed type 0
        waitNetwork();
        assertEquals("低年级练习方法", text(panel, R.id.read_title));
        panel.findViewById(R.id.read_enter).performClick();
        assertEquals("小溪的旅程", text(next(panel, CampusInfoFragment.class), R.id.campusinfo_readtext1));
    }

    // An article in columns of the level's width on pages, timer, pause and resume, finish, read again, record.
    @Test
    public void articleIsReadPageByPageAndTimed() throws Exception {
        PannelActivity panel = readingTab();
        ListView levels = (ListView) panel.findViewById(R.id.read_listview);
        levels.performItemClick(levels.getAdapter().getView(2, null, levels), 2, 2); // 高年级: id 2, 6 characters a line
        waitNetwork();
        panel.findViewById(R.id.read_enter).performClick();
        CampusInfoFragment shelf = next(panel, CampusInfoFragment.class);
        shelf.findViewById(R.id.campusinfo_read01).performClick();
        ReadWordActivityNew reader = next(shelf, ReadWordActivityNew.class);
        TextView column = (TextView) ((ViewGroup) reader.findViewById(R.id.layout_content)).getChildAt(0);
        // At six characters a line the first lines break after 一个蜂巢里住 and 着成千上万只.
        assertTrue(column.getText().toString().startsWith("一个蜂巢里住\n着成千上万只\n"));
        assertEquals("1/2", text(reader, R.id.tv_page));
        // Opening an article posts a record that names it.
        assertTrue(AppServer.lastForm("/api/user/set_records").get("content").startsWith("阅读资料《蜜蜂的工作》"));
        StartApp.show(73, reader);

        seconds(3);
        reader.findViewById(R.id.btn_pause_read_word).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.frame_end).getVisibility());
        // Five seconds pass while paused. The clock still shows 03, so a pause stops the count.
        seconds(5);
        assertEquals("03", text(reader, R.id.sec));
        StartApp.show(74, reader);
        reader.findViewById(R.id.btn_pause_read_word).performClick();
        shadowOf(getMainLooper()).idle(); // resuming counts a second at once
        // The finish button is hidden until the last page shows.
        assertEquals(View.GONE, reader.findViewById(R.id.btn_finish_read_word).getVisibility());
        swipeToNextPage(reader.findViewById(R.id.flip_view));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_finish_read_word).getVisibility());
        StartApp.show(75, reader);
        reader.findViewById(R.id.btn_finish_read_word).performClick();
        // 3 seconds before the pause, 1 counted on resume, and 1 during the page turn make 05.
        assertEquals("阅读耗时：00分05秒", text(reader, R.id.tv_paused_read_word));
        StartApp.show(76, reader);
        // the time taken shows alone: the pause screen's 已暂停 adds nothing to what is drawn
        Bitmap drawn = AppTestSupport.frame(reader);
        ((ViewGroup) reader.findViewById(R.id.frame_end)).getChildAt(1).setVisibility(View.GONE);
        // The frame drawn with the 已暂停 child must match the frame drawn without it.
        assertTrue(drawn.sameAs(AppTestSupport.frame(reader)));

        reader.findViewById(R.id.btn_read_again_read_word).performClick();
        // Read again finishes this reader and starts a new one on the same article.
        assertTrue(reader.isFinishing());
        ReadWordActivityNew again = next(reader, ReadWordActivityNew.class);
        assertEquals("蜜蜂的工作", text(again, R.id.article_title));
    }

    /** A finger drawn from right to left across the pages; the turn takes a second. */
    static void swipeToNextPage(View pages) {
        // Every event of one gesture carries the same down time.
        long down = android.os.SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, 360, 0));
        for (int step = 1; step <= 6; step++) {
            // Six moves of 150 px, 10 ms apart, go from x 1000 to x 100, where the finger lifts.
            // That is a quick swipe of 900 px to the left.
            pages.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 1000 - step * 150, 360, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, 100, 360, 0));
        seconds(1);
    }

    // Reading test: timed reading, questions marked right / wrong, the result's four numbers.
    @Test
    public void readingTestScoresComprehensionAndSpeed() throws Exception {
        PannelActivity panel = readingTab();
        panel.findViewById(R.id.read_texting).performClick();
        waitNetwork();
        panel.findViewById(R.id.read_entershlef).performClick();
        CampusInfoFragment shelf = next(panel, CampusInfoFragment.class);
        assertEquals("阅读测试", text(shelf, R.id.campusinfo_text));
        assertEquals("图书馆里的秘密", text(shelf, R.id.campusinfo_readtext1));
        StartApp.show(77, shelf);
        shelf.findViewById(R.id.campusinfo_read01).performClick();
        ExamWordActivityNew exam = next(shelf, ExamWordActivityNew.class);
        assertTrue(AppServer.lastForm("/api/user/set_records").get("content").startsWith("阅读测试《图书馆里的秘密》"));
        // Forty seconds of reading; the result's time and speed are based on this.
        seconds(40);
        StartApp.show(78, exam);
        exam.findViewById(R.id.btn_finish_read_word_exam).performClick();

        StartTestActivity test = next(exam, StartTestActivity.class);
        assertEquals("第一张纸条上写着什么？", text(test, R.id.tv_problem_start_test));
        test.findViewById(R.id.tv_a_start_test).performClick(); // wrong: b is right
        // The wrong choice turns red and the right one is highlighted at once.
        assertEquals(test.getResources().getColor(R.color.Colorca3830), ((TextView) test.findViewById(R.id.tv_a_start_test)).getCurrentTextColor());
        assertEquals(test.getResources().getColor(R.color.Color00a4f8), ((TextView) test.findViewById(R.id.tv_b_start_test)).getCurrentTextColor());
        assertEquals(View.VISIBLE, test.findViewById(R.id.iv_a_wrong).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.iv_b_right).getVisibility());
        StartApp.show(79, test);
        seconds(1);
        // After a second the marks are cleared for the next question.
        assertEquals(View.GONE, test.findViewById(R.id.iv_a_wrong).getVisibility());
        test.findViewById(R.id.tv_a_start_test).performClick(); // right
        seconds(1);
        test.findViewById(R.id.tv_c_start_test).performClick(); // right
        seconds(1);

        ResultActivity result = next(test, ResultActivity.class);
        assertEquals("文章字数：165", text(result, R.id.tv_word_num_result)); // the article's count
        // Two of three answers right: 2 / 3 = 66.7 %, shown cut to 66%.
        assertEquals("理解能力：66%", text(result, R.id.tv_under_level_result));
        assertEquals("阅读时间：40秒", text(result, R.id.tv_read_time_result));
        // 165 * 60 / 40 = 247.5, shown cut to 247.
        assertEquals("阅读速度：247字／分钟", text(result, R.id.tv_read_speed_result)); // 165 * 60 / 40
        StartApp.show(80, result);
    }

    /** Draws the score popup (a window of its own) to target/screens, at the size it wants. */
    static void drawPopup(View view) throws Exception {
        // The popup is not laid out inside the activity, so it is measured with no bounds and laid
        // out at its own size before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        StartApp.draw(view, "84-pup_score");
    }

    static boolean shows(ImageView view, int image) {
        return view.getDrawable().getConstantState().equals(view.getResources().getDrawable(image).getConstantState());
    }

    // The three phases; the entry test's result is uploaded and its cup shows it; the order; view and reset.
    @Test
    public void phaseTestsGoInOrderAndKeepTheirResults() throws Exception {
        PannelActivity panel = readingTab();
        panel.findViewById(R.id.readPhase_texting).performClick();
        waitNetwork();
        assertEquals("一、二年级阶段测试", text(panel, R.id.phase_test1)); // the account's grade 23
        ImageView entry = (ImageView) panel.findViewById(R.id.iv_first_phase);
        // Before the entry test is passed, its image is the mipmap three; after it is passed,
        // tongbei.
        assertTrue(shows(entry, R.mipmap.three));
        panel.findViewById(R.id.iv_middle_phase).performClick();
        assertEquals("请先通过入门测试", ShadowToast.getTextOfLatestToast());
        // A locked phase only toasts; nothing starts.
        assertNull(shadowOf(panel).getNextStartedActivity());
        StartApp.show(81, panel);

        entry.performClick();
        ExamWordActivityNew exam = next(panel, ExamWordActivityNew.class);
        assertEquals("爱看书的小熊", text(exam, R.id.article_title)); // grade level 0, phase 0
        seconds(30);
        exam.findViewById(R.id.btn_finish_read_word_exam).performClick();
        StartTestActivity test = next(exam, StartTestActivity.class);
        // All three answers are right, giving 100% below.
        for (int answer : new int[]{R.id.tv_d_start_test, R.id.tv_a_start_test, R.id.tv_b_start_test}) {
            test.findViewById(answer).performClick();
            seconds(1);
        }
        ResultActivity result = next(test, ResultActivity.class);
        waitNetwork();
        Map<String, String> sent = AppServer.lastForm("/api/user/set_infos");
        assertEquals("100%", sent.get("begins_comprehend"));
        assertEquals("306", sent.get("begins_speed")); // 153 characters in 30 seconds
        assertEquals("30", sent.get("begins_seconds"));
        assertEquals("153", sent.get("begins_count"));
        StartApp.show(82, result);
        result.findViewById(R.id.btn_backup_result).performClick();
        // Going back from the result closes the exam that led to it too.
        assertTrue(exam.isFinishing());
        waitNetwork();
        assertTrue(shows(entry, R.mipmap.tongbei));
        StartApp.show(83, panel);

        panel.findViewById(R.id.iv_last_phase).performClick();
        assertEquals("请先通过期中测试", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.iv_middle_phase).performClick();
        Intent midterm = shadowOf(panel).getNextStartedActivity();
        // The midterm opens article 402 as phase 1. The entry test is article 401, phase 0.
        assertEquals(402, midterm.getIntExtra("articleId", 0));
        assertEquals(1, midterm.getIntExtra("phase", 0));

        entry.performClick();
        // A passed phase shows its score popup instead of starting the test.
        View score = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("理解能力：100%", text(score, R.id.tv_understand));
        assertEquals("阅读速度：306字／分钟", text(score, R.id.tv_speed));
        drawPopup(score);
        score.findViewById(R.id.reset).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent retake = shadowOf(panel).getNextStartedActivity();
        assertEquals(401, retake.getIntExtra("articleId", 0));
        // The default is -1, so a missing extra cannot pass as phase 0.
        assertEquals(0, retake.getIntExtra("phase", -1));
    }

    // Leaving the reading or the questions early closes the test, and no result follows.
    @Test
    public void leavingATestEarlyGivesNoResult() throws Exception {
        PannelActivity panel = readingTab();
        panel.findViewById(R.id.read_texting).performClick();
        waitNetwork();
        panel.findViewById(R.id.read_entershlef).performClick();
        CampusInfoFragment shelf = next(panel, CampusInfoFragment.class);
        shelf.findViewById(R.id.campusinfo_read02).performClick();
        ExamWordActivityNew exam = next(shelf, ExamWordActivityNew.class);
        // Leaving during the reading closes it without going on to the questions.
        exam.findViewById(R.id.return_test_exam).performClick();
        assertTrue(exam.isFinishing());

        shelf.findViewById(R.id.campusinfo_read02).performClick();
        exam = next(shelf, ExamWordActivityNew.class);
        seconds(10);
        exam.findViewById(R.id.btn_finish_read_word_exam).performClick();
        StartTestActivity test = next(exam, StartTestActivity.class);
        test.findViewById(R.id.tv_a_start_test).performClick();
        seconds(1);
        test.findViewById(R.id.btn_backup_start_test).performClick(); // at the second of three questions
        assertTrue(test.isFinishing());
        assertTrue(exam.isFinishing());
        // Three more seconds show that no delayed start of a result follows.
        seconds(3);
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    // A level whose stored menu is missing is skipped: the reading tab made again lists the other levels.
    @Test
    public void levelWithoutStoredMenuIsSkipped() throws Exception {
        PannelActivity panel = readingTab();
        JSONArray levels = SaveFile.readJsonArray("materials_classificationArray", panel);
        JSONArray withMissing = new JSONArray().put("missing");
        // The name missing comes first, so the levels after it must still load.
        for (int i = 0; i < levels.length(); i++) {
            withMissing.put(levels.get(i));
        }
        SaveFile.saveJsonArray("materials_classificationArray", withMissing, panel);
        FragmentManager fm = panel.getSupportFragmentManager();
        Fragment read = fm.findFragmentByTag("ReadFragment");
        // Detaching and attaching again rebuilds the fragment's view, which rereads the stored
        // list.
        fm.beginTransaction().detach(read).commitNow();
        fm.beginTransaction().attach(read).commitNow();
        assertEquals(3, ((ListView) read.getView().findViewById(R.id.read_listview)).getAdapter().getCount());
        // The list is saved back as it was read.
        SaveFile.saveJsonArray("materials_classificationArray", levels, panel);
    }

    // A phase without an article of its own is not started with the article of the phase tapped before it.
    @Test
    public void phaseWithoutArticleDoesNotStartThePreviousOne() throws Exception {
        PannelActivity panel = readingTab();
        panel.findViewById(R.id.readPhase_texting).performClick();
        waitNetwork();
        JSONArray phases = SaveFile.readJsonArray("PhaseTestArray", panel);
        JSONArray noEntryArticle = new JSONArray();
        for (int i = 0; i < phases.length(); i++) {
            // Phases of category 0 (a missing category counts as 0) are dropped, so the entry test
            // has no article.
            if (phases.getJSONObject(i).optInt("category") != 0) {
                noEntryArticle.put(phases.get(i));
            }
        }
        SaveFile.saveJsonArray("PhaseTestArray", noEntryArticle, panel);
        panel.findViewById(R.id.iv_middle_phase).performClick(); // has its article; the entry test comes first
        assertEquals("请先通过入门测试", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.iv_first_phase).performClick();
        // With no article, the entry test only toasts. It must not start the article of the phase
        // tapped before it.
        assertEquals("没有文章", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(panel).getNextStartedActivity());
        SaveFile.saveJsonArray("PhaseTestArray", phases, panel);
    }

    // Questions that cannot be read close the question screen instead of breaking it.
    @Test
    public void unreadableQuestionsCloseTheTest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartTestActivity.class)
                .putExtra("wordCount", 100).putExtra("time", 20).putExtra("result", "[{\"title\":\"小熊爱看什么？\"}]");
        // After setup the activity is finishing rather than having thrown.
        assertTrue(Robolectric.buildActivity(StartTestActivity.class, intent).setup().get().isFinishing());
    }
}
