/*
 * Shows three reading-test phases (entry, midterm, final) for the signed-in pupil's grade band and
 * lets the pupil open a phase's test or view its saved score. The grade in shared preferences maps
 * to a level, and that level plus the current phase picks an article from the locally saved
 * "PhaseTestArray". upDateView repeats that pick and then asks the server for the pupil's scores,
 * which set each phase's icon, its passed flag and whether its button is enabled. onCreateView,
 * onHiddenChanged and a FirstEvent message of "1" each rerun this chain. A tap on a phase then
 * either shows the score popup or starts ExamWordActivityNew.
 */
package lorravan.com.edugame.speed.Feature_Reading.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravan.framework.util.LogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.read.ExamWordActivityNew;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Bean.ScroeM;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * Implements OnClickListener so the three phase icons share one onClick that switches on the view
 * id.
 */
public class PhaseTestingFragment extends Fragment implements View.OnClickListener {


    private View mView;
    private ImageView iv_first_phase_testing;
    private ImageView iv_middle_phase_testing;
    private ImageView iv_last_phase_testing;
    private RelativeLayout ll_first_phase_testing;
    private RelativeLayout ll_middle_phase_testing;
    private RelativeLayout ll_last_phase_testing;
    /**
     * Level derived from mGrade: 1 for grades 1–2, 2 for 3–4, 3 for 5–7, 0 for 23–24; it is
     * compared with each saved entry's speed_type.
     */
    private int grade_levle;//年级
    /**
     * Phase index matched against an entry's category: 0 entry, 1 midterm, 2 final, as onClick
     * sets it.
     */
    private int mPhase;//阅读层次
    /**
     * -1 means no saved entry matched the current level and phase; onClick and hasArticle both
     * test for it.
     */
    private int articleId = -1;//文章id
    private TextView mFirst;
    private TextView mMiddle;
    private TextView mLast;
    private int mGrade;
    private boolean isLast;
    private LinearLayout lay_title;
    private TextView phase_test1;
    private LinearLayout lay_root;
    /**
     * Passed flags for entry, midterm and final, set only by a successful score reply; onClick
     * uses them to choose between the score popup and a new test, and to require earlier phases
     * first.
     */
    private boolean hasOne;
    private boolean hasTwo;
    private boolean hasThree;
    private String articleTitle;
    private String articleDes;
    private int wordCount;
    /**
     * Kept in a field so showPup can close the previous popup before it opens another.
     */
    private PopupWindow popupWindow;
    /**
     * The three groups of score fields hold the server's entry, midterm and final results; showPup
     * receives one group at a time.
     */
    private String begins_comprehend; //理解度
    private int begins_speed; //阅读速度
    private int begins_seconds; //用时（秒）
    private int begins_count; //文章字数
    private String midterm_comprehend; //理解度
    private int midterm_speed; //阅读速度
    private int midterm_seconds; //用时（秒）
    private int midterm_count; //文章字数
    private String final_comprehend; //理解度
    private int final_speed; //阅读速度
    private int final_seconds; //用时（秒）
    private int final_count; //文章字数
    private ImageView getone;
    private ImageView gettwo;
    private ImageView getthree;

    private String TAG = "PhaseTestFrg";

