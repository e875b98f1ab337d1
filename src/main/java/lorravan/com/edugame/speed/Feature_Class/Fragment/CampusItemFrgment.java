/*
 * Fragment listing, for one speed type and school mode, each matching category as a row of up to
 * three article cards plus a "more" view. newInatance stores the arguments, onCreateView reads
 * them, binds the container and calls getData. getData walks the saved category URL list, parses
 * each URL's categories, skips those of another school type and asks getDataItem for a row.
 * getDataItem collects that category's articles into the shared jsonArray field, which getData
 * empties between categories. The "more" view opens CampusInfoFragment with type 0 and the same
 * category.
 */
package lorravan.com.edugame.speed.Feature_Class.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.CategoriesRes;
import lorravan.com.edugame.speed.Feature_Class.Activity.Trainning1Activity;
import lorravan.com.edugame.speed.Utils.SaveFile;

@SuppressLint("ValidFragment")
public class CampusItemFrgment extends Fragment {
    private String TAG = "CampusItemFrg";

    private Fragment campusinfoFrg;

    private View mView;
    private FragmentManager fm;
    private LinearLayout campus_item_linear;
    private TextView linearText;

    private int speed_type;

    /**
     * Articles of the category currently being built, shared between getData and getDataItem.
     */
    private JSONArray jsonArray;
    private boolean isvisible = false;
    private LinearLayout class_read0;
    private LinearLayout class_read1;
    private LinearLayout class_read2;
    private String category_name;
    /**
     * Acts as the "more" control that opens the full category list.
     */
    private TextView class_read3;

    private TextView class_readtext0;
    private TextView class_readtext1;
    private TextView class_readtext2;

    private int[] bookColor = {R.mipmap.bookred,R.mipmap.bookyellow,R.mipmap.bookblue};

    /**
     * School mode from the arguments; categories whose type differs are skipped.
     */
    private int shoolOutorInner;

    /**
     * Article ids passed through unchanged to Trainning1Activity and to the full list screen.
     */
    private ArrayList<Integer> inter;

    private String content;

    private String auther;

