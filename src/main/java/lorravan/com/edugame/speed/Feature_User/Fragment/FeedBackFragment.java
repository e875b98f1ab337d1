/*
 * Collects user feedback (a problem category from a spinner, a description and a contact) and
 * posts it to the feedback endpoint. The submit click checks the input and sends the request. Each
 * result, local or from the server, is reported as a numbered message to mHandler, which alone
 * updates the loading GIF, the button state and the toasts. SpinnerSelectedListener keeps
 * selectedIndex in step with the spinner, and the click reads it to pick the category label.
 * Hiding the fragment wipes all inputs, so nothing typed survives being hidden and shown again.
 */
package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ant.liao.GifView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 功能描述: 反馈界面的实现类
 */

public class FeedBackFragment extends Fragment {

    private View mView;
    private Button mSubmit;
    private EditText et_content_feedback;
    private EditText et_phone_feedback;
    private Spinner spinner;
    private final static String infor = "info";
    private static final String TAG = "FeedbackFragment";
    /**
     * Spinner labels. Entry 0 is a prompt, not a category, so a submit while it is selected is
     * rejected with message 6. The chosen label text itself, not its position, is sent as the type
     * field.
     */
    private String[] choose = {"请选择要反馈问题的类型","课堂训练","视幅拓展训练","阅读测评","个人中心","网络问题","卡顿问题","页面问题","视觉问题","其他"};
    private ArrayAdapter<String> adapter;
    /**
     * Mirrors the spinner position through SpinnerSelectedListener; 0 means no category has been
     * chosen.
     */
    private int selectedIndex = 0;//选中的位置，从第0位开始
    private GifView feedback_gif;


