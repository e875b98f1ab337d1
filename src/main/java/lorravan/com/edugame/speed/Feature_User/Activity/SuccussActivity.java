/*
 * Shows a success page that fetches the student's membership data, shows its expiry date and
 * closes itself after a five-second countdown. onCreate binds the two text views and calls
 * getStudentInfo, which starts the countdown Handler and posts the request. Each Handler tick
 * calls getCount, which lowers count and finishes the activity when it reaches zero, then
 * reschedules itself; onDestroy removes the pending ticks. A response with code 1000 instead
 * clears the stored phone and userid, closes all tracked activities and opens the login page.
 */
package lorravan.com.edugame.speed.Feature_User.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 成功页面
 */

public class SuccussActivity extends BaseActivity {
    /**
     * @params
     *          tvTime: 显示会员有效期的文本
     *          tvSec: 5秒后结束此页面
     */
    private TextView tvTime,tvSec;
    /**
     * @params 用于倒计时结束成功页面的变量
     */
    private int count = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succuss);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSec = (TextView) findViewById(R.id.tv_sec);
        /**
         * @function 获取学生信息
         */
        getStudentInfo();
        findViewById(R.id.ib_setpwd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * @function 获取学生信息
     *           此方法通过请求/api/user/data获取学生信息
     *           code == 0时 获取学生的是否为会员信息和有效期至；
     *           code == 1000是返回登录页面
     */
    private void getStudentInfo() {
        // The first tick is queued before the request is sent, so the page closes on schedule
        // whether or not a response arrives.
        handler.sendEmptyMessageDelayed(0,1000);
        OkHttpUtil.post(URLConnect.STUDENTINFO, new OkHttpUtil.Callback() {
            public void success(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt( "code" );
                    String msg = jsonObject.optString( "msg" );
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject( "data" );
                        JSONObject student = data.optJSONObject( "student" );
                        String is_member = student.optString( "is_member" );
                        // Unlike the optString calls, getString throws JSONException when "member"
                        // is absent; the catch below then swallows it, and both the expiry text
                        // and the stored flag stay unchanged.
                        String member = student.getString( "member" );
                        tvTime.setText("有效期至:"+member);
                        // The membership flag is stored as a string under "is_member", not parsed
                        // to a boolean.
                        SharedPrefUtils.putString(SuccussActivity.this,"is_member",is_member);
                    } else if (code == 1000) {
                        SharedPrefUtils.removeString(getApplicationContext(), "phone");
                        SharedPrefUtils.removeString(getApplicationContext(), "userid");
                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.show( msg );
                        }
                        // After the login keys are cleared, every activity that AppManager tracks
                        // is closed, so Back cannot return to a signed-in page.
                        AppManager.getInstance().killAllActivity();
                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored and only the countdown still runs to close the page.
            public void fail(String msg, int statusCode) {

            }
        });
    }

    /**
     * @function  此Handler是用于实现倒计时 当倒计时结束时结束此页面
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Tick by tick, count goes 5 to 4, 3, 2, 1 and 0, shown one second apart; the
                    // fifth tick calls finish and still shows 0.
                    tvSec.setText(getCount()+"秒后将关闭此页");
                    // Each tick queues the next, so the loop only stops when onDestroy clears the
                    // queue.
                    handler.sendEmptyMessageDelayed(0,1000);
                    break;
            }
        }
    };
    /**
     *
     * @return 返回倒计时结束参数变量的值
     */
    private int getCount(){
        count--;
        if (count == 0){
            // finish is requested here, but the text is still set and the next tick is still
            // queued until onDestroy runs.
            SuccussActivity.this.finish();
        }
        return count;
    }

    @Override
    protected void onDestroy() {
            // Clearing all messages stops the self-rescheduling tick from touching views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            super.onDestroy();
    }
}
