/*
 * Shows a landscape list of reading cards, six to a row, for one of three modes chosen by the
 * "type" extra: 0 shows campus speed articles for one category, 1 shows reading materials, and 2
 * shows reading tests. onCreate calls initView first, then one loader. Each loader reads a JSON
 * array saved by SaveFile and calls its row builder once for every sixth index. Each row builder
 * inflates campusinfo_linear_item, fills up to six cards and sets a click that starts
 * Trainning1Activity, ReadWordActivityNew or ExamWordActivityNew with that card's entry. Rows
 * cycle through the three bookColor backgrounds, and the back button finishes the activity.
 */
package lorravan.com.edugame.speed.Feature_Class.Fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.read.ExamWordActivityNew;
import lorravan.com.edugame.read.ReadWordActivityNew;
import lorravan.com.edugame.speed.Feature_Class.Activity.Trainning1Activity;
import lorravan.com.edugame.speed.Utils.SaveFile;

public class CampusInfoFragment extends BaseActivity implements View.OnClickListener{

    private String TAG = "CammpusInfoFrg";
    
    private Fragment campusFrg;
    private FragmentManager fm;

    private  Button back_campus0;

    /**
     * Card backgrounds indexed by a row's colorIndex; every caller reduces the index with %3, so
     * it stays in 0..2.
     */
    private int[] bookColor = {R.mipmap.bookred,R.mipmap.bookyellow,R.mipmap.bookblue};

    /**
     * Campus school mode from the caller: 0 picks the first header label, any other value the
     * second, and the value is also appended to the campus materials file key.
     */
    private int shoolInnerorOut;

    /**
     * Card views of the row currently being built; each row builder overwrites them, so they only
     * point at the last inflated row.
     */
    private LinearLayout campusinfo_read01 ,campusinfo_read02 ,campusinfo_read03;
    private LinearLayout campusinfo_read04 ,campusinfo_read05 ,campusinfo_read06;
    private TextView campusinfo_readtext01,campusinfo_readtext02,campusinfo_readtext03;
    private TextView campusinfo_readtext04,campusinfo_readtext05,campusinfo_readtext06;

    private String categroy_name;

    private int type;

    private TextView campusinfo_text;
    private LinearLayout campusinfo_linear;
    private String content;

    private int speed_type;

    private int category;

    private String mArticletype;

    private String articles;
    private String cate;
    /**
     * Read-mode extra, default 4, forwarded to ReadWordActivityNew as "rowCount".
     */
    private int bytes;
    private int colorIndex;

    /**
     * Article ids forwarded to Trainning1Activity by campus cards; the campus path replaces this
     * with the caller's list and stops early if that list is missing.
     */
    private ArrayList<Integer> inter;