    /**
     * Reads the grade and isLast from preferences, sets the heading, picks the article for the
     * current mPhase and starts the score request. mPhase is not read from preferences here, so on
     * first creation it is the field default 0.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phasetesting_frg, null);
        lay_root = (LinearLayout) mView.findViewById(R.id.lay_root);
        // Registered here and unregistered in onDestroy, so FirstEvent posts reach the fragment
        // for its whole life.
        EventBus.getDefault().register(this);

        SharedPrefUtils.getInt(getActivity(), "userid", 0);
        mGrade = SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);

        isLast = SharedPrefUtils.getBoolean(getActivity(), "isLast", false);

        // Must run before the heading is set, because phase_test1 is only found inside initView.
        initView();


        // A grade outside every case leaves grade_levle unchanged. The second switch then
        // overrides it with 0 for grades 23 and 24.
        switch (mGrade) {
            case 1:case 2:
                grade_levle = 1;
                break;
            case 3:case 4:
                grade_levle = 2;
                break;
            case 5:case 6:case 7:
                grade_levle = 3;
                break;
        }
        switch (mGrade) {
            case 23:case 24:
                grade_levle = 0;
                break;
            default:
                break;
        }

        // Each heading names the band above the grade: grades 23–24 show the first/second-year
        // test, grades 1–2 the third/fourth-year test, and 5–7 the junior-high test. Other grades
        // keep the layout's text.
        if (mGrade == 23 || mGrade == 24) {
            phase_test1.setText("一、二年级阶段测试");
        }
        if (mGrade == 1 || mGrade == 2) {
            phase_test1.setText("三、四年级阶段测试");
        }
        if (mGrade == 3 || mGrade == 4) {
            phase_test1.setText("五、六年级阶段测试");
        }
        if (mGrade == 5 || mGrade == 6 || mGrade == 7) {
            phase_test1.setText("初中阶段测试");
        }
        String title = "";
        String des = "";
        int count = 0;
        int speedType = 0;
        LogUtil.e(TAG, "阅读层次" + mPhase);
        // A null array leaves articleId at -1, so later taps only show the "no article" toast.
        JSONArray array = SaveFile.readJsonArray("PhaseTestArray", getActivity());
        LogUtil.e(TAG, "读取的阶段测试的数据" + array);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                speedType = object.optInt("speed_type");
                int category = object.optInt("category");
                title = object.optString("title");
                des = object.optString("des");
                count = object.optInt("count");
                int id = object.optInt("id", -1);
                // The loop has no break, so the last matching entry wins. For example, with two
                // entries of speed_type 2 and category 1, the later entry's id, title, des and
                // count are kept.
                if (grade_levle == speedType && mPhase == category) {
                    articleId = id;
                    articleTitle = title;
                    articleDes = des;
                    wordCount = count;
                }

            }
        }
        upDateView();
        return mView;
    }

    /**
     * Finds the views and attaches the click listener. It disables all three phase icons until
     * getStudentScore answers, so a tap cannot act on stale passed flags.
     */
    private void initView() {
        lay_title = (LinearLayout) mView.findViewById(R.id.lay_title);
        phase_test1 = (TextView) mView.findViewById(R.id.phase_test1);
        mFirst = (TextView) mView.findViewById(R.id.tv_first_phase);
        mMiddle = (TextView) mView.findViewById(R.id.tv_middle_phase);
        mLast = (TextView) mView.findViewById(R.id.tv_last_phase);
        iv_first_phase_testing = (ImageView) mView.findViewById(R.id.iv_first_phase);
        iv_middle_phase_testing = (ImageView) mView.findViewById(R.id.iv_middle_phase);
        iv_last_phase_testing = (ImageView) mView.findViewById(R.id.iv_last_phase);
        ll_first_phase_testing = (RelativeLayout) mView.findViewById(R.id.ll_first_phase);
        ll_middle_phase_testing = (RelativeLayout) mView.findViewById(R.id.ll_middle_phase);
        ll_last_phase_testing = (RelativeLayout) mView.findViewById(R.id.ll_last_phase);
        getone = (ImageView) mView.findViewById(R.id.getone);
        gettwo = (ImageView) mView.findViewById(R.id.gettwo);
        getthree = (ImageView) mView.findViewById(R.id.getthree);
        iv_first_phase_testing.setOnClickListener(this);
        iv_middle_phase_testing.setOnClickListener(this);
        iv_last_phase_testing.setOnClickListener(this);
        iv_first_phase_testing.setEnabled(false);
        iv_middle_phase_testing.setEnabled(false);
        iv_last_phase_testing.setEnabled(false);
    }

