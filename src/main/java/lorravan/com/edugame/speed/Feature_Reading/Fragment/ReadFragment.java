/*
 * Builds the reading-race screen: a left list of reading items loaded from locally saved JSON,
 * three tab buttons, and a content area. The content area readcontent_linear is filled by
 * replacing one fragment with another. initView creates the three parallel lists (readSpeed,
 * readTitle, readContent), and initLeftMenu fills them and attaches the list adapter. onCreateView
 * then shows a ReadEnterFragment for the first item. List clicks and tab clicks swap the content
 * fragment, either a ReadEnterFragment, a ReadTestingFragment or one shared PhaseTestingFragment.
 * mSpeed_type and bytes are static, so their last values carry over to later instances of this
 * fragment.
 */
package lorravan.com.edugame.speed.Feature_Reading.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Feature_Class.Adapter.MenuAdapter;
import lorravan.com.edugame.speed.Utils.SaveFile;

/**
 * 主界面的模块（阅读竞速）
 */

public class ReadFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private TextView read_content;//阅读闯关
    private TextView read_texting;//阅读练习
    private TextView readPhase_texting;//阶段进步
    private FragmentManager fm;
    private Fragment read_enter_Frg;
    private Fragment read;
    private Fragment read_textingFrg;
    private FragmentTransaction transaction, transaction2, transaction3, transaction1;
    private String TAG = "ReadFrg";
    private static String mArtical_type = "2";
    private FrameLayout readcontent_linear;
    private LinearLayout readleft_linear;
    private MenuAdapter adapter;
    private ListView mListView;

    /**
     * The three lists are parallel: index i in each belongs to the same menu entry, which
     * onItemClick relies on when it reads all three at the clicked position.
     */
    private List<Integer> readSpeed;
    private List<String> readTitle;//读取的阅读文章的标题
    private List<String> readContent;
    /**
     * Starts at 1, but the practice tab sets it to 2 before passing it to ReadTestingFragment.
     */
    private int speedTypeIndex = 1;
    private int tag = 2;
    /**
     * Static and always kept as the speed type plus 4; it starts at 4, matching the default speed
     * type 0.
     */
    private static int bytes = 4;
    private static int mSpeed_type;//速度

    private Fragment phase_testing;
    private static int postion = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_read, container, false);
        // Every transaction replaces the content of readcontent_linear, which lives inside this
        // fragment's own layout.
        fm = getActivity().getSupportFragmentManager();
        initView();//控件
        // initLeftMenu must follow initView, because it fills the lists created there and sets the
        // adapter on mListView.
        initLeftMenu();//左侧列表数据的获取并创建适配器，点击和选中事件（事件:根据点击的id给 mSpeed_type赋值）

        // Created once and reused each time the phase tab is tapped, rather than rebuilt per tap.
        phase_testing = new PhaseTestingFragment();//阶段进步列表,（列表和列表点击事件里面的内容）

        // The first item is shown only if at least one entry was loaded; otherwise the content
        // area stays empty until a tab is tapped. It uses the static speed and bytes values, which
        // are 0 and 4 on a first start, or whatever a previous click left.
        if (readContent.size() > 0) {
            read_enter_Frg = ReadEnterFragment.newInstance(mSpeed_type, bytes, readContent.get(0), readTitle.get(0));
            transaction = fm.beginTransaction();
            transaction.replace(R.id.readcontent_linear, read_enter_Frg);
            transaction.commit();
        }
        read_texting.setOnClickListener(this);
        readPhase_texting.setOnClickListener(this);
        read_content.setOnClickListener(this);
        return mView;
    }

    /**
     * 所有的控件的初始化
     */
    private void initView() {
        readleft_linear = (LinearLayout) mView.findViewById(R.id.readleft_linear);
        readcontent_linear = (FrameLayout) mView.findViewById(R.id.readcontent_linear);
        read_texting = (TextView) mView.findViewById(R.id.read_texting);//阅读练习
        readPhase_texting = (TextView) mView.findViewById(R.id.readPhase_texting);//阶段进步
        read_content = (TextView) mView.findViewById(R.id.read_content);//阅读闯关

        mListView = (ListView) mView.findViewById(R.id.read_listview);
        readSpeed = new ArrayList<>();
        readTitle = new ArrayList<>();
        readContent = new ArrayList<>();
    }

    private void initLeftMenu() {
        try {
            // The saved array holds one URL per grade; each URL is the key suffix for that grade's
            // own menu JSON.
            JSONArray classificationArray = SaveFile.readJsonArray("materials_classificationArray", getActivity());
            LogUtil.e(TAG, "读取的年级的信息" + classificationArray);
            // Returning early on a null or empty array leaves adapter null, which is why each tab
            // case in onClick checks it.
            if (classificationArray == null) {
                return;
            }
            if (classificationArray.length() <= 0) {
                return;
            }
            LogUtil.e(TAG, "读取阅读资料的年级信息的数组" + classificationArray.length());
            for (int i = 0; i < classificationArray.length(); i++) {
                String classUrl = classificationArray.optString(i);//URL
                LogUtil.e(TAG, "读取阅读资料的年级信息的URL" + classUrl);
                // Each grade's menu was saved under "classUrl" followed by the URL, so both parts
                // must match how the data was stored.
                String classJson = SaveFile.readString("classUrl" + classUrl, getActivity());
                // An empty entry is skipped; the other grades' menus are still read.
                if (TextUtils.isEmpty(classJson)) {
                    continue;
                }
                LogUtil.e(TAG, "读取阅读资料的年级信息" + classJson);
                // Malformed JSON throws here and lands in the outer catch. That stops the
                // remaining grades and skips the adapter setup, but keeps the entries already
                // added.
                JSONArray classMenuJson = new JSONArray(classJson);
                for (int j = 0; j < classMenuJson.length(); j++) {
                    JSONObject obj = classMenuJson.optJSONObject(j);
                    // A missing id becomes 0 through optInt; it becomes the speed type for that
                    // entry.
                    int speed = obj.optInt("id");
                    String title = obj.optString("title");//标题
                    String url = obj.optString("content");
                    // Every parsed object appends to all three lists together, keeping them the
                    // same length.
                    readSpeed.add(speed);//id
                    readTitle.add(title);
                    readContent.add(url);
                }
            }
            // The adapter shares the readTitle list, and tag selects its display style.
            adapter = new MenuAdapter(readTitle, getActivity(), tag);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.changeSelected(position);//刷新状态
                    int speed = readSpeed.get(position);//id
                    String title = readTitle.get(position);
                    String url = readContent.get(position);

                    mSpeed_type = speed;
                    // bytes is derived from the item's id; for example, id 3 gives speed type 3
                    // and bytes 7.
                    bytes = mSpeed_type + 4;

                    // Each click builds a new entry fragment with the clicked item's values and
                    // replaces whatever the content area held.
                    read_enter_Frg = ReadEnterFragment.newInstance(mSpeed_type, bytes, url, title);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.readcontent_linear, read_enter_Frg);
                    transaction.commit();

                }
            });
            mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selection, for example by keys, only moves the highlight; it does not switch
                    // the content fragment.
                    adapter.changeSelected(position);//刷新状态
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            // Any failure while loading only prints the stack trace, leaving the menu partly
            // filled or without an adapter.
            ex.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Each case recolours the three tabs so that only the tapped one uses WriteTwoColor, and
        // then resets the list highlight to the first item.
        switch (v.getId()) {

            case R.id.readPhase_texting://阶段进步
                read_texting.setEnabled(true);
                // The phase view hides the left menu; only the challenge tab shows it again.
                readleft_linear.setVisibility(View.GONE);
                read_texting.setTextColor(getResources().getColor(R.color.classmenuColor));
                readPhase_texting.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                read_content.setTextColor(getResources().getColor(R.color.classmenuColor));
                transaction2 = fm.beginTransaction();
                transaction2.replace(R.id.readcontent_linear, phase_testing);
                transaction2.commit();
                // When no menu was loaded, the content has already been swapped; returning here
                // only skips resetting the highlight.
                if (adapter == null) {
                    return;
                }
                adapter.changeSelected(0);

                break;
            case R.id.read_content://阅读闯关
                read_texting.setEnabled(true);
                readleft_linear.setVisibility(View.VISIBLE);
                // Resets the speed type to 0 and bytes to 4, whatever the first entry's own id is,
                // so item 0 is shown with speed type 0.
                mSpeed_type = 0;
                bytes = mSpeed_type + 4;
                read_texting.setTextColor(getResources().getColor(R.color.classmenuColor));
                readPhase_texting.setTextColor(getResources().getColor(R.color.classmenuColor));
                read_content.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                if (readContent.size() > 0) {
                    read = ReadEnterFragment.newInstance(mSpeed_type, bytes, readContent.get(0), readTitle.get(0));
                    transaction3 = fm.beginTransaction();
                    transaction3.replace(R.id.readcontent_linear, read);
                    transaction3.commit();
                }

                if (adapter == null) {
                    return;
                }
                adapter.changeSelected(0);
                break;
            case R.id.read_texting://阅读练习
                // Index 2 is handed to ReadTestingFragment, which forwards it as the speed_type
                // extra when its shelf entry is tapped.
                speedTypeIndex = 2;
                read_texting.setTextColor(getResources().getColor(R.color.WriteTwoColor));
                readPhase_texting.setTextColor(getResources().getColor(R.color.classmenuColor));
                read_content.setTextColor(getResources().getColor(R.color.classmenuColor));
                // Practice also hides the left menu, and a new ReadTestingFragment is built on
                // every tap.
                readleft_linear.setVisibility(View.GONE);
                read_textingFrg = ReadTestingFragment.newInstance(speedTypeIndex);
                transaction1 = fm.beginTransaction();
                transaction1.replace(R.id.readcontent_linear, read_textingFrg);
                transaction1.commit();
                if (adapter == null) {
                    return;
                }
                adapter.changeSelected(0);
                break;
        }
    }
}
