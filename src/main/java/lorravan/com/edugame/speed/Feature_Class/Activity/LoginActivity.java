/*
 * Runs the landscape login screen: it checks the typed account and password, then walks a chain of
 * server calls that fill shared preferences before opening PannelActivity. A tap on the login
 * button runs login, which validates and hashes the password and calls sendlogin. A reply code of
 * 0 there leads to getUserInfo, then getAUTH, then getScore, which is the only step that starts
 * PannelActivity and finishes this screen. The request callbacks report most outcomes by posting
 * numbered messages to mhandler, which restores the button, hides the gif and shows the toast. The
 * uid from the login reply is kept in the userid field, and each later step reuses it, both for
 * its checks and to build preference and file keys.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.PermissionUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.speed.Utils.AESSecurityUtiHelp;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.EncryptUtil;
import lorravan.com.edugame.speed.Utils.Md5;
import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;
import lorravan.com.edugame.game.ShareDao;
import com.lorravan.framework.db.dao.DaoManager;

/**
 * Only the register and forget views route through this class's onClick; the login button gets its
 * own anonymous listener in initView.
 */
public class LoginActivity extends AutoLayoutActivity implements View.OnClickListener {

    private static String TAG = LoginActivity.class.getSimpleName();

    private EditText account_name;
    private EditText account_password;
    private Button account_login;
    private GifView loginGif;
    /**
     * Uid saved in preferences by an earlier successful login, read here in onCreate with 0 as the
     * default when none was stored.
     */
    private int userids;
    private String serialNumber;


    private TextView forget;
    private LinearLayout register;
    private LinearLayout layMark;
    /**
     * Uid taken from the latest login reply. getUserInfo stops when it is 0 or below, getScore
     * stops when it is 0, and getScore uses it as the prefix of every per-class score key.
     */
    private int userid;
    /**
     * Set on the first window-focus gain so the storage permission request in onWindowFocusChanged
     * runs once per activity instance.
     */
    private boolean first;
    private int account_grade;


    private String bookUrl;
    private JSONArray bookAuthArray;
    /**
     * One object per activity instance, passed to OkHttpUtil.post with the login request.
     */
    private Object callTag = new Object();

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, the
     * UI thread, and network callbacks post here so view changes run there. Codes: 1 no-network
     * dialog, 2 empty fields, 3 bad password length, 4 login success, 5 server message carried in
     * obj, 6 empty reply, bad JSON or request failure, 7 busy state. Codes 2 to 6 each re-enable
     * the button, hide the gif and reset the text; 1 and 7 do not.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showNotNetDialog();
                    break;
                case 2:
                    account_login.setEnabled(true);
                    loginGif.setVisibility(View.GONE);
                    account_login.setText("登录");
                    Toast.makeText(LoginActivity.this, "账号和密码不能为空啊！", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    account_login.setEnabled(true);
                    loginGif.setVisibility(View.GONE);
                    account_login.setText("登录");
                    Toast.makeText(LoginActivity.this, "密码长度在6-14位", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    account_login.setEnabled(true);
                    loginGif.setVisibility(View.GONE);
                    account_login.setText("登录");
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    account_login.setEnabled(true);
                    loginGif.setVisibility(View.GONE);
                    account_login.setText("登录");
                    // obj must hold a String; every sender of code 5 sets it from the reply's msg
                    // field.
                    ToastUtil.show((String) msg.obj);
                    break;
                case 6:
                    account_login.setEnabled(true);
                    loginGif.setVisibility(View.GONE);
                    account_login.setText("登录");
                    ToastUtil.show("获取数据异常");
                    break;
                case 7:
                    // login sends this before any check, so the button is disabled while the
                    // request chain runs and a later code from 2 to 6 enables it again.
                    account_login.setEnabled(false);
                    account_login.setText("登录中");
                    break;

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed again in onDestroy before super.onDestroy.
        AppManager.getInstance().addActivity(this);
        // The no-title feature has to be requested before setContentView adds content, so it and
        // the fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Reads the int stored under userid by getUserInfo on an earlier login; 0 when nothing was
        // saved.
        userids = SharedPrefUtils.getInt(LoginActivity.this, "userid", 0);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Ignores focus loss and every gain after the first one.
        if (first || !hasFocus) {
            return;
        }
        first = true;
        // Request code 1 asks for both external storage read and write in one call.
        PermissionUtil.requestPermission(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void initView() {
        ((TextView) findViewById(R.id.tv_deviceId)).setText(MyApplication.UUID);
        account_name = (EditText) findViewById(R.id.account_name);
        account_password = (EditText) findViewById(R.id.account_password);
        account_login = (Button) findViewById(R.id.account_login);
        loginGif = (GifView) findViewById(R.id.login_gif);
        // The loading gif is drawn at 50 by 50 with COVER type and stays hidden until the login
        // button is tapped.
        loginGif.setGifImage(R.mipmap.gif);
        loginGif.setShowDimension(50, 50);
        loginGif.setGifImageType(GifView.GifImageType.COVER);
        loginGif.setVisibility(View.GONE);
        account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gif is shown before login validates anything; each handler code from 2 to 6
                // hides it again.
                loginGif.setVisibility(View.VISIBLE);
                login();

            }
        });

        register = (LinearLayout) findViewById(R.id.register);
        layMark = (LinearLayout) findViewById(R.id.lay_mark);
        // Starts with the login_press background; onClick swaps it for registe_press when register
        // is tapped and onRestart puts login_press back.
        layMark.setBackgroundResource(R.mipmap.login_press);
        forget = (TextView) findViewById(R.id.forget);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget.getPaint().setAntiAlias(true);

    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }


