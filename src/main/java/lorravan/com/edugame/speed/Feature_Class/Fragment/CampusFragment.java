/*
 * Shows a menu of speed levels loaded from saved files beside a content area, with a two-way
 * toggle between an in-school and an out-of-school mode. initLeftMenu fills three parallel lists
 * (id, title, interval list) from stored JSON. The menu's click handler and the toggle each build
 * a CampusItemFrgment from one index of those lists plus the current mode. The chosen index, the
 * mode and the current id and title live in static fields, so they outlast this fragment and are
 * restored when its view is created again.
 */
package lorravan.com.edugame.speed.Feature_Class.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.CampusSpeedType;
import lorravan.com.edugame.speed.Feature_Class.Adapter.MenuAdapter;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;

public class CampusFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private ListView campus_leftmeun;
    private LinearLayout schoolinnerorout, campusLinear;
    private TextView mInnerSchool, mOutSchool;
    private MenuAdapter mAdapter;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private Fragment firstFrg, campusInner, campusOut, menuFrg;
    /**
     * campusSpeed, campusTitle and campusInterval are filled together, so one index names the same
     * entry in all three.
     */
    private List<Integer> campusSpeed;
    private List<String> campusTitle;
    private List<ArrayList<Integer>> campusInterval;
    private String speed;
    private String TAG = "CampusFrg";
    /**
     * Passed to MenuAdapter, where 1 makes each title show with a per-minute suffix.
     */
    private int tag = 1;
    /**
     * The static fields below are shared by every instance and survive recreation of the fragment,
     * which is how the last choice and mode come back.
     */
    private static List<Integer> inter;
    private static int speeding;
    private static int shoolOutorInner;
    private static String content = "1000";
    private static int mCategory = 0;
    private static boolean isinner = true;
    private static boolean isout = false;
    /**
     * Index of the chosen menu entry, kept across instances so the same entry is highlighted and
     * shown again.
     */
    private static int positionInsex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        // The inflated view is kept in mView, so a later call reuses it and skips loading the menu
        // and attaching listeners again.
        boolean first = mView == null;
        if (first) {
            mView = inflater.inflate(R.layout.activity_campus, container, false);
            initView();
            initLeftMenu();
        }
        // positionInsex is static and may exceed a freshly loaded list that is shorter (or empty);
        // get(positionInsex) would throw then, so the content fragment is skipped.
        if (campusInterval.size() > positionInsex) {
            inter = campusInterval.get(0);
            // The highlighted entry's id and title go with it.
            speeding = campusSpeed.get(positionInsex);
            content = campusTitle.get(positionInsex);
            firstFrg = CampusItemFrgment.newInatance(speeding, content, shoolOutorInner, campusInterval.get(positionInsex));
            // The content fragment is replaced on every view creation, not just the first, so the
            // area matches the stored choice.
            transaction = fm.beginTransaction();
            transaction.replace(R.id.campusLinear, firstFrg);
            transaction.commit();
        }
        // Restores the toggle from the static flags: the active mode's button is disabled and
        // drawn in the highlight colour. The code only ever sets the two flags to opposite values,
        // so one branch always applies.
        if (isout == true && isinner == false) {
            mOutSchool.setEnabled(false);
            mInnerSchool.setEnabled(true);
            mOutSchool.setTextColor(getResources().getColor(R.color.WriteTwoColor));
            mInnerSchool.setTextColor(getResources().getColor(R.color.TextNotSelect));
        } else if (isout == false && isinner == true) {
            mOutSchool.setEnabled(true);
            mInnerSchool.setEnabled(false);
            mInnerSchool.setTextColor(getResources().getColor(R.color.WriteTwoColor));
            mOutSchool.setTextColor(getResources().getColor(R.color.TextNotSelect));
        }
        // Listeners go on only with the first inflation, since a reused view already has them.
        if (first) {
            mOutSchool.setOnClickListener(this);
            mInnerSchool.setOnClickListener(this);
        }
        return mView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Frees the toggle area's background image when the fragment goes away.
        ViewUtils.releaseImageBackground(schoolinnerorout, false);
        super.onDestroy();
    }

    private void initView() {
        campusSpeed = new ArrayList<>();
        campusTitle = new ArrayList<>();
        campusInterval = new ArrayList<>();
        campus_leftmeun = (ListView) mView.findViewById(R.id.campusleftmenu);
        mInnerSchool = (TextView) mView.findViewById(R.id.mInnerSchool);
        mOutSchool = (TextView) mView.findViewById(R.id.mOutsideSchool);
        campusLinear = (LinearLayout) mView.findViewById(R.id.campusLinear);
        schoolinnerorout = (LinearLayout) mView.findViewById(R.id.schoolinnerorout);
    }

    private void initLeftMenu() {
        //左边
        JSONArray jsonArray = SaveFile.readJsonArray("materials_speedArray", getActivity());
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                speed = SaveFile.readString("speedUrl" + jsonArray.optString(i), getActivity());
                LogUtil.e(TAG, "读取的速度档" + speed);
                // An empty speed file for an id is skipped; the other ids still fill the menu.
                if (campus_leftmeun == null) return;
                if (TextUtils.isEmpty(speed)) continue;
                List<CampusSpeedType> listTemp = JSON.parseArray(speed, CampusSpeedType.class);
                // Entries are appended in file order, so with two ids holding 3 and 2 levels the
                // menu gets 5 rows, the first id's on top.
                for (int j = 0; j < listTemp.size(); j++) {
                    CampusSpeedType speedTemp = listTemp.get(j);
                    int type = speedTemp.getId();
                    String content = speedTemp.getTitle();
                    ArrayList<Integer> interval = speedTemp.getInterval();
                    campusSpeed.add(type);
                    campusTitle.add(content);
                    campusInterval.add(interval);
                }
            }
            LogUtil.e(TAG, "课堂训练页面读取速度档的数据" + speed);
        }
        mAdapter = new MenuAdapter(campusTitle, getActivity(), tag);
        campus_leftmeun.setAdapter(mAdapter);
        // Highlights the stored index, so a recreated list shows the previous choice.
        mAdapter.changeSelected(positionInsex);
        campus_leftmeun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A failed resource check only sets a flag asking for a reload and shows a
                // message; the click is still handled below.
                if(!SaveFile.checkResource(getContext())){
                    SharedPrefUtils.putBoolean(getContext(), "needLoadRes",true);
                    ToastUtil.show("资源出错，请重启应用重试");
                }
                int type = campusSpeed.get(position);
                // Levels with id 3 or more are locked while the stored is_member value is "1",
                // which is also the default when nothing is stored. A locked click shows a dialog
                // and changes no selection.
                if (type >= 3 && (SharedPrefUtils.getString(getActivity(), "is_member", "1").equals("1"))) {
                    new AlertDialog.Builder(getActivity()).setTitle("请联系盟校老师").setNegativeButton("再看看", null).setCancelable(true).create().show();
                } else {
                    // Stores the index, id and title in the static fields that onClick and later
                    // view creations read.
                    positionInsex = position;
                    mAdapter.changeSelected(position);
                    String items = campusTitle.get(position);
                    ArrayList<Integer> copyTemp = campusInterval.get(position);
                    speeding = campusSpeed.get(position);
                    LogUtil.e(TAG, "速度档啊" + speeding);
                    content = items;
                    menuFrg = CampusItemFrgment.newInatance(speeding, content, shoolOutorInner, copyTemp);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.campusLinear, menuFrg);
                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity state has been saved, at the cost of losing it on restore.
                    transaction.commitAllowingStateLoss();
                }
            }
        });
        campus_leftmeun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection by keyboard or trackball only moves the highlight; it does not load
                // new content.
                mAdapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Guards the list lookups below: if the stored index is past the loaded entries, the
        // toggle only shows a message and sets the reload flag.
        if (campusInterval.size() <= positionInsex) {
            ToastUtil.show("不存在该速度,如有疑意请检查速度文件,或重启应用重试");
            SharedPrefUtils.putBoolean(getContext(), "needLoadRes",true);
            return;
        }
        switch (v.getId()) {
            // Out-of-school stores mode 1 in the static fields and swaps the buttons' states. It
            // then rebuilds the content with the current level's id, title and intervals; the old
            // background is released before the new one is set.
            case R.id.mOutsideSchool: {
                isinner = false;
                isout = true;
                mCategory = 1;
                mOutSchool.setEnabled(false);
                mOutSchool.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                mInnerSchool.setTextColor(getResources().getColor(R.color.TextNotSelect));
                mInnerSchool.setEnabled(true);
                shoolOutorInner = 1;
                ViewUtils.releaseImageBackground(schoolinnerorout, false);
                schoolinnerorout.setBackgroundResource(R.mipmap.schoolout);
                campusOut = CampusItemFrgment.newInatance(speeding, content, shoolOutorInner, campusInterval.get(positionInsex));
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.campusLinear, campusOut);
                transaction.commit();
                break;
            }
            // In-school mirrors the branch above, with mode 0 and its own background.
            case R.id.mInnerSchool: {
                isinner = true;
                isout = false;
                mCategory = 0;
                mInnerSchool.setEnabled(false);
                mInnerSchool.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                mOutSchool.setTextColor(getResources().getColor(R.color.TextNotSelect));
                mOutSchool.setEnabled(true);
                shoolOutorInner = 0;
                ViewUtils.releaseImageBackground(schoolinnerorout, false);
                schoolinnerorout.setBackgroundResource(R.mipmap.schoolinner);
                campusInner = CampusItemFrgment.newInatance(speeding, content, shoolOutorInner, campusInterval.get(positionInsex));
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.campusLinear, campusInner);
                transaction.commit();
                break;
            }
            default:
                break;
        }
    }
}
