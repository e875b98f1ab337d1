/*
 * Shows the user's study records and uploads local ones that have not yet been sent. Work starts
 * only in onHiddenChanged, when the fragment becomes visible. Online, unsent local records are
 * queued in mJsonArray and posted one at a time by submitRecord, which falls back to getRecords to
 * load the server list. Offline, up to 40 of the newest local records are shown. Both paths fill
 * mList and ask mHandler to set a new RecordAdapter; mHandler also shows server messages. The
 * index field carries the upload position across the asynchronous callbacks.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_User.Adapter.RecordAdapter;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 功能描述: 记录界面的实现类
 */

public class RecordFragment extends Fragment {

    private View mView;
    private TextView mMyStudyMenu;
    private TextView mMyCollectionMenu;
    private TextView mMyCollectionButton;
    private TextView record_name;
    private TextView record_mobil;
    private ListView mLv_my_record;
    /**
     * Records read from local storage through SaveFile, in stored order.
     */
    private JSONArray jsonArray;
    private List<String> mList;
    private final static String infor = "info";
    private String TAG = "RecordFrg";
    /**
     * Position in mJsonArray of the record being uploaded. The recursion in submitRecord reads
     * this field, not its position argument.
     */
    private int index;//上传的位置
    /**
     * Queue of unsent local records, each tagged with its original position under "index". It is
     * filled from the newest record down, so its last element is the oldest.
     */
    private JSONArray mJsonArray;
    private boolean isSubmit;
    private String content;
    private Integer userid;
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the list view is bound here; records are first loaded when onHiddenChanged reports
        // the fragment as shown.
        mView = inflater.inflate(R.layout.record_frg,null);
        initView();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            LogUtil.e(TAG,"碎片显示的时候走了");
            // A non-empty queue from an earlier showing is dropped so records are not queued
            // twice; an empty one is kept and reused.
            if (mJsonArray !=null && mJsonArray.length()>0){
                mJsonArray = null;
            }
            if (getActivity() == null){
                return;
            }
            if (NetWork.isNetworkAvailable(getActivity())){
                jsonArray = SaveFile.readRecordJsonArray(getActivity());
                LogUtil.e(TAG, "读取的学习记录数据" + jsonArray);
                try {
                    if (jsonArray == null) {
                        getRecords();
                    }else{
                        if (mJsonArray == null) {
                            mJsonArray = new JSONArray();
                        }
                        // Example: local records A (sent), B, C give mJsonArray [C(index 2),
                        // B(index 1)]. The upload starts at position 1, so B goes first and then
                        // C, matching their stored order.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            boolean isSubmit = object.optBoolean("isSubmit");
                            if (!isSubmit) {
                                object.put("index", i);
                                mJsonArray.put(object);
                            }
                        }
                        if (mJsonArray.length() > 0) {
                            // index must equal the first position passed to submitRecord, because
                            // the recursion continues from this field.
                            index = mJsonArray.length() - 1;
                            LogUtil.e(TAG, "要穿    " + mJsonArray);
                            submitRecord(mJsonArray, mJsonArray.length() - 1);
                        }else{
                            // Nothing is left to send, so the server list is loaded directly.
                            getRecords();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                //展示本地的学习记录
                jsonArray = SaveFile.readRecordJsonArray(getActivity());
                if (jsonArray != null){
                    // Offline, only the 40 newest records are listed, newest first. For example,
                    // with 50 records the loop runs i from 49 down to 10.
                    if (jsonArray.length()>40){
                        mList = new ArrayList<String>();
                        for (int i = jsonArray.length()-1; i >=jsonArray.length()-40 ; i--) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String content = jsonObject.optString("content");
                            mList.add(content);
                        }
                    }else {
                        mList = new ArrayList<String>();
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String content = jsonObject.optString("content");
                            mList.add(content);
                        }
                    }
                }
                // Sent even when nothing was read. In that case mList keeps its earlier value, and
                // the handler shows it only if it is non-null and non-empty.
                mHandler.sendEmptyMessage(2);
            }
        }else{
            LogUtil.e(TAG,"碎片隐藏的时候走了");
        }
    }
    //上传学习记录
    private void submitRecord(final JSONArray jsonArray,final int position) {
        LogUtil.e(TAG, "SHANG     " + jsonArray.length());
        // A position below 0 means the queue is used up, so the chain ends by fetching the server
        // list.
        if (position < 0){
            getRecords();
            return ;
        }
        JSONObject jsonObject = jsonArray.optJSONObject(position);
        LogUtil.e(TAG,"ccc"+jsonObject);
        final String recordContent = jsonObject.optString("content");
        // The record's position in the local file, set when the queue was built; it is handed to
        // SaveFile after a successful upload.
        final int itemIndex = jsonObject.optInt("index");
        Map<String, String> map = new HashMap<>();
        map.put("content",recordContent);
        OkHttpUtil.post(URLConnect.SETRECORD, map, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                LogUtil.e(TAG, "上传学习记录返回的数据" + response + "上传的内容" + recordContent);
                // Stops when the fragment is detached or its activity is finishing, since the
                // steps below need a live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    // An empty reply is handled like a failure: uploading stops and the server
                    // list is loaded.
                    if (TextUtils.isEmpty(response)) {
                        getRecords();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Code 1000 clears the saved phone and userid, shows msg, has AppManager close
                    // its tracked activities and opens the login screen. No further records are
                    // uploaded.
                    if (code == 1000) {
                        SharedPrefUtils.removeString(getActivity(), "phone");
                        SharedPrefUtils.removeString(getActivity(), "userid");
                        Message message = mHandler.obtainMessage();
                        message.what = 3;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                        AppManager.getInstance().killAllActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else if (code == 0) {
                        isSubmit = true;
                        // The chain moves on only when SaveFile returns false: index drops by one
                        // and the next queued record is posted. When it returns true, no further
                        // record is sent and getRecords is not called from here.
                        boolean isChange = SaveFile.saveRecordJsonArray(content, isSubmit, getActivity(), itemIndex, true);
                        LogUtil.e(TAG,"是否上传"+isChange);
                        if (!isChange){
                            index--;
                            submitRecord(jsonArray, index);//递归
                        }
                    } else {
                        // Any other code shows the server text and ends the chain without loading
                        // the list.
                        Message message = mHandler.obtainMessage();
                        message.what = 3;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable replies, like transport failures in fail below, end the uploads
                    // and fall back to loading the server list.
                    getRecords();
                    }
            }

            @Override
            public void fail(String error, int code) {
                getRecords();

            }

        });
    }

    /**
     * Code 2 replaces the list adapter with one built from mList, but only when mList has at least
     * one entry and the activity is still attached. Code 3 shows the string in msg.obj as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (mList != null) {
                        if (mList.size() > 0) {
                            if (getActivity() == null){
                                return;
                            }
                            mLv_my_record.setAdapter(new RecordAdapter(getActivity(),mList));
                        }
                    } else {
                        return;//mList为null时不设置适配器
                    }
                    break;
                case 3:
                    ToastUtil.show((String) msg.obj);
                    break;
            }
        }
    };


    private void initView() {
        mLv_my_record = (ListView) mView.findViewById(R.id.lv_my_record_frg);
    }
    /**
     * Posts with no parameters. On code 0 it rebuilds mList from the data array in server order
     * and sends message 2. Code 1000 follows the same log-out path as submitRecord, and other
     * codes show msg.
     */
    private void getRecords() {
        OkHttpUtil.post(URLConnect.GETRECORD, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1000) {
                        SharedPrefUtils.removeString(getActivity(), "phone");
                        SharedPrefUtils.removeString(getActivity(), "userid");
                        Message message = mHandler.obtainMessage();
                        message.what = 3;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                        AppManager.getInstance().killAllActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else if (code == 0) {
                        LogUtil.e(TAG, "获取学习记录的数据" + response);
                        // mList is replaced before data is checked, so a reply without a data
                        // array leaves an empty list and sends no refresh message.
                        mList = new ArrayList<String>();
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array == null) {
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object entry fails this cast. The broad catch below absorbs
                            // that along with parse errors, and the adapter on screen is left
                            // unchanged.
                            JSONObject obj = (JSONObject) array.opt(i);
                            String content = obj.optString("content");
                            mList.add(content);
                        }
                        mHandler.sendEmptyMessage(2);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 3;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Transport failures are ignored; the list on screen stays as it was.
            @Override
            public void fail(String error, int code) {

            }


        });

    }
}