    /**
     * Back finishes the activity but still passes the key on to the default handling, whose result
     * is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // 设置成横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Set before super.onResume, and only when the requested orientation differs from
            // landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Sends the login request. On reply code 0 it stores the account, the password digest, the
     * token and the uid, then calls getUserInfo; code 1000 and any other non-zero code show the
     * server's msg through handler code 5. An empty body, a JSON error or a request failure gives
     * code 6.
     */
    private void sendlogin(String edAccount, String edPassword, String md5) {
        // Stored in MyApplication.PHONE before the request, so the value is set whether or not the
        // login succeeds.
        MyApplication.PHONE = edAccount;

        Map<String, String> paramsMap = new HashMap<String, String>();
        // The account is AES-encrypted with EncryptUtil's default key, and the password field
        // carries only the MD5 digest built in login.
        paramsMap.put("account", AESSecurityUtiHelp.encrypt(edAccount, EncryptUtil.getDefaultSecretKey()));
        paramsMap.put("password", md5);
        paramsMap.put("login_channel", "sumsung");
        OkHttpUtil.post(callTag, URLConnect.LOGIN, paramsMap, true, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogUtil.e(TAG, "登录返回的数据");

                        JSONObject jsonObject = new JSONObject(response);

                        int code = jsonObject.optInt("code");

                        String msg = jsonObject.optString("msg");
                        // Code 1000 and the final else branch do the same thing: the server's msg
                        // goes to handler code 5.
                        if (code == 1000) {
                            Message meg = mhandler.obtainMessage();
                            meg.what = 5;
                            meg.obj = msg;
                            mhandler.sendMessage(meg);
                        } else if (code == 0) {

                            // What is stored under password is the digest, not the typed text.
                            SharedPrefUtils.putString(LoginActivity.this, "phone", edAccount);
                            SharedPrefUtils.putString(LoginActivity.this, "password", md5);

                            JSONObject data = jsonObject.optJSONObject("data");
                            userid = data.optInt("uid");
                            String token = data.optString("token");
                            SharedPrefUtils.putString(LoginActivity.this, "token", token);

                            // The uid is saved here as a string under uid; getUserInfo later saves
                            // the same value as an int under userid.
                            SharedPrefUtils.putString(LoginActivity.this, "uid", userid + "");
                            // The next step of the chain runs only on code 0, after userid has
                            // been set from the reply.
                            getUserInfo();


                        } else {

                            Message meg = mhandler.obtainMessage();
                            meg.what = 5;
                            meg.obj = msg;
                            mhandler.sendMessage(meg);

                        }

                    } else {
                        mhandler.sendEmptyMessage(6);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(6);
                }

            }