    /**
     * The only place where submit results touch the UI. Code 8 shows the loading GIF and disables
     * submit; every other code hides the GIF, re-enables submit and shows its message. Code 1 is a
     * failed request and 2 a successful submit. Code 3 is an unparsable reply, and 4 to 6 and 9
     * are input or connectivity errors. Code 7 shows the text carried in msg.obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    Toast.makeText(getActivity(),"服务器忙！",Toast.LENGTH_SHORT).show();
                    break;
                case 2 :
                    // After a successful submit the form is reset: the spinner returns to the
                    // prompt, after which the listener sets selectedIndex back to 0, and both text
                    // fields are cleared.
                    spinner.setSelection(0);
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    Toast.makeText(getActivity(),"谢谢您的反馈！",Toast.LENGTH_SHORT).show();
                    et_content_feedback.getText().clear();
                    et_phone_feedback.getText().clear();
                    break;
                case 3 :
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    Toast.makeText(getActivity(),"数据解析失败！",Toast.LENGTH_SHORT).show();
                    break;
                case 4 :
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    Toast.makeText(getActivity(),"请留下您的联系方式！",Toast.LENGTH_SHORT).show();
                    break;
                case 5 :
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    Toast.makeText(getActivity(),"请填写您的宝贵意见！",Toast.LENGTH_SHORT).show();
                    break;
                case 6 :
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    Toast.makeText(getActivity(),"请选择反馈问题的类型",Toast.LENGTH_SHORT).show();
                    break;
                case 7 :
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    String message = (String) msg.obj;
                    ToastUtil.show(message);
                    break;
                case 8 :
                    feedback_gif.setVisibility(View.VISIBLE);
                    mSubmit.setEnabled(false);
                    break;
                case 9 :
                    feedback_gif.setVisibility(View.GONE);
                    mSubmit.setEnabled(true);
                    ToastUtil.show("没有网络,无法上传意见反馈！");
                    break;
            }
        }
    } ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before the click listener is attached, because it assigns mSubmit and
        // the other views that the click reads.
        mView = inflater.inflate(R.layout.feedback_frg,null);
        initView();

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 8 is queued before any check so the button is disabled at once. Each
                // input branch below, and each request result while the fragment is attached, then
                // queues a closing message that re-enables it. The handler processes them in
                // order.
                mHandler.sendEmptyMessage(8);
                final  String content = et_content_feedback.getText().toString().trim();
                final String phone = et_phone_feedback.getText().toString().trim();
                // Checks run in this order: connectivity, category, description, contact, and only
                // the first one that fails is reported. For example, with no category and an empty
                // description the user sees only the category prompt (6).
                if (NetWork.isNetworkAvailable(getActivity())) {
                    if (selectedIndex == 0){
                        mHandler.sendEmptyMessage(6);
                    }else{
                        if (!TextUtils.isEmpty(content)){
                            if (!TextUtils.isEmpty(phone)){
                                // The stored user id defaults to 0 when none is saved, and is sent
                                // as a string.
                                int userId = SharedPrefUtils.getInt(getActivity(), "userid", 0);
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", String.valueOf(userId));
                                map.put("type", choose[selectedIndex]);
                                map.put("des", content);
                                map.put("contact", phone);

                                OkHttpUtil.post(URLConnect.FEEDBACK, map, new OkHttpUtil.Callback() {
                                    @Override
                                    public void success(String response) {
                                        // The reply can arrive after the fragment is detached;
                                        // getActivity() is used again in the code-1000 branch
                                        // below, so it must not be null there.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int code = jsonObject.optInt("code");
                                            String msg = jsonObject.optString("msg");

                                            // Code 1000 ends the session: the saved phone and
                                            // userid are removed, the server text is shown,
                                            // AppManager closes its tracked activities and the
                                            // login screen opens. Code 0 is success. Any other
                                            // code shows the server's msg text.
                                            if (code == 1000) {
                                                SharedPrefUtils.removeString(getActivity(), "phone");
                                                SharedPrefUtils.removeString(getActivity(), "userid");
                                                Message message = mHandler.obtainMessage();
                                                message.what = 7;
                                                message.obj = msg;
                                                mHandler.sendMessage(message);
                                                AppManager.getInstance().killAllActivity();

                                                Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                                                startActivity(intent);
                                                return;
                                            } else if (code == 0) {
                                                mHandler.sendEmptyMessage(2);
                                            } else {
                                                Message message = mHandler.obtainMessage();
                                                message.what = 7;
                                                message.obj = msg;
                                                mHandler.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A reply that is not a JSON object ends in message 3,
                                            // so the button is re-enabled rather than left
                                            // disabled.
                                            mHandler.sendEmptyMessage(3);
                                        }
                                    }

                                    @Override
                                    public void fail(String error, int code) {
                                        // Every transport failure maps to message 1; error and
                                        // code are not shown to the user.
                                        mHandler.sendEmptyMessage(1);
                                    }
                                });
                            }else {
                                mHandler.sendEmptyMessage(4);
                            }
                        }else{
                            mHandler.sendEmptyMessage(5);
                        }
                    }
                }else{
                    mHandler.sendEmptyMessage(9);
                }
            }
        });

        return mView;
    }

    /**
     * Called when a FragmentTransaction hides or shows this fragment, and only hiding acts. The
     * null checks cover a call that arrives before onCreateView has assigned the views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //如果隐藏fragemnt 就清空输入框的内容
        if (hidden){
            if (et_content_feedback !=null  && !TextUtils.isEmpty(et_content_feedback.getText())){
                et_content_feedback.getText().clear();
            }
            if (et_phone_feedback !=null && !TextUtils.isEmpty(et_phone_feedback.getText())){
                et_phone_feedback.getText().clear();
            }
            if (spinner != null){
                // Resetting to the prompt makes the listener set selectedIndex to 0, so an old
                // category is not carried into a later submit.
                spinner.setSelection(0);
            }

        }
    }

    /**
     * Binds views from mView, so onCreateView must have inflated the layout first. The GIF is set
     * up once here and starts hidden; after that only mHandler toggles it.
     */
    private void initView() {
        spinner = (Spinner) mView.findViewById(R.id.spinner_feedback);
        adapter = new ArrayAdapter<String >(getActivity(),android.R.layout.simple_spinner_item,choose);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setDropDownVerticalOffset(53);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        et_phone_feedback = (EditText) mView.findViewById(R.id.et_phone_feedback);
        et_content_feedback = (EditText) mView.findViewById(R.id.et_content_feedback);
        mSubmit = (Button) mView.findViewById(R.id.btn_submit_feedback);

        feedback_gif = (GifView) mView.findViewById(R.id.feedback_gif);
        feedback_gif.setGifImage(R.mipmap.gif);
        feedback_gif.setShowDimension(50, 50);
        feedback_gif.setGifImageType(GifView.GifImageType.COVER);
        feedback_gif.setVisibility(View.GONE);

        mSubmit.setEnabled(true);
    }

    /**
     * Only stores the position; the click handler reads selectedIndex when submit is pressed.
     * onNothingSelected keeps the last value.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

        //已选择项发生变化时
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //选中的position为int值
            selectedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


}
