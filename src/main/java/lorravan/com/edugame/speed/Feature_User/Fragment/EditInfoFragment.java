/*
 * Builds the profile screen, a menu of seven text buttons above one container that holds six panes
 * for user info, certificates, study record, about, feedback and messages. onCreateView adds all
 * six panes to the host activity's fragment manager at once, and onClick then only shows one and
 * hides the other five, while restyling the buttons so the chosen one stands out and is disabled.
 * The logout button opens a confirm dialog, and loginOut posts the request and reacts to the reply
 * code. The results are reported through the mhandler message queue. getStudentInfo runs once per
 * view creation and copies membership fields from the server into shared preferences.
 */
package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.PromptUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * Acts as its own click listener for all seven menu buttons, so one switch on the view id in
 * onClick drives every tab change.
 */
public class EditInfoFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private TextView edit_my_info;  // 编辑我的信息
    private TextView account_score;  // 账号积分
    private TextView my_study_record;  // 我的学习记录
    private TextView about_us;  // 关于我们
    private TextView feed_back;  // 用户反馈
    private TextView loginout; // 退出登录
    private TextView message; // 用户消息
    private CircleImageView logo_edit_info;
    private TextView tv_name, tv_mobil;
    private String serialNumber;  // 序列号
    private int userid;

    /**
     * The six panes are created once per onCreateView and stay attached for the life of the view;
     * onClick reaches them only through these fields, so replacing one without adding it to the
     * manager would make show and hide act on a fragment that is not there.
     */
    private Fragment editinfoFrg;
    private Fragment scoreFrg;
    private Fragment recordFrg;
    private Fragment aboutusFrg;
    private Fragment feedbackFrg;
    private Fragment messageFrg;
    /**
     * The host activity's support manager, not this fragment's child manager, so the panes sit
     * beside this fragment in the activity and are found by their container id.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;
    /**
     * Each tab keeps its own field, but a transaction can be committed only once, so every click
     * begins a new one and overwrites the field.
     */
    private FragmentTransaction transactionUser, transactionScore, transactionRecord, transactionAbout, transactionFeedback, transactionMessage;
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * Inflates the layout, wires the buttons, builds and attaches the six panes, sets the initial
     * tab state and starts the student info request, which finishes later on its own.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_edit_info, container, false);
        // getActivity() must be non-null here; the fragment is attached before its view is
        // created.
        fm = getActivity().getSupportFragmentManager();
        initView();
        editinfoFrg = new UserFragment();
        scoreFrg = new CertificateFragment();
        recordFrg = new RecordFragment();
        aboutusFrg = new AboutusFragment();
        feedbackFrg = new FeedBackFragment();
        messageFrg = new MessagesFragment();

        // The first transaction adds every pane at once and leaves only the user pane visible.
        // Later switches only call show and hide, so no pane is created twice. When the view is
        // made again, the panes the manager still holds for the old view are removed first.
        transaction = fm.beginTransaction();
        // getFragments() can hold null entries, hence the null check; panes are matched by
        // container id only, so any fragment in editinfo_linear is removed, including ones this
        // class did not add.
        for (Fragment pane : fm.getFragments()) {
            if (pane != null && pane.getId() == R.id.editinfo_linear) {
                transaction.remove(pane);
            }
        }
        transaction.add(R.id.editinfo_linear, editinfoFrg);
        transaction.add(R.id.editinfo_linear, scoreFrg);
        transaction.add(R.id.editinfo_linear, recordFrg);
        transaction.add(R.id.editinfo_linear, aboutusFrg);
        transaction.add(R.id.editinfo_linear, feedbackFrg);
        transaction.add(R.id.editinfo_linear, messageFrg);
        transaction.show(editinfoFrg);
        transaction.hide(scoreFrg);
        transaction.hide(recordFrg);
        transaction.hide(aboutusFrg);
        transaction.hide(feedbackFrg);
        transaction.hide(messageFrg);
        transaction.commit();

        // The disabled button marks the selected tab and ignores further taps; this matches the
        // user pane shown above. loginout and message keep whatever state the layout gives them.
        edit_my_info.setEnabled(false);
        account_score.setEnabled(true);
        my_study_record.setEnabled(true);
        about_us.setEnabled(true);
        feed_back.setEnabled(true);
        // Both calls come after initView and the pane setup; getStudentInfo only starts a request,
        // and its reply arrives after this method has returned.
        getSharedprefrence();
        getStudentInfo();
        return mView;
    }


    // 获取控件ID
    protected void initView() {
        // Each id must exist in activity_edit_info; a missing one leaves the field null and the
        // setOnClickListener call below throws.
        edit_my_info = (TextView) mView.findViewById(R.id.edit_my_info);
        account_score = (TextView) mView.findViewById(R.id.account_score);
        my_study_record = (TextView) mView.findViewById(R.id.my_study_record);
        about_us = (TextView) mView.findViewById(R.id.about_us);
        feed_back = (TextView) mView.findViewById(R.id.feed_back);
        message = (TextView) mView.findViewById(R.id.message);
        loginout = (TextView) mView.findViewById(R.id.loginout);


        // All seven buttons share this listener, so adding a button needs both a listener here and
        // a case in onClick.
        edit_my_info.setOnClickListener(this);
        account_score.setOnClickListener(this);
        my_study_record.setOnClickListener(this);
        about_us.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        message.setOnClickListener(this);
        loginout.setOnClickListener(this);
    }


    // 读取本地保存的信息
    private void getSharedprefrence() {
        // Each read passes its own fallback, an empty string for the text keys and 0 for the
        // number keys, so an absent key does not fail.
        String name = SharedPrefUtils.getString(getActivity(), "username", "");
        String mobile = SharedPrefUtils.getString(getActivity(), "mobile", "");
        String school = SharedPrefUtils.getString(getActivity(), "account_school", "");
        String address = SharedPrefUtils.getString(getActivity(), "account_address", "");
        Integer grade = Integer.valueOf(SharedPrefUtils.getInt(getActivity(), "accound_grade", 0));
        Integer gender = Integer.valueOf(SharedPrefUtils.getInt(getActivity(), "account_gender", 0));
        Integer age = Integer.valueOf(SharedPrefUtils.getInt(getActivity(), "age", 0));
    }

    /**
     * Each tab case repeats one pattern: the chosen button gets WriteTwoColor text, the
     * classmenuback background and is disabled, the other six get classmenuColor,
     * classmenu_notselect and are enabled, and then one transaction shows the matching pane and
     * hides the other five. Example: tapping account_score disables only that button, shows
     * scoreFrg and hides editinfoFrg, recordFrg, aboutusFrg, feedbackFrg and messageFrg.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_my_info:
                edit_my_info.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                account_score.setTextColor(getResources().getColor(R.color.classmenuColor));
                my_study_record.setTextColor(getResources().getColor(R.color.classmenuColor));
                about_us.setTextColor(getResources().getColor(R.color.classmenuColor));
                feed_back.setTextColor(getResources().getColor(R.color.classmenuColor));
                loginout.setTextColor(getResources().getColor(R.color.classmenuColor));
                message.setTextColor(getResources().getColor(R.color.classmenuColor));

                // Disabling the selected button stops a second tap on the same tab from committing
                // a transaction that changes nothing.
                edit_my_info.setEnabled(false);
                edit_my_info.setBackgroundResource(R.mipmap.classmenuback);
                account_score.setEnabled(true);
                account_score.setBackgroundResource(R.mipmap.classmenu_notselect);
                my_study_record.setEnabled(true);
                my_study_record.setBackgroundResource(R.mipmap.classmenu_notselect);
                about_us.setEnabled(true);
                about_us.setBackgroundResource(R.mipmap.classmenu_notselect);
                feed_back.setEnabled(true);
                feed_back.setBackgroundResource(R.mipmap.classmenu_notselect);
                loginout.setEnabled(true);
                loginout.setBackgroundResource(R.mipmap.classmenu_notselect);
                message.setEnabled(true);
                message.setBackgroundResource(R.mipmap.classmenu_notselect);

                // All six panes appear in every transaction, so whichever pane was visible before
                // is hidden without this code having to track it.
                transactionUser = fm.beginTransaction();
                transactionUser.show(editinfoFrg);
                transactionUser.hide(scoreFrg);
                transactionUser.hide(recordFrg);
                transactionUser.hide(aboutusFrg);
                transactionUser.hide(feedbackFrg);
                transactionUser.hide(messageFrg);
                transactionUser.commit();
                break;
            // Certificates tab: the steps are the same as in the user tab, with enabled state set
            // first and the colors after.
            case R.id.account_score:
                edit_my_info.setEnabled(true);
                account_score.setEnabled(false);
                my_study_record.setEnabled(true);
                about_us.setEnabled(true);
                feed_back.setEnabled(true);
                loginout.setEnabled(true);
                message.setEnabled(true);

                edit_my_info.setTextColor(getResources().getColor(R.color.classmenuColor));
                account_score.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                my_study_record.setTextColor(getResources().getColor(R.color.classmenuColor));
                about_us.setTextColor(getResources().getColor(R.color.classmenuColor));
                feed_back.setTextColor(getResources().getColor(R.color.classmenuColor));
                loginout.setTextColor(getResources().getColor(R.color.classmenuColor));
                message.setTextColor(getResources().getColor(R.color.classmenuColor));

                edit_my_info.setBackgroundResource(R.mipmap.classmenu_notselect);
                account_score.setBackgroundResource(R.mipmap.classmenuback);
                my_study_record.setBackgroundResource(R.mipmap.classmenu_notselect);
                about_us.setBackgroundResource(R.mipmap.classmenu_notselect);
                feed_back.setBackgroundResource(R.mipmap.classmenu_notselect);
                loginout.setBackgroundResource(R.mipmap.classmenu_notselect);
                message.setBackgroundResource(R.mipmap.classmenu_notselect);

                // Shows the certificate pane, which is held in scoreFrg.
                transactionScore = fm.beginTransaction();
                transactionScore.show(scoreFrg);
                transactionScore.hide(editinfoFrg);
                transactionScore.hide(recordFrg);
                transactionScore.hide(aboutusFrg);
                transactionScore.hide(feedbackFrg);
                transactionScore.hide(messageFrg);
                transactionScore.commit();

                break;
            // Study record tab; same pattern, showing recordFrg.
            case R.id.my_study_record:
                edit_my_info.setTextColor(getResources().getColor(R.color.classmenuColor));
                account_score.setTextColor(getResources().getColor(R.color.classmenuColor));
                my_study_record.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                about_us.setTextColor(getResources().getColor(R.color.classmenuColor));
                feed_back.setTextColor(getResources().getColor(R.color.classmenuColor));
                loginout.setTextColor(getResources().getColor(R.color.classmenuColor));
                message.setTextColor(getResources().getColor(R.color.classmenuColor));

                edit_my_info.setEnabled(true);
                account_score.setEnabled(true);
                my_study_record.setEnabled(false);
                about_us.setEnabled(true);
                feed_back.setEnabled(true);
                loginout.setEnabled(true);
                message.setEnabled(true);

                edit_my_info.setBackgroundResource(R.mipmap.classmenu_notselect);
                account_score.setBackgroundResource(R.mipmap.classmenu_notselect);
                my_study_record.setBackgroundResource(R.mipmap.classmenuback);
                about_us.setBackgroundResource(R.mipmap.classmenu_notselect);
                feed_back.setBackgroundResource(R.mipmap.classmenu_notselect);
                loginout.setBackgroundResource(R.mipmap.classmenu_notselect);
                message.setBackgroundResource(R.mipmap.classmenu_notselect);

                transactionRecord = fm.beginTransaction();
                transactionRecord.show(recordFrg);
                transactionRecord.hide(editinfoFrg);
                transactionRecord.hide(scoreFrg);
                transactionRecord.hide(aboutusFrg);
                transactionRecord.hide(feedbackFrg);
                transactionRecord.hide(messageFrg);
                transactionRecord.commit();

                break;
            // About tab; same pattern, showing aboutusFrg.
            case R.id.about_us:
                edit_my_info.setTextColor(getResources().getColor(R.color.classmenuColor));
                account_score.setTextColor(getResources().getColor(R.color.classmenuColor));
                my_study_record.setTextColor(getResources().getColor(R.color.classmenuColor));
                about_us.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                feed_back.setTextColor(getResources().getColor(R.color.classmenuColor));
                loginout.setTextColor(getResources().getColor(R.color.classmenuColor));
                message.setTextColor(getResources().getColor(R.color.classmenuColor));

                edit_my_info.setEnabled(true);
                account_score.setEnabled(true);
                my_study_record.setEnabled(true);
                about_us.setEnabled(false);
                feed_back.setEnabled(true);
                loginout.setEnabled(true);
                message.setEnabled(true);

                edit_my_info.setBackgroundResource(R.mipmap.classmenu_notselect);
                account_score.setBackgroundResource(R.mipmap.classmenu_notselect);
                my_study_record.setBackgroundResource(R.mipmap.classmenu_notselect);
                about_us.setBackgroundResource(R.mipmap.classmenuback);
                feed_back.setBackgroundResource(R.mipmap.classmenu_notselect);
                loginout.setBackgroundResource(R.mipmap.classmenu_notselect);
                message.setBackgroundResource(R.mipmap.classmenu_notselect);

                transactionAbout = fm.beginTransaction();
                transactionAbout.show(aboutusFrg);
                transactionAbout.hide(editinfoFrg);
                transactionAbout.hide(scoreFrg);
                transactionAbout.hide(recordFrg);
                transactionAbout.hide(feedbackFrg);
                transactionAbout.hide(messageFrg);
                transactionAbout.commit();

                break;
            // Feedback tab; same pattern, showing feedbackFrg.
            case R.id.feed_back:
                edit_my_info.setTextColor(getResources().getColor(R.color.classmenuColor));
                account_score.setTextColor(getResources().getColor(R.color.classmenuColor));
                my_study_record.setTextColor(getResources().getColor(R.color.classmenuColor));
                about_us.setTextColor(getResources().getColor(R.color.classmenuColor));
                feed_back.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                loginout.setTextColor(getResources().getColor(R.color.classmenuColor));
                message.setTextColor(getResources().getColor(R.color.classmenuColor));

                edit_my_info.setEnabled(true);
                account_score.setEnabled(true);
                my_study_record.setEnabled(true);
                about_us.setEnabled(true);
                feed_back.setEnabled(false);
                loginout.setEnabled(true);
                message.setEnabled(true);
                edit_my_info.setBackgroundResource(R.mipmap.classmenu_notselect);
                account_score.setBackgroundResource(R.mipmap.classmenu_notselect);
                my_study_record.setBackgroundResource(R.mipmap.classmenu_notselect);
                about_us.setBackgroundResource(R.mipmap.classmenu_notselect);
                feed_back.setBackgroundResource(R.mipmap.classmenuback);
                loginout.setBackgroundResource(R.mipmap.classmenu_notselect);
                message.setBackgroundResource(R.mipmap.classmenu_notselect);

                transactionFeedback = fm.beginTransaction();
                transactionFeedback.show(feedbackFrg);
                transactionFeedback.hide(editinfoFrg);
                transactionFeedback.hide(scoreFrg);
                transactionFeedback.hide(recordFrg);
                transactionFeedback.hide(aboutusFrg);
                transactionFeedback.hide(messageFrg);
                transactionFeedback.commit();

                break;
            // Logout only restyles the buttons: no button changes its enabled state and no pane is
            // shown or hidden, so the last pane stays visible while the dialog decides.
            case R.id.loginout:
                edit_my_info.setTextColor(getResources().getColor(R.color.classmenuColor));
                account_score.setTextColor(getResources().getColor(R.color.classmenuColor));
                my_study_record.setTextColor(getResources().getColor(R.color.classmenuColor));
                about_us.setTextColor(getResources().getColor(R.color.classmenuColor));
                feed_back.setTextColor(getResources().getColor(R.color.classmenuColor));
                loginout.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                message.setTextColor(getResources().getColor(R.color.classmenuColor));

                edit_my_info.setBackgroundResource(R.mipmap.classmenu_notselect);
                account_score.setBackgroundResource(R.mipmap.classmenu_notselect);
                my_study_record.setBackgroundResource(R.mipmap.classmenu_notselect);
                about_us.setBackgroundResource(R.mipmap.classmenu_notselect);
                feed_back.setBackgroundResource(R.mipmap.classmenu_notselect);
                loginout.setBackgroundResource(R.mipmap.classmenuback);
                message.setBackgroundResource(R.mipmap.classmenu_notselect);
                // Cancelling the dialog leaves logout highlighted and the previous pane showing
                // until another tab is tapped.
                showLoginOutDialog();
                break;
            // Messages tab; same pattern, showing messageFrg.
            case R.id.message:
                edit_my_info.setTextColor(getResources().getColor(R.color.classmenuColor));
                account_score.setTextColor(getResources().getColor(R.color.classmenuColor));
                my_study_record.setTextColor(getResources().getColor(R.color.classmenuColor));
                about_us.setTextColor(getResources().getColor(R.color.classmenuColor));
                feed_back.setTextColor(getResources().getColor(R.color.classmenuColor));
                loginout.setTextColor(getResources().getColor(R.color.classmenuColor));
                message.setTextColor(getResources().getColor(R.color.WriteTwoColor));

                edit_my_info.setEnabled(true);
                account_score.setEnabled(true);
                my_study_record.setEnabled(true);
                about_us.setEnabled(true);
                feed_back.setEnabled(true);
                loginout.setEnabled(true);
                message.setEnabled(false);

                edit_my_info.setBackgroundResource(R.mipmap.classmenu_notselect);
                account_score.setBackgroundResource(R.mipmap.classmenu_notselect);
                my_study_record.setBackgroundResource(R.mipmap.classmenu_notselect);
                about_us.setBackgroundResource(R.mipmap.classmenu_notselect);
                feed_back.setBackgroundResource(R.mipmap.classmenu_notselect);
                loginout.setBackgroundResource(R.mipmap.classmenu_notselect);
                message.setBackgroundResource(R.mipmap.classmenuback);

                transactionMessage = fm.beginTransaction();
                transactionMessage.show(messageFrg);
                transactionMessage.hide(editinfoFrg);
                transactionMessage.hide(scoreFrg);
                transactionMessage.hide(recordFrg);
                transactionMessage.hide(aboutusFrg);
                transactionMessage.hide(feedbackFrg);
                transactionMessage.commit();
                break;
        }
    }
    /**
     * Builds the confirm dialog only while an activity is attached and not finishing, since a
     * dialog needs a live window; otherwise the tap does nothing. Only the positive button calls
     * loginOut, and the negative button has no listener, so it just closes the dialog.
     */
    private void showLoginOutDialog() {
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }
        PromptUtil.buildDialog(fragmentActivity, "注销", "是否注销,退出当前账号!")
                .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOut();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * 退出登录
     */
    private void loginOut() {
        // Posts to LOGINOUT and handles only the success callback. An empty body or unparsable
        // JSON both end in the what 1 toast. Otherwise the reply code picks one of three paths on
        // the UI thread.
        OkHttpUtil.post(URLConnect.LOGINOUT, new OkHttpUtil.Callback() {
            @Override
            public void success(final String body) {
                // Checked before the activity guard, so this toast is queued even if the fragment
                // has already left its activity.
                if (TextUtils.isEmpty(body)) {
                    mhandler.sendEmptyMessage(1);
                    return;
                }

                // The reply can arrive after the fragment is detached or its activity is closing;
                // then nothing more is done.
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null || fragmentActivity.isFinishing()) {
                    return;
                }

                // The handling below touches views and starts activities, so it is moved onto the
                // activity's UI thread.
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");
                            String msg = object.optString("msg");
                            // Code 0 clears the stored userid and phone and opens LoginActivity as
                            // the root of a new task; FLAG_ACTIVITY_CLEAR_TASK drops every
                            // activity already in that task. This activity is then finished, and
                            // the what 2 message is only queued, so the toast is handled after
                            // this run returns.
                            if (code == 0) {
                                SharedPrefUtils.removeString(getActivity(), "userid");
                                SharedPrefUtils.removeString(getActivity(), "phone");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().finish();
                                // 退出成功
                                mhandler.sendEmptyMessage(2);
                            } else if (code == 1000) {
                                SharedPrefUtils.removeString(getActivity(), "phone");
                                SharedPrefUtils.removeString(getActivity(), "userid");
                                Message msgObj = mhandler.obtainMessage();
                                msgObj.what = 3;
                                msgObj.obj = msg;
                                mhandler.sendMessage(msgObj);

                                AppManager.getInstance().killAllActivity();
                                Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                edit_my_info.setEnabled(true);
                                account_score.setEnabled(true);
                                my_study_record.setEnabled(true);
                                about_us.setEnabled(true);
                                feed_back.setEnabled(true);
                                loginout.setEnabled(false);
                                message.setEnabled(true);

                                Message msgObj = mhandler.obtainMessage();
                                msgObj.what = 3;
                                msgObj.obj = msg;
                                mhandler.sendMessage(msgObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mhandler.sendEmptyMessage(1);
                        }
                    }
                });
            }

            @Override
            public void fail(String msg, int code) {

            }
        });
    }

    /**
     * Created with the no-argument constructor while the fragment is built, so it is bound to that
     * thread's looper, and messages sent from the network callbacks are handled there. what 1 and
     * 2 show fixed texts; what 3 shows the String in obj.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.show("没有网络，退出失败");
                    break;
                case 2:
                    ToastUtil.show("退出成功");
                    break;
                case 3:
                    // obj must be a String or null; a null or empty text skips the toast, so a
                    // reply without msg shows nothing.
                    String obj = (String)msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        ToastUtil.show(obj);
                    }
                    break;
            }
        }
    };
    /**
     * Posts to STUDENTINFO and on code 0 copies three fields of data.student into shared
     * preferences; code 1000 clears the stored login and returns to LoginActivity, and any other
     * code is ignored.
     */
    private void getStudentInfo(){
        OkHttpUtil.post(URLConnect.STUDENTINFO, new OkHttpUtil.Callback() {
            @Override
            public void success(String body) {
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                // The reply may come after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    if (code == 0) {
                        // The fields read below sit under data, then student.
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONObject obj = dataObject.optJSONObject("student");
                        //取出用户类型
                        String user_type=obj.optString("type");
                        SharedPrefUtils.putString(getActivity(),"user_type",user_type);
                        //取出是否为会员
                        String is_member=obj.optString("is_member");
                        SharedPrefUtils.putString(getActivity(),"is_member",is_member);
                        //取出到期时间
                        String end_time=obj.optString("member");
                        SharedPrefUtils.putString(getActivity(),"end_time",end_time);
                    } else if(code==1000){
                        SharedPrefUtils.removeString(getActivity(), "phone");
                        SharedPrefUtils.removeString(getActivity(), "userid");
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtil.show(msg);
                        }
                        AppManager.getInstance().killAllActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg, int code) {

            }
        });
    }

}
