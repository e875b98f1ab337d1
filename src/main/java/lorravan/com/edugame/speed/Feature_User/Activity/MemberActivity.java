/*
 * Sells membership plans and starts payment through Alipay or WeChat Pay. On creation it loads the
 * plan list from MEMBER_ITEMS into a RecyclerView, preselecting the 12-month plan; tapping a plan
 * moves the selection and updates monthNum and the shown price. The two payment rows switch
 * payType between 1 (Alipay) and 2 (WeChat), and the buy button posts month_num and pay_type to
 * MEMBER_PAYRESULT. For Alipay the returned order string is paid on a background thread and the
 * status comes back through mHandler, then goes out as a PayResult event. onEventMainThread
 * receives PayResult events from the EventBus, re-enables the buy button, and on success opens
 * SuccussActivity.
 */
package lorravan.com.edugame.speed.Feature_User.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lorravan.framework.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.alipay.PayResult;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Bean.MemberBean;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 *会员
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imageButton;
    private TextView tvMoney;
    private RecyclerView recyclerView;
    private LinearLayout layZFB;
    private LinearLayout layWX;
    private CheckBox cbZfb;
    private CheckBox cbWx;
    private Button btnBuy;
    private MyAdapter adapter;
    /**
     * WeChat API handle, created and registered in onCreate and used by payByWx to send the
     * payment request.
     */
    private IWXAPI msgApi = null;
    /**
     * Plans shared with the adapter; each item's tag is 1 when that plan is selected and 0
     * otherwise.
     */
    private List<MemberBean.DataBean> list=new ArrayList<>();
    /**
     * Chooses the payment path on the buy click and is sent as pay_type; the payment-row clicks
     * keep it in step with the two checkboxes.
     */
    private int payType=1;//1表示支付宝

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //微信AppID
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        // The app id must be registered with the WeChat API before msgApi.sendReq can start a
        // payment.
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // Registered here and unregistered in onDestroy, so PayResult events reach
        // onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);
        AppManager.getInstance().addActivity(this);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_member);
        //软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
    }

    private void initView(){
        tvMoney=(TextView)findViewById(R.id.tv_money);
        recyclerView=(RecyclerView)findViewById(R.id.recy);
        layZFB=(LinearLayout)findViewById(R.id.lay_zfb);
        layWX=(LinearLayout)findViewById(R.id.lay_wx);
        cbZfb=(CheckBox)findViewById(R.id.cb_zfb);
        cbWx=(CheckBox)findViewById(R.id.cb_wx);
        btnBuy=(Button)findViewById(R.id.btn_buy);
        imageButton=(ImageButton)findViewById(R.id.ib_setpwd_back);
        layZFB.setOnClickListener(this);
        layWX.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        imageButton.setOnClickListener(this);

        // Vertical scrolling is turned off so the plan list never scrolls on its own and its rows
        // stay in place inside the layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter(this, R.layout.item_member, list);
        recyclerView.setAdapter(adapter);
        // The list starts empty before the fetch, so getItems' addAll yields only the plans from
        // this request.
        list.clear();
        getItems();
    }
    /**
     * Posts to MEMBER_ITEMS and parses the body with Gson into MemberBean; code 1000 forces a new
     * login, code 0 fills the plan list, and any other code or an empty body changes nothing.
     */
    private void getItems(){
        //请求会员套餐数据
        OkHttpUtil.post(URLConnect.MEMBER_ITEMS, new OkHttpUtil.Callback() {
            @Override
            public void success(String data) {
                if (!TextUtils.isEmpty(data)) {
                    MemberBean bean=new Gson().fromJson(data,MemberBean.class);
                    int code = bean.getCode();
                    String msg=bean.getMsg();

                    // The saved phone and userid are removed, the server's msg is shown if
                    // present, every screen registered with AppManager is closed, and the login
                    // screen opens.
                    if (code == 1000) {//需要重新登录
                        SharedPrefUtils.removeString(MemberActivity.this,"phone");
                        SharedPrefUtils.removeString(MemberActivity.this,"userid");
                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.show(msg);
                        }
                        AppManager.getInstance().killAllActivity();
                        Intent intent=new Intent(MemberActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if(code==0){
                        // Plans are appended, then each one with 12 months gets tag 1 and sets the
                        // price text and monthNum; if several have 12 months the last one's values
                        // win, and with none, nothing is preselected and monthNum stays 0.
                        list.addAll(bean.getData());
                        if(list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getMonth_num() == 12) {//默认选中的是1年
                                    list.get(i).setTag(1);
                                    tvMoney.setText("￥"+list.get(i).getPrice());
                                    monthNum=list.get(i).getMonth_num();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // A failed request is ignored, so the plan list stays empty.
            @Override
            public void fail(String errorMsg, int code) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //强制横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Binds one plan per row: description with the monthly price, name, total price, and a
     * background chosen by the plan's tag; tapping a row makes it the selected plan.
     */
    private class MyAdapter extends CommonAdapter<MemberBean.DataBean> {
        public MyAdapter(Context context, int layoutId, List<MemberBean.DataBean> datas) {
            super(context, layoutId, datas);
        }
        @Override
        protected void convert(ViewHolder holder, final MemberBean.DataBean dataBean, int position) {
            int month_num=dataBean.getMonth_num();
            String price="";

            // Monthly price is total price divided by month_num, shown with two decimals; for
            // example a price of "298" with 12 months gives "24.83". An empty price leaves it as
            // an empty string.
            if(!TextUtils.isEmpty(dataBean.getPrice())){
                DecimalFormat df = new DecimalFormat("0.00");
                price=df.format(Double.parseDouble(dataBean.getPrice())/month_num);
            }

            // Only 1, 3, 6 and 12 months set the description and badge visibility; 12 months shows
            // the recommend badge and says "每月仅" instead of "每月". Other month counts leave both
            // views as they were.
            if (month_num == 1) {
                holder.setText(R.id.tv_des, month_num + "个月会员，" + "每月" + price + "元");
                holder.getView(R.id.tv_recomand).setVisibility(View.GONE);
            } else if (month_num == 3) {
                holder.setText(R.id.tv_des, month_num + "个月会员，" + "每月" + price + "元");
                holder.getView(R.id.tv_recomand).setVisibility(View.GONE);
            } else if (month_num == 6) {
                holder.setText(R.id.tv_des, month_num + "个月会员，" + "每月" + price + "元");
                holder.getView(R.id.tv_recomand).setVisibility(View.GONE);
            } else if (month_num == 12) {
                holder.setText(R.id.tv_des, month_num + "个月会员，" + "每月仅" + price + "元");
                holder.getView(R.id.tv_recomand).setVisibility(View.VISIBLE);
            }

            holder.setText(R.id.tv_type, dataBean.getMember_name());
            holder.setText(R.id.tv_price, "￥" + dataBean.getPrice());
            // Tag 1 marks the selected plan and gets pay_item_bg2; every other plan gets
            // pay_item_bg1.
            if (dataBean.getTag() == 1) {
                holder.getView(R.id.lay_item).setBackgroundResource(R.drawable.pay_item_bg2);
            } else {
                holder.getView(R.id.lay_item).setBackgroundResource(R.drawable.pay_item_bg1);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because every tag is reset first, the check below always passes, so the
                    // tapped plan becomes the only selected one and its month count and price are
                    // taken over.
                    for(int i=0;i<list.size();i++){//设置为未选择
                        list.get(i).setTag(0);
                    }
                    if(dataBean.getTag()==0){
                        dataBean.setTag(1);
                        //选择月份数
                        monthNum=dataBean.getMonth_num();
                        tvMoney.setText("￥"+dataBean.getPrice());
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Month count of the selected plan, sent as month_num; it stays 0 until a 12-month plan loads
     * or a plan is tapped.
     */
    private int monthNum=0;
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ib_setpwd_back:
                finish();
                break;
            case R.id.lay_zfb:
                // Tapping either row flips the choice rather than just selecting that row: tapping
                // the Alipay row while Alipay is checked switches to WeChat, payType 2.
                if(cbZfb.isChecked()){//之前选中了支付宝
                    cbWx.setChecked(true);
                    cbZfb.setChecked(false);
                    payType=2;
                }else{//微信
                    cbWx.setChecked(false);
                    cbZfb.setChecked(true);
                    payType=1;
                }
                break;
            case R.id.lay_wx:
                if(cbWx.isChecked()){//之前选中的是微信
                    cbWx.setChecked(false);
                    cbZfb.setChecked(true);
                    payType=1;
                }else{//支付宝
                    cbWx.setChecked(true);
                    cbZfb.setChecked(false);
                    payType=2;
                }
                break;
            case R.id.btn_buy:
                // payType 1 pays through Alipay; any other value goes to WeChat.
                if(payType==1){
                    payByZFB();
                }else {
                    payByWx();
                }
                break;
        }
    }

    /**
     * Asks the server to create an order for the selected plan and, on code 0, runs the Alipay
     * payment with the returned order string. The buy button stays disabled until a result event,
     * a non-zero code or a request failure re-enables it.
     */
    private void payByZFB() {
        btnBuy.setEnabled(false);//提交后不能重复提交
        Map<String, String> params = new HashMap<>();
        //传递参数
        params.put("month_num",monthNum+"");
        params.put("pay_type",payType+"");
        OkHttpUtil.post(URLConnect.MEMBER_PAYRESULT, params, new OkHttpUtil.Callback() {
            @Override
            public void success(String data) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.e("====", "获取个人成绩的数据" + data);
                        JSONObject object = new JSONObject(data);
                        int code = object.optInt("code");
                        String msg=object.optString("msg");
                        // The Alipay order string is read from data.alipay; any other code
                        // re-enables the button and shows msg when present.
                        if (code == 0) {
                            String oederInfo = object.optJSONObject("data").optString("alipay");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MemberActivity.this);
                                    // payV2 returns the result map when the Alipay flow ends; the
                                    // map is passed to mHandler so it is read on the thread that
                                    // owns the handler rather than the payment thread.
                                    Map<String, String> result = alipay.payV2(oederInfo, true);
                                    Log.i("msp", result.toString());
                                    //处理返回的消息
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }else{
                            btnBuy.setEnabled(true);
                            if(!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMsg, int code) {
                // A failed request only re-enables the button so the user can try again.
                btnBuy.setEnabled(true);
            }
        });
    }

    /**
     * what value that marks a message as an Alipay result inside mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Turns the Alipay result map into a PayResult and posts a PayResult event; only resultStatus
     * decides the outcome, and resultInfo is read but not checked.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        setPayResult(lorravan.com.edugame.speed.Bean.PayResult.success);
                    } else {
                        // Every status other than 9000 is reported as fail.
                        setPayResult(lorravan.com.edugame.speed.Bean.PayResult.fail);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Sends the same order request as the Alipay path but with pay_type 2; on code 0 the
     * data.alipay object holds WeChat's signed fields, which are copied one to one into a PayReq.
     */
    private void payByWx() {
        btnBuy.setEnabled(false);//提交后不能重复提交
        Map<String, String> params = new HashMap<>();
        //传递参数
        params.put("month_num",monthNum+"");
        params.put("pay_type",payType+"");
        OkHttpUtil.post(URLConnect.MEMBER_PAYRESULT, params, new OkHttpUtil.Callback() {
            @Override
            public void success(String data) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.e("====", "获取个人成绩的数据" + data);
                        JSONObject object = new JSONObject(data);
                        int code = object.optInt("code");
                        String msg=object.optString("msg");
                        if (code == 0) {
                            JSONObject jsonObject = object.optJSONObject("data").optJSONObject("alipay");
                            PayReq request = new PayReq();
                            request.appId = jsonObject.optString("appid");
                            request.partnerId = jsonObject.optString("partnerid");
                            request.prepayId= jsonObject.optString("prepayid");
                            request.nonceStr= jsonObject.optString("noncestr");
                            request.timeStamp= jsonObject.optString("timestamp");
                            request.packageValue= jsonObject.optString("package");
                            request.sign= jsonObject.optString("sign");
                            // sendReq only hands the request to WeChat; this screen reacts to the
                            // outcome only through PayResult events on the EventBus.
                            msgApi.sendReq(request);
                        }else{
                            btnBuy.setEnabled(true);
                            if(!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMsg, int code) {
                btnBuy.setEnabled(true);
            }
        });
    }

    /**
     * 发送结果
     * @param result
     */
    private void setPayResult(lorravan.com.edugame.speed.Bean.PayResult result){
        // Posting to the default EventBus sends the outcome to onEventMainThread along the same
        // path as any other PayResult event.
        EventBus.getDefault().post(result);
    }

    //订阅支付结果事件
    @Subscribe
    public void onEventMainThread(lorravan.com.edugame.speed.Bean.PayResult result) {//订阅主线程事件 防止在子线程修改界面崩溃
        Log.d("====", "" + result);
        if (result == null) return;//防止空指针
        // Every handled result re-enables the buy button; success also opens SuccussActivity and
        // closes this screen, while cancle and fail only show a toast.
        switch (result) {
            case success:
                //支付成功跳转到成功界面
                btnBuy.setEnabled(true);
                startActivity(new Intent(this, SuccussActivity.class));
                finish();
                break;
            case cancle:
                ToastUtil.show("支付取消");
                btnBuy.setEnabled(true);
                break;
            case fail:
                ToastUtil.show("支付失败");
                btnBuy.setEnabled(true);
                break;
        }
    }
}
