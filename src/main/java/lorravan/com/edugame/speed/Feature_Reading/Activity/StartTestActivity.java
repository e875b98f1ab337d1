/*
 * Runs a four-option multiple-choice quiz from a JSON array passed in the launching Intent, then
 * hands the score to ResultActivity. onCreate parses the "result" extra into three parallel arrays
 * and shows question 0. onClick marks the chosen option red or blue, shows the correct one, counts
 * hits in rightNum and posts a delayed message; mHandler then advances the shared index i,
 * resetting the views or, after the last question, starting ResultActivity. The isClick flag
 * allows one answer per question until the handler re-enables it. The back button and the hardware
 * back key both post a FirstEvent("down"), cancel any pending advance and finish.
 */
package lorravan.com.edugame.speed.Feature_Reading.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.utils.ToastUtil;

//开始测试activity
public class StartTestActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_backup_start_test;
    private String TAG = "StartTestActivity";
    private TextView tv_problem_start_test, tv_a_start_test, tv_b_start_test, tv_c_start_test, tv_d_start_test;
    /**
     * problemStr, answerStr and rightStr are parallel arrays indexed by question number;
     * answerStr[j] holds options A to D at indexes 0 to 3.
     */
    private String[] problemStr;//题目
    private String[][] answerStr;//答案
    /**
     * Zero-based index of the correct option per question, so 0 means A and 3 means D, matching
     * the answerStr column.
     */
    private int[] rightStr;
    /**
     * True while the current question still accepts a click; onClick clears it after handling any
     * click and only mHandler sets it back when the next question is shown.
     */
    private boolean isClick = true;
    /**
     * Index of the question on screen, read by onClick and advanced by mHandler; it equals
     * rightStr.length once the quiz is over.
     */
    private int i = 0;
    /**
     * Number of correctly answered questions, turned into the percentage score sent as
     * "underLevel".
     */
    private int rightNum = 0;
    private int preIndex = -1;
    /**
     * tag, wordCount and time are taken from the incoming Intent and forwarded unchanged to
     * ResultActivity.
     */
    private int tag;//表示什么模式
    private int wordCount;//每分钟单词数
    private int time;//做相应测试的时间
    /**
     * Raw JSON array text from the Intent; each element supplies title, ans_a to ans_d and a
     * one-based right_ans.
     */
    private String result;//问题、答案、正确答案
    /**
     * Each option has its own right and wrong icon; onClick shows at most one per option, and
     * mHandler hides all eight before the next question.
     */
    private ImageView iv_a_right, iv_a_wrong, iv_b_right, iv_b_wrong, iv_c_right, iv_c_wrong, iv_d_right, iv_d_wrong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager here; onDestroy removes it again, so the two calls stay
        // paired.
        AppManager.getInstance().addActivity(this);//将此activity加入到管理集合里面
        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_test);

        //获取传递过来的值
        tag = getIntent().getIntExtra("tag", 0);
        // Missing wordCount and time extras default to -1 and are passed on as -1.
        wordCount = getIntent().getIntExtra("wordCount", -1);
        time = getIntent().getIntExtra("time", -1);
        result = getIntent().getStringExtra("result");

        //把result字符串中的问题、答案和正确选项分别转成字符串数组和int数组
        try {
            // If result is null or is not valid JSON, the screen tells so and closes instead of
            // being built from null or partly filled arrays. Every element must also be an object
            // with all six keys; otherwise parsing stops at that element.
            JSONArray array = new JSONArray(result);
            // All three arrays are sized from the same JSON length, so one index j or i addresses
            // a question in each of them.
            problemStr = new String[array.length()];
            answerStr = new String[array.length()][];
            rightStr = new int[array.length()];
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = (JSONObject) array.opt(j);
                String[] answerTemp = new String[4];
                String problem = object.getString("title");
                String a = object.getString("ans_a");
                String b = object.getString("ans_b");
                String c = object.getString("ans_c");
                String d = object.getString("ans_d");
                // getInt from org.json also accepts a numeric string such as "3".
                int right = object.getInt("right_ans");
                problemStr[j] = problem;
                answerTemp[0] = a;
                answerTemp[1] = b;
                answerTemp[2] = c;
                answerTemp[3] = d;
                // Example: right_ans 3 stores 2, which onClick treats as option C.
                rightStr[j] = right - 1;//因为right是从1~4，而集合的索引值0~3
                answerStr[j] = answerTemp;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show("没有测试题");
            // finish() does not end this method, so the return keeps the view setup below from
            // reading arrays that were never filled.
            finish();
            return;
        }

        //初始化控件
        tv_problem_start_test = (TextView) findViewById(R.id.tv_problem_start_test);//问题的控件
        tv_a_start_test = (TextView) findViewById(R.id.tv_a_start_test);
        tv_b_start_test = (TextView) findViewById(R.id.tv_b_start_test);
        tv_c_start_test = (TextView) findViewById(R.id.tv_c_start_test);
        tv_d_start_test = (TextView) findViewById(R.id.tv_d_start_test);
        // i is still 0 here, so the first question and its four options are shown straight from
        // the parsed arrays.
        tv_problem_start_test.setText(problemStr[i]);
        tv_a_start_test.setText(answerStr[i][0]);
        tv_b_start_test.setText(answerStr[i][1]);
        tv_c_start_test.setText(answerStr[i][2]);
        tv_d_start_test.setText(answerStr[i][3]);

        iv_a_right = (ImageView) findViewById(R.id.iv_a_right);
        iv_a_wrong = (ImageView) findViewById(R.id.iv_a_wrong);
        iv_b_right = (ImageView) findViewById(R.id.iv_b_right);
        iv_b_wrong = (ImageView) findViewById(R.id.iv_b_wrong);
        iv_c_right = (ImageView) findViewById(R.id.iv_c_right);
        iv_c_wrong = (ImageView) findViewById(R.id.iv_c_wrong);
        iv_d_right = (ImageView) findViewById(R.id.iv_d_right);
        iv_d_wrong = (ImageView) findViewById(R.id.iv_d_wrong);

        btn_backup_start_test = (Button) findViewById(R.id.btn_backup_start_test);

        //设置监听器
        tv_a_start_test.setOnClickListener(this);
        tv_b_start_test.setOnClickListener(this);
        tv_c_start_test.setOnClickListener(this);
        tv_d_start_test.setOnClickListener(this);
        btn_backup_start_test.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "测试的页面销毁了");
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        // Forces landscape on every resume; the check skips the call when landscape is already
        // requested.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Built without a Looper argument, the handler binds to the thread that constructs the
     * activity, so handleMessage runs on the UI thread and may touch views; onClick sends it
     * message 1 one second after each answer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // i is incremented before either branch, so the two ifs below see the next
                // question's index.
                i++;
                if (i < rightStr.length) {
                    // Re-enables answering and clears the colours and icons that onClick left on
                    // the previous question before loading the new texts.
                    isClick = true;
                    tv_a_start_test.setTextColor(Color.BLACK);
                    tv_b_start_test.setTextColor(Color.BLACK);
                    tv_c_start_test.setTextColor(Color.BLACK);
                    tv_d_start_test.setTextColor(Color.BLACK);
                    iv_a_right.setVisibility(View.GONE);
                    iv_a_wrong.setVisibility(View.GONE);
                    iv_b_right.setVisibility(View.GONE);
                    iv_b_wrong.setVisibility(View.GONE);
                    iv_c_right.setVisibility(View.GONE);
                    iv_c_wrong.setVisibility(View.GONE);
                    iv_d_right.setVisibility(View.GONE);
                    iv_d_wrong.setVisibility(View.GONE);
                    tv_problem_start_test.setText(problemStr[i]);
                    tv_a_start_test.setText(answerStr[i][0]);
                    tv_b_start_test.setText(answerStr[i][1]);
                    tv_c_start_test.setText(answerStr[i][2]);
                    tv_d_start_test.setText(answerStr[i][3]);
                }
                // Reached once after the last question. Example: 4 right out of 5 gives 4*100/5 =
                // 80; integer division truncates, so 2 out of 3 gives 66.
                if (i == rightStr.length) {
                    Intent intent = new Intent(StartTestActivity.this, ResultActivity.class);
                    intent.putExtra("tag", tag);
                    intent.putExtra("wordCount", wordCount);
                    intent.putExtra("time", time);
                    intent.putExtra("underLevel", rightNum * 100 / rightStr.length);
                    // Only mode 2 forwards articleId, phase and gradeLevel, read again from the
                    // incoming Intent with defaults -1, 0 and 1.
                    if (tag == 2) {
                        intent.putExtra("articleId", getIntent().getIntExtra("articleId", -1));
                        intent.putExtra("phase", getIntent().getIntExtra("phase", 0));
                        intent.putExtra("gradeLevel", getIntent().getIntExtra("gradeLevel", 1));
                    }
                    LogUtil.e(TAG, "测验页面的Mphase==" + getIntent().getIntExtra("phase", 0));
                    startActivity(intent);
                    // Finishing here takes the quiz off the back stack, so leaving ResultActivity
                    // does not return to a finished quiz.
                    finish();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Without this gate a second tap during the one-second pause would count another answer
        // and queue a second message, so mHandler would skip a question.
        if (isClick) {
            switch (v.getId()) {
                case R.id.tv_a_start_test:
                    // A wrong pick turns the chosen option red and the correct one blue; the inner
                    // switch has no case for the chosen index because the else branch handles it,
                    // and a value outside 0 to 3 highlights no correct option.
                    if (rightStr[i] != 0) {
                        tv_a_start_test.setTextColor(getResources().getColor(R.color.Colorca3830));//设置错误答案a为红色
                        iv_a_wrong.setVisibility(View.VISIBLE);
                        iv_a_right.setVisibility(View.GONE);
                        switch (rightStr[i]) {
                            case 1:
                                tv_b_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案b为蓝色
                                iv_b_right.setVisibility(View.VISIBLE);
                                iv_b_wrong.setVisibility(View.GONE);
                                break;
                            case 2:
                                tv_c_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                                iv_c_right.setVisibility(View.VISIBLE);
                                iv_c_wrong.setVisibility(View.GONE);
                                break;
                            case 3:
                                tv_d_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                                iv_d_right.setVisibility(View.VISIBLE);
                                iv_d_wrong.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        tv_a_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                        iv_a_right.setVisibility(View.VISIBLE);
                        iv_a_wrong.setVisibility(View.GONE);
                        rightNum++;
                    }
                    preIndex = 0;
                    // The one-second delay keeps the red and blue marks visible before mHandler
                    // replaces the question.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case R.id.tv_b_start_test:
                    // Same pattern as option A, with 1 as the index of option B.
                    if (1 != rightStr[i]) {//如果此时错了
                        tv_b_start_test.setTextColor(getResources().getColor(R.color.Colorca3830));//设置错误答案b为红色
                        iv_b_wrong.setVisibility(View.VISIBLE);
                        iv_b_right.setVisibility(View.GONE);
                        switch (rightStr[i]) {//判断正确答案是哪一个
                            case 0:
                                tv_a_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                                iv_a_right.setVisibility(View.VISIBLE);
                                iv_a_wrong.setVisibility(View.GONE);
                                break;
                            case 2:
                                tv_c_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                                iv_c_right.setVisibility(View.VISIBLE);
                                iv_c_wrong.setVisibility(View.GONE);
                                break;
                            case 3:
                                tv_d_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                                iv_d_right.setVisibility(View.VISIBLE);
                                iv_d_wrong.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        tv_b_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                        iv_b_right.setVisibility(View.VISIBLE);
                        iv_b_wrong.setVisibility(View.GONE);
                        rightNum++;
                    }
                    // preIndex stores the index of the chosen option, here 1 for B.
                    preIndex = 1;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case R.id.tv_c_start_test:
                    // Same pattern with 2 as the index of option C.
                    if (2 != rightStr[i]) {//如果此时错了
                        tv_c_start_test.setTextColor(getResources().getColor(R.color.Colorca3830));//设置错误答案c为红色
                        iv_c_wrong.setVisibility(View.VISIBLE);
                        iv_c_right.setVisibility(View.GONE);
                        switch (rightStr[i]) {
                            case 0:
                                tv_a_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                                iv_a_right.setVisibility(View.VISIBLE);
                                iv_a_wrong.setVisibility(View.GONE);
                                break;
                            case 1:
                                tv_b_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                                iv_b_right.setVisibility(View.VISIBLE);
                                iv_b_wrong.setVisibility(View.GONE);
                                break;
                            case 3:
                                tv_d_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));
                                iv_d_right.setVisibility(View.VISIBLE);
                                iv_d_wrong.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        tv_c_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                        iv_c_right.setVisibility(View.VISIBLE);
                        iv_c_wrong.setVisibility(View.GONE);
                        rightNum++;
                    }
                    preIndex = 2;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case R.id.tv_d_start_test:
                    // Same pattern with 3 as the index of option D.
                    if (3 != rightStr[i]) {//如果此时错了
                        tv_d_start_test.setTextColor(getResources().getColor(R.color.Colorca3830));//设置错误答案D为红色
                        iv_d_wrong.setVisibility(View.VISIBLE);
                        iv_d_right.setVisibility(View.GONE);
                        switch (rightStr[i]) {
                            case 0:
                                tv_a_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                                iv_a_right.setVisibility(View.VISIBLE);
                                iv_a_wrong.setVisibility(View.GONE);
                                break;
                            case 1:
                                tv_b_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                                iv_b_right.setVisibility(View.VISIBLE);
                                iv_b_wrong.setVisibility(View.GONE);
                                break;
                            case 2:
                                tv_c_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                                iv_c_right.setVisibility(View.VISIBLE);
                                iv_c_wrong.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        tv_d_start_test.setTextColor(getResources().getColor(R.color.Color00a4f8));//设置正确答案为蓝色
                        iv_d_right.setVisibility(View.VISIBLE);
                        iv_d_wrong.setVisibility(View.GONE);
                        rightNum++;
                    }
                    preIndex = 3;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                // Notifies EventBus subscribers with "down", then cancels a pending advance so
                // mHandler cannot start ResultActivity after this screen has been closed.
                case R.id.btn_backup_start_test:
                    EventBus.getDefault().post(new FirstEvent("down"));
                    mHandler.removeMessages(1);//removeMessages() 删除指定消息，而removeCallbacks() 是删除指定的 Runnable 对象
                    finish();
                    break;
            }
            // Runs for every click, the back button included; only mHandler sets the flag back to
            // true.
            isClick = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击硬件按键
        // Does the same as the back button but ignores isClick, so it also works during the pause
        // after an answer; the key is still passed to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是点击返回键
            EventBus.getDefault().post(new FirstEvent("down"));
            mHandler.removeMessages(1);//removeMessages() 删除指定消息，而removeCallbacks() 是删除指定的 Runnable 对象
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
