package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorravan.framework.util.IntentUtils;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.PermissionUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.game.activity.GameListFragment;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Bean.PayResult;
import lorravan.com.edugame.speed.FeatureEbook.Fragment.EbookFrag;
import lorravan.com.edugame.speed.Feature_Class.Fragment.CampusFragment;
import lorravan.com.edugame.speed.Feature_Read.Fragment.ReadSchoolFragment;
import lorravan.com.edugame.speed.Feature_Reading.Fragment.ReadFragment;
import lorravan.com.edugame.speed.Feature_User.Fragment.EditInfoFragment;
import lorravan.com.edugame.speed.Feature_User.Fragment.UserFragment;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.PromptUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 功能拆分总界面
 */

public class PannelActivity extends BaseActivity implements View.OnClickListener {
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String TAG = "PannelAct";
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private Fragment mGameListFrg, campusFrg, readFrg, bookFrg, editinfoFrg, mesageFrg;
    private TextView pannel_text;
    private LinearLayout pannel_Book, pannel_class, pannel_read, pannel_view, pannel_linear;
    private Fragment readSchoolFrg;
    private TextView book, classnotselect, menu1, menu2, menu3, readSchoolmeun, readSchoolnotselect, readnotselect, viewnotselect, seeting;
    private CircleImageView account_avator;
    private boolean isappear ;

