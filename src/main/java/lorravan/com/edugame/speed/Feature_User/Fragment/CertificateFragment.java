/*
 * Shows a student's completion certificate and decides whether the student passed, after first
 * sending up any locally saved test results the server has not received yet. Scores load only when
 * a FirstEvent with message "1" or "photo" arrives through EventBus, or when the fragment is shown
 * again through onHiddenChanged. Both paths read the stored grade, map it to a grade band and
 * collect the unsent local records into mJsonArray. submitScore uploads those records one at a
 * time and calls getScore only after the last one succeeds. getScore fetches the server scores,
 * picks the entry for the band and sets the certificate views to passed, failed or no-final-test,
 * or clears the locally stored scores when the server returns none.
 */
package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Bean.ScoreBeans;
import lorravan.com.edugame.speed.Bean.ScoreResultM;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * The view fields must be bound before the score handlers run: onCreateView registers the fragment
 * with EventBus and binds every view that later handlers write to, and onDestroy unregisters it.
 */
public class CertificateFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView finds every child view through it.
     */
    private View mView;
    /*---------------------------------------------------获取分数变量------------------------------------*/
    public static String PhaseTestingOne = null;
    public static String PhaseTestingThree = null;
    public static boolean isCloneOne = true;
    public static boolean isCloneTwo = true;
    public static boolean isCloneThree= true;
    private static final String infor = "info";
    private List<ScoreBeans> mList;
    private Integer mGrade;///当前的年级
    private Integer grade_levle;///当前的年级段
    private String TAG = "CertifiFrg";
    /**
     * Position in the upload list that submitScore is working on. It is set to i on each call,
     * advanced in the success callback and reset to 0 once the list is finished.
     */
    private int index = 0;
    /**
     * Replaced with the whole local record list each time the fragment refreshes while online.
     */
    private JSONArray jsonArray;//本地学习成绩
    private JSONArray mJsonArray;//过滤上传的学习成绩
    /*------------------------------------------------------------------------------------------------*/
    private TextView cert_name;
    private TextView cert_mobil;
    private TextView mDefaultStudent;//默认学生姓名
    private TextView mCertificateOfCompletion;//结业证书
    private TextView mWordsPerMinute;
    private TextView mUnderstandAbility;
    private TextView mPhaseTest;
    private FrameLayout certificate_linner;//证书中间的布局
    private TextView content_certification;//证书内容
    private CircleImageView logo_certification;//证书的图片logo
    private TextView certificate_head;//证书的标题栏
    /*-----------------------------------------------------------这里添加可变布局----------------------------------*/
    private TextView certificate_test1;
    private TextView certificate_test2;
    private TextView certificate_test3;
    private TextView default_name;//学生姓名
    private Integer readSpeedOne;
    private Integer readSpeedThree;
    private String underLevelThree;

    /**
     * Empty public constructor, which the Android framework needs to recreate the fragment from
     * saved state.
     */
    public CertificateFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent and is not attached here; the fragment framework
        // adds the returned view to its container.
        mView = inflater.inflate(R.layout.certificate_frg, null);
        // The guard stops a repeated onCreateView on the same instance from registering it with
        // EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);// 1.首先要去订阅
        }
        // Only binds the views; no scores are loaded until an event arrives or the fragment is
        // shown again.
        initView();
        return mView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; after this, FirstEvent posts no longer
        // reach this instance.
        EventBus.getDefault().unregister(this);// 这里要解订啊!!
    }
    /**
     * Reads the user name and grade from preferences, derives grade_levle and binds every view
     * that the score handlers update. Nothing is fetched here, so the certificate keeps its layout
     * defaults until a refresh runs.
     */
    private void initView() {
        // 首先要获取年级和姓名
        int userid = SharedPrefUtils.getInt(getActivity(),"userid",0);
        // The user name fills the student name line on the certificate; when no name is stored,
        // the line shows an empty string.
        String username = SharedPrefUtils.getString(getActivity(), "username", "");
        // A missing accound_grade defaults to 1, which maps to band 1.
        mGrade = SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
        // Maps the stored grade to a band: 1 and 2 give 1, 3 and 4 give 2, 5 to 7 give 3, and 23
        // and 24 give 0. Any other value leaves grade_levle as it was, which is null until a
        // listed grade has been seen. The same switch appears in getScore, onEventMainThread and
        // onHiddenChanged, so a change to the mapping must be made in all four places.
        switch (mGrade){
            case 1:
                grade_levle = 1;
                break;
            case 2:
                grade_levle =1;
                break;
            case 3:
                grade_levle = 2;
                break;
            case 4:
                grade_levle = 2;
                break;
            case 5:
                grade_levle = 3;
                break;
            case 6:
                grade_levle = 3;
                break;
            case 7:
                grade_levle = 3;
                break;
            case 23://学前班
                grade_levle = 0;
                break;
            case 24://学前班
                grade_levle = 0;
                break;

        }
        cert_name = (TextView) mView.findViewById(R.id.cert_name);
        cert_mobil = (TextView) mView.findViewById(R.id.cert_mobil);
        // default_name and mDefaultStudent are both bound to R.id.default_student, so they are the
        // same view: the name set here is the text that gets the underline below.
        default_name = (TextView) mView.findViewById(R.id.default_student);
        default_name.setText(username);
        content_certification = (TextView) mView.findViewById(R.id.content_certification);//证书证明内容
        logo_certification = (CircleImageView) mView.findViewById(R.id.logo_certification);//证书的logo
        certificate_test1 = (TextView) mView.findViewById(R.id.certificate_test1);
        certificate_test2 = (TextView) mView.findViewById(R.id.certificate_test2);
        certificate_test3 = (TextView) mView.findViewById(R.id.certificate_test3);
        certificate_head = (TextView) mView.findViewById(R.id.certificate_head);//证书的标题栏
        certificate_linner = (FrameLayout) mView.findViewById(R.id.certificate_linner);
        mDefaultStudent = (TextView) mView.findViewById(R.id.default_student);
        // Underlines the student name shown on the certificate.
        mDefaultStudent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
    }

    /**
     * 从网络获取学习成绩并显示证书
     */
    private void getScore() {
        // The outer catch swallows any exception thrown while building or sending the request, so
        // a failure there leaves the certificate unchanged and logs nothing.
        try {
            // userid is read once when the request starts. It is used only in the no-data branch,
            // to build the local preference keys to delete.
            final int userid = SharedPrefUtils.getInt(getActivity(), "userid", 0);
            // The request adds no parameters of its own; the reply arrives in success or fail.
            OkHttpUtil.post(URLConnect.GETSCORE, new OkHttpUtil.Callback() {
                @Override
                public void success(String s) {
                    // The reply can arrive after the user has left the screen. Without a live
                    // activity, the preference calls and view updates below are skipped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    LogUtil.e(TAG, "获取学习成绩返回的结果" + s);
                    try {
                        // An empty body is ignored, and the certificate keeps whatever it showed
                        // before.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(s);
                        // code is read with optInt, so a reply without a code yields 0 and goes on
                        // to the parse branch.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // Code 1000 ends the session: the phone and userid preferences are
                        // removed, all activities are closed through AppManager, and LoginActivity
                        // is started. Unlike the same branch in submitScore, no toast is shown
                        // here.
                        if (code == 1000) {
                            //token过期,重新登陆
                            SharedPrefUtils.removeString(getActivity(), "phone");
                            SharedPrefUtils.removeString(getActivity(), "userid");
                            AppManager.getInstance().killAllActivity();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else if (code == 0) {
                            //解析数据
                            ScoreResultM score = com.alibaba.fastjson.JSONObject.parseObject(s, ScoreResultM.class);
                            // A null or empty data list goes to the else branch further down,
                            // which clears the locally stored scores.
                            if (score.getData() != null && score.getData().size() > 0) {
                                List<ScoreResultM.DataBean> dataBeans = score.getData();
                                // Uses the same grade-to-band mapping as initView, applied again
                                // right before the band selects an entry.
                                switch (mGrade){
                                    case 1:
                                        grade_levle = 1;
                                        break;
                                    case 2:
                                        grade_levle =1;
                                        break;
                                    case 3:
                                        grade_levle = 2;
                                        break;
                                    case 4:
                                        grade_levle = 2;
                                        break;
                                    case 5:
                                        grade_levle = 3;
                                        break;
                                    case 6:
                                        grade_levle = 3;
                                        break;
                                    case 7:
                                        grade_levle = 3;
                                        break;
                                    case 23://学前班
                                        grade_levle = 0;
                                        break;
                                    case 24://学前班
                                        grade_levle = 0;
                                        break;

                                }
                                // A band with no scores yet finds this empty first entry, shown as no final test taken.
                                ScoreResultM.DataBean none = new ScoreResultM.DataBean();
                                none.setName(grade_levle);
                                // The placeholder goes in at position 0, so a real entry for the
                                // band later in the list always replaces it in the last-match
                                // search.
                                dataBeans.add(0, none);
                                // 按年级段取对应的成绩：学前班为 0，一二年级为 1，三四年级为 2，初一至初三为 3
                                switch (grade_levle){
                                    case 0://学前班
                                        int index0 = 0;
                                        for (int a = 0; a < dataBeans.size(); a++) {
                                            // The last entry whose name matches the grade band
                                            // wins. If only the empty first entry matches, index0
                                            // stays 0 and no final test is shown.
                                            if (dataBeans.get(a).getName() == 0) {
                                                index0 = a;
                                            }
                                        }
                                        int begins_speed00 = dataBeans.get(index0).getBegins_speed();//入学测试的阅读速度
                                        int final_speed00 = dataBeans.get(index0).getFinal_speed();//期末测试的阅读速度
                                        String final_comprehend00 = dataBeans.get(index0).getFinal_comprehend();//期末测试的理解能力
                                        // The comprehension arrives as a string like "75%". With
                                        // the sign removed it becomes 75 for the 70 threshold. An
                                        // empty or missing one (no final test yet) counts as 0. A
                                        // value that is not a whole number makes Integer.valueOf
                                        // throw NumberFormatException, and the JSONException catch
                                        // does not stop that.
                                        int finalComprehend00 = TextUtils.isEmpty(final_comprehend00) ? 0 : Integer.valueOf(final_comprehend00.replace("%", ""));
                                        // A final speed of 0 means no final test has been taken
                                        // yet. The failure background is shown with a prompt to
                                        // take the test, and the content and both detail lines are
                                        // hidden.
                                        if (final_speed00 == 0) {
                                            certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                            certificate_test1.setText("期末测试成绩暂无，请先进行期末测试！");
                                            content_certification.setVisibility(View.GONE);
                                            certificate_test2.setVisibility(View.GONE);
                                            certificate_test3.setVisibility(View.GONE);
                                        } else {
                                            // A pass needs both conditions: the final speed must
                                            // be at least five times the entry speed, and the
                                            // comprehension must be at least 70. For example,
                                            // entry 200 and final 1000 with "75%" passes, since
                                            // 1000 >= 1000 and 75 >= 70. A final of 990, or a
                                            // comprehension of "65%", fails.
                                            if (final_speed00 >= begins_speed00 * 5 && finalComprehend00 >= 70) {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_linner.setBackgroundResource(R.mipmap.cerfiacatesu);
                                                certificate_test1.setText("参加高效阅读，学习期满。");
                                                content_certification.setVisibility(View.VISIBLE);
                                                certificate_test2.setVisibility(View.VISIBLE);
                                                // The comprehension is shown as the raw string from
                                                // the server, so "75%" appears with its percent
                                                // sign.
                                                certificate_test3.setText("您的阅读速度为" + final_speed00 + "字/分钟  理解能力为" + final_comprehend00);
                                            } else {
                                                // On a fail, certificate_test3 stays visible to show
                                                // the pass rule as a note, while the certificate
                                                // content and certificate_test2 are hidden.
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_test1.setText("你的期末测试成绩未通过考核，继续加油哦!");
                                                certificate_test3.setText("（备注：期末测试的阅读速度达到入学测试的5倍及以上，理解力达到70%及以上，就可以通过考核了）");
                                                certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                                content_certification.setVisibility(View.GONE);
                                                certificate_test2.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    case 1://一二年级
                                        // Band 1 (grades 1 and 2) uses the same last-match search
                                        // and pass rule as band 0.
                                        int index21 = 0;
                                        for (int a = 0; a < dataBeans.size(); a++) {
                                            if (dataBeans.get(a).getName() == 1) {
                                                index21 = a;
                                            }
                                        }
                                        int begins_speed0 = dataBeans.get(index21).getBegins_speed();//入学测试的阅读速度
                                        int final_speed01 = dataBeans.get(index21).getFinal_speed();//期末测试的阅读速度
                                        String final_comprehend01 = dataBeans.get(index21).getFinal_comprehend();//期末测试的理解能力
                                        int finalComprehend01 = TextUtils.isEmpty(final_comprehend01) ? 0 : Integer.valueOf(final_comprehend01.replace("%", ""));
                                        if (final_speed01 == 0) {
                                            certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                            certificate_test1.setText("期末测试成绩暂无，请先进行期末测试！");
                                            content_certification.setVisibility(View.GONE);
                                            certificate_test2.setVisibility(View.GONE);
                                            certificate_test3.setVisibility(View.GONE);
                                        } else {
                                            if (final_speed01 >= begins_speed0 * 5 && finalComprehend01 >= 70) {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_linner.setBackgroundResource(R.mipmap.cerfiacatesu);
                                                certificate_test1.setText("参加高效阅读，学习期满。");
                                                content_certification.setVisibility(View.VISIBLE);
                                                certificate_test2.setVisibility(View.VISIBLE);
                                                certificate_test3.setText("您的阅读速度为" + final_speed01 + "字/分钟  理解能力为" + final_comprehend01);
                                            } else {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_test1.setText("你的期末测试成绩未通过考核，继续加油哦!");
                                                certificate_test3.setText("（备注：期末测试的阅读速度达到入学测试的5倍及以上，理解力达到70%及以上，就可以通过考核了）");
                                                certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                                content_certification.setVisibility(View.GONE);
                                                certificate_test2.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    case 2://三四年级
                                        // Band 2 (grades 3 and 4) uses the same search and pass
                                        // rule.
                                        int index2 = 0;
                                        for (int a = 0; a < dataBeans.size(); a++) {
                                            if (dataBeans.get(a).getName() == 2) {
                                                index2 = a;
                                            }
                                        }
                                        int begins_speed2 = dataBeans.get(index2).getBegins_speed();//入学测试的阅读速度
                                        int final_speed2 = dataBeans.get(index2).getFinal_speed();//期末测试的阅读速度
                                        String final_comprehend2 = dataBeans.get(index2).getFinal_comprehend();//期末测试的理解能力
                                        int finalComprehend2 = TextUtils.isEmpty(final_comprehend2) ? 0 : Integer.valueOf(final_comprehend2.replace("%", ""));
                                        if (final_speed2 == 0) {
                                            certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                            certificate_test1.setText("期末测试成绩暂无，请先进行期末测试！");
                                            content_certification.setVisibility(View.GONE);
                                            certificate_test2.setVisibility(View.GONE);
                                            certificate_test3.setVisibility(View.GONE);
                                        } else {
                                            if (final_speed2 >= begins_speed2 * 5 && finalComprehend2 >= 70) {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_linner.setBackgroundResource(R.mipmap.cerfiacatesu);
                                                certificate_test1.setText("参加高效阅读，学习期满。");
                                                content_certification.setVisibility(View.VISIBLE);
                                                certificate_test2.setVisibility(View.VISIBLE);
                                                certificate_test3.setText("您的阅读速度为" + final_speed2 + "字/分钟  理解能力为" + final_comprehend2);
                                            } else {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_test1.setText("你的期末测试成绩未通过考核，继续加油哦!");
                                                certificate_test3.setText("（备注：期末测试的阅读速度达到入学测试的5倍及以上，理解力达到70%及以上，就可以通过考核了）");
                                                certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                                content_certification.setVisibility(View.GONE);
                                                certificate_test2.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    case 3://初一至初三
                                        // Band 3 (grades 5 to 7) uses the same search and pass
                                        // rule.
                                        int index3 = 0;
                                        for (int a = 0; a < dataBeans.size(); a++) {
                                            if (dataBeans.get(a).getName() == 3) {
                                                index3 = a;
                                            }
                                        }
                                        int begins_speed3 = dataBeans.get(index3).getBegins_speed();//入学测试的阅读速度
                                        int final_speed3 = dataBeans.get(index3).getFinal_speed();//期末测试的阅读速度
                                        String final_comprehend3 = dataBeans.get(index3).getFinal_comprehend();//期末测试的理解能力
                                        int finalComprehend3 = TextUtils.isEmpty(final_comprehend3) ? 0 : Integer.valueOf(final_comprehend3.replace("%", ""));
                                        if (final_speed3 == 0) {
                                            certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                            certificate_test1.setText("期末测试成绩暂无，请先进行期末测试！");
                                            content_certification.setVisibility(View.GONE);
                                            certificate_test2.setVisibility(View.GONE);
                                            certificate_test3.setVisibility(View.GONE);
                                        } else {
                                            if (final_speed3 >= begins_speed3 * 5 && finalComprehend3 >= 70) {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_linner.setBackgroundResource(R.mipmap.cerfiacatesu);
                                                certificate_test1.setText("参加高效阅读，学习期满。");
                                                content_certification.setVisibility(View.VISIBLE);
                                                certificate_test2.setVisibility(View.VISIBLE);
                                                certificate_test3.setText("您的阅读速度为" + final_speed3 + "字/分钟  理解能力为" + final_comprehend3);
                                            } else {
                                                certificate_test3.setVisibility(View.VISIBLE);
                                                certificate_test1.setText("你的期末测试成绩未通过考核，继续加油哦!");
                                                certificate_test3.setText("（备注：期末测试的阅读速度达到入学测试的5倍及以上，理解力达到70%及以上，就可以通过考核了）");
                                                certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                                                content_certification.setVisibility(View.GONE);
                                                certificate_test2.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                }
                            } else {
                                // 服务器没有成绩时清除本地保存的成绩
                                SharedPrefUtils.removeString(getActivity(), userid + "SCORDjsonarray");
                                // The empty string makes the band digit join as text. For userid
                                // 12, the keys checked are "120phase" through "123phase", one for
                                // each band 0 to 3.
                                boolean isbol = SharedPrefUtils.isContains(getActivity(), userid + "" + 0 + "phase");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + "" + 0 + "phase");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + "" + 1 + "phase");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + "" + 1 + "phase");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + "" + 2 + "phase");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + "" + 2 + "phase");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + "" + 3 + "phase");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + "" + 3 + "phase");
                                }
                                // Here userid + 0 is integer addition, done before the text is
                                // joined. For userid 12, this key is "12readSpeedOne", the band-1
                                // block below builds "13readSpeedOne", and band 3 builds
                                // "15readSpeedOne".
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 0 + "readSpeedOne");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 0 + "readSpeedOne");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 0 + "readSpeedThree");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 0 + "readSpeedThree");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 0 + "final_comprehend");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 0 + "final_comprehend");
                                }

                                // The same three keys with userid + 1, which for userid 12
                                // evaluates to 13 before the text is added.
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 1 + "readSpeedOne");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 1 + "readSpeedOne");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 1 + "readSpeedThree");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 1 + "readSpeedThree");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 1 + "final_comprehend");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 1 + "final_comprehend");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 2 + "readSpeedOne");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 2 + "readSpeedOne");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 2 + "readSpeedThree");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 2 + "readSpeedThree");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 2 + "final_comprehend");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 2 + "final_comprehend");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 3 + "readSpeedOne");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 3 + "readSpeedOne");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 3 + "readSpeedThree");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 3 + "readSpeedThree");
                                }
                                isbol = SharedPrefUtils.isContains(getActivity(), userid + 3 + "final_comprehend");
                                if (isbol) {
                                    SharedPrefUtils.removeString(getActivity(), userid + 3 + "final_comprehend");
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing on screen, so the certificate keeps its
                // previous state.
                @Override
                public void fail(String s, int i) {

                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * 收到刷新事件后上传未提交的成绩并获取成绩
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Without an attached activity the preferences cannot be read, so the event is dropped.
        if (getActivity() == null) {
            return;
        }
        String msg = event.getMessage();
        // Only the messages "1" and "photo" trigger a refresh; any other FirstEvent is ignored.
        if (msg.equals("1") || msg.equals("photo")) {
            int userid = SharedPrefUtils.getInt(getActivity(), "userid", 0);
            String username = SharedPrefUtils.getString(getActivity(), "username", "");
            // The grade is read from preferences again, so a changed value is used when the band
            // is mapped.
            mGrade = SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
            switch (mGrade){
                case 1:
                    grade_levle = 1;
                    break;
                case 2:
                    grade_levle =1;
                    break;
                case 3:
                    grade_levle = 2;
                    break;
                case 4:
                    grade_levle = 2;
                    break;
                case 5:
                    grade_levle = 3;
                    break;
                case 6:
                    grade_levle = 3;
                    break;
                case 7:
                    grade_levle = 3;
                    break;
                case 23://学前班
                    grade_levle = 0;
                    break;
                case 24://学前班
                    grade_levle = 0;
                    break;

            }
            // When offline, nothing is uploaded or fetched, and the else branch shows the
            // no-network message.
            boolean isNet = NetWork.isNetworkAvailable(getActivity());
            if (isNet) {
                // Reads the full local record list through SaveFile. A null result skips the
                // upload step and fetches the server scores directly.
                jsonArray = SaveFile.readScordJsonArray(getActivity());
                if (jsonArray != null) {
                    // The pending list is dropped and rebuilt here, as onHiddenChanged does, so a
                    // record queued by an earlier event or visit is not uploaded again.
                    mJsonArray = null;
                    if (mJsonArray == null) {
                        mJsonArray = new JSONArray();
                    }
                    try {
                        // Each record not yet marked isSubmit is queued, with its position in the
                        // full local list stored under "index". For example, if records 0 and 2
                        // are unsent, mJsonArray holds two entries with index 0 and 2. submitScore
                        // walks positions 0 and 1 of mJsonArray, while the stored index is passed
                        // to SaveFile.
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(a);
                            boolean isSubmit = jsonObject.optBoolean("isSubmit", false);
                            if (!isSubmit) {
                                jsonObject.put("index", a);
                                mJsonArray.put(jsonObject);
                            }
                        }
                        LogUtil.e(TAG, "要上传的学习成绩列表" + mJsonArray);
                        // With nothing to upload, the server scores are fetched at once; otherwise
                        // getScore runs only when the upload chain reaches its end.
                        if (mJsonArray.length() <= 0) {
                            //没有需要再上传的了
                            getScore();
                        } else {

                            submitScore(mJsonArray, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    getScore();
                }

            } else {
                // No network: the failure background and the no-network message are shown, and the
                // content and both detail lines are hidden.
                certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                certificate_test1.setText("没有网络无法获取学习成绩！");
                content_certification.setVisibility(View.GONE);
                certificate_test2.setVisibility(View.GONE);
                certificate_test3.setVisibility(View.GONE);
            }


        }

    }


    /**
     * Fragment从显示到不显示的时候回调这个方法，也就是通过show和hide方法回调的
     * 但是，有个前提，就是这个Fragment在之前是已经被加载到Activity了的，是通过
     * show和hide来控制的显示与隐藏，而不是replace方法。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible does any work; hiding the fragment runs only the superclass
        // method.
        if (!hidden) {
            int userid = SharedPrefUtils.getInt(getActivity(), "userid", 0);
            String username = SharedPrefUtils.getString(getActivity(), "username", "");
            // The same grade re-read and band mapping as onEventMainThread.
            mGrade = SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
            switch (mGrade){
                case 1:
                    grade_levle = 1;
                    break;
                case 2:
                    grade_levle =1;
                    break;
                case 3:
                    grade_levle = 2;
                    break;
                case 4:
                    grade_levle = 2;
                    break;
                case 5:
                    grade_levle = 3;
                    break;
                case 6:
                    grade_levle = 3;
                    break;
                case 7:
                    grade_levle = 3;
                    break;
                case 23://学前班
                    grade_levle = 0;
                    break;
                case 24://学前班
                    grade_levle = 0;
                    break;

            }
            // A non-empty list left from an earlier refresh is dropped so its records are not
            // queued twice; an empty one is kept and reused below.
            if (mJsonArray != null && mJsonArray.length() > 0) {
                mJsonArray = null;
            }
            // Stops here when the fragment is not attached to an activity.
            if (getActivity() == null) {
                return;
            }
            boolean isNet = NetWork.isNetworkAvailable(getActivity());
            if (isNet) {
                // From here on, the steps match onEventMainThread: collect the unsent records,
                // upload them in order and then fetch, or show the no-network state.
                jsonArray = SaveFile.readScordJsonArray(getActivity());
                if (jsonArray != null) {
                    if (mJsonArray == null) {
                        mJsonArray = new JSONArray();
                    }
                    try {
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(a);
                            boolean isSubmit = jsonObject.optBoolean("isSubmit", false);
                            if (!isSubmit) {
                                jsonObject.put("index", a);
                                mJsonArray.put(jsonObject);
                            }
                        }
                        if (mJsonArray.length() <= 0) {
                            //没有需要再上传的了
                            getScore();
                        } else {

                            submitScore(mJsonArray, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    getScore();
                }

            } else {
                certificate_linner.setBackgroundResource(R.mipmap.certificatefil);
                certificate_test1.setText("没有网络无法获取学习成绩！");
                content_certification.setVisibility(View.GONE);
                certificate_test2.setVisibility(View.GONE);
                certificate_test3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 上传学习成绩
     */

    private void submitScore(final JSONArray array, int i) {
        // The chain ends once i passes the last record: index is reset and the server scores are
        // fetched, so the certificate reflects what was just uploaded. With an empty array, this
        // happens on the first call.
        if (i >= array.length()) {
            index = 0;
            getScore();
            return;
        } else {
            index = i;
            try {
                JSONObject jsonObject = array.optJSONObject(i);
                LogUtil.e(TAG, "要上传的学习成绩" + jsonObject);
                // getInt and getString throw when a field is missing or has the wrong type. The
                // catch at the end of the method then prints the error, and the chain stops
                // without calling getScore.
                final int underLevel = jsonObject.getInt("underLevel");
                final String under = jsonObject.getString("under");
                final String phase = jsonObject.getString("phase");
                final int readspeed = jsonObject.getInt("readspeed");
                // userid comes from the record itself and defaults to 0. submitIndex is the
                // record's position in the full local list, added when the upload list was built.
                final int userid = jsonObject.optInt("userid", 0);
                final int submitIndex = jsonObject.optInt("index");
                Map<String, String> map = new HashMap<>();
                // The form field names come from the record's own under and phase strings. For a
                // record with underLevel 75 and readspeed 320, the map holds under -> "75%" and
                // phase -> "320".
                map.put(under, String.valueOf(underLevel) + "%");
                map.put(phase, String.valueOf(readspeed));
                // Each record is sent as a separate request. The next one starts only from this
                // callback's success path, so records go out one at a time in list order.
                OkHttpUtil.post(URLConnect.SENDSCORE, map, new OkHttpUtil.Callback() {
                    @Override
                    public void success(String s) {
                        LogUtil.e(TAG, "上传学习成绩返回的数据" + s);
                        // If the activity is gone, the reply is dropped and the chain stops, so no
                        // later record is sent in this pass.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            // Code 1000 ends the session as in getScore, and here the server's msg
                            // is also shown as a toast when it is not empty. The upload chain
                            // stops.
                            if (code == 1000) {
                                //token过期,重新登陆
                                SharedPrefUtils.removeString(getActivity(), "phone");
                                SharedPrefUtils.removeString(getActivity(), "userid");
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                                AppManager.getInstance().killAllActivity();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            } else if (code == 0) {
                                // Code 0 writes the record back through SaveFile, passing both
                                // boolean arguments as true and submitIndex, the record's position
                                // in the full local list.
                                boolean saved = SaveFile.saveScordJsonArray(underLevel, readspeed, true, getActivity(), userid, under, phase, true, submitIndex);
                                // A false result stops the chain without calling getScore. So does
                                // any reply code other than 0 or 1000, which reaches neither
                                // branch.
                                if (saved) {
                                    // The shared field index holds the position just uploaded (set
                                    // from i), so a chain that stopped early does not shift the
                                    // next one.
                                    index++;
                                    submitScore(array, index);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String s, int i) {
                        LogUtil.e(TAG, "上传学习成绩返回的数据" + s);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