            @Override
            public void fail(String error, int i) {

                mhandler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * Sends code 7 first so the button shows the busy text, then checks in order: network (code 1,
     * dialog), empty account or password (code 2), and password length from 6 to 14 inclusive
     * (code 3). Only input that passes all three reaches sendlogin.
     */
    protected void login() {

        mhandler.sendEmptyMessage(7);
        // The account is taken as typed, with no trim, while the password below is trimmed before
        // its length is measured.
        final String users = account_name.getText().toString();
        serialNumber = Build.SERIAL;

        String password = account_password.getText().toString().trim();
        int length = password.length();

        // A fixed suffix is appended before hashing, so the value sent is the MD5 of the password
        // plus that suffix. The digest is computed before the checks run, even for input that is
        // then rejected.
        String pass = password + "tdrh*";
        String md5 = Md5.getMD5(pass);

        //当手机没有联网的时候回出现一个弹窗
        if (!NetWork.isNetworkAvailable(LoginActivity.this)) {
            mhandler.sendEmptyMessage(1);
            return;
        }
        if (TextUtils.isEmpty(users) || TextUtils.isEmpty(password)) {

            mhandler.sendEmptyMessage(2);
            return;

        }

        // Bounds are inclusive: a trimmed password of 5 characters gets code 3, while one of 6 or
        // 14 characters is sent.
        if (length >= 6 && length <= 14) {
            sendlogin(users, password, md5);
        } else {

            mhandler.sendEmptyMessage(3);
            return;
        }
    }

    /**
     * Second step: fetches the student profile, writes it and the optional school block to shared
     * preferences, then calls getAUTH. It stops first with the no-network dialog (code 1), or,
     * when userid is 0 or negative, with a toast and code 6.
     */
    private void getUserInfo() {
        if (!NetWork.isNetworkAvailable(LoginActivity.this)) {
            mhandler.sendEmptyMessage(1);
            return;
        }
        if (userid <= 0) {
            Toast.makeText(getApplicationContext(), "用户不存在！", Toast.LENGTH_SHORT).show();
            mhandler.sendEmptyMessage(6);
            return;
        }
        OkHttpUtil.post(URLConnect.STUDENTINFO, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {

                LogUtil.e(TAG, "获取的个人信息返回的数据" + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        // Only code 0 saves data and continues to getAUTH; code 1000 and any other
                        // code show msg via code 5 and end the chain there.
                        if (code == 0) {
                            //成功的处理
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONObject student = data.optJSONObject("student");
                            String name = student.optString("name");
                            int gender = student.optInt("gender");
                            int age = student.optInt("age");
                            String account = student.optString("account");
                            int grade = student.optInt("grade");

                            String photoUrl = student.optString("photo");
                            String is_member = student.optString("is_member");
                            SharedPrefUtils.putString(LoginActivity.this, "is_member", is_member);
                            if (!TextUtils.isEmpty(photoUrl)) {
                                // loadImageSync is synchronous, so the rest of this callback,
                                // including the preference writes and getAUTH, waits until the
                                // photo load returns.
                                ImageLoader.getInstance().loadImageSync(photoUrl);
                            }
                            int user_id = student.optInt("user_id");
                            JSONObject school = data.optJSONObject("school");
                            // The school block is optional; when it is absent none of its keys are
                            // written, so values left by an earlier login stay in place.
                            if (school != null) {
                                int id = school.optInt("id");
                                String schoolName = school.optString("name");
                                String email = school.optString("email");
                                String adress = school.optString("address");
                                String phone = school.optString("phone");
                                int quota = school.optInt("quota");
                                int stu_num = school.optInt("stu_num");
                                SharedPrefUtils.putInt(LoginActivity.this, "school_id", id);
                                SharedPrefUtils.putString(LoginActivity.this, "email", email);
                                SharedPrefUtils.putString(LoginActivity.this, "schoolPhone", phone);
                                SharedPrefUtils.putInt(LoginActivity.this, "quota", quota);
                                SharedPrefUtils.putInt(LoginActivity.this, "stu_num", stu_num);
                                SharedPrefUtils.putString(LoginActivity.this, "school_name", schoolName);
                                SharedPrefUtils.putString(LoginActivity.this, "account_address", adress);
                            }


                            SharedPrefUtils.putInt(LoginActivity.this, "user_id", user_id);
                            SharedPrefUtils.putString(LoginActivity.this, "username", name);
                            SharedPrefUtils.putString(LoginActivity.this, "mobile", account);
                            // The grade is stored under the key accound_grade, spelled as here,
                            // and any reader must use that same key.
                            SharedPrefUtils.putInt(LoginActivity.this, "accound_grade", grade);
                            SharedPrefUtils.putString(LoginActivity.this, "photo", photoUrl);
                            // The int userid has to be written before getAUTH runs, because
                            // getAUTH reads it back from preferences to name the saved auth file.
                            SharedPrefUtils.putInt(LoginActivity.this, "userid", userid);
                            // the games store their play records under the login uid that ShareDao keeps
                            DaoManager.getInstance().getDao(ShareDao.class).setLoginUid(userid);
                            SharedPrefUtils.putInt(LoginActivity.this, "account_gender", gender);
                            SharedPrefUtils.putInt(LoginActivity.this, "age", age);

                            getAUTH();


                        } else if (code == 1000) {

                            Message meg = mhandler.obtainMessage();
                            meg.what = 5;
                            meg.obj = msg;
                            mhandler.sendMessage(meg);

                        } else {

                            Message meg = mhandler.obtainMessage();
                            meg.what = 5;
                            meg.obj = msg;
                            mhandler.sendMessage(meg);
                        }

                    } else {
                        mhandler.sendEmptyMessage(6);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(6);
                }

            }

            @Override
            public void fail(String error, int i) {

                mhandler.sendEmptyMessage(6);

            }
        });
    }