    private LinearLayout pannel_readSchool;
    private UserFragment user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 加入管理器 */
        AppManager.getInstance().addActivity(this);
        /** 无标题全屏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pannel);
        EventBus.getDefault().register(this);
        if (fm == null) {
            fm = getSupportFragmentManager();
            transaction = fm.beginTransaction();
        }
        initView();

        String url = SharedPrefUtils.getString(this,"photo","");
        LogUtil.e(TAG,"读取的个人头像"+url);
        if (TextUtils.isEmpty(url)){
            account_avator.setImageResource(R.mipmap.iconnotselect);
        }else {
            ImageLoader.getInstance().displayImage(url,account_avator);
        }

        mGameListFrg = fm.findFragmentByTag("GameListFragment");
        if (mGameListFrg == null) {
            mGameListFrg = new GameListFragment();
            transaction.add(R.id.pannel_linear, mGameListFrg, "GameListFragment");
        }

        campusFrg = fm.findFragmentByTag("CampusFragment");
        if (campusFrg == null) {
            campusFrg = new CampusFragment();
            transaction.add(R.id.pannel_linear, campusFrg, "CampusFragment");
        }

        readFrg = fm.findFragmentByTag("ReadFragment");
        if (readFrg == null) {
            readFrg = new ReadFragment();
            transaction.add(R.id.pannel_linear, readFrg, "ReadFragment");
        }
        editinfoFrg = fm.findFragmentByTag("EditInfoFragment");
        if (editinfoFrg == null) {
            editinfoFrg = new EditInfoFragment();
            transaction.add(R.id.pannel_linear, editinfoFrg, "EditInfoFragment");
        }
        bookFrg = fm.findFragmentByTag("BookFragment");
        if (bookFrg == null) {
            bookFrg = new EbookFrag();
            transaction.add(R.id.pannel_linear, bookFrg, "BookFragment");
        }
        readSchoolFrg = fm.findFragmentByTag("ReadSchoolFragment");
        if (readSchoolFrg == null) {
            readSchoolFrg = new ReadSchoolFragment();
            transaction.add(R.id.pannel_linear, readSchoolFrg, "ReadSchoolFragment");
        }

        transaction.hide(campusFrg);
        transaction.hide(readFrg);
        transaction.hide(editinfoFrg);
        transaction.hide(bookFrg);
        transaction.hide(readSchoolFrg);
        transaction.show(mGameListFrg);
        transaction.commitAllowingStateLoss();

        getStudentInfo();

        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLoc();
    }

    public LocationClient mLocationClient = null; // 声明LocationClient类
    private MyLocationListener myListener = new MyLocationListener();  // 自定义监听器
    private boolean isLocSucess = false; // 判断定位成功标识
    private void initLoc() {
        if (mLocationClient == null){
            return;
        }
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型
        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setOpenGps(true);//可选，设定是否使用gps
        option.setLocationNotify(true);//可选，设定是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedAddress(true);//设置是否返回地址信息
        option.setIgnoreKillProcess(false);//可选，设置stop时是否杀死定位服务进程
        option.setEnableSimulateGps(false);//可选，是否需要过滤GPS仿真结果

        mLocationClient.setLocOption(option);

        AcpListener acpListener = new AcpListener() {

            @Override
            public void onGranted() {
                startLocationClient();
            }

            @Override
            public void onDenied(List<String> list) {
                ToastUtil.show(list.toString() + "权限拒绝");
            }
        };

        try {
            // 请求多个权限
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE
                            )
                            .build(),
                    acpListener);

        } catch (Exception e) {
            LogUtil.e(TAG,"initLoc() acp请求权限异常 将使用PermissionUtil获取权限",e);

            boolean result = PermissionUtil.requestPermission(this, 2,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
            if (result){
                startLocationClient();
            }
        }

    }

    private AlertDialog dialog;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean result = PermissionUtil.checkRequestPermissionsResult(requestCode, 2,
                permissions,grantResults);
        if (result){
            startLocationClient();
        }else {
            if (dialog != null){
                dialog.dismiss();
            }
            dialog = PromptUtil.buildDialog(this, "获取权限失败", "请打开高效阅读被拒绝权限，否则有写功能将不能正常使用")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                IntentUtils.gotoPermissionSetting();
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    public void startLocationClient (){
        if (mLocationClient != null && isLocSucess != true){
            mLocationClient.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().killAllActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        /** 保持横屏 */
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null){
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
        AppManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化布局信息
     */
    protected void initView() {
        pannel_Book = (LinearLayout) findViewById(R.id.pannel_user);
        pannel_class = (LinearLayout) findViewById(R.id.pannel_class);
        pannel_read = (LinearLayout) findViewById(R.id.pannel_read);
        pannel_view = (LinearLayout) findViewById(R.id.pannel_view);
        pannel_readSchool = (LinearLayout) findViewById(R.id.pannel_readSchool);

        pannel_linear = (LinearLayout) findViewById(R.id.pannel_linear);
        pannel_text = (TextView) findViewById(R.id.pannel_text);
        account_avator = (CircleImageView) findViewById(R.id.account_avator);

        viewnotselect = (TextView) findViewById(R.id.meunnotselect);
        classnotselect = (TextView) findViewById(R.id.classnotselect);
        readnotselect = (TextView) findViewById(R.id.readnotselect);
        seeting = (TextView) findViewById(R.id.seeting);

        menu1 = (TextView) findViewById(R.id.menu1);
        menu2 = (TextView) findViewById(R.id.menu2);
        menu3 = (TextView) findViewById(R.id.menu3);
        book = (TextView) findViewById(R.id.myEbook);

        account_avator.setOnClickListener(this);
        pannel_Book.setOnClickListener(this);
        pannel_view.setOnClickListener(this);
        pannel_class.setOnClickListener(this);
        pannel_read.setOnClickListener(this);
        pannel_readSchool.setOnClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        if (event.getMessage().equals("photo")) {

            String url_avator = SharedPrefUtils.getString(this, "photo", "");
            if (TextUtils.isEmpty(url_avator)) {
                account_avator.setImageResource(R.mipmap.iconselect);
            } else {
                String imgStr = SharedPrefUtils.getString(this, "photo", "");
                ImageLoader.getInstance().displayImage(imgStr, account_avator);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!SaveFile.checkResource(this)) {
            SharedPrefUtils.putBoolean(this, "needLoadRes", true);
            ToastUtil.show("资源出错，请重启应用重试");
        }
        switch (v.getId()) {
            case R.id.pannel_class://班级界面
                viewnotselect.setBackgroundResource(R.mipmap.meunnotselect);
                menu1.setTextColor(getResources().getColor(R.color.TextNotSelect));
                classnotselect.setBackgroundResource(R.mipmap.classselect);
                menu2.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                readnotselect.setBackgroundResource(R.mipmap.readnotselect);
                menu3.setTextColor(getResources().getColor(R.color.TextNotSelect));
                seeting.setBackgroundResource(R.mipmap.booknotselect);
                book.setTextColor(getResources().getColor(R.color.TextNotSelect));
                String url_avator_red = SharedPrefUtils.getString(this, "photo", "");
                if (TextUtils.isEmpty(url_avator_red)) {
                    account_avator.setImageResource(R.mipmap.iconnotselect);
                } else {
                    String imgStr = SharedPrefUtils.getString(this, "photo", "");
                    ImageLoader.getInstance().displayImage(imgStr, account_avator);
                }
                //隐藏其他Fragment，显示当前需要显示的Fragment
                FragmentTransaction tran2 = fm.beginTransaction();
                tran2.hide(bookFrg).hide(readSchoolFrg).hide(mGameListFrg).hide(readFrg).hide(editinfoFrg).show(campusFrg).commitAllowingStateLoss();
                break;
            case R.id.pannel_read: //阅读功课
                String is_member1 = SharedPrefUtils.getString(this, "is_member", "1");
                if (is_member1.equals("1")) {
                    new AlertDialog.Builder(this).setTitle("请联系盟校老师")
                            .setNegativeButton("再看看", null).setCancelable(true).create().show();
                } else {
                    viewnotselect.setBackgroundResource(R.mipmap.meunnotselect);
                    menu1.setTextColor(getResources().getColor(R.color.TextNotSelect));
                    classnotselect.setBackgroundResource(R.mipmap.classnotselect);
                    menu2.setTextColor(getResources().getColor(R.color.TextNotSelect));
                    readnotselect.setBackgroundResource(R.mipmap.readselect);
                    menu3.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                    seeting.setBackgroundResource(R.mipmap.booknotselect);
                    book.setTextColor(getResources().getColor(R.color.TextNotSelect));
                    String url_avator_red1 = SharedPrefUtils.getString(this, "photo", "");
                    if (TextUtils.isEmpty(url_avator_red1)) {
                        account_avator.setImageResource(R.mipmap.iconnotselect);
                    } else {
                        String imgStr = SharedPrefUtils.getString(this, "photo", "");
                        ImageLoader.getInstance().displayImage(imgStr, account_avator);
                    }
                    //隐藏其他Fragment，显示当前需要显示的Fragment
                    FragmentTransaction tran3 = fm.beginTransaction();
                    tran3.hide(bookFrg).hide(readSchoolFrg).hide(campusFrg).hide(mGameListFrg).hide(editinfoFrg).show(readFrg).commitAllowingStateLoss();
                }

                break;
            case R.id.account_avator:  //个人信息修改
                getStudentInfo();
                String url_avator_blue = SharedPrefUtils.getString(this, "photo", "");
                if (TextUtils.isEmpty(url_avator_blue)) {
                    account_avator.setImageResource(R.mipmap.iconselect);
                } else {
                    String imgStr = SharedPrefUtils.getString(this, "photo", "");
                    ImageLoader.getInstance().displayImage(imgStr, account_avator);
                }
                //恢复其他状态
                viewnotselect.setBackgroundResource(R.mipmap.meunnotselect);
                menu1.setTextColor(getResources().getColor(R.color.TextNotSelect));
                classnotselect.setBackgroundResource(R.mipmap.classnotselect);
                menu2.setTextColor(getResources().getColor(R.color.TextNotSelect));
                readnotselect.setBackgroundResource(R.mipmap.readnotselect);
                menu3.setTextColor(getResources().getColor(R.color.TextNotSelect));
                seeting.setBackgroundResource(R.mipmap.booknotselect);
                book.setTextColor(getResources().getColor(R.color.TextNotSelect));
                //隐藏其他Fragment，显示当前需要显示的Fragment
                fm.beginTransaction()
                        .hide(bookFrg).hide(readSchoolFrg)
                        .hide(campusFrg).hide(readFrg).hide(mGameListFrg).show(editinfoFrg).commitAllowingStateLoss();

                break;
            case R.id.pannel_view://课程首页
                viewnotselect.setBackgroundResource(R.mipmap.meunselect);
                menu1.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                classnotselect.setBackgroundResource(R.mipmap.classnotselect);
                menu2.setTextColor(getResources().getColor(R.color.TextNotSelect));
                readnotselect.setBackgroundResource(R.mipmap.readnotselect);
                menu3.setTextColor(getResources().getColor(R.color.TextNotSelect));
                seeting.setBackgroundResource(R.mipmap.booknotselect);
                book.setTextColor(getResources().getColor(R.color.TextNotSelect));

                String url_avator_red3 = SharedPrefUtils.getString(this, "photo", "");
                if (TextUtils.isEmpty(url_avator_red3)) {
                    account_avator.setImageResource(R.mipmap.iconnotselect);
                } else {
                    String imgStr = SharedPrefUtils.getString(this, "photo", "");
                    ImageLoader.getInstance().displayImage(imgStr, account_avator);
                }
                fm.beginTransaction().hide(bookFrg).hide(readSchoolFrg).hide(campusFrg).hide(readFrg).hide(editinfoFrg).show(mGameListFrg).commitAllowingStateLoss();
                break;

            case R.id.pannel_user://电子课本
                String url_avator_red2 = SharedPrefUtils.getString(this, "photo", "");
                if (TextUtils.isEmpty(url_avator_red2)) {
                    account_avator.setImageResource(R.mipmap.iconnotselect);
                } else {
                    String imgStr = SharedPrefUtils.getString(this, "photo", "");
                    ImageLoader.getInstance().displayImage(imgStr, account_avator);
                }

                //判断是否会员
                String is_member2 = SharedPrefUtils.getString(this, "is_member", "1");
                if (is_member2.equals("1")) {
                    new AlertDialog.Builder(this).setTitle("请联系盟校老师")
                            .setNegativeButton("再看看", null).setCancelable(true).create().show();
                } else {
                    viewnotselect.setBackgroundResource(R.mipmap.meunnotselect);
                    menu1.setTextColor(getResources().getColor(R.color.TextNotSelect));
                    classnotselect.setBackgroundResource(R.mipmap.classnotselect);
                    menu2.setTextColor(getResources().getColor(R.color.TextNotSelect));
                    readnotselect.setBackgroundResource(R.mipmap.readnotselect);
                    menu3.setTextColor(getResources().getColor(R.color.TextNotSelect));
                    seeting.setBackgroundResource(R.mipmap.bookselect);
                    book.setTextColor(getResources().getColor(R.color.WriteTwoColor));

                    fm.beginTransaction().hide(readSchoolFrg).hide(campusFrg).hide(readFrg).hide(mGameListFrg).hide(editinfoFrg).show(bookFrg).commitAllowingStateLoss();
                }
                break;
            case R.id.pannel_readSchool:
                viewnotselect.setBackgroundResource(R.mipmap.meunnotselect);
                menu1.setTextColor(getResources().getColor(R.color.TextNotSelect));
                classnotselect.setBackgroundResource(R.mipmap.classnotselect);
                menu2.setTextColor(getResources().getColor(R.color.TextNotSelect));
                readnotselect.setBackgroundResource(R.mipmap.readnotselect);
                menu3.setTextColor(getResources().getColor(R.color.TextNotSelect));
                seeting.setBackgroundResource(R.mipmap.booknotselect);
                book.setTextColor(getResources().getColor(R.color.TextNotSelect));
                fm.beginTransaction().hide(bookFrg).hide(campusFrg).hide(readFrg).hide(mGameListFrg).hide(editinfoFrg).show(readSchoolFrg).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void postToNet(double latitude, double longitude, String message, String province, String cityName, String district) {

        if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(message)){
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("address", message);
        params.put("lng", longitude + "");
        params.put("lat", latitude + "");
        params.put("province", province + "");
        params.put("city", cityName + "");
        params.put("area", district + "");
        OkHttpUtil.post(URLConnect.LOCTION_INFO, params,
                new OkHttpUtil.Callback() {
                    @Override
                    public void success(String response) {
                        Log.e("==============", "上传位置信息成功！");
                    }

                    @Override
                    public void fail(String response, int failCode) {

                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getStudentInfo() {
        OkHttpUtil.post(URLConnect.STUDENTINFO, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                if (TextUtils.isEmpty(response)){
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    if (code == 0) {
                        JSONObject object = obj.optJSONObject("data");
                        JSONObject student = object.optJSONObject("student");
                        String type = student.optString("type");
                        SharedPrefUtils.putString(PannelActivity.this, "user_type", type);
                        String is_member = student.optString("is_member");

                        SharedPrefUtils.putString(PannelActivity.this, "is_member", is_member);
                        String member = student.optString("member");
                        SharedPrefUtils.putString(PannelActivity.this, "end_time", member);
                        EventBus.getDefault().post(PayResult.refrsh);
                    } else if (code == 1000){
                        SharedPrefUtils.removeString(getApplicationContext(), "phone");
                        SharedPrefUtils.removeString(getApplicationContext(), "userid");
                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.show(msg);
                        }
                        AppManager.getInstance().killAllActivity();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String response, int failCode) {

            }
        });
    }

    /**
     * 定位 SDK 监听函数
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();//获取纬度信息
            double longitude = location.getLongitude();//获取经度信息
            String message = location.getAddrStr();
            String cityName = location.getCity();
            String province = location.getProvince();
            String district = location.getDistrict();
            int locType = location.getLocType();

            if (locType == BDLocation.TypeNetWorkLocation) {
                isLocSucess = true;
                mLocationClient.stop();
                postToNet(latitude, longitude, message, province, cityName, district);
            }
        }
    }
}
