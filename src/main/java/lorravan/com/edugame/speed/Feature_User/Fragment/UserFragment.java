/*
 * Shows a student's profile (name, age, sex, grade and avatar) from SharedPrefUtils, lets the
 * student edit it, and keeps reading scores in step with a server. writeUser unlocks the fields
 * and submitUser locks them again. submitUser() sends only the fields that differ from the stored
 * preferences, then reports through mHandler, which redraws from preferences. A new avatar goes
 * from a popup to the camera or gallery, then to the system cropper, then into onActivityResult.
 * That method saves head.jpg, uploads it, and keeps the returned URL for the next submitUser().
 * Each time the fragment is shown, unsubmitted local scores are uploaded one at a time before
 * server scores are fetched. A response code of 1000 from any endpoint clears the login
 * preferences and restarts at LoginActivity.
 */
package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.ViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Bean.PayResult;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_User.Activity.AlterPwdActivity;
import lorravan.com.edugame.speed.Feature_User.Iterface.OnItemSelectedListener;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.speed.view.LoopView;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * One onClick serves every view registered in initView and dispatches on the view id; the popup
 * buttons get their own anonymous listeners instead.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    private static String TAG =UserFragment.class.getSimpleName();
    private CircleImageView mAccount_avator;
    /**
     * Last bitmap returned by the cropper; it is held until onDestroy drops it.
     */
    private Bitmap head;// 头像Bitmap
    /**
     * External storage root, read once when the class loads; head.jpg sits directly under it and
     * is shared by the camera output, setPicToView and submitPhoto.
     */
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();// sd路径
    private EditText account_name;
    /**
     * Trimmed name read by submitUser; the asynchronous success callback later stores it as
     * "username", so it must survive until that callback runs.
     */
    private static String name;
    private TextView account_grade;
    private TextView account_sex;
    private TextView account_address;
    private EditText account_age;
    private TextView account_school;
    private TextView account_mobile;
    private TextView account_setting;
    private TextView account_type;
    private TextView member_time;
    private TextView member_kaitong, member_xufei;
    private LinearLayout lay_school, lay_area, lay_time;//特许加盟/会员
    private String username;
    /**
     * Gender code where 0 is 女, 1 is 男 and 2 is 未设置; the sex toggle, submitUser and handler case 1
     * all write it.
     */
    private static int sexs;
    private int ages;
    /**
     * account_grades is the 1-based position of the shown grade, so grade[account_grades-1] is its
     * label; account_gender is the gender read once in initView.
     */
    private int account_gender, account_grades;
    /**
     * Set to path + "/head.jpg" together with the first inflate; submitPhoto uploads this file, so
     * it must be set before any avatar is cropped.
     */
    private static String imagepath;
    private View mView;
    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult:
     * gallery pick, camera capture, then crop.
     */
    public final int REQUST_CODE_OPENALBUM =1;
    public final int REQUEST_CODE_TAKEPHONE =2; // 拍照
    public final int REQUEST_CODE_CROPPHOTO =3; // 裁剪
    private View popupView;
    private static int gradeid;
    private PopupWindow mPopupWindow;
    private int mScreenHeight, mScreenWidth;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;
    /**
     * Tag placed on each OkHttpUtil.post call, so that onDestroy can cancel those requests
     * together through cancelTag.
     */
    private static final String TAG_OKHTTP = UserFragment.class.getName();
    /** The manifest's FileProvider, which hands head.jpg to the camera and the cropper. */
    private static final String FILE_PROVIDER = "lorravan.com.edugame.fileprovider";
    private TextView mAccount_grade;
    /**
     * Every local score record read by SaveFile.readScordJsonArray, submitted or not.
     */
    private JSONArray jsonArray;
    private static boolean isfirst = true;
    private TextView writeUser, submitUser;
    private String isMember;
    private String sex;
    private String age;
    private String photo;
    /**
     * The nine grade labels. They are indexed from 0, while account_grades counts from 1.
     */
    private static String [] grade;
    /**
     * Only the unsubmitted records, each tagged with its position in jsonArray under "index"; it
     * is rebuilt on every show.
     */
    private JSONArray mJsonArray;
    /**
     * access_url returned by the last avatar upload; submitUser sends it as "photo", and the
     * success path loads it.
     */
    private String uri ="";
    /**
     * Read in initView; getScore builds its per-user score preference keys from it.
     */
    Integer userid;
    /**
     * Set to true only when 确认 applies a wheel pick; while it is true, submitUser may send the
     * grade and the wheel reopens at account_grades. Handler cases 1, 3, 4, 6 and 8 reset it.
     */
    private boolean isSelected = false;
    /**
     * Position of the record currently being uploaded in the submitScore chain, so the
     * asynchronous callback knows where to continue.
     */
    private int index = 0;
    /**
     * Registers for EventBus so onEventMainThread can receive PayResult; onDestroy unregisters,
     * which keeps register and unregister paired over the fragment's life.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates and initialises only once; later calls return the same view tree without reading
     * preferences again, so the shown values are only refreshed by mHandler or getStudentInfo.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.editinfo_frg, null);
            initView();
            // imagepath is assigned only on this first pass, and submitPhoto depends on it.
            imagepath =path +"/head.jpg";
        }
        if (getActivity() == null) {
            return mView;
        }
        return mView;
    }

    /**
     * Binds every view, fills it from preferences, and starts in read-only mode; only writeUser
     * makes the fields editable.
     */
    private void initView() {
        // A missing "userid" gives 0, which then becomes the prefix of the score keys in getScore.
        userid = SharedPrefUtils.getInt(getActivity(), "userid", 0);
        isMember=SharedPrefUtils.getString(getActivity(),"isMember","1");
        account_name = (EditText) mView.findViewById(R.id.account_name);
        account_sex = (TextView) mView.findViewById(R.id.account_sex);
        account_age = (EditText) mView.findViewById(R.id.account_age);//年龄
        account_address = (TextView) mView.findViewById(R.id.account_address);
        account_school = (TextView) mView.findViewById(R.id.account_school);
        account_grade = (TextView) mView.findViewById(R.id.account_grade);
        account_mobile = (TextView) mView.findViewById(R.id.account_mobile);
        mAccount_avator = (CircleImageView) mView.findViewById(R.id.account_avator);
        account_setting = (TextView) mView.findViewById(R.id.account_setting);
        writeUser = (TextView) mView.findViewById(R.id.writeUser);
        submitUser = (TextView) mView.findViewById(R.id.submitUser);
        member_time = (TextView) mView.findViewById(R.id.member_time);
        member_xufei = (TextView) mView.findViewById(R.id.member_xufei);
        member_kaitong = (TextView) mView.findViewById(R.id.member_kaitong);
        lay_school = (LinearLayout) mView.findViewById(R.id.lay_school);
        lay_area = (LinearLayout) mView.findViewById(R.id.lay_area);
        lay_time = (LinearLayout) mView.findViewById(R.id.lay_time);
        account_type = (TextView) mView.findViewById(R.id.account_type);
        String mobile =SharedPrefUtils.getString(getActivity(),"mobile", "");
        String schoolname = SharedPrefUtils.getString(getActivity(),"school_name", "");
        String address = SharedPrefUtils.getString(getActivity(), "account_address", "");
        photo = SharedPrefUtils.getString(getActivity(), "photo", "");
        grade = new String[]{"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
        // Stored grade values map to wheel positions this way: 23 gives account_grades 1 (一年级), 24
        // gives 2 (二年级), and any other value v gives v+2, so stored 5 gives 7 and grade[6] (七年级).
        // Only 23, 24 and 1 to 7 land inside the nine labels.
        int grader=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
        if (grader==23){
            account_grades = 1;
            account_grade.setText(grade[account_grades-1]);
        }else if (grader==24){
            account_grades = 2;
            account_grade.setText(grade[account_grades-1]);
        }else {
            account_grades = grader + 2;
            account_grade.setText(grade[account_grades -1]);
        }
        username = SharedPrefUtils.getString(getActivity(), "username", "");
        account_gender = SharedPrefUtils.getInt(getActivity(), "account_gender", 0);
        ages = SharedPrefUtils.getInt(getActivity(), "age", 0);

        account_name.setText(username);
        account_age.setText(String.valueOf(ages));
        // Gender 1 shows 男, and any other value, including the default 0, shows 女; this path has
        // no 未设置 case.
        if (account_gender == 1) {
            account_sex.setText("男");
        } else {
            account_sex.setText("女");
        }
        account_address.setText(address);
        account_school.setText(schoolname);
        account_mobile.setText(mobile);
        // An empty "photo" shows the bundled placeholder; otherwise ImageLoader loads the stored
        // URL into the circle view.
        if (TextUtils.isEmpty(photo)) {
            mAccount_avator.setImageResource(R.mipmap.iconselect);
        } else {
            ImageLoader.getInstance().displayImage(photo, mAccount_avator);
        }
        // The fields start disabled; writeUser enables them and submitUser disables them again
        // before sending.
        account_name.setEnabled(false);
        account_grade.setEnabled(false);
        account_sex.setEnabled(false);
        account_age.setEnabled(false);
        mAccount_avator.setEnabled(false);

        // Listeners are attached even to the disabled views; Android does not deliver clicks to
        // disabled views, so avatar, grade and sex react only in edit mode.
        mAccount_avator.setOnClickListener(this);
        account_grade.setOnClickListener(this);
        account_sex.setOnClickListener(this);
        account_setting.setOnClickListener(this);
        writeUser.setOnClickListener(this);
        submitUser.setOnClickListener(this);
        member_kaitong.setOnClickListener(this);
        member_xufei.setOnClickListener(this);
    }

    /**
     * Runs when the fragment is shown or hidden, and does work only on show. For example, local
     * records [A submitted, B not, C not] give mJsonArray [B with index 1, C with index 2], and
     * submitScore starts at 0. The upload chain ends in getScore, so server scores are fetched
     * only after every pending record is accepted.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Drops the previous show's pending list, because the loop below appends to an
            // existing mJsonArray; without this, records could be queued twice.
            if (mJsonArray!=null&&mJsonArray.length()>0){mJsonArray=null;}
            if (getActivity() == null) {
                return;
            }
            // When offline nothing happens, and the pending records wait for the next show.
            if (NetWork.isNetworkAvailable(getActivity())) {
                jsonArray = SaveFile.readScordJsonArray(getActivity());
                if (jsonArray !=null){
                    if (mJsonArray==null){mJsonArray = new JSONArray();}
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object  = jsonArray.optJSONObject(i);
                            boolean isSubmit = object.optBoolean("isSubmit",false);
                            if (!isSubmit){
                                // Stores the record's position in the full local array;
                                // submitScore passes it back to SaveFile.saveScordJsonArray as
                                // submitIndex so that exact entry is marked submitted.
                                object.put("index",i);
                                mJsonArray.put(object);
                            }
                        }
                        // With nothing pending, server scores are fetched at once; otherwise
                        // submitScore calls getScore itself after the last upload.
                        if (mJsonArray.length()<=0){
                            getScore();
                        }else {
                            submitScore(mJsonArray, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    getScore();
                }
            }
        }
    }

        /**
         * 初始化PopupWindow
         */
    private void getPopupWindowInstance(@LayoutRes int layout, int screenPercentage) {
        // Builds a new PopupWindow on every call, so the listeners that onClick attaches always
        // belong to the freshly inflated popupView.
        initPopupWindow(layout, screenPercentage);
    }

    private void initPopupWindow(@LayoutRes int layout, int screenPercentage) {
        // popupView is replaced on each call, and onClick looks up the popup's buttons in it right
        // after this returns.
        popupView = LayoutInflater.from(getActivity()).inflate(layout, null, false);
        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置触摸外面时消失
        mPopupWindow.setFocusable(true);
        // Focusable and outside-touchable, together with a non-null background drawable, let a
        // touch outside the popup or the back key dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // getWidth and getHeight return the WRAP_CONTENT values given to the constructor, not a
        // measured size.
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
}

    /**
     * Network callbacks post here so the view updates run on the Handler's looper. Message 1 means
     * the save succeeded, 3 means it failed, 4 means there were no changes, 6 means offline, 5 and
     * 7 carry a message for a toast, and 8 means the server rejected the save.
     */
    private  Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A queued message can arrive after the fragment has been detached; getActivity()
            // would then be null, and the preference reads below need it.
            if (isFinish()) return;
            switch (msg.what) {
                case 1:
                    // Tells other EventBus subscribers that the profile and photo changed, before
                    // this view redraws itself.
                    EventBus.getDefault().post(new FirstEvent("photo"));
                    EventBus.getDefault().post(new FirstEvent("1"));
                    // Clears the applied wheel pick, so the next grade popup opens at the newly
                    // stored grade.
                    isSelected = false;
                    account_name.setText(SharedPrefUtils.getString(getActivity(),"username","").toString());
                    sexs = SharedPrefUtils.getInt(getActivity(),"account_gender",0);
                    if (sexs==0){
                        account_sex.setText("女");
                    }else if (sexs==1){
                        account_sex.setText("男");
                    }else {
                        account_sex.setText("未设置");
                    }
                    int grader=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
                    if (grader==23){
                        account_grades = 1;
                        account_grade.setText(grade[account_grades-1]);
                    }else if (grader==24){
                        account_grades = 2;
                        account_grade.setText(grade[account_grades-1]);
                    }else {
                        account_grades = grader + 2;
                        account_grade.setText(grade[account_grades -1]);
                    }
                    ages = SharedPrefUtils.getInt(getActivity(), "age", 0);
                    String photo = SharedPrefUtils.getString(getActivity(),"photo","");
                    if (TextUtils.isEmpty(photo)){
                        mAccount_avator.setImageResource(R.mipmap.iconselect);
                    }else {
                        ImageLoader.getInstance().displayImage(photo,mAccount_avator);
                    }
                    // An age of 0 shows as 未设置; submitUser turns that text back into "0", so the
                    // round trip keeps 0.
                    if (ages==0){
                        account_age.setText("未设置");
                    }else{
                        account_age.setText(ages+"");
                    }
                    ToastUtil.show("更改个人信息成功");
                    break;
                // Case 3 is the failure path. It reverts every field to the stored preferences,
                // which discards the user's unsaved edits, and then shows the failure toast.
                case 3:
                    isSelected = false;
                    int grader3=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
                    if (grader3==23){
                        account_grades = 1;
                        account_grade.setText(grade[account_grades-1]);
                    }else if (grader3==24){
                        account_grades = 2;
                        account_grade.setText(grade[account_grades-1]);
                    }else {
                        account_grades = grader3 + 2;
                        account_grade.setText(grade[account_grades -1]);
                    }
                    account_name.setText(SharedPrefUtils.getString(getActivity(),"username","").toString());
                    account_age.setText(String.valueOf(SharedPrefUtils.getInt(getActivity(),"age",0)));
                    int sexs3 = SharedPrefUtils.getInt(getActivity(),"account_gender",0);
                    // Here any gender other than 0 shows 男, while cases 1, 4 and 6 show 未设置 for a
                    // value of 2.
                    if (sexs3==0){
                        account_sex.setText("女");
                    }else{
                        account_sex.setText("男");
                    }
                    ages = SharedPrefUtils.getInt(getActivity(), "age", 0);
                    if (ages==0){
                        account_age.setText("未设置");
                    }else{
                        account_age.setText( ages+"");
                    }
                    String photo3 = SharedPrefUtils.getString(getActivity(),"photo","");
                    if (TextUtils.isEmpty(photo3)){
                     mAccount_avator.setImageResource(R.mipmap.iconselect);
                    }else {
                     ImageLoader.getInstance().displayImage(photo3,mAccount_avator);
                    }
                    ToastUtil.show("更改个人信息失败");
                    break;
                // Case 4 means nothing differed from the stored values: the fields are redrawn
                // from preferences without a toast.
                case 4:
                    isSelected = false;
                    int grader2=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
                    if (grader2==23){
                        account_grades = 1;
                        account_grade.setText(grade[account_grades-1]);
                    }else if (grader2==24){
                        account_grades = 2;
                        account_grade.setText(grade[account_grades-1]);
                    }else {
                        account_grades = grader2 + 2;
                        account_grade.setText(grade[account_grades -1]);
                    }
                    account_name.setText(SharedPrefUtils.getString(getActivity(),"username","").toString());
                    account_age.setText(String.valueOf(SharedPrefUtils.getInt(getActivity(),"age",0)));
                    ages = SharedPrefUtils.getInt(getActivity(), "age", 0);
                    if (ages==0){
                        account_age.setText("未设置");
                    }else{
                        account_age.setText( ages+"");
                    }

                    if (SharedPrefUtils.getInt(getActivity(),"account_gender",0)==0){
                        account_sex.setText("女");
                    }else if(SharedPrefUtils.getInt(getActivity(),"account_gender",0)==1){
                        account_sex.setText("男");
                    }else {
                        account_sex.setText("未设置");
                    }
                    String photo2 = SharedPrefUtils.getString(getActivity(),"photo","");
                    if (TextUtils.isEmpty(photo2)){
                        mAccount_avator.setImageResource(R.mipmap.iconselect);
                    }else {
                        ImageLoader.getInstance().displayImage(photo2,mAccount_avator);
                    }
                    break;
                // Case 5 carries the avatar upload's server message as msg.obj.
                case 5:
                    ToastUtil.show((String) msg.obj);
                    break;
                // Case 6 means offline: the same silent redraw from preferences as case 4.
                case 6:
                    isSelected = false;
                    int grader6=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
                    if (grader6==23){
                        account_grades = 1;
                        account_grade.setText(grade[account_grades-1]);
                    }else if (grader6==24){
                        account_grades = 2;
                        account_grade.setText(grade[account_grades-1]);
                    }else {
                        account_grades = grader6 + 2;
                        account_grade.setText(grade[account_grades -1]);
                    }
                    account_name.setText(SharedPrefUtils.getString(getActivity(),"username","").toString());
                    account_age.setText(String.valueOf(SharedPrefUtils.getInt(getActivity(),"age",0)));
                    if (SharedPrefUtils.getInt(getActivity(),"account_gender",0)==0){
                        account_sex.setText("女");
                    }else if(SharedPrefUtils.getInt(getActivity(),"account_gender",0)==1){
                        account_sex.setText("男");
                    }else {
                        account_sex.setText("未设置");
                    }
                    ages = SharedPrefUtils.getInt(getActivity(), "age", 0);
                    if (ages==0){
                        account_age.setText("未设置");
                    }else{
                        account_age.setText( ages+"");
                    }
                    String photo5 = SharedPrefUtils.getString(getActivity(),"photo","");
                    if (TextUtils.isEmpty(photo5)){
                        mAccount_avator.setImageResource(R.mipmap.iconselect);
                    }else {
                        ImageLoader.getInstance().displayImage(photo5,mAccount_avator);
                    }
                    break;
                case 7:
                    ToastUtil.show((String) msg.obj);
                    break;
                // Case 8 leaves the edited values on screen and only resets the pick and shows the
                // server's message.
                case 8:
                    isSelected = false;
                    ToastUtil.show((String) msg.obj);

            }
        }
    };
        /**
         * 图库-摄像头-裁剪接口
         */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the avatar steps together: gallery → crop, camera → crop, then crop → save,
        // upload and show. The first two check RESULT_OK, while the crop branch only needs a
        // non-null result carrying extras.
        switch (requestCode) {
            case REQUST_CODE_OPENALBUM:
                if (resultCode == getActivity().RESULT_OK) {
                    // 得到图片的路径
                    Uri uri = data.getData();
                    // The gallery returns a content Uri for the chosen image in data.
                    cropPhoto(uri);
                }
                break;
            case REQUEST_CODE_TAKEPHONE:
                if (resultCode == getActivity().RESULT_OK) {
                    // The camera wrote to head.jpg through EXTRA_OUTPUT, and data may be null in
                    // that case, so the file is rebuilt from the same path and wrapped through the
                    // FileProvider again.
                    File picture = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, picture));
                }
                break;
            case REQUEST_CODE_CROPPHOTO:
                // A cancelled crop, or one without extras, leaves the avatar and head.jpg
                // untouched.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    // The "data" extra holds the cropped bitmap, because cropPhoto asked for
                    // return-data.
                    head = extras.getParcelable("data");
                    if (head != null) {
                        // The order matters. setPicToView must overwrite head.jpg before
                        // submitPhoto uploads imagepath, which is the same file; reversed, the
                        // upload would send the previous file's contents.
                        setPicToView(head);// 把裁剪得到的头像保存到本地
                        submitPhoto();//上传头像到服务端
                        mAccount_avator.setImageBitmap(head);

                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 调用系统的裁剪功能
     */

    public void cropPhoto(Uri uri) {
        // Asks the cropper for a square (aspect 1:1) result scaled to 150 by 150 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // the camera's head.jpg is handed out through the app's FileProvider, which the cropper may read and write only by grant
        if (FILE_PROVIDER.equals(uri.getAuthority())) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data makes the cropper return the bitmap inside the result Intent; the small 150
        // by 150 output keeps it small enough to travel there.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROPPHOTO);
    }
    /**
     * 将裁剪得到的头像保存为sd卡上的head.jpg
     * */
    @SuppressWarnings("resource")
    private void setPicToView(Bitmap mBitmap) {

        // If external storage is not mounted, nothing is written and head.jpg keeps whatever it
        // held before.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        String filename = path + "/head.jpg";
        FileOutputStream b = null;
        File file = new File(filename);
        // Deletes the old file first so that the new JPEG fully replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            b = new FileOutputStream(file);
            // JPEG at quality 100, written straight into head.jpg.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
            b.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally even if compress or flush throws; close errors are
            // only printed.
            try {
                if (b != null) {
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交学生分数
     */
    private void submitScore(final JSONArray mJsonArray,int index){
        // Uploads run one at a time. The field index takes the position being uploaded, and each
        // accepted upload advances it and recurses. Past the end, the counter is reset to 0 and
        // server scores are fetched. A failed or rejected upload stops the chain, and the
        // remaining records stay unsubmitted until the next chain, which starts again at 0.
        if (index>=mJsonArray.length()){
            // Past the last record: the counter is reset for the next chain, and the server's
            // scores are pulled.
            this.index=0;
            getScore();
        }else {
            this.index=index;
            try {
                // getInt and getString throw when "underLevel", "under", "phase" or "readspeed" is
                // missing, and the catch below then ends the chain without an upload.
                JSONObject jsonObject = mJsonArray.optJSONObject(index);
                final int under = jsonObject.getInt("underLevel");
                String undername = jsonObject.getString("under");
                String phaseName = jsonObject.getString("phase");
                final int readspeed = jsonObject.getInt("readspeed");
                // This local userid shadows the field; the record's own user id, default 0, is
                // what SaveFile uses to mark it.
                int userid = jsonObject.optInt("userid",0);
                int submitIndex = jsonObject.optInt("index");
                Map<String, String> params = new HashMap();
                // The record's "under" and "phase" strings become the parameter names. For
                // example, under "x", underLevel 80, phase "y" and readspeed 300 post x=80% and
                // y=300.
                params.put(undername, String.valueOf(under) + "%");
                params.put(phaseName, String.valueOf(readspeed));
                OkHttpUtil.post(TAG_OKHTTP, URLConnect.SENDSCORE, params, new OkHttpUtil.Callback() {
                    @Override
                    public void success(String s) {
                        // The chain stops if the fragment was detached while the request was in
                        // flight.
                        if (isFinish()){return;}
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            // Code 1000 clears "phone" and "userid", shows the message through
                            // case 7, closes all activities and opens LoginActivity; the chain
                            // ends there.
                            if (code==1000){
                                SharedPrefUtils.removeString(getActivity(), "phone");
                                SharedPrefUtils.removeString(getActivity(), "userid");
                                Message message = mHandler.obtainMessage();
                                message.what = 7;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                                AppManager.getInstance().killAllActivity();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                return;
                            }else if (code==0){
                                // Code 0 marks the entry at submitIndex as submitted locally; only
                                // a true return moves on, and a false one stops the chain
                                // silently.
                                boolean isSubmitSuccess=SaveFile.saveScordJsonArray(under,readspeed,true,getActivity(), userid, undername, phaseName,true,submitIndex);

                                // The field index, not the captured parameter, holds the current
                                // position, because this callback runs after submitScore has
                                // returned.
                                if (isSubmitSuccess){
                                    UserFragment.this.index++;
                                    submitScore(mJsonArray, UserFragment.this.index);
                                }

                            }else {
                                Message message = mHandler.obtainMessage();
                                message.what = 7;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void fail(String s, int i) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *获取学生分数
     */
    private void getScore(){
        // Posts without parameters. Code 0 with a non-empty data.list caches each book's speeds
        // and phase in preferences, and an empty or missing list clears the local copies.
        OkHttpUtil.post(TAG_OKHTTP, URLConnect.GETSCORE, new OkHttpUtil.Callback() {
                @Override
                public void success(String s) {
                // The response is ignored once the fragment is detached or its activity is
                // finishing.
                if (getActivity()==null||getActivity().isFinishing()){return;}
                    try {
                        // An empty body is ignored, and any stored scores stay as they were.
                        if (!TextUtils.isEmpty(s)){
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code==1000){//token失效，提示重新登录
                            SharedPrefUtils.removeString(getActivity(),"phone");//清除之前的登录信息
                            SharedPrefUtils.removeString(getActivity(),"userid");//清除之前的登录信息
                            Message message = mHandler.obtainMessage();
                            message.what = 7;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                            AppManager.getInstance().killAllActivity();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);//登录页
                            startActivity(intent);
                            return;
                        }else if (code==0){
                            // A missing "data" object leaves jsonArray null, which takes the
                            // clearing branch below.
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            JSONArray jsonArray=null;
                            if (jsonObject1 != null) {
                                jsonArray= jsonObject1.optJSONArray("list");
                            }
                            if (jsonArray!=null&&jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object  = jsonArray.optJSONObject(i);
                                    // Book number; it is combined with userid into the keys below.
                                    int name = object.optInt("name");//书的序号
                                    int begins_speed = object.optInt("begins_speed");
                                    String begins_comprehend = object.optString("begins_comprehend");
                                    int midterm_speed = object.optInt("midterm_speed");
                                    String midterm_comprehend = object.optString("midterm_comprehend");
                                    int final_speed = object.optInt("final_speed");
                                    String final_comprehend = object.optString("final_comprehend");

                                    /**解析数据，保存到sp**/
                                    SharedPrefUtils.putInt(getActivity(),   userid+ name+"readSpeedOne",
                                            begins_speed==0?0:begins_speed);
                                    // userid + name is integer addition, since both operands are
                                    // numbers, so userid 12 and book 3 give the key
                                    // "15readSpeedThree". The phase keys insert "" first and give
                                    // "123phase".
                                    SharedPrefUtils.putInt(getActivity(),   userid+ name+"readSpeedThree",
                                            final_speed==0?0:final_speed);
                                    SharedPrefUtils.putString(getActivity(),   userid+ name+"final_comprehend",
                                            TextUtils.isEmpty(final_comprehend)?"":final_comprehend);
                                    // Phase counts the filled stages: 0 when none is set, 1 for
                                    // begins only, 2 for begins and midterm, 3 for all three. Any
                                    // other mix, such as midterm alone, writes nothing and keeps
                                    // the earlier phase.
                                    if (begins_speed==0&&midterm_speed==0&&final_speed==0){
                                        SharedPrefUtils.putInt(getActivity(),   userid+ "" + name+"phase",0);
                                    }else if (begins_speed!=0&&midterm_speed==0&&final_speed==0){
                                        SharedPrefUtils.putInt(getActivity(),   userid+ "" + name+"phase",1);
                                    }else if (begins_speed!=0&&midterm_speed!=0&&final_speed==0){
                                        SharedPrefUtils.putInt(getActivity(),   userid+ "" + name+"phase",2);
                                    }else if (begins_speed!=0&&midterm_speed!=0&&final_speed!=0){
                                        SharedPrefUtils.putInt(getActivity(),   userid+ "" + name+"phase",3);
                                    }
                                }
                            }else {//如果没有数据，清空本地的作业
                                    // Removes the local record list (for userid 12,
                                    // "12SCORDjsonarray") and then the per-book keys for book
                                    // numbers 0 to 3 only.
                                    SharedPrefUtils.removeString(getActivity(),   userid+ "SCORDjsonarray");
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ "" + 0+"phase")){
                                        SharedPrefUtils.removeString(getActivity(),   userid+"" + 0+"phase");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ "" + 1+"phase")){
                                        SharedPrefUtils.removeString(getActivity(),   userid+"" + 1+"phase");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ "" + 2+"phase")){
                                        SharedPrefUtils.removeString(getActivity(),   userid+"" + 2+"phase");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ "" + 3+"phase")){
                                        SharedPrefUtils.removeString(getActivity(),   userid+"" + 3+"phase");
                                    }
                                    // As in the write path, userid + 0 is numeric, so userid 12
                                    // checks "12readSpeedOne", and book 1 checks "13readSpeedOne".
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 0 + "readSpeedOne")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 0 + "readSpeedOne");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 0 + "readSpeedThree")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 0 + "readSpeedThree");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 0 + "final_comprehend")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 0 + "final_comprehend");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 1 + "readSpeedOne")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 1 + "readSpeedOne");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 1 + "readSpeedThree")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 1 + "readSpeedThree");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 1 + "final_comprehend")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 1 + "final_comprehend");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 2 + "readSpeedOne")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 2 + "readSpeedOne");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 2 + "readSpeedThree")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 2 + "readSpeedThree");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 2 + "final_comprehend")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 2 + "final_comprehend");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 3 + "readSpeedOne")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 3 + "readSpeedOne");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 3 + "readSpeedThree")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 3 + "readSpeedThree");
                                    }
                                    if (SharedPrefUtils.isContains(getActivity(),   userid+ 3 + "final_comprehend")) {
                                        SharedPrefUtils.removeString(getActivity(),   userid+ 3 + "final_comprehend");
                                    }
                            }

                        }else {
                            Message message = mHandler.obtainMessage();
                            message.what = 7;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    }} catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void fail(String s, int i) {
                }
            });
    }

    /**更改个人信息
     * */
    private void submitUser() {
        // Reads the edited values; age and sex are kept in fields so that the success callback can
        // store the same values.
        name = account_name.getText().toString().trim();
        age = account_age.getText().toString().trim();
        // The 未设置 shown for age 0 is sent back as "0".
        if (account_age.getText().toString().trim().equals("未设置")){
            age ="0";
        }
        sex = account_sex.getText().toString().trim();
        // Maps the displayed sex text back to its code. Text matching none of the three labels
        // leaves sexs unchanged.
        if (sex.equals("女")){
            sexs=0;
        }
        if (sex.equals("男")){
            sexs=1;
        }
        if (sex.equals("未设置")){
            sexs=2;
        }
        Map<String, String> params = new HashMap<>();
        // A detached fragment stops here, before any request or handler message.
        if (getActivity() == null) {return;}
        if (NetWork.isNetworkAvailable(getActivity())) {
            // Only fields that differ from the stored preferences are sent. For example, a stored
            // age 10 with the field reading "10" adds no "age".
            if (!SharedPrefUtils.getString(getActivity(),"username","").equals(name)){
                params.put("name", name);
            }
            if (!String.valueOf(SharedPrefUtils.getInt(getActivity(), "age", 0)).equals(age)){
                params.put("age", age);
            }
            if (SharedPrefUtils.getInt(getActivity(), "account_gender", 0) != sexs) {
                params.put("gender", String.valueOf(sexs));
            }
            // Works out the stored grade's label using the same mapping as initView: 23 gives
            // grade[0], 24 gives grade[1], and v gives grade[v+1].
            int grader2=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
            LogUtil.e(TAG,"学生的年级下标"+grader2+"      accoundgrade"+account_grades);
            String gradename=null;
            if (grader2==23){
                gradename = grade[0];
            }else if (grader2==24){
                gradename = grade[1];
            }else {
                gradename = grade[grader2 +1];
            }

            // The grade is sent only after a confirmed wheel pick that differs from the stored
            // label, using the reverse mapping. Position 1 sends 23, 2 sends 24, and any other
            // position p sends p-2, so 七年级 (7) sends 5.
            if (isSelected&&!gradename.equals(grade[account_grades-1])){
                if (account_grades==1){
                    params.put("grade", String.valueOf(23));
                }else if(account_grades==2){
                    params.put("grade", String.valueOf(24));
                }else {
                    params.put("grade", String.valueOf(account_grades-2));
                }
            }
                    // A "userPhoto" that differs from "photo" means a newer avatar was uploaded,
                    // and its URL in uri is sent.
                    if (SharedPrefUtils.isContains(getActivity(),"userPhoto") && (SharedPrefUtils.getString(getActivity(), "userPhoto", "") != null) &&
                            !SharedPrefUtils.getString(getActivity(), "photo", "").equals(SharedPrefUtils.getString(getActivity(), "userPhoto", ""))){
                        params.put("photo", uri);//传   保存在uri的图片地址
                    }
        // With no differences, no request is made and case 4 redraws. The outer else below belongs
        // to the network check and posts 6.
        if(params.size()>0) {
            LogUtil.e(TAG,"传递的参数"+params);
            OkHttpUtil.post(TAG_OKHTTP, URLConnect.CHANGEUSERINFO, params, new OkHttpUtil.Callback() {
                @Override
                public void success(String s) {
        // The callback can arrive after the fragment has left, so it stops before touching
        // preferences.
        if (getActivity()==null||getActivity().isFinishing()){return;}
                    if (TextUtils.isEmpty(s)) {
                        mHandler.sendEmptyMessage(3);
                    }else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            // Code 1000 ends the session the same way as in submitScore.
                            if (code == 1000) {
                                SharedPrefUtils.removeString(getActivity(), "phone");//清除之前的登录信息
                                SharedPrefUtils.removeString(getActivity(), "userid");//清除之前的登录信息
                                Message message = mHandler.obtainMessage();
                                        message.what = 7;
                                        message.obj = msg;
                                        mHandler.sendMessage(message);
                                AppManager.getInstance().killAllActivity();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);//登录页
                                startActivity(intent);
                                return;
                            } else if (code == 0) {
                                LogUtil.e(TAG, "上传个人信息返回的数据" + s+"   传入的参数"+String.valueOf(params));
                                // On success, preferences are written from this fragment's own
                                // values, not from the response. The grade is stored even when it
                                // was not sent, using the reverse mapping (7 is stored as 5).
                                if (account_grades==1){
                                    SharedPrefUtils.putInt(getActivity(), "accound_grade",23);
                                }else if (account_grades==2){
                                    SharedPrefUtils.putInt(getActivity(), "accound_grade",24);
                                }else {
                                    SharedPrefUtils.putInt(getActivity(), "accound_grade", account_grades-2);
                                }
                                SharedPrefUtils.putString(getActivity(), "username", name);
                                SharedPrefUtils.putInt(getActivity(), "account_gender", sexs);

                                if(SharedPrefUtils.isContains(getActivity(),"userPhoto") &&
                                        !SharedPrefUtils.getString(getActivity(), "userPhoto", "").equals(""))
                                {
                                    // Promotes the uploaded URL to "photo", so case 1 shows it and
                                    // the next diff sees no change.
                                    SharedPrefUtils.putString(getActivity(), "photo",SharedPrefUtils.getString(getActivity(), "userPhoto", ""));
                                }

                                // A non-numeric age throws here, after the name, gender, grade and
                                // photo have already been stored, and the catch then posts 3.
                                SharedPrefUtils.putInt(getActivity(), "age", Integer.valueOf(age));
                                // Loads the uploaded image synchronously before message 1 is
                                // posted.
                                ImageLoader.getInstance().loadImageSync(uri);//保存服务器返回的头像
                                mHandler.sendEmptyMessage(1);
                            }else {
                                    Message message = mHandler.obtainMessage();
                                    message.what = 8;
                                    message.obj = msg;
                                    mHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                                mHandler.sendEmptyMessage(3);
                        }
                    }
                }
                @Override
                public void fail(String s, int i) {
                        // A transport failure posts 3, which reverts the fields to the stored
                        // values.
                        mHandler.sendEmptyMessage(3);
                }
            });

        } else {
            // This else pairs with params.size() > 0: nothing changed.
            mHandler.sendEmptyMessage(4);
        }
        } else {
            // This else pairs with the network check.
            mHandler.sendEmptyMessage(6);
        }
}

    /**
     * 上传头像
     */
    private void submitPhoto(){
        // Uploads head.jpg under the key "file". On code 0 the returned data.access_url goes into
        // uri and "userPhoto"; "photo" changes only after submitUser succeeds.
        HashMap<String, File> params = new HashMap<>();
        params.put("file", new File(imagepath));
        OkHttpUtil.upLoadFile(URLConnect.SUBMITFILE, params, new OkHttpUtil.ProgressCallBack() {
            @Override
            public void progress(long l, long l1) {

            }
            @Override
            public void success(Object o) {
                try {
                    String s = o.toString();
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // A response without "data" makes obj null, and the resulting exception is
                    // caught below with nothing stored.
                    if (code==0){
                        JSONObject obj = jsonObject.optJSONObject("data");
                        uri = obj.optString("access_url").toString();//保存接口返回回来的url
                        SharedPrefUtils.putString(getActivity(), "userPhoto", uri);
                    }else if(code==1000){
                        SharedPrefUtils.removeString(getActivity(), "phone");
                        SharedPrefUtils.removeString(getActivity(), "userid");
                        /**token失效*/
                        Message message = mHandler.obtainMessage();
                        message.what = 5;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                        AppManager.getInstance().killAllActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);//登录页
                        startActivity(intent);
                    }else {
                        Message message = mHandler.obtainMessage();
                            message.what = 5;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void fail(String s, int i)
            {
            }
        });
    }


    /**
     * The avatar, grade and sex cases open popups or change views. submitUser and writeUser switch
     * between edit and view mode, and the two membership buttons show the same dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar: a centred popup offers camera or album, and each button dismisses the popup
            // after launching its Intent.
            case R.id.account_avator://更改头像
                //获得PopupWindow实例
                getPopupWindowInstance(R.layout.item_mydata_altercream, 222);
                //设置PopupWindow显示的Layout.将会显示在中间
                mPopupWindow.showAtLocation(mView, Gravity.CENTER, 55, 0);

                //获取布局中的控件，为控件设置事件监听
                ImageButton ibCamera = (ImageButton) popupView.findViewById(R.id.camera);
                // These lookups must follow getPopupWindowInstance, which has just replaced
                // popupView.
                ImageButton ibAlbum = (ImageButton) popupView.findViewById(R.id.album);
                /**
                 * 拍照
                 */
                ibCamera.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full photo into head.jpg through the app's
                        // FileProvider; REQUEST_CODE_TAKEPHONE later reads the same file.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, new File(Environment
                                        .getExternalStorageDirectory(), "head.jpg")));
                        // The grant flags let the camera app write through the content Uri it was
                        // given.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent,REQUEST_CODE_TAKEPHONE);
                        mPopupWindow.dismiss();
                    }
                });
                /**
                 * / 从相册中去获取
                 */
                ibAlbum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_PICK on the external images collection returns the chosen image's
                        // Uri to REQUST_CODE_OPENALBUM.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, REQUST_CODE_OPENALBUM);
                        mPopupWindow.dismiss();
                    }
                });
                break;
            case R.id.account_grade:
                // Grade: a bottom-right popup with a LoopView wheel added in code; 确认 applies the
                // pick and 取消 only dismisses.
                getPopupWindowInstance(R.layout.item_mydata_altergrade, 283);
                //设置PopupWindow显示在右下方
                mPopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.RIGHT, 55, 0);

               //初始化轮询控件
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout rootview = (RelativeLayout) popupView.findViewById(R.id.rootview);
                // A new wheel is built each time, because the popup and its rootview are new as
                // well.
                final LoopView loopView = new LoopView(getActivity());
                final ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < grade.length; i++) {
                    list.add(grade[i]);
                }
                loopView.setItems(list);
                // Read again here, since another path may have changed the stored grade.
                int grader=SharedPrefUtils.getInt(getActivity(), "accound_grade", 1);
                LogUtil.e(TAG,"年级grader"+grader);
                // The wheel's choice is kept here and applied only by 确认, so 取消 leaves the grade.
                final int[] picked = {0};
                loopView.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        picked[0] = index+1;
                        LogUtil.e(TAG,"传递"+isSelected);
                    }
                });
                // The wheel's start position is 0-based. Without a pending pick it comes from the
                // stored grade (23 gives 0, 24 gives 1, v gives v+1); otherwise it is the last
                // applied pick.
                if (!isSelected){
                    if (grader==23){
                        loopView.setInitPosition(0);
                    }else if (grader==24){
                        loopView.setInitPosition(1);
                    }else {
                        loopView.setInitPosition(grader+1);
                    }
                }else {
                    loopView.setInitPosition(account_grades-1);
                }
                loopView.setTextSize(20);
                rootview.addView(loopView, params);
                final TextView tv_altergrade_save = (TextView) popupView.findViewById(R.id.tv_altergrade_save);//确认
                TextView tv_altergrade_cancel = (TextView) popupView.findViewById(R.id.tv_altergrade_cancel);//取消
                /**
                 * 取消/保存
                 */
                tv_altergrade_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                mAccount_grade = (TextView) mView.findViewById(R.id.account_grade);
                tv_altergrade_save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A moved wheel overrides the grade. For example, stopping at 三年级 (index
                        // 2) gives picked 3, account_grades 3 and the label grade[2].
                        if (picked[0] > 0){
                            account_grades = picked[0];
                            isSelected = true;
                        }
                        // If no pick was ever applied, the stored grade's label is shown again.
                        if (!isSelected){
                            if (grader==23){
                                mAccount_grade.setText(grade[0]);
                            }else if (grader==24){
                                mAccount_grade.setText(grade[1]);
                            }else {
                                mAccount_grade.setText(grade[grader+1]);
                            }
                        }else {
                            mAccount_grade.setText(grade[account_grades-1]);
                        }
                        mPopupWindow.dismiss();
                    }
                });
                /**
                 * 关闭键盘
                 */
                InputMethodManager imManager=(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // Hides the soft keyboard of the focused view; if nothing has focus, onClick
                // returns here.
                if(imManager.isActive()) {
                    if (getActivity()==null||getActivity().getCurrentFocus()==null) return;
                    imManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                break;
            case R.id.account_setting:
                startActivity(new Intent(getActivity(), AlterPwdActivity.class));
                break;
            case R.id.account_sex:
                // Cycles the displayed sex: 女 becomes 男, 男 becomes 女, and anything else becomes 男.
                // Only the view and sexs change; submitUser derives sexs from the text again.
                sex =account_sex.getText().toString().trim();
                if (sex.equals("女")){
                    account_sex.setText("男");
                    sexs =1;
                }else if (sex.equals("男")){
                    account_sex.setText("女");
                    sexs =0;
                }else {
                    account_sex.setText("男");
                    sexs=1;
                }
                break;
            // Locks the fields before sending; the handler redraws them once the outcome is known.
            case R.id.submitUser:
                writeUser.setVisibility(View.VISIBLE);
                submitUser.setVisibility(View.GONE);
                account_name.setEnabled(false);
                account_grade.setEnabled(false);
                account_sex.setEnabled(false);
                account_age.setEnabled(false);
                mAccount_avator.setEnabled(false);
                submitUser();
                break;
            // Unlocks editing. The age field is refilled with the numeric stored age, so 未设置 turns
            // into "0" while the user edits.
            case R.id.writeUser:
                submitUser.setVisibility(View.VISIBLE);
                writeUser.setVisibility(View.GONE);

                mAccount_avator.setEnabled(true);//设置可编辑
                account_name.setEnabled(true);
                account_grade.setEnabled(true);
                account_sex.setEnabled(true);
                account_age.setEnabled(true);
                // Stored age 0 appears as "0" here, and submitUser sees it as unchanged.
                account_age.setText(SharedPrefUtils.getInt(getActivity(),"age",0)+"");
                break;

            // Both membership buttons show the same dialog, whose only button dismisses it.
            case R.id.member_xufei:
            case R.id.member_kaitong:
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("请联系盟校老师")
                    .setNegativeButton("再看看",null).setCancelable(true).create();
                    dialog.show();
                break;
            default:
                break;
        }

    }

        /**
         * PayResult success and refrsh both reload the student's details, and other values are
         * ignored; a null result returns at once.
         */
        @Subscribe
            public void onEventMainThread(PayResult result) {
                Log.d("====", "" + result);
                if(result==null){
                    return;
                }
                switch (result) {
                    case success:
                        getStudentInfo();
                        break;
                    case refrsh:
                        getStudentInfo();
                        break;
                    default:
                        break;
                }

            }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps handler cases from running against a destroyed fragment.
        if (mHandler != null )
            mHandler.removeCallbacksAndMessages(null);
        // Releases the avatar's image before the fragment goes away.
        ViewUtils.releaseImageView(mAccount_avator,false);
        head = null;
        mJsonArray = null;
        jsonArray  = null;
        // Cancels only the requests posted with TAG_OKHTTP.
        OkHttpUtil.cancelTag(TAG_OKHTTP);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取学生信息
     */
    private void getStudentInfo(){
        // Fetches student and school details. Code 0 stores age, is_member and user_type, then
        // shows or hides the school, area and expiry rows according to the account type.
        OkHttpUtil.post(TAG_OKHTTP, URLConnect.STUDENTINFO, new OkHttpUtil.Callback() {
            @Override
            public void success(String s) {
                // Stops if the fragment is detached or its activity is finishing.
                if (isFinish()){
                    return;
                }

                LogUtil.e(TAG,"获取的个人信息"+s);
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code==0){
                            JSONObject obj = jsonObject.optJSONObject("data");
                            /**学生信息	*/
                            JSONObject student = obj.optJSONObject("student");
                            int obj_gender = student.optInt("gender");//0女1男2未设置
                            int obj_age = student.optInt("age");
                            // Age is stored before display, so writeUser and submitUser compare
                            // against the server value.
                            SharedPrefUtils.putInt(getActivity(),"age", obj_age);
                            if (obj_age==0){
                                account_age.setText("未设置");
                            }else{
                                account_age.setText( obj_age+"");//年龄
                            }
                            String id="";
                            String obj_school="";
                            String obj_address="";
                            String  member_1 = student.optString("member");//会员到期时间
                            JSONObject school = obj.optJSONObject("school");  //学校
                            // Without a school object, the school name and address stay empty
                            // strings.
                            if (school!=null){
                                id = school.optInt("id")+"";
                                obj_school = school.optString("name");//学校名字
                                obj_address = school.optString("address");//学校地址
                            }
                            // Gender is compared as text: "0" shows 女, "1" shows 男, and anything
                            // else, including a missing value, shows 未设置.
                            String obj_gender_1 = student.optString("gender");//0女1男2未设置
                            if (obj_gender_1.equals("0")){
                                account_sex.setText("女");
                            }else if (obj_gender_1.equals("1")){
                                account_sex.setText("男");
                            }else {
                                account_sex.setText("未设置");//性别
                            }
                            String isMember_1 = student.optString("is_member");
                            SharedPrefUtils.putString(getActivity(),"is_member",isMember_1);//是否是会员0 1

                            String user_type= student.optString("type");
                            SharedPrefUtils.putString(getActivity(),"user_type",user_type);//学生类型
                            // Type "0" shows school and area, hides expiry, and labels the account
                            // 特许加盟.
                            if (user_type.equals("0")){
                                lay_school.setVisibility(View.VISIBLE);//就读学校
                                lay_area.setVisibility(View.VISIBLE);//所在地
                                lay_time.setVisibility(View.GONE);//到期时间
                                account_type.setText("特许加盟");//账户类型
                                account_school.setText(obj_school);
                                account_address.setText(obj_address);
                            }else if(user_type.equals("1")){
                                lay_school.setVisibility(View.GONE);//就读学校
                                lay_area.setVisibility(View.GONE);//所在地
                                lay_time.setVisibility(View.VISIBLE);//到期时间
                                account_type.setText("VIP加盟");//账户类型
                                if (isMember_1.equals("0")){
                                    member_time.setText("至"+member_1.substring(0,10));
                                }else {
                                    member_time.setText("至"+member_1.substring(0,10)+"  (已过期)");
                                }

                            }else if (user_type.equals("2")){
                                // Type "2" hides school and area. is_member "1" gives 体验账号 with
                                // the 开通 button; is_member "0" with a non-empty member gives 个人会员
                                // with the expiry and the 续费 button. Other combinations leave the
                                // views unchanged.
                                lay_school.setVisibility(View.GONE);//就读学校
                                lay_area.setVisibility(View.GONE);//所在地
                                if (isMember_1.equals("1")){
                                    lay_time.setVisibility(View.GONE);
                                    account_type.setText("体验账号");
                                    member_xufei.setVisibility(View.GONE);
                                    member_kaitong.setVisibility(View.VISIBLE);
                                }else {
                                    if (isMember_1.equals("0")&&!TextUtils.isEmpty(member_1)){
                                        lay_time.setVisibility(View.VISIBLE);
                                        member_time.setText("至"+member_1.substring(0,10));
                                        member_xufei.setVisibility(View.VISIBLE);
                                        member_kaitong.setVisibility(View.GONE);
                                        account_type.setText("个人会员");
                                    }
                                }

                            }


                        }else if(code==1000){
                            SharedPrefUtils.removeString(getActivity(), "phone");//清除之前的登录信息
                            SharedPrefUtils.removeString(getActivity(), "userid");//清除之前的登录信息
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                            AppManager.getInstance().killAllActivity();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);//登录页
                            startActivity(intent);
                            return;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String s, int i) {

            }
        });
    }

    /**
     * The guard used by mHandler and several callbacks: true when detached or when the host
     * activity is finishing.
     */
    public boolean isFinish() {
        return getActivity() == null || getActivity().isFinishing();
    }

}