    /**
     * Last step: pulls per-class reading scores and stores them under keys prefixed by userid,
     * then sends code 4 and opens PannelActivity. A request failure also opens the panel. Code
     * 1000 shows msg and returns without opening it, while any other non-zero code shows msg and
     * still opens it. An exception thrown inside the try only prints the stack trace, and the
     * panel is not opened.
     */
    private void getScore() {
        // With userid 0 no request is made and the panel is not opened.
        if (userid == 0) {

            return;
        }
        OkHttpUtil.post(URLConnect.GETSCORE, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogUtil.e(TAG, "获取个人成绩的数据" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 1000) {

                            Message meg = mhandler.obtainMessage();
                            meg.what = 5;
                            meg.obj = msg;
                            mhandler.sendMessage(meg);
                            return;

                        } else if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray list = null;
                            if (data != null) {
                                list = data.optJSONArray("list");
                            }
                            if (list != null && list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.optJSONObject(i);
                                    // The name field is read as an int class number, which feeds
                                    // the keys below.
                                    int classname = object.optInt("name");
                                    int begins_speed = object.optInt("begins_speed");
                                    String begins_comprehend = object.optString("begins_comprehend");
                                    int midterm_speed = object.optInt("midterm_speed");
                                    String midterm_comprehend = object.optString("midterm_comprehend");
                                    int final_speed = object.optInt("final_speed");
                                    String final_comprehend = object.optString("final_comprehend");


                                    // userid + classname is int addition done before the string is
                                    // appended, so userid 12 and class 3 give the key
                                    // 15readSpeedOne, not 123readSpeedOne.
                                    SharedPrefUtils.putInt(LoginActivity.this, userid + classname + "readSpeedOne", begins_speed == 0 ? 0 : begins_speed);
                                    SharedPrefUtils.putInt(LoginActivity.this, userid + classname + "readSpeedThree", final_speed == 0 ? 0 : final_speed);
                                    SharedPrefUtils.putString(LoginActivity.this, userid + classname + "final_comprehend", TextUtils.isEmpty(final_comprehend) ? "" : final_comprehend);

                                    // Phase counts the tests taken in order: none gives 0, begin
                                    // only gives 1, begin and midterm give 2, and all three give
                                    // 3. Other mixes, such as a midterm speed without a begin
                                    // speed, write no phase and leave any old value. The empty
                                    // string keeps this key as text, so userid 12 and class 3 give
                                    // 123phase.
                                    if (begins_speed == 0 && midterm_speed == 0 && final_speed == 0) {
                                        SharedPrefUtils.putInt(LoginActivity.this, userid + "" + classname + "phase", 0);
                                    } else if (begins_speed != 0 && midterm_speed == 0 && final_speed == 0) {
                                        SharedPrefUtils.putInt(LoginActivity.this, userid + "" + classname + "phase", 1);
                                    } else if (begins_speed != 0 && midterm_speed != 0 && final_speed == 0) {
                                        SharedPrefUtils.putInt(LoginActivity.this, userid + "" + classname + "phase", 2);
                                    } else if (begins_speed != 0 && midterm_speed != 0 && final_speed != 0) {
                                        SharedPrefUtils.putInt(LoginActivity.this, userid + "" + classname + "phase", 3);
                                    }
                                }
                            } else {
                                // With no list, the SCORDjsonarray key and the stored keys for
                                // class numbers 0 to 3 are cleared. The readSpeed and
                                // final_comprehend keys here use the same int-sum prefix as the
                                // writes above, so they match what was written.
                                SharedPrefUtils.removeString(LoginActivity.this, userid + "SCORDjsonarray");
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + "" + 0 + "phase")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + "" + 0 + "phase");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + "" + 1 + "phase")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + "" + 1 + "phase");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + "" + 2 + "phase")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + "" + 2 + "phase");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + "" + 3 + "phase")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + "" + 3 + "phase");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 0 + "readSpeedOne")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 0 + "readSpeedOne");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 0 + "readSpeedThree")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 0 + "readSpeedThree");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 0 + "final_comprehend")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 0 + "final_comprehend");
                                }

                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 1 + "readSpeedOne")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 1 + "readSpeedOne");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 1 + "readSpeedThree")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 1 + "readSpeedThree");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 1 + "final_comprehend")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 1 + "final_comprehend");
                                }

                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 2 + "readSpeedOne")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 2 + "readSpeedOne");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 2 + "readSpeedThree")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 2 + "readSpeedThree");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 2 + "final_comprehend")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 2 + "final_comprehend");
                                }

                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 3 + "readSpeedOne")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 3 + "readSpeedOne");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 3 + "readSpeedThree")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 3 + "readSpeedThree");
                                }
                                if (SharedPrefUtils.isContains(LoginActivity.this, userid + 3 + "final_comprehend")) {
                                    SharedPrefUtils.removeString(LoginActivity.this, userid + 3 + "final_comprehend");
                                }
                            }

                        } else {
                            Message meg = mhandler.obtainMessage();
                            meg.what = 5;
                            meg.obj = msg;
                            mhandler.sendMessage(meg);
                        }

                    }

                    // Reached for code 0, for non-zero codes other than 1000 after their message
                    // has been posted, and for an empty body.
                    mhandler.sendEmptyMessage(4);
                    Intent intent = new Intent(LoginActivity.this, PannelActivity.class);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void fail(String e, int i) {
                // A failed score request still counts as a finished login and opens the panel.
                mhandler.sendEmptyMessage(4);
                Intent intent = new Intent(LoginActivity.this, PannelActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Runs when the user comes back to this screen, resetting the mark to login_press after
     * onClick changed it to registe_press.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (layMark != null) {
            layMark.setBackgroundResource(R.mipmap.login_press);
        }
    }


    /**
     * Third step: fetches the e-book authorisation reply and calls getScore on code 0. An empty
     * body, a JSON error or a request failure also goes on to getScore, so score loading does not
     * wait on this call succeeding. Code 1000 or any other non-zero code shows msg via code 5 and
     * ends the chain without opening the panel.
     */
    private void getAUTH() {
        if (!NetWork.isNetworkAvailable(LoginActivity.this)) {
            mhandler.sendEmptyMessage(1);
            return;
        }
        OkHttpUtil.post(URLConnect.EBOOKAUTL, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {

                if (TextUtils.isEmpty(response)) {
                    getScore();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The raw body is saved to a file named from the stored userid plus EbookAuth
                    // before the code is checked, so error replies are written too.
                    SaveFile.saveString(SharedPrefUtils.getInt(LoginActivity.this, "userid", 0) + "EbookAuth", response, LoginActivity.this);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    if (code == 0) {
                        getScore();

                    } else if (code == 1000) {

                        Message meg = mhandler.obtainMessage();
                        meg.obj = msg;
                        meg.what = 5;
                        mhandler.sendMessage(meg);
                    } else {
                        Message meg = mhandler.obtainMessage();
                        meg.obj = msg;
                        meg.what = 5;
                        mhandler.sendMessage(meg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    getScore();
                }

            }

            @Override
            public void fail(String error, int i) {
                getScore();
            }
        });


    }

    /**
     * Same handling as getAUTH's callback, including the file save and the fall-through to
     * getScore, but posting to the URL given by the caller.
     */
    private void getEnbook(String url) {

        OkHttpUtil.post(url, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {

                if (TextUtils.isEmpty(response)) {
                    getScore();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    SaveFile.saveString(SharedPrefUtils.getInt(LoginActivity.this, "userid", 0) + "EbookAuth", response, LoginActivity.this);

                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 0) {
                        getScore();
                    } else if (code == 1000) {

                        Message meg = mhandler.obtainMessage();
                        meg.obj = msg;
                        meg.what = 5;
                        mhandler.sendMessage(meg);
                    } else {
                        Message meg = mhandler.obtainMessage();
                        meg.obj = msg;
                        meg.what = 5;
                        mhandler.sendMessage(meg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    getScore();
                }

            }

            @Override
            public void fail(String error, int i) {
                getScore();
            }
        });


    }

    /**
     * Shows a short toast and a dialog whose confirm button finishes the activity. The handler's
     * code 1 calls only this, so the button state set by code 7 stays unchanged.
     */
    private void showNotNetDialog() {
        Toast.makeText(LoginActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("提示");
        builder.setMessage("亲，当前网络不可用，请连接网络后重新进入");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginActivity.this.finish();
            }
        });
        builder.create().show();

    }

    /**
     * Register changes layMark's background before starting RegisteActivity, and onRestart changes
     * it back; forget opens ForgetPwdActivity and leaves the background as it is.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget:
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.register:
                layMark.setBackgroundResource(R.mipmap.registe_press);
                startActivity(new Intent(LoginActivity.this, RegisteActivity.class));

                break;
        }
    }
}
