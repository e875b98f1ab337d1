/*
 * Lets a logged-in user change their password by checking the old one against a locally stored
 * hash, then sending old and new hashes to the server. On a save click, onClick checks the three
 * fields in order: none empty, new and confirm 6 to 14 characters, old password's hash equal to
 * the stored one, new and confirm hashes equal. Only then does it post to CHANGEUSERINFO. The
 * response callback sends a message to handler for the on-screen outcome: a toast, or clearing the
 * login data and returning to LoginActivity.
 */
package lorravan.com.edugame.speed.Feature_User.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.Toast;

import com.lorravan.framework.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.Md5;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

public class AlterPwdActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ibsetpwdback;
    private Button btnsetpwdsave;
    private EditText etsetpwdpre;
    private EditText etsetpwdnew;
    private EditText etsetpwdok;
    /**
     * Stored password hash, read once in initView; if nothing is stored the empty default can
     * never match, because empty hashes are rejected before the comparison.
     */
    private String pass;
    private String TAG="AlterPwd";
    /**
     * Result of the 6 to 14 length check for the new and confirm entries; it is recomputed on
     * every save click before it is read.
     */
    private boolean len;
    /**
     * Created on the thread that builds the activity, so the network callback hands UI work to it:
     * what 1 shows the server's msg text, what 2 completes a successful change.
     */
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    String message= (String) msg.obj;
                    LogUtil.e(TAG, "修改密码信息handler" + message);
                    ToastUtil.show(message);
                    break;
                case 2:
                    Toast.makeText(AlterPwdActivity.this, "修改密码成功！", Toast.LENGTH_LONG).show();
                    // Removing userid and phone ends the session so the user must log in again
                    // with the new password; NEW_TASK with CLEAR_TASK empties the back stack so no
                    // earlier screen stays behind the login screen.
                    SharedPrefUtils.removeString(AlterPwdActivity.this,"userid");
                    SharedPrefUtils.removeString(AlterPwdActivity.this,"phone");
                    Intent intent=new Intent(AlterPwdActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    break;
                default:break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so AppManager.killAllActivity can close this screen on a forced re-login;
        // removed again in onDestroy.
        AppManager.getInstance().addActivity(this);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature and fullscreen flag come before the layout is set, because
        // requestWindowFeature cannot be called once content has been added.
        setContentView(R.layout.activity_alter_pwd);
        //软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
    }
    private void initView(){
        pass=SharedPrefUtils.getString(this,"password","");
        btnsetpwdsave=(Button)findViewById(R.id.btn_setpwd_save);
        etsetpwdok=(EditText)findViewById(R.id.et_setpwd_ok);
        etsetpwdnew=(EditText)findViewById(R.id.et_setpwd_new);
        etsetpwdpre=(EditText)findViewById(R.id.et_setpwd_pre);
        ibsetpwdback=(ImageView)findViewById(R.id.ib_setpwd_back);
        ibsetpwdback.setOnClickListener(this);
        btnsetpwdsave.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        // Landscape is requested only when not already set, so resuming does not ask for a
        // needless configuration change.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //强制横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_setpwd_back:
                finish();
                break;
            case R.id.btn_setpwd_save:
                String oldpwd=etsetpwdpre.getText().toString();
                String newPwd=etsetpwdnew.getText().toString();
                String confirmPwd=etsetpwdok.getText().toString();

                // The click stops here with a toast unless all three fields hold text.
                if (TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(confirmPwd)||TextUtils.isEmpty(oldpwd)){
                    Toast.makeText(AlterPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!TextUtils.isEmpty(newPwd)&&!TextUtils.isEmpty(confirmPwd)&&!TextUtils.isEmpty(oldpwd)){
                    // Both new and confirm must be 6 to 14 characters; for example a 5-character
                    // new password or a 15-character confirm sets len to false.
                    if (newPwd.length()<6||newPwd.length()>14||confirmPwd.length()<6||confirmPwd.length()>14){
                        len=false;
                    }else{
                        len=true;
                    }
                }
                // The old password is hashed exactly as typed, while new and confirm are trimmed
                // first; all three get the same suffix before hashing, so the stored value must
                // have been built the same way for the comparison below to match.
                String oldMd5=Md5.getMD5(oldpwd+"tdrh*");
                String newMd5=Md5.getMD5(etsetpwdnew.getText().toString().trim()+"tdrh*");
                String confirmMd5=Md5.getMD5(etsetpwdok.getText().toString().trim()+"tdrh*");
                // Stops the click if any of the three hashes came back empty.
                if (TextUtils.isEmpty(oldMd5)||TextUtils.isEmpty(newMd5)||TextUtils.isEmpty(confirmMd5)){
                    Toast.makeText(AlterPwdActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Checks run in a fixed order, each with its own toast: length, then old password,
                // then new and confirm agreeing; only when all pass is the request sent.
                if (len==false){
                    Toast.makeText(AlterPwdActivity.this, "密码长度为6-14位", Toast.LENGTH_SHORT).show();
                }else{
                    if (pass.equals(oldMd5)) {
                        if(TextUtils.equals(newMd5,confirmMd5)) {

                        // The server receives only hashes: old_pwd to verify the current password
                        // and password as the new value.
                        Map<String,String>map=new HashMap<>();
                        map.put("old_pwd",oldMd5);
                        map.put("password",newMd5);
                        try {
                            OkHttpUtil.post(URLConnect.CHANGEUSERINFO, map, new OkHttpUtil.Callback() {
                                @Override
                                public void success(String data) {
                                    try {
                                        if (!TextUtils.isEmpty(data)) {
                                            LogUtil.e(TAG, "修改密码返回的数据" + data);
                                            JSONObject object = new JSONObject(data);
                                            int code = object.optInt("code");
                                            String status = object.optString("msg");
                                            LogUtil.e(TAG, "修改密码信息" + status);
                                            // code 0 means the change succeeded, 1000 means the
                                            // user must log in again, and any other code is
                                            // treated as an error whose text is in msg.
                                            if (code == 0) {
                                                handler.sendEmptyMessage(2);
                                            } else if (code == 1000){
                                                //需要重新登录
                                                SharedPrefUtils.removeString(AlterPwdActivity.this,"phone");
                                                SharedPrefUtils.removeString(AlterPwdActivity.this,"userid");
                                                // The toast goes through the handler as what 1,
                                                // while the activity stack is cleared and the login
                                                // screen opened directly from the callback.
                                                Message msg=handler.obtainMessage();
                                                msg.what=1;
                                                msg.obj=status;
                                                handler.sendMessage(msg);
                                                AppManager.getInstance().killAllActivity();
                                                Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
                                                startActivity(intent);
                                            } else {
                                                //错误信息提示
                                                LogUtil.e(TAG, "修改密码信息" + status+"    code"+code);
                                                Message msg=handler.obtainMessage();
                                                msg.what=1;
                                                msg.obj=status;
                                                handler.sendMessage(msg);
                                            }
                                        } else {
                                            Toast.makeText(AlterPwdActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void fail(String errorMsg, int code) {
                                    Toast.makeText(AlterPwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                            Toast.makeText(AlterPwdActivity.this, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
                        }
                }else{
                        Toast.makeText(AlterPwdActivity.this, "输入原密码错误，更改密码失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