    /**
     * Chooses the article for the current grade_levle and mPhase, then starts the score request. A
     * phase with no matching entry keeps whatever articleId was set before the call, so callers
     * reset it to -1 first when they need to detect a miss.
     */
    private void upDateView() {

        String title = "";
        String des = "";
        int count = 0;
        int speedType = 0;

        JSONArray array = SaveFile.readJsonArray("PhaseTestArray", getActivity());
        LogUtil.e(TAG, "读取的阶段测试的数据" + array);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                speedType = object.optInt("speed_type");
                int category = object.optInt("category");
                title = object.optString("title");
                des = object.optString("des");
                count = object.optInt("count");
                int id = object.optInt("id", -1);
                if (grade_levle == speedType && mPhase == category) {
                    articleId = id;
                    articleTitle = title;
                    articleDes = des;
                    wordCount = count;
                }
            }
        }

        // This is asynchronous; the passed flags and icons change only when the callback runs,
        // after upDateView has returned.
        getStudentScore();

    }

    /**
     * Reloads the grade and article when another screen posts the message "1"; other messages are
     * ignored. mPhase keeps its current value here.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMessage();
        LogUtil.e(TAG, "message == " + msg);
        if (msg.equals("1")) {
            int userId = SharedPrefUtils.getInt(getActivity(), "userid", 0);
            mGrade = SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);


            String title = "";
            String des = "";
            int count = 0;
            int speedType = 0;
            // Cleared before the scan so a grade with no matching entry ends at -1 and does not
            // keep the previous grade's article.
            articleId = -1;
            isLast = SharedPrefUtils.getBoolean(getActivity(), "isLast", false);
            // Calls initView again, which disables the icons until the score request started by
            // upDateView answers.
            initView();
            switch (mGrade) {
                case 1:case 2:
                    grade_levle = 1;
                    break;
                case 3:case 4:
                    grade_levle = 2;
                    break;
                case 5:case 6:case 7:
                    grade_levle = 3;
                    break;
            }
            switch (mGrade) {
                case 23:case 24:
                    grade_levle = 0;
                    break;
                default:
                    break;
            }
            if (mGrade == 23 || mGrade == 24) {
                phase_test1.setText("一、二年级阶段测试");
            }
            if (mGrade == 1 || mGrade == 2) {
                phase_test1.setText("三、四年级阶段测试");
            }
            if (mGrade == 3 || mGrade == 4) {
                phase_test1.setText("五、六年级阶段测试");
            }
            if (mGrade == 5 || mGrade == 6 || mGrade == 7) {
                phase_test1.setText("初中阶段测试");
            }

            // userId and grade_levle are joined as text, as in the phase key: for example, user 12
            // at level 2 gives "122" here.
            LogUtil.e(TAG, "阶段测试位置mphase的key==" + userId + grade_levle + "phasemphase的值==" + mPhase);
            // The scan is the same one upDateView repeats at the end of this block.
            JSONArray array = SaveFile.readJsonArray("PhaseTestArray", getActivity());
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.optJSONObject(j);
                    speedType = object.optInt("speed_type");
                    int category = object.optInt("category");
                    int id = object.optInt("id", -1);
                    title = object.optString("title");
                    des = object.optString("des");
                    count = object.optInt("count");
                    if (grade_levle == speedType && mPhase == category) {
                        articleId = id;
                        articleTitle = title;
                        articleDes = des;
                        wordCount = count;
                    }


                }
            }
            upDateView();
        }
    }

    /**
     * Posts to the member-score URL. Success and failure both re-enable the icons disabled in
     * initView. On failure, or on an empty reply, the passed flags and icons keep their previous
     * values.
     */
    private void getStudentScore() {
        OkHttpUtil.post(URLConnect.MEMBER_SCORE, new OkHttpUtil.Callback() {
            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // fastjson maps the reply onto ScroeM; every score field is then read from its
                    // data object.
                    ScroeM scroeM = com.alibaba.fastjson.JSONObject.parseObject(result, ScroeM.class);
                    begins_comprehend = scroeM.getData().getBegins_comprehend();
                    begins_speed = scroeM.getData().getBegins_speed();
                    begins_seconds = scroeM.getData().getBegins_seconds();
                    begins_count = scroeM.getData().getBegins_count();
                    midterm_comprehend = scroeM.getData().getMidterm_comprehend();
                    midterm_speed = scroeM.getData().getMidterm_speed();
                    midterm_seconds = scroeM.getData().getMidterm_seconds();
                    midterm_count = scroeM.getData().getMidterm_count();
                    final_comprehend = scroeM.getData().getFinal_comprehend();
                    final_speed = scroeM.getData().getFinal_speed();
                    final_seconds = scroeM.getData().getFinal_seconds();
                    final_count = scroeM.getData().getFinal_count();

                    // A phase counts as passed only when its comprehension text is non-empty and
                    // its speed is non-zero. A passed phase gets the tongbei, yinbei or jinbei
                    // image; otherwise it gets three, two or one.
                    if (!TextUtils.isEmpty(begins_comprehend) && begins_speed != 0) {
                        iv_first_phase_testing.setImageResource(R.mipmap.tongbei);
                        hasOne = true;
                    } else {
                        iv_first_phase_testing.setImageResource(R.mipmap.three);
                        hasOne = false;
                    }

                    if (!TextUtils.isEmpty(midterm_comprehend) && midterm_speed != 0) {
                        iv_middle_phase_testing.setImageResource(R.mipmap.yinbei);
                        hasTwo = true;
                    } else {
                        iv_middle_phase_testing.setImageResource(R.mipmap.two);
                        hasTwo = false;
                    }

                    if (!TextUtils.isEmpty(final_comprehend) && final_speed != 0) {
                        iv_last_phase_testing.setImageResource(R.mipmap.jinbei);
                        hasThree = true;
                    } else {
                        iv_last_phase_testing.setImageResource(R.mipmap.one);
                        hasThree = false;
                    }
                }
                iv_first_phase_testing.setEnabled(true);
                iv_middle_phase_testing.setEnabled(true);
                iv_last_phase_testing.setEnabled(true);
            }

            @Override
            public void fail(String result, int status) {

                iv_first_phase_testing.setEnabled(true);
                iv_middle_phase_testing.setEnabled(true);
                iv_last_phase_testing.setEnabled(true);

            }
        });
    }

    /**
     * Ends the EventBus registration from onCreateView; otherwise the bus would keep a reference
     * to the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on both hide and show. It reloads the grade and the saved phase, picks the article
     * again and refreshes the scores. It returns early when the fragment has no activity, because
     * preferences need a context.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) {
            return;
        }


        String title = "";
        String des = "";
        int count = 0;
        int speedType = 0;
        int userId = SharedPrefUtils.getInt(getActivity(), "userid", 0);
        mGrade = SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
        isLast = SharedPrefUtils.getBoolean(getActivity(), "isLast", false);
        switch (mGrade) {
            case 1:case 2:
                grade_levle = 1;
                break;
            case 3:case 4:
                grade_levle = 2;
                break;
            case 5:case 6:case 7:
                grade_levle = 3;
                break;
        }
        switch (mGrade) {
            case 23:case 24:
                grade_levle = 0;
                break;
            default:
                break;
        }

        if (mGrade == 23 || mGrade == 24) {
            phase_test1.setText("一、二年级阶段测试");
        }
        if (mGrade == 1 || mGrade == 2) {
            phase_test1.setText("三、四年级阶段测试");
        }
        if (mGrade == 3 || mGrade == 4) {
            phase_test1.setText("五、六年级阶段测试");
        }
        if (mGrade == 5 || mGrade == 6 || mGrade == 7) {
            phase_test1.setText("初中阶段测试");
        }
        // The phase key joins userId and grade_levle as text. For example, user 12 at level 2
        // reads "122phase", so no two users or levels share a key. The default 0 selects the
        // entry phase.
        mPhase = SharedPrefUtils.getInt(getActivity(), userId + "" + grade_levle + "phase", 0);
        JSONArray array = SaveFile.readJsonArray("PhaseTestArray", getActivity());
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                speedType = object.optInt("speed_type");
                int category = object.optInt("category");
                // optInt without a default yields 0 for an entry that has no id, where the other
                // scans yield -1.
                int id = object.optInt("id");
                title = object.optString("title");
                des = object.optString("des");
                count = object.optInt("count");
                if (grade_levle == speedType && mPhase == category) {
                    articleId = id;
                    articleTitle = title;
                    articleDes = des;
                    wordCount = count;
                }

            }
        }
        upDateView();
    }

    /**
     * After upDateView for a tapped phase: when that phase has no article, says so, keeps the phase
     * and article shown before and returns false.
     */
    private boolean hasArticle(int lastPhase, int lastArticleId) {
        if (articleId == -1) {
            Toast.makeText(getActivity(), "没有文章", Toast.LENGTH_SHORT).show();
            mPhase = lastPhase;
            articleId = lastArticleId;
            return false;
        }
        return true;
    }

    /**
     * A tap first checks that an article is loaded. It then switches mPhase to the tapped phase,
     * resets articleId and rescans through upDateView, which also refreshes the scores. hasArticle
     * restores the old phase and article when the tapped phase has none. A passed phase shows its
     * score; otherwise the test starts, provided the earlier phases are passed.
     */
    @Override
    public void onClick(View v) {
        // Checks the article of the phase shown before the tap. With nothing loaded yet, no phase
        // can be chosen.
        if (articleId == -1) {
            Toast.makeText(getActivity(), "没有文章", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved before mPhase and articleId change so hasArticle can put them back.
        int lastPhase = mPhase;
        int lastArticleId = articleId;
        switch (v.getId()) {
            case R.id.iv_first_phase:
                mPhase = 0;
                articleId = -1;
                upDateView();
                if (!hasArticle(lastPhase, lastArticleId)) {
                    return;
                }
                // Uses the passed flags from the last finished score reply, not from the request
                // just started by upDateView.
                if (hasOne) {
                    showPup(0,begins_comprehend,begins_speed,begins_count,begins_seconds);
                } else {
                    Intent intent = new Intent(getActivity(), ExamWordActivityNew.class);
                    intent.putExtra("articleId", articleId);
                    intent.putExtra("phase", 0);
                    intent.putExtra("grade", mGrade);
                    intent.putExtra("tag", 2);
                    intent.putExtra("count", wordCount);
                    intent.putExtra("des", articleDes);
                    intent.putExtra("title", articleTitle);
                    getActivity().startActivityForResult(intent, 0);
                }

                break;
            case R.id.iv_middle_phase:
                mPhase = 1;
                articleId = -1;
                upDateView();
                if (!hasArticle(lastPhase, lastArticleId)) {
                    return;
                }
                if (hasTwo) {
                    showPup(1,midterm_comprehend,midterm_speed,midterm_count,midterm_seconds);
                } else {
                    // The midterm test starts only after the entry phase is passed.
                    if (!hasOne) {
                        ToastUtil.show("请先通过入门测试");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ExamWordActivityNew.class);
                    intent.putExtra("articleId", articleId);
                    intent.putExtra("phase", 1);
                    intent.putExtra("grade", mGrade);
                    intent.putExtra("tag", 2);
                    intent.putExtra("count", wordCount);
                    intent.putExtra("des", articleDes);
                    intent.putExtra("title", articleTitle);
                    getActivity().startActivityForResult(intent, 0);
                }
                break;
            case R.id.iv_last_phase:
                mPhase = 2;
                articleId = -1;
                upDateView();
                if (!hasArticle(lastPhase, lastArticleId)) {
                    return;
                }
                if (hasThree) {
                    showPup(2,final_comprehend,final_speed,final_count,final_seconds);
                } else {
                    // The final test needs both earlier phases. With neither passed, the entry
                    // message is shown and control reaches break with nothing started.
                    if (!hasOne || !hasTwo) {
                        if (hasTwo && !hasOne) {
                            ToastUtil.show("请先通过入门测试");
                            return;
                        }
                        if (hasOne && !hasTwo) {
                            ToastUtil.show("请先通过期中测试");
                            return;
                        }
                        ToastUtil.show("请先通过入门测试");
                    } else {
                        // Request code 0 goes through the activity, so its onActivityResult
                        // receives the result, not this fragment's.
                        Intent intent = new Intent(getActivity(), ExamWordActivityNew.class);
                        intent.putExtra("articleId", articleId);
                        intent.putExtra("phase", 2);
                        intent.putExtra("grade", mGrade);
                        intent.putExtra("tag", 2);
                        intent.putExtra("count", wordCount);
                        intent.putExtra("des", articleDes);
                        intent.putExtra("title", articleTitle);
                        getActivity().startActivityForResult(intent, 0);
                    }

                }
                break;
        }
    }

    /**
     * Shows the score for phase type in a centred popup and offers a retake. numbers and time are
     * shown as the article's word count and seconds. The reset button starts the test again after
     * a confirmation.
     */
    private void showPup(final int type, String understand, int speed,final int numbers,final int time) {
        View view = View.inflate(getActivity(), R.layout.pup_score, null);

        // Closes any popup left open so only one score popup is on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch and focus lets a tap outside the
        // popup, or the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(lay_root, Gravity.CENTER, 0, 0);

        TextView tv_wordNum = (TextView) view.findViewById(R.id.tv_wordNum);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_understand = (TextView) view.findViewById(R.id.tv_understand);
        TextView tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        Button reset = (Button) view.findViewById(R.id.reset);

        tv_wordNum.setText("文章字数：" + numbers);
        tv_time.setText("阅读时间：" + time + "秒");
        tv_understand.setText("理解能力：" + understand);
        tv_speed.setText("阅读速度：" + speed + "字／分钟");

        // Strips percent signs before parsing, so "85%" becomes 85. Integer.valueOf throws
        // NumberFormatException if anything other than digits remains.
        String understands = understand.replace("%","");
        int understand2 = Integer.valueOf(understands);

        // The ranges do not overlap, so exactly one image is set. For example, 60 and 70 fall in
        // cccc, 71 to 90 in bbbb, 91 and above in aaaa, and 85 gives bbbb.
        if (understand2 < 60) {
            img.setImageResource(R.mipmap.dddd);
        }
        if (understand2 >= 60 && understand2 <=70) {
            img.setImageResource(R.mipmap.cccc);
        }
        if (understand2 > 70 && understand2 <=90) {
            img.setImageResource(R.mipmap.bbbb);
        }
        if (understand2 > 90) {
            img.setImageResource(R.mipmap.aaaa);
        }


        // The confirmation title follows type: 0 entry, 1 midterm, 2 final.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title ="" ;
                        if ( type == 0){
                            title = "确定重置入学成绩？";
                        }else if (type == 1){
                            title = "确定重置期中成绩？";
                        }else if ( type == 2){
                            title = "确定重置期末成绩？";
                        }

               new AlertDialog.Builder(getActivity())
                       .setTitle("重置成绩")
                       .setMessage(title)
                       .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                               // Restarts the test with the articleId chosen by the tap that
                               // opened this popup, using the phase given by type.
                               Intent intent = new Intent(getActivity(), ExamWordActivityNew.class);
                               intent.putExtra("articleId", articleId);
                               intent.putExtra("phase", type);
                               intent.putExtra("grade", mGrade);
                               intent.putExtra("tag", 2);
                               intent.putExtra("count", wordCount);
                               intent.putExtra("des", articleDes);
                               intent.putExtra("title", articleTitle);
                               getActivity().startActivityForResult(intent, 0);
                               // Both buttons close the popup along with the dialog, so the score
                               // shown cannot outlive the choice.
                               popupWindow.dismiss();
                           }
                       })
                       .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                               popupWindow.dismiss();
                           }
                       })
                       .setCancelable(true)
                       .create()
                       .show();


            }
        });
    }


}
