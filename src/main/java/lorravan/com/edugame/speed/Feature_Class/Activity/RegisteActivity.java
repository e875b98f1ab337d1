/*
 * Registers a new account in three user steps: the screen draws a local picture code, the user
 * retypes it to request an SMS code, and the server's reply to that request supplies an access
 * token that the final registration post must carry. Fields hold the shared state: ivCode keeps
 * the current picture text, accessToken is set only by a successful SMS request, and send_grade_id
 * tracks the grade picked with the up and down buttons. A Handler counts the SMS button down once
 * per second so a new request cannot be sent until the count ends. Both network calls encrypt the
 * phone number before posting, and both show the server's msg when the reply code is non-zero.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Config.Code;
import lorravan.com.edugame.speed.Utils.AESSecurityUtiHelp;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.EncryptUtil;
import lorravan.com.edugame.speed.Utils.Md5;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

public class RegisteActivity extends AutoLayoutActivity implements View.OnClickListener {

    private Button btn_registe;
    private ImageView iv_showCode;
    private Button grade_top;
    private Button grade_bottom;
    private TextView register_grade;
    private EditText register_phone;//手机号
    private EditText register_password;
    private EditText et_code;/////////////////图片验证码
    private EditText phone_code;/////////////手机验证码
    private Button send_phoneCode;//////////////发送验证码
    private LinearLayout isRegisterGoLogin;
    /**
     * Index into grades for the label shown; it stays within 0..grades.length-1 because each
     * button only moves it while a step is possible.
     */
    private int grade_id = 0;
    /**
     * Grade value that is posted to the server, derived from grade_id in onClick; 23 matches the
     * default first label set in initView.
     */
    private int send_grade_id = 0;
    private String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    private String TAG = "========";
    private static final int CODE_ING = 0;
    private static final int REGISTE_SUCESS = 1;
    /**
     * Seconds left before the SMS button is enabled again; mHandler counts it down and restores
     * 120 when it reaches zero.
     */
    private int countSeconds = 120;
    private LinearLayout layMark;

    private String phoneNum;
    private String phonePwd;
    private String phoneCode;//手机验证码 (手机号码，密码，验证码)
    /**
     * Empty until sendPhoneCode gets a code-0 reply, so register() refuses to post before an SMS
     * request has succeeded.
     */
    private String accessToken;//验证码token
    /**
     * Lower-cased so the typed picture code is compared without regard to case.
     */
    private String ivCode;//图片验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registe);
        initView();
    }

    //    获取控件
    private void initView() {
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_password = (EditText) findViewById(R.id.register_password);
        et_code = (EditText) findViewById(R.id.et_code);
        phone_code = (EditText) findViewById(R.id.phoneCode);
        iv_showCode = (ImageView) findViewById(R.id.iv_showCode);
        send_phoneCode = (Button) findViewById(R.id.send_phoneCode);
        grade_top = (Button) findViewById(R.id.grade_top);
        grade_bottom = (Button) findViewById(R.id.grade_bottom);
        btn_registe = (Button) findViewById(R.id.btn_registe);
        register_grade = (TextView) findViewById(R.id.register_grade);
        isRegisterGoLogin = (LinearLayout) findViewById(R.id.isRegisterGoLogin);
        layMark = (LinearLayout) findViewById(R.id.lay_mark);
        layMark.setBackgroundResource(R.mipmap.registe_press);

        //获取验证码
        upDataCode();

        //        设置控件的默认数据
        register_grade.setText("一年级");
        // Keeps the posted grade consistent with the default label, since grade_id 0 maps to 23 in
        // onClick.
        send_grade_id = 23;

        //        设置控件的点击事件
        send_phoneCode.setOnClickListener(this);
        btn_registe.setOnClickListener(this);
        isRegisterGoLogin.setOnClickListener(this);
        grade_top.setOnClickListener(this);
        grade_bottom.setOnClickListener(this);
        iv_showCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showCode:
                upDataCode();
                break;
            case R.id.btn_registe:
                // A fresh picture code is drawn on every register press, so after this tap the
                // picture shown earlier no longer matches ivCode.
                upDataCode();

                register();
                break;

            case R.id.send_phoneCode:
                getPhoneCode();
                break;
            case R.id.grade_top:
                // Only steps up while a higher grade exists; at the top (grade_id 8) the button is
                // made unclickable until grade_bottom makes it clickable again.
                if (grade_id >= 0 && grade_id < grades.length - 1) {
                    grade_id++;
                    grade_bottom.setClickable(true);
                    register_grade.setText(grades[grade_id]);
                } else {
                    grade_top.setClickable(false);
                }

                // Maps the displayed index to the posted value: 0 gives 23, 1 gives 24, and from 2
                // upward the value is grade_id - 1, so index 8 (九年级) posts 7.
                if (grade_id == 0) {
                    send_grade_id = 23;
                } else if (grade_id == 1) {
                    send_grade_id = 24;
                } else {
                    send_grade_id = grade_id - 1;
                }
                break;
            case R.id.grade_bottom:
                // Mirror of grade_top: steps down while above 0, otherwise disables itself until
                // grade_top makes it clickable again.
                if (grade_id > 0 && grade_id <= grades.length - 1) {
                    grade_id--;
                    grade_top.setClickable(true);
                    register_grade.setText(grades[grade_id]);
                } else {
                    grade_bottom.setClickable(false);
                }

                if (grade_id == 0) {
                    send_grade_id = 23;
                } else if (grade_id == 1) {
                    send_grade_id = 24;
                } else {
                    send_grade_id = grade_id - 1;
                }
                break;
            case R.id.isRegisterGoLogin:
                // Switches the tab mark before leaving; finish() drops this screen so back does
                // not return to the form.
                layMark.setBackgroundResource(R.mipmap.login_press);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the fields locally, then posts account, hashed password, SMS code, grade and
     * token; on code 0 it opens the login screen and closes this one.
     */
    private void register() {
        phoneNum = register_phone.getText().toString().trim();
        phonePwd = register_password.getText().toString().trim();
        phoneCode = phone_code.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(phonePwd)) {
            ToastUtil.show("请输入您的密码");
            return;
        }
        // Only the minimum of 6 characters is enforced here; the upper bound named in the message
        // is not checked.
        if (phonePwd.length() < 6) {
            ToastUtil.show("为了保证账户安全，请设置密码在6到14位");
            return;
        }
        // accessToken comes from the SMS reply, not from user input, so an empty value means the
        // SMS step never succeeded.
        if (TextUtils.isEmpty(accessToken) || accessToken == null) {
            ToastUtil.show("请您输入获取的验证码");
            return;
        }
        if (TextUtils.isEmpty(phoneCode) || phoneCode == null) {
            ToastUtil.show("请您输入获取的验证码");
            return;
        }
        // The phone number goes out AES-encrypted with the default key, the same way sendPhoneCode
        // sends it, so both requests carry the same account value.
        String account = AESSecurityUtiHelp.encrypt(phoneNum, EncryptUtil.getDefaultSecretKey());

        // The password is not posted as typed; a fixed suffix is appended and the MD5 of the
        // result is sent.
        String password = Md5.getMD5(phonePwd + "tdrh*");

        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);
        map.put("code", phoneCode);
        map.put("grade", send_grade_id + "");
        map.put("accessToken", accessToken);
        OkHttpUtil.post(URLConnect.REGISTER, map, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                // An empty body is ignored, and a JSON parse failure only prints a stack trace, so
                // the user gets no toast in either case.
                if (!TextUtils.isEmpty(response)) {

                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        LogUtil.e(TAG, "注册时返回的数据" + response);
                        if (code == 0) {
                            ToastUtil.show("注册成功");
                            Intent intent = new Intent(RegisteActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void fail(String msg, int pos) {

            }
        });
    }


    /*
   * 获取短信验证码后的倒计时
   * */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each CODE_ING message lowers the count by one and schedules the next tick a second
            // later; the first tick from getPhoneCode runs at once, so the button first shows
            // 119s.
            if (msg.what == CODE_ING) {
                if (countSeconds > 0) {
                    countSeconds--;
                    send_phoneCode.setText(countSeconds + "s");
                    mHandler.sendEmptyMessageDelayed(CODE_ING, 1000);
                } else {
                    // At zero the chain stops rescheduling, and the count is reset so the next
                    // request starts again from 120.
                    countSeconds = 120;
                    send_phoneCode.setText("获取验证码");
                    send_phoneCode.setEnabled(true);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the delayed chain stops touching the button after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*
   * 创建验证码
   * */
    private void upDataCode() {
        // Reads the code from the same singleton right after drawing, so ivCode holds the text of
        // the picture now shown.
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
        ivCode = Code.getInstance().getCode().toLowerCase();

    }

    /*
     * 当手机号码输入后单击
     * 调用发送短信
     * */
    private void getPhoneCode() {
        // Checks phone and password the same way register() does, then compares the typed picture
        // code to ivCode ignoring case; a match starts the countdown and the SMS request, and a
        // mismatch draws a new picture.
        phoneCode = phone_code.getText().toString().trim().toLowerCase();
        phoneNum = register_phone.getText().toString().trim();
        phonePwd = register_password.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(phonePwd)) {
            ToastUtil.show("请输入您的密码");
            return;
        }
        if (phonePwd.length() < 6) {
            ToastUtil.show("为了保证账户安全，请设置密码在6到14位");
            return;
        }
        if (TextUtils.isEmpty(et_code.getText().toString())) {
            ToastUtil.show("请您输入验证码");
            return;
        }
        if (et_code.getText().toString().toLowerCase().equals(ivCode)) {
            // The button is disabled in the same step the countdown starts, and only mHandler
            // enables it again when the count hits zero.
            mHandler.sendEmptyMessage(CODE_ING);
            send_phoneCode.setEnabled(false);
            sendPhoneCode(phoneNum, "0");
        } else {
            ToastUtil.show("验证码错误，请重新输入");
            upDataCode();
        }
    }

    /**
     * Posts the encrypted account with the given type; on a code-0 reply it stores
     * data.accessToken for register(), otherwise it shows the server's msg, and an empty fail
     * callback leaves accessToken as it was.
     */
    private void sendPhoneCode(String account, String type) {

        Map<String, String> map = new HashMap<>();
        account = AESSecurityUtiHelp.encrypt(account, EncryptUtil.getDefaultSecretKey());
        map.put("account", account);
        map.put("type", type);
        OkHttpUtil.post(URLConnect.SENDMESSAGE, map, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                LogUtil.e(TAG, "发送短信返回的数据" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        String msg = obj.optString("msg");
                        JSONObject data = obj.optJSONObject("data");
                        if (code == 0) {
                            LogUtil.e(TAG, "发送短信成功" + data + "获取的token" + data.optString("accessToken"));
                            accessToken = data.optString("accessToken");
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void fail(String msg, int pos) {

            }
        });
    }
}
