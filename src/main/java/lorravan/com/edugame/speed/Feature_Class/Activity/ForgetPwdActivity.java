/*
 * Drives a three-step password reset screen: step one checks the phone number and an on-screen
 * image captcha and requests an SMS code, step two takes the new password twice, and step three
 * offers a return to login. onClick is the single dispatcher, switching the visible panel, button
 * and progress background together at each step. The shared fields ivCode, phoneNum, phoneCode and
 * accessToken carry state between the click handlers and the two network callbacks. The order is
 * fixed: getPhoneCode must succeed and sendPhoneCode's response must store accessToken before
 * btn_1 will advance, and resetPassword then sends the phone, code and token together.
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

import com.lorravan.framework.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Config.Code;
import lorravan.com.edugame.speed.Utils.AESSecurityUtiHelp;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.EncryptUtil;
import lorravan.com.edugame.speed.Utils.Md5;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "========";
    /**
     * et_code holds the typed image captcha, while phone_code holds the SMS code received on the
     * phone.
     */
    private EditText register_phone, register_password, register_password2, et_code, phone_code;
    private ImageView iv_showCode;
    private Button btn_1, btn_2, send_phoneCode, btn_3;
    /**
     * lay_1 to lay_3 are the per-step panels, and lay_mark's background is swapped between the
     * lay1, lay2 and lay3 images to show which step is current.
     */
    private LinearLayout lay_mark, lay_1, lay_2, lay_3,
            lay_step1, lay_step2, lay_step3;
    /**
     * Lower-cased text of the captcha currently shown, so the input check ignores case; for
     * example, typed "AbC4" matches a stored "abc4".
     */
    private String ivCode;
    private String phoneNum;
    private String phoneCode;
    private String phonePwd;
    private String phonePwd2;
    /**
     * Filled only from a successful SMS-send response; btn_1 refuses to advance while it is empty,
     * and the reset request sends it back.
     */
    private String accessToken;
    private static final int REGISTE_SUCESS = 1;
    private static final int CODE_ING = 0; //获取验证码
    /**
     * Seconds left before the SMS button can be pressed again; it goes back to 120 once the
     * countdown reaches zero.
     */
    private int countSeconds = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forget);
        // Called after setContentView because every findViewById lookup needs the inflated layout.
        initView();
    }

    private void initView() {
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_password = (EditText) findViewById(R.id.register_password);
        register_password2 = (EditText) findViewById(R.id.register_password2);
        et_code = (EditText) findViewById(R.id.et_code);
        phone_code = (EditText) findViewById(R.id.phoneCode);
        iv_showCode = (ImageView) findViewById(R.id.iv_showCode);
        send_phoneCode = (Button) findViewById(R.id.send_phoneCode);
        lay_mark = (LinearLayout) findViewById(R.id.lay_mark);

        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_3 = (Button) findViewById(R.id.btn_3);
        lay_1 = (LinearLayout) findViewById(R.id.lay1);
        lay_2 = (LinearLayout) findViewById(R.id.lay2);
        lay_3 = (LinearLayout) findViewById(R.id.lay3);
        lay_step1 = (LinearLayout) findViewById(R.id.lay_step1);
        lay_step2 = (LinearLayout) findViewById(R.id.lay_step2);
        lay_step3 = (LinearLayout) findViewById(R.id.lay_step3);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        lay_1.setOnClickListener(this);
        lay_2.setOnClickListener(this);
        lay_3.setOnClickListener(this);
        lay_step1.setOnClickListener(this);
        lay_step2.setOnClickListener(this);
        lay_step3.setOnClickListener(this);
        // Draws the first captcha so ivCode is set before either captcha check can run.
        upDataCode();
        send_phoneCode.setOnClickListener(this);
        iv_showCode.setOnClickListener(this);

        //界面初始状态
        lay_mark.setBackgroundResource(R.mipmap.lay1);
        // Start on step one: only the first panel and its button are visible.
        lay_1.setVisibility(View.VISIBLE);
        lay_2.setVisibility(View.GONE);
        lay_3.setVisibility(View.GONE);
        btn_1.setVisibility(View.VISIBLE);
        btn_2.setVisibility(View.GONE);
        btn_3.setVisibility(View.GONE);
    }

    //短信验证码按钮倒计时
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each CODE_ING message ticks once and schedules the next tick one second later, so a
            // single sendEmptyMessage starts the chain; from 120 the label shows 119s down to 0s,
            // and the following tick restores the label and re-enables the button.
            if (msg.what == CODE_ING) {
                if (countSeconds > 0) {
                    countSeconds--;
                    send_phoneCode.setText(countSeconds + "s");
                    mHandler.sendEmptyMessageDelayed(CODE_ING, 1000);
                } else {
                    countSeconds = 120;
                    send_phoneCode.setText("获取验证码");
                    send_phoneCode.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showCode:
                upDataCode();
                break;
            case R.id.send_phoneCode:
                getPhoneCode();
                break;
            case R.id.btn_1:
                // Step one: checks run in order (phone present, captcha typed, captcha matches,
                // SMS sent and code typed), and the first failure stops with a toast.
                phoneNum = register_phone.getText().toString().trim();
                phoneCode = phone_code.getText().toString().trim();
                //手机号码
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    ToastUtil.show("请输入图形验证码");
                    return;
                }
                // A wrong captcha draws a new one, so the user must read the fresh image instead
                // of retrying the old text.
                if (!et_code.getText().toString().toLowerCase().equals(ivCode)) {
                    ToastUtil.show("验证码错误，请重新输入");
                    upDataCode();
                    return;
                }
                // The SMS code is only checked for presence here; it is checked for real when
                // resetPassword sends it along with the token stored by sendPhoneCode.
                if (TextUtils.isEmpty(accessToken) || accessToken == null
                        || TextUtils.isEmpty(phoneCode) || phoneCode == null) {
                    ToastUtil.show("请您输入获取的验证码");
                    return;
                }
                //界面切换
                btn_2.setVisibility(View.VISIBLE);
                // Move to step two: show the password panel and its button, and hide the others.
                lay_2.setVisibility(View.VISIBLE);
                btn_3.setVisibility(View.GONE);
                btn_1.setVisibility(View.GONE);
                lay_3.setVisibility(View.GONE);
                lay_1.setVisibility(View.GONE);
                lay_mark.setBackgroundResource(R.mipmap.lay2);
                break;
            case R.id.btn_2:
                // Step two: both entries must be non-empty and equal, and any length under 6
                // stops, e.g. "12345" is rejected while "123456" goes through.
                phonePwd = register_password.getText().toString().trim();
                phonePwd2 = register_password2.getText().toString().trim();
                if (TextUtils.isEmpty(phonePwd)) {
                    ToastUtil.show("请输入您的密码");
                    return;
                }
                if (TextUtils.isEmpty(phonePwd2)) {
                    ToastUtil.show("请再次输入您的密码");
                    return;
                }
                if (!phonePwd.equals(phonePwd2)) {
                    ToastUtil.show("两次密码输入不一致");
                    return;
                }
                if (phonePwd.length() < 6) {
                    ToastUtil.show("为了保证账户安全，请设置密码在6到14位");
                    return;
                }
                resetPassword();
                break;
            case R.id.btn_3:
                // Finishing after starting LoginActivity keeps the back button from returning to
                // this completed flow.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                ForgetPwdActivity.this.finish();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // The phone is AES-encrypted with the same default key that sendPhoneCode uses, so both
        // requests send the account in the same form.
        String encryptPhone = AESSecurityUtiHelp.encrypt(phoneNum, EncryptUtil.getDefaultSecretKey());
        // The password gets a fixed suffix and is then MD5-hashed; only the hash goes into the
        // request.
        String pwd = phonePwd + "tdrh*";
        String encrypt_pwd = Md5.getMD5(pwd);
        Map<String, String> params = new HashMap<>();
        params.put("account", encryptPhone);
        params.put("password", encrypt_pwd);
        params.put("code", phoneCode);
        params.put("accessToken", accessToken);
        OkHttpUtil.post(URLConnect.FORGET, params, new OkHttpUtil.Callback() {
            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // org.json's optInt returns 0 when "code" is missing or not numeric, so
                        // such a response takes the success branch.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        LogUtil.e(TAG, "注册时返回的数据" + result);
                        // Success moves to step three, where btn_3 leads back to login.
                        if (code == 0) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                            lay_1.setVisibility(View.GONE);
                            lay_2.setVisibility(View.GONE);
                            lay_3.setVisibility(View.VISIBLE);
                            btn_1.setVisibility(View.GONE);
                            btn_2.setVisibility(View.GONE);
                            btn_3.setVisibility(View.VISIBLE);
                            lay_mark.setBackgroundResource(R.mipmap.lay3);
                        } else {
                            // On a server error the screen goes back to step one; accessToken and
                            // the captcha are left as they were.
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                            lay_mark.setBackgroundResource(R.mipmap.lay1);
                            lay_1.setVisibility(View.VISIBLE);
                            lay_2.setVisibility(View.GONE);
                            lay_3.setVisibility(View.GONE);
                            btn_1.setVisibility(View.VISIBLE);
                            btn_2.setVisibility(View.GONE);
                            btn_3.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String msg, int code) {
                // Shows the message passed to the failure callback by OkHttpUtil.
                ToastUtil.show(msg);
            }
        });
    }

    //刷新图形验证码
    private void upDataCode() {
        // The new image and its lower-cased text are fetched together so that ivCode tracks what
        // is displayed.
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
        ivCode = Code.getInstance().getCode().toLowerCase();
    }

    /**
     * 获取短信验证码
     */
    private void getPhoneCode() {
        // phoneCode is also read here, but btn_1 reads it again from the field before validating.
        phoneCode = phone_code.getText().toString().trim().toLowerCase();
        phoneNum = register_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(et_code.getText().toString())) {
            ToastUtil.show("请您输入验证码");
            return;
        }
        // This is the same captcha check btn_1 makes, so requesting an SMS also needs a correct
        // captcha.
        if (!et_code.getText().toString().toLowerCase().equals(ivCode)) {
            ToastUtil.show("验证码错误，请重新输入");
            upDataCode();
            return;
        }
        // The countdown starts and the button is disabled before the request goes out; the button
        // comes back only when the countdown ends.
        mHandler.sendEmptyMessage(CODE_ING);
        send_phoneCode.setEnabled(false);
        String type="1";
        sendPhoneCode(phoneNum, type);
    }

    /**
     * 发送短信
     *
     * @param phone 短信接收手机
     */
    private void sendPhoneCode(String phone, String type) {
        Map<String, String> params = new HashMap<>();
        // The account is encrypted just as in resetPassword, and type is passed through unchanged.
        params.put("account", AESSecurityUtiHelp.encrypt(phone, EncryptUtil.getDefaultSecretKey()));
        params.put("type", type);
        OkHttpUtil.post(URLConnect.SENDMESSAGE, params, new OkHttpUtil.Callback() {
            @Override
            public void success(String result) {
                LogUtil.e(TAG, "发送短信返回的数据" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        JSONObject resData = jsonObject.optJSONObject("data");
                        String message = jsonObject.optString("msg");
                        if (code == 0) {
                            LogUtil.e(TAG, "发送短信成功");
                            // Stores the token that lets btn_1 advance and that resetPassword
                            // sends back with the SMS code.
                            accessToken = resData.optString("accessToken");
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String msg, int code) {}
        });
    }
}