    private String auther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_campus_info);
        inter = new ArrayList<>();
        // Views must be bound before a loader runs, since every loader writes to campusinfo_text
        // or campusinfo_linear.
        initView();
        type = getIntent().getIntExtra("type",0);
        // The three checks are independent; a type outside 0..2 leaves an empty list with only the
        // back button working.
        if (type == 0){
            getCampusData();
        }
        if (type == 1){
            getReadinfoData();
        }
        if(type == 2)
            getReadTexting();
        back_campus0.setOnClickListener(this);
    }

    private void getCampusData() {
        content = getIntent().getStringExtra("content");
        shoolInnerorOut = getIntent().getIntExtra("schoolinnerorout",0);
        categroy_name = getIntent().getStringExtra("category_name");
        inter = getIntent().getIntegerArrayListExtra("inter");
        colorIndex = getIntent().getIntExtra("colorIndex",0);
        speed_type = getIntent().getIntExtra("speed_type", 0);
        category  = getIntent().getIntExtra("id",0);
        // If any required extra is missing, the header text stays unset and no rows are built.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(categroy_name) || inter == null)
            return;
        String shoolMode = (shoolInnerorOut==0?"校内":"校外");

        // The header joins category name, school-mode label, the "content" extra and a per-minute
        // unit suffix.
        campusinfo_text.setText(categroy_name+ shoolMode + content+"字/分钟");

        // getData reads shoolInnerorOut, speed_type, category and colorIndex, so it must run after
        // they are set above.
        getData();
    }

    private void getReadinfoData() {
        speed_type = getIntent().getIntExtra("speed_type", 0);
        // bytes must be set before getReadData builds cards, because each card's click reads it
        // when tapped.
        bytes = getIntent().getIntExtra("bytes",4);
        String stringExtra = getIntent().getStringExtra("content");
        campusinfo_text.setText(stringExtra);
        getReadData();
    }

    @Override
    protected void onResume() {
        // Landscape is requested on every resume, before super.onResume, so the screen returns to
        // landscape after another activity changed it.
        if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void initView() {
        back_campus0 = (Button) findViewById(R.id.back_campus0);
        campusinfo_text = (TextView) findViewById(R.id.campusinfo_text);
        campusinfo_linear = (LinearLayout) findViewById(R.id.campusinfo_linear);
    }

    private void getReadData() {
        // Materials are stored per speed type, so speed_type 2 reads "readMaterials2"; a missing
        // file leaves the list empty.
        JSONArray jsonArray = SaveFile.readJsonArray("readMaterials" + speed_type, this);if(jsonArray == null)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            // One row per six entries: with 14 entries, rows start at 0, 6 and 12, using colors 0,
            // 1 and 2.
            if ((i)%6 == 0){
                View dataItem = getReadDataItem(jsonArray, i, (i/6)%3);
                if (dataItem == null) {
                    return;
                }
                campusinfo_linear.addView(dataItem);
            }
        }
    }

    /**
     * Builds one row from entries i to i+5, each card opening ReadWordActivityNew for its entry.
     */
    private View getReadDataItem(JSONArray jsonArray, int i, int colorIndex) {
        View view = LayoutInflater.from(this).inflate(R.layout.campusinfo_linear_item, null);
        campusinfo_read01 = (LinearLayout) view.findViewById(R.id.campusinfo_read01);
        campusinfo_read02 = (LinearLayout) view.findViewById(R.id.campusinfo_read02);
        campusinfo_read03 = (LinearLayout) view.findViewById(R.id.campusinfo_read03);
        campusinfo_read04 = (LinearLayout) view.findViewById(R.id.campusinfo_read04);
        campusinfo_read05 = (LinearLayout) view.findViewById(R.id.campusinfo_read05);
        campusinfo_read06 = (LinearLayout) view.findViewById(R.id.campusinfo_read06);
        campusinfo_readtext01 = (TextView) view.findViewById(R.id.campusinfo_readtext1);
        campusinfo_readtext02 = (TextView) view.findViewById(R.id.campusinfo_readtext2);
        campusinfo_readtext03 = (TextView) view.findViewById(R.id.campusinfo_readtext3);
        campusinfo_readtext04 = (TextView) view.findViewById(R.id.campusinfo_readtext4);
        campusinfo_readtext05 = (TextView) view.findViewById(R.id.campusinfo_readtext5);
        campusinfo_readtext06 = (TextView) view.findViewById(R.id.campusinfo_readtext6);
        TextView[] textViews =
                new TextView[]{campusinfo_readtext01, campusinfo_readtext02, campusinfo_readtext03, campusinfo_readtext04, campusinfo_readtext05, campusinfo_readtext06};
        LinearLayout[] linearLayouts =
                new LinearLayout[]{campusinfo_read01, campusinfo_read02, campusinfo_read03, campusinfo_read04, campusinfo_read05, campusinfo_read06};
        // The row is inflated before this check, but a null array still returns null, which stops
        // the caller's loop.
        if (jsonArray == null)
            return null;
        try {
        int len = 0;
            // len is the smaller of 6 and the entries left; for 14 entries and i = 12, len is 2,
            // and the other four cards keep their layout defaults.
            if (jsonArray.length() - i > linearLayouts.length) {
                len = linearLayouts.length;
            } else {
                len = jsonArray.length() - i;
            }
            JSONObject opt = null;
            for (int j = i; j < len+i; j++) {
                // A non-object entry throws on the cast and a missing one throws on optInt; the
                // catch below then leaves the rest of the row unfilled but still returns it.
                opt = (JSONObject) jsonArray.opt(j);
                final int id = opt.optInt("id");
                final String titles = opt.optString("title");
                final String des = opt.optString("des");
                // An untitled entry leaves its card blank and without a click handler.
                if (TextUtils.isEmpty(titles))
                    continue;

                textViews[j-i].setText(titles);
                linearLayouts[j-i].setBackgroundResource(bookColor[colorIndex]);
                linearLayouts[j-i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CampusInfoFragment.this,ReadWordActivityNew.class);
                        // bytes is read when the card is tapped, not when it is built.
                        intent.putExtra("rowCount", bytes);
                        intent.putExtra("content", des);
                        intent.putExtra("articleId", id);
                        intent.putExtra("title", titles);
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void getData() {
        JSONArray jsonArray = new JSONArray();
        // Articles are stored per speed type and school mode, so speed_type 1 with mode 0 reads
        // "CampusSpeedMaterials10".
        JSONArray jsonArray1 = SaveFile.readJsonArray("CampusSpeedMaterials" + speed_type + shoolInnerorOut, this);
        LogUtil.e(TAG, "读取的全部文章的数据 jsonArray1:" + (jsonArray1==null?"null":jsonArray1.toString()));
        if(jsonArray1 == null)
            return;
        for (int i = 0; i < jsonArray1.length(); i++) {
            JSONObject opt = jsonArray1.optJSONObject(i);
            // Only articles whose "category" equals the caller's "id" extra are kept, in file
            // order.
            if(opt.optInt("category") == category){
                    jsonArray.put(opt);
            }
        }
        if(jsonArray.length()<=0) {
            return;
        }
        for (int k = 0; k < jsonArray.length(); k++) {
            if ((k)%6 == 0){
                // The caller's colorIndex offsets the cycle so the first row matches its color on
                // the previous screen: with colorIndex 2, rows at k = 0 and 6 get colors 2 and 0.
                View dataItem = getDataItem(jsonArray, k, (k/6 + colorIndex)%3);
                if (dataItem == null) {
                    return;
                }
                campusinfo_linear.addView(dataItem);
            }
        }
    }

    /**
     * Builds one row from filtered campus articles k to k+5, each card opening Trainning1Activity
     * with its title, text and word count.
     */
    private View getDataItem(JSONArray jsonArray, final int k, int colorIndex) {

        View view = LayoutInflater.from(this).inflate(R.layout.campusinfo_linear_item, null);
        campusinfo_read01 = (LinearLayout) view.findViewById(R.id.campusinfo_read01);
        campusinfo_read02 = (LinearLayout) view.findViewById(R.id.campusinfo_read02);
        campusinfo_read03 = (LinearLayout) view.findViewById(R.id.campusinfo_read03);
        campusinfo_read04 = (LinearLayout) view.findViewById(R.id.campusinfo_read04);
        campusinfo_read05 = (LinearLayout) view.findViewById(R.id.campusinfo_read05);
        campusinfo_read06 = (LinearLayout) view.findViewById(R.id.campusinfo_read06);
        campusinfo_readtext01 = (TextView) view.findViewById(R.id.campusinfo_readtext1);
        campusinfo_readtext02 = (TextView) view.findViewById(R.id.campusinfo_readtext2);
        campusinfo_readtext03 = (TextView) view.findViewById(R.id.campusinfo_readtext3);
        campusinfo_readtext04 = (TextView) view.findViewById(R.id.campusinfo_readtext4);
        campusinfo_readtext05 = (TextView) view.findViewById(R.id.campusinfo_readtext5);
        campusinfo_readtext06 = (TextView) view.findViewById(R.id.campusinfo_readtext6);
        LinearLayout[] linearLayouts = new LinearLayout[]{campusinfo_read01, campusinfo_read02, campusinfo_read03, campusinfo_read04, campusinfo_read05, campusinfo_read06};
        TextView[] textViews = new TextView[]{campusinfo_readtext01, campusinfo_readtext02, campusinfo_readtext03, campusinfo_readtext04, campusinfo_readtext05, campusinfo_readtext06};

        if (jsonArray == null)
            return null;
            try {
                LogUtil.e(TAG, "读取的年级的文章" + jsonArray);
                int len = 0;
                // Same bound as the read rows: at most six cards, fewer in the last row.
                if(jsonArray.length() - k >linearLayouts.length){
                    len = linearLayouts.length;
                }else{
                    len = jsonArray.length() - k;
                }
                JSONObject opt = null;
                for (int i = k; i < len+k; i++) {
                    opt = (JSONObject) jsonArray.opt(i);
                    final String titles = opt.optString("title");
                    // Unlike the other builders, an empty title is still shown and still gets a
                    // click handler.
                    textViews[i-k].setText(titles);
                    linearLayouts[i-k].setBackgroundResource(bookColor[colorIndex]);
                    final String des = opt.optString("des");
                    final int wordCount = opt.optInt("count");
                    linearLayouts[i-k].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CampusInfoFragment.this, Trainning1Activity.class);
                            // The activity-wide speed_type is sent, not a per-article value.
                            intent.putExtra("speed_type",speed_type);
                            intent.putExtra("title",titles);
                            intent.putExtra("wordCount",wordCount);
                            intent.putExtra("des",des);
                            intent.putIntegerArrayListExtra("inter",inter);
                            CampusInfoFragment.this.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return view;
    }

    private void getReadTexting() {
        campusinfo_text.setText("阅读测试");
        // Default speed type here is 1, while the other loaders default to 0.
        speed_type = getIntent().getIntExtra("speed_type", 1);
        // Tests are stored per speed type, e.g. "readTestArray1".
        JSONArray jsonArray = SaveFile.readJsonArray("readTestArray" + speed_type, this);
        LogUtil.e(TAG, "阅读测试的文章" + speed_type + jsonArray);
        if (jsonArray == null)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            if ((i)%6 == 0){
                // Colors start at 0 for each test list, cycling every six entries.
                View dataItem = getReadTestingDataItem(jsonArray, i, (i/6)%3);
                if (dataItem == null) {
                    return;
                }
                campusinfo_linear.addView(dataItem);
            }
        }
    }

    /**
     * Builds one row of test cards from entries k to k+5; returns null only for a null array.
     */
    private View getReadTestingDataItem(JSONArray jsonArray, int k, int colorIndex) {
        View view = LayoutInflater.from(this).inflate(R.layout.campusinfo_linear_item, null);
        campusinfo_read01 = (LinearLayout) view.findViewById(R.id.campusinfo_read01);
        campusinfo_read02 = (LinearLayout) view.findViewById(R.id.campusinfo_read02);
        campusinfo_read03 = (LinearLayout) view.findViewById(R.id.campusinfo_read03);
        campusinfo_read04 = (LinearLayout) view.findViewById(R.id.campusinfo_read04);
        campusinfo_read05 = (LinearLayout) view.findViewById(R.id.campusinfo_read05);
        campusinfo_read06 = (LinearLayout) view.findViewById(R.id.campusinfo_read06);
        campusinfo_readtext01 = (TextView) view.findViewById(R.id.campusinfo_readtext1);
        campusinfo_readtext02 = (TextView) view.findViewById(R.id.campusinfo_readtext2);
        campusinfo_readtext03 = (TextView) view.findViewById(R.id.campusinfo_readtext3);
        campusinfo_readtext04 = (TextView) view.findViewById(R.id.campusinfo_readtext4);
        campusinfo_readtext05 = (TextView) view.findViewById(R.id.campusinfo_readtext5);
        campusinfo_readtext06 = (TextView) view.findViewById(R.id.campusinfo_readtext6);
        TextView[] textViews = new TextView[]{campusinfo_readtext01, campusinfo_readtext02, campusinfo_readtext03, campusinfo_readtext04, campusinfo_readtext05, campusinfo_readtext06};
        LinearLayout[] linearLayouts = new LinearLayout[]{campusinfo_read01, campusinfo_read02, campusinfo_read03, campusinfo_read04, campusinfo_read05, campusinfo_read06};
        if (jsonArray != null) {
            try {
                int len = 0;
                if (jsonArray.length() - k > linearLayouts.length) {
                    len = linearLayouts.length;
                } else {
                    len = jsonArray.length() - k;
                }
                JSONObject opt = null;
                for (int i = k; i < len + k; i++) {
                    opt = (JSONObject) jsonArray.opt(i);
                    final String titles = opt.optString("title");
                    final int article_id = opt.optInt("id");
                    final String des = opt.optString("des");
                    final int wordCount = opt.optInt("count");
                    // Each card's question file is read while the row is built, not on tap, keyed
                    // by the article id, e.g. "Testing15".
                    final JSONArray jsonArray1 = SaveFile.readJsonArray("Testing" + article_id, this);

                    LogUtil.e(TAG, "测试题" + jsonArray1);

                    // An untitled entry, or one without its question file, leaves only its own
                    // card empty.
                    if (TextUtils.isEmpty(titles) || jsonArray1 == null)
                        continue;
                    textViews[i - k].setText(titles);
                    linearLayouts[i - k].setBackgroundResource(bookColor[colorIndex]);
                    linearLayouts[i - k].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CampusInfoFragment.this, ExamWordActivityNew.class);
                            // The questions travel as a JSON string, with tag 1 sent alongside the
                            // article's text, title, id and word count.
                            intent.putExtra("tests", jsonArray1.toString());
                            intent.putExtra("title", titles);
                            intent.putExtra("content", des);
                            intent.putExtra("wordCount", wordCount);
                            intent.putExtra("articleId", article_id);
                            intent.putExtra("tag",1);
                            startActivity(intent);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes this screen and returns to the one that
        // started it.
        switch (view.getId()){
            case R.id.back_campus0:
                finish();
                break;
            default:break;
        }
    }
}
