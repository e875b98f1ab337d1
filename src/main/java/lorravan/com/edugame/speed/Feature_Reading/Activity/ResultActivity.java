/*
 * Shows the outcome of a reading session passed in through the launching Intent: word count, time,
 * comprehension percent and a derived speed, plus a cup image ranked by comprehension. When tag is
 * 2 the session counts as a phase test. onCreate then also records the grade and the next phase in
 * shared preferences, and submitScore posts the result to the server, saving it through SaveFile
 * when the call fails or returns an unexpected code. Leaving by the on-screen button or the back
 * key posts FirstEvent messages on EventBus before finishing.
 */
package lorravan.com.edugame.speed.Feature_Reading.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

public class ResultActivity extends BaseActivity {
    private static final String TAG = "ResultActivity";
    private TextView tv_word_num_result, tv_read_time_result, tv_under_level_result, tv_read_speed_result;
    private Button btn_backup_result;
    private ImageView iv_cup_result;
    private int readSpeed;
    private int tag;
    private int wordCount;
    private int time;
    private int underLevel;
    private boolean issuccess=false;
    private int mPhase;
    private int mGrade;
    private int grade_levle;
    private int articleId;
    /**
     * Turns a what==0 message into a toast. The upload callback sends its server message through
     * here rather than calling ToastUtil directly.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                String mesg=(String)msg.obj;
                ToastUtil.show(mesg);

            }
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // requestWindowFeature has to come before setContentView, which Android otherwise rejects.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_result);
        tv_word_num_result = (TextView) findViewById(R.id.tv_word_num_result);
        tv_read_time_result = (TextView) findViewById(R.id.tv_read_time_result);
        tv_under_level_result = (TextView) findViewById(R.id.tv_under_level_result);
        tv_read_speed_result = (TextView) findViewById(R.id.tv_read_speed_result);

        btn_backup_result = (Button) findViewById(R.id.btn_backup_result);
        tag = getIntent().getIntExtra("tag",0);
        wordCount = getIntent().getIntExtra("wordCount", 0);
        time = getIntent().getIntExtra("time", 0);
        underLevel = getIntent().getIntExtra("underLevel", 0);
        // Words per minute with integer division: 300 words in 90 seconds gives 300 * 60 / 90 =
        // 200.
        readSpeed = wordCount * 60 / time;
        if (tag == 2) {
            int userId = SharedPrefUtils.getInt(this, "userid", 0);
            articleId = getIntent().getIntExtra("articleId", -1);
            mPhase = getIntent().getIntExtra("phase", 0);
            LogUtil.e(TAG, "跳转到结果页面接收到的phase==" + mPhase);
            mGrade = getIntent().getIntExtra("gradeLevel", 1);
           // Folds the grade into a level for the preference key: grades 1 and 2 give 1, 3 and 4
           // give 2, 5 to 7 give 3, and 23 and 24 give 0. Any other grade leaves grade_levle at
           // its prior value, which is 0 on a fresh activity.
           switch (mGrade){
               case 1:
               case 2:
                   grade_levle=1;
                   break;
               case 3:
               case 4:
                   grade_levle=2;
                   break;
               case 5:
               case 6:
               case 7:
                   grade_levle=3;
                   break;
               case 23:
               case 24:
                   grade_levle=0;
                   break;
           }

           // isLast is true only after phase 2, the last phase that submitScore has field names
           // for.
           if (mPhase==2){
               SharedPrefUtils.putBoolean(ResultActivity.this,"isLast",true);
           }else{
               SharedPrefUtils.putBoolean(ResultActivity.this,"isLast",false);
           }
            // The raw grade is saved under a fixed key. The phase below is saved under a per-user,
            // per-level key as mPhase + 1, so a finished phase 0 stores 1.
            SharedPrefUtils.putInt(this,"accound_grade", mGrade);
            LogUtil.e(TAG, "结果页面的年级" + SharedPrefUtils.getInt(this, "accound_grade", 0));
            // The key joins the user id and the level as text, for example user 15 and level 2
            // give "152phase", the key PhaseTestingFragment reads.
            SharedPrefUtils.putInt(this,userId+""+grade_levle+"phase", mPhase+1);
            LogUtil.e(TAG, "储存之后的mphase" + SharedPrefUtils.getInt(this,userId+""+grade_levle+"phase", 0) + "存储的键userid" + userId+"grade_levle"+grade_levle+"phase");
        }

        tv_word_num_result.setText("文章字数：" + wordCount);
        tv_read_time_result.setText("阅读时间：" + time + "秒");
        tv_under_level_result.setText("理解能力：" + underLevel + "%");
        tv_read_speed_result.setText("阅读速度：" + readSpeed + "字／分钟");
        iv_cup_result = (ImageView) findViewById(R.id.iv_cup_result);
        // Four bands by comprehension: below 60 gets min_backd, 60 to 70 min_backc, 71 to 90
        // min_backb and above 90 min_backa. For example, 75 shows min_backb.
        if (underLevel < 60) {
            iv_cup_result.setImageResource(R.mipmap.min_backd);
        }
        if (underLevel >= 60 && underLevel <= 70) {
            iv_cup_result.setImageResource(R.mipmap.min_backc);
        }
        if (underLevel > 70 && underLevel <= 90) {
            iv_cup_result.setImageResource(R.mipmap.min_backb);
        }
        if (underLevel > 90) {
            iv_cup_result.setImageResource(R.mipmap.min_backa);
        }
        if(tag==2){
            // Runs after readSpeed, underLevel and mPhase are set, since submitScore sends them.
            submitScore(articleId);
        }

        btn_backup_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "按下了返回键");
                // With tag 2, subscribers get "down" then "1"; with any other tag they get "down"
                // twice.
                EventBus.getDefault().post(new FirstEvent("down"));
                if (tag == 2) {
                    EventBus.getDefault().post(new FirstEvent("1"));
                }else{
                    EventBus.getDefault().post(new FirstEvent("down"));
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "测试结果页面销毁了");
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        // Forces landscape each time the screen resumes, before the base class's onResume runs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts the same final event as the button but without the leading "down", then still
        // passes the key on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tag == 2) {
                EventBus.getDefault().post(new FirstEvent("1"));
            } else {
                EventBus.getDefault().post(new FirstEvent("down"));
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Server field names for the current phase. submitScore sets them, and the callbacks read them
     * again when a score is saved locally.
     */
    String phase="";
    String under="";
    String seconds="";
    String words="";
    private void submitScore(int articleId ){
        final int userid=SharedPrefUtils.getInt(this,"userid",0);
        Map<String,String> param=new HashMap<String,String>();
        // Phases 0, 1 and 2 pick the begins_, midterm_ and final_ field names.
        switch (mPhase){
            case 0:
                phase="begins_speed";
                under="begins_comprehend";
                seconds="begins_seconds";
                words="begins_count";
                break;
            case 1:
                phase="midterm_speed";
                under="midterm_comprehend";
                seconds="midterm_seconds";
                words="midterm_count";
                break;
            case 2:
                phase="final_speed";
                under="final_comprehend";
                seconds="final_seconds";
                words="final_count";
                break;
        }
        param.put(phase,String.valueOf(readSpeed));
        // Comprehension is sent with a percent sign appended, so 75 becomes "75%".
        param.put(under,String.valueOf(underLevel)+"%");
        param.put(seconds,String.valueOf(time));
        param.put(words,String.valueOf(wordCount));
        OkHttpUtil.post(URLConnect.SENDSCORE, param, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                LogUtil.e(TAG,"阶段测试上传成绩返回结果"+response);

                try {
                    // An empty response does nothing: no toast and no local save.
                    if(!TextUtils.isEmpty(response)){
                        LogUtil.e(TAG,"阶段测试上传学习成绩返回的数据"+response);
                        JSONObject result=new JSONObject(response);
                        int code=result.optInt("code");
                        String msg=result.optString("msg");
                        // Code 1000 clears the stored phone and userid, toasts the message, calls
                        // AppManager's killAllActivity and opens LoginActivity.
                        if(code==1000){
                            SharedPrefUtils.removeString(ResultActivity.this,"phone");
                            SharedPrefUtils.removeString(ResultActivity.this, "userid");
                            Message mMessage=mHandler.obtainMessage();
                            mMessage.what=0;
                            mMessage.obj=msg;
                            mHandler.sendMessage(mMessage);
                            AppManager.getInstance().killAllActivity();
                            Intent mLognActivityIntent=new Intent(getApplicationContext(),LoginActivity.class);
                            startActivity(mLognActivityIntent);

                        }else if(code==0){
                            // Only code 0 marks the upload as done, and nothing is saved locally
                            // in that case.
                            issuccess=true;

                        }else {
                            Message mMessage=mHandler.obtainMessage();
                            mMessage.what=0;
                            mMessage.obj=msg;
                            mHandler.sendMessage(mMessage);
                              // Any other code shows the server message and keeps the score
                              // through SaveFile, passing the stored field names and the issuccess
                              // flag.
                              SaveFile.saveScordJsonArray(underLevel,readSpeed,issuccess,ResultActivity.this,userid,under,phase,false,0);

                        }

                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String error, int responseCode) {
                // A failed request saves the score locally the same way as an unexpected code.
                SaveFile.saveScordJsonArray(underLevel,readSpeed,issuccess,ResultActivity.this,userid,under,phase,false,0);
            }
        });

    }

}