    @SuppressLint("ValidFragment")
    public static final Fragment newInatance(int speed_type, String content,int shoolmode,ArrayList<Integer> inter) {
        Fragment fragment = new CampusItemFrgment();
        Bundle bundle = new Bundle();
        bundle.putInt("speed_type", speed_type);
        bundle.putString("content", content);
        bundle.putInt("shoolOutorInner",shoolmode);
        bundle.putIntegerArrayList("inter", inter);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.campusitem, null);
        fm = getActivity().getSupportFragmentManager();
        speed_type = getArguments().getInt("speed_type");
        LogUtil.e(TAG, "速度" + speed_type);
        content = getArguments().getString("content");
        shoolOutorInner = getArguments().getInt("shoolOutorInner");
        inter = getArguments().getIntegerArrayList("inter");
        initView();
        // Runs after initView, since rows are added to campus_item_linear.
        getData(speed_type);
        return mView;
    }

    private void initView() {
        campus_item_linear = (LinearLayout) mView.findViewById(R.id.campus_item_linear);
        jsonArray =  new JSONArray();
    }

    private void getData(int speed_type) {
        // Holds the list of category URLs; each URL's categories are stored separately under
        // "categoriesUrl" plus that URL.
        JSONArray jsonArray = SaveFile.readJsonArray("categoriesArray", getActivity());
        LogUtil.e(TAG,"读取的年级信息"+jsonArray);
        if(jsonArray == null)
            return ;
        for (int j = 0; j < jsonArray.length(); j++) {
            String url = jsonArray.optString(j);
            String categroies = SaveFile.readString( "categoriesUrl" + url, getActivity());
            List<CategoriesRes> categoriesRes = JSON.parseArray(categroies, CategoriesRes.class);
            // An empty category list ends the whole load, so URLs after it are not processed
            // either.
            if (categoriesRes.size() <= 0)
                return;
            for (int i = 0; i < categoriesRes.size(); i++) {
                CategoriesRes categoriesRes1 = categoriesRes.get(i);
                int category = categoriesRes1.getId();
                int schoolOutorInner = categoriesRes1.getType();
                // Color follows the position in this URL's list and is computed before the school
                // filter, so skipped categories still advance it; position 4 gets color 1.
                int colorIndex = i%3;
                String category_name = categoriesRes1.getCategory_name();
                LogUtil.e(TAG,"文章列表的下标"+i+"年级的名字"+category_name+"    年级文章的背景颜色"+colorIndex);
                if(schoolOutorInner != shoolOutorInner)
                    continue;
                // Drop the previous category's articles; getDataItem starts a fresh list
                if(this.jsonArray.length()>0){
                    this.jsonArray = null;
                }
                View dataItem = getDataItem(category_name,category,schoolOutorInner,colorIndex);
                // A category with no articles, or a missing article file, returns null and adds no
                // row.
                if(dataItem != null)
                    campus_item_linear.addView(dataItem);
            }
        }
    }

    /**
     * Builds one category row: filters articles by category, shows the first three and wires each
     * card and the "more" control.
     */
    private View getDataItem(final String category_name, final int category, int schoolOutorInner, final int colorIndex) {
        LogUtil.e(TAG, "接收到的年级" + category);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.linear_item, null);

        linearText = (TextView) view.findViewById(R.id.linear_text);
        class_read0 = (LinearLayout) view.findViewById(R.id.class_read0);
        class_read1 = (LinearLayout) view.findViewById(R.id.class_read1);
        class_read2 = (LinearLayout) view.findViewById(R.id.class_read2);
        class_read3 = (TextView) view.findViewById(R.id.class_read3);

        class_readtext0 = (TextView) view.findViewById(R.id.class_readtext0);
        class_readtext1 = (TextView) view.findViewById(R.id.class_readtext1);
        class_readtext2 = (TextView) view.findViewById(R.id.class_readtext2);

        // getData may have cleared the list, so a fresh one is made here before articles are
        // collected.
        if (jsonArray == null)
            jsonArray = new JSONArray();
        LinearLayout[] linearLayouts = new LinearLayout[]{class_read0, class_read1, class_read2};
        TextView[] textViews = new TextView[]{class_readtext0, class_readtext1, class_readtext2};

        // Same file key as the full-list screen uses, so both show the same articles for a
        // category.
        JSONArray jsonArray1 = SaveFile.readJsonArray( "CampusSpeedMaterials" + speed_type + shoolOutorInner, getActivity());
        LogUtil.e(TAG, "读取的文章列表" + jsonArray1);
        if (jsonArray1 != null) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray1.optJSONObject(i);
                    if (category == jsonObject.optInt("category")) {
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.e(TAG, "文章"+ jsonArray);
            if(jsonArray.length()<=0)
                return null;
            linearText.setText(category_name);
            LogUtil.e(TAG, "设置了年级" + category_name);
            int len = 0;
            // Only the first three matches appear here; the rest are reached through the "more"
            // control.
            if (jsonArray.length() > linearLayouts.length) {
                len = linearLayouts.length;
            } else {
                len = jsonArray.length();
            }
            JSONObject opt = null;
            for (int i = 0; i < len; i++) {
                opt = jsonArray.optJSONObject(i);
                opt.optInt("id");
                final String titles = opt.optString("title");
                textViews[i].setText(titles);
                linearLayouts[i].setBackgroundResource(bookColor[colorIndex]);
                // This local, taken from the article itself, shadows the fragment's speed_type, so
                // cards send the article's value while "more" sends the fragment's.
                final int speed_type = opt.optInt("speed_type");
                final String des = opt.optString("des");
                final int wordCount = opt.optInt("count");
                linearLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Trainning1Activity.class);

                        intent.putExtra("speed_type",speed_type);
                        intent.putExtra("title",titles);
                        intent.putExtra("wordCount",wordCount);
                        intent.putExtra("des",des);
                        intent.putExtra("inter",inter);
                        getActivity().startActivity(intent);
                    }
                });
            }
            class_read3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),CampusInfoFragment.class);
                    intent.putExtra("type",0);
                    intent.putExtra("speed_type",speed_type);
                    // Passing colorIndex lets the full list start its color cycle where this row's
                    // color is.
                    intent.putExtra("colorIndex",colorIndex);
                    intent.putExtra("id",category);
                    intent.putExtra("content",content);
                    intent.putExtra("schoolinnerorout", shoolOutorInner);
                    intent.putExtra("category_name", category_name);
                    intent.putExtra("inter",inter);
                    getActivity().startActivity(intent);

                }
            });
        } else {
            return null;
        }
        return view;
    }


}
