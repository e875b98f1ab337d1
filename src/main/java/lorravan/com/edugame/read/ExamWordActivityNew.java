/*
 * Shows an article as flip pages of fixed-width text columns while a one-second timer counts
 * reading time, then hands the elapsed seconds, word count and test questions to
 * StartTestActivity. The intent's "tag" picks the data source: 1 reads article and tests from
 * extras, 2 reads the tests from a saved file. After the flip view's first layout, handler message
 * 2 splits the text into pages by GBK byte size and starts the timer. For tag 1 it also posts a
 * reading record to the server, keeping a local copy except when the server answers code 1000. One
 * main-thread handler carries timer ticks, toasts and the layout trigger.
 */
package lorravan.com.edugame.read;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravan.framework.ui.view.flipview.FlipView;
import com.lorravan.framework.ui.view.flipview.OverFlipMode;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.encord.DateUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Bean.FirstEvent;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_Reading.Activity.StartTestActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * Listens for page flips so the finish button appears only on the last page and only when test
 * data was loaded.
 */
public class ExamWordActivityNew extends BaseActivity implements FlipView.OnFlipListener{

    private Button return_test_exam;
    private Button mReturnTest;
    /**
     * Seconds counted by handler message 1; it is incremented only in updateView and never reset
     * while the activity lives.
     */
    private long timeusedinsec = 0;
    private TextView sec, mint;
    private FrameLayout frameLayout;
    private int width;
    private int height;
    public static String ExamWord;
    private ReaderViewAdapterNew adapter;
    /**
     * Number of full-width characters per text column; it sets both the measured column width and
     * the GBK byte size of each column chunk.
     */
    private int lineWordCount = 18;
    private FlipView mFlipView;
    boolean isSubmit;
    /**
     * True while the reader is hidden behind the pause panel and the timer messages are removed.
     */
    boolean isPause = false;
    private boolean isCanStart = false;//测试题数据加载成功才能进到答题界面

    /**
     * Measured size of the flip view, captured once after layout and used by initFlipView instead
     * of the display size.
     */
    private int mFlipViewWidth;
    private int mFlipViewHeight;

    private TextView tv_paused_read_word;
    private ImageView btn_pause_read_word;
    private TextView btn_finish_read_word;
    private int articleId; //阅读测试是文章的id，阅读测评是阅读测评的id
    private String testsJson; //测试题的json字符串
    private int wordCount;
    private String TAG = "ExamWroeNew";
    private String content = "";
    private String mArticle_type = "3";

    String article_des;
    String article_tile;
    /**
     * Chooses where articleId, text and tests come from in onCreate and whether submitRecord posts
     * anything.
     */
    private int tag;//1表示阅读测试，2表示阅读测评

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(this);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_exam_word_new);

        EventBus.getDefault().register(this);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        frameLayout = (FrameLayout) findViewById(R.id.frame_end);
        mint = (TextView) findViewById(R.id.mint_exam);
        sec = (TextView) findViewById(R.id.sec_exam);

        // Any tag other than 1 or 2 leaves testsJson null, so isCanStart stays false and the
        // finish button shows "没有测试题".
        tag = getIntent().getIntExtra("tag", 0);

        if (tag == 1) {
            articleId = getIntent().getIntExtra("articleId", 0);
            article_des = getIntent().getStringExtra("content");
            testsJson = getIntent().getStringExtra("tests");
            LogUtil.e(TAG, "在阅读测试阅读界面获取的测试题数据" + testsJson);
            article_tile = getIntent().getStringExtra("title");
            wordCount = getIntent().getIntExtra("wordCount", 0);
        }
        if (tag == 2) {
            articleId = getIntent().getIntExtra("articleId", 0);
            // For tag 2 the test JSON is read from a file keyed by the article id rather than
            // passed in the intent.
            testsJson = SaveFile.readString("Testing" + articleId, this);
            article_tile = getIntent().getStringExtra("title");
            article_des = getIntent().getStringExtra("des");
            wordCount = getIntent().getIntExtra("count", 0);
        }

        if (!TextUtils.isEmpty(testsJson)) {
            isCanStart = true;
        }

        initView();
        //在addOnGlobalLayoutListener的监听里面初始化翻页内容，不然获取行宽为0
        mFlipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; later layouts would otherwise
                // rebuild the pages and restart the timer.
                mFlipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mFlipViewWidth = mFlipView.getMeasuredWidth();
                mFlipViewHeight = mFlipView.getMeasuredHeight();
                // Page building goes through the handler so it runs after this layout pass with
                // the measured size already stored.
                mHandler.sendEmptyMessage(2);

            }
        });
    }

    @Override
    protected void onResume() {
        //固定横屏

        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void initView() {
        mFlipView = (FlipView) findViewById(R.id.flip_view);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);

        btn_finish_read_word = (TextView) findViewById(R.id.btn_finish_read_word_exam);
        btn_finish_read_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "测试题的数据" + testsJson);
                JSONArray jsonStrs = null;
                if (!TextUtils.isEmpty(testsJson)) {
                    try {
                        jsonStrs = new JSONArray(testsJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Unparsable or empty JSON leaves jsonStrs null or empty, which falls through to
                // the "no tests" toast instead of opening the test.
                if (jsonStrs != null && jsonStrs.length() > 0) {
                    btn_finish_read_word.setVisibility(View.GONE);
                    tv_paused_read_word.setVisibility(View.VISIBLE);
                    tv_paused_read_word.setBackgroundResource(R.color.PannelBack);
                    //阅读的pageview
                    mFlipView.setVisibility(View.GONE);
                    // Stops the timer so the elapsed seconds passed below stay fixed while the
                    // test screen is open.
                    mHandler.removeMessages(1);
                    return_test_exam.setVisibility(View.GONE);
                    Intent intent = new Intent(ExamWordActivityNew.this, StartTestActivity.class);
                    intent.putExtra("wordCount", wordCount);
                    // Elapsed reading time in seconds, from the timer's count (its minute label
                    // wraps at 60).
                    intent.putExtra("time", (int) timeusedinsec);
                    intent.putExtra("result", testsJson);
                    intent.putExtra("tag", tag);

                    // Only the evaluation flow sends articleId, phase and grade; the grade
                    // defaults to 1 and is also stored in preferences.
                    if (tag == 2) {//阅读测评时传入articleId和年级
                        intent.putExtra("articleId", articleId);

                        intent.putExtra("phase", getIntent().getIntExtra("phase", 0));
                        intent.putExtra("gradeLevel", getIntent().getIntExtra("grade", 1));
                        SharedPreferences sharedPreferences = ExamWordActivityNew.this.getSharedPreferences(ExamWord, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("grade", getIntent().getIntExtra("grade", 1));
                        editor.commit();
                    }

                    startActivity(intent);
                } else {
                    ToastUtil.show("没有测试题");
                }
            }
        });

        tv_paused_read_word = (TextView) findViewById(R.id.tv_paused_read_word);
        btn_pause_read_word = (ImageView) findViewById(R.id.btn_pause_read_word_exam);
        btn_pause_read_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between reading and paused; pausing removes pending tick messages so no
                // time is counted, resuming sends one tick to restart the one-second loop.
                if (!isPause) {
                    mHandler.removeMessages(1);
                    mFlipView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    tv_paused_read_word.setVisibility(View.GONE);
                    Bitmap bt = BitmapFactory.decodeResource(getResources(), R.mipmap.stop);
                    btn_pause_read_word.setImageBitmap(bt);
                    isPause = true;
                } else {
                    frameLayout.setVisibility(View.GONE);
                    mFlipView.setVisibility(View.VISIBLE);
                    tv_paused_read_word.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(1);
                    isPause = false;
                    Bitmap bt = BitmapFactory.decodeResource(getResources(), R.mipmap.begin);
                    btn_pause_read_word.setImageBitmap(bt);

                }
            }
        });

        return_test_exam = (Button) findViewById(R.id.return_test_exam);
        mReturnTest = (Button) findViewById(R.id.return_test_exam);
        mReturnTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the reader when a child activity started with request code 1001 returns result
        // code 1002.
        if (requestCode == 1001 && resultCode == 1002) {
            LogUtil.e(TAG, "阅读页面结束");
            finish();
        }

    }

    /**
     * Builds pages from the text, using height from the display for font size and the passed width
     * and height for layout. Each page is an array of columnCount column strings, and the last
     * page may leave trailing entries null.
     */
    public void initFlipView(String text, String title, int width1, int height1) {
        // Font size scales with display height: a 1200 px display gives 1200 / 800 * 24 = 36 px.
        int sizeChineseChar = (int) (height / 800f * 24);

        TextView textView = new TextView(ExamWordActivityNew.this);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeChineseChar);
        textView.setLineSpacing(sizeChineseChar, 0.5f);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lineWordCount; i++) {
            sb.append("读");
        }
        String lineRef = sb.toString();
        // Pixel width of one column, taken by measuring 18 copies of one full-width character in
        // this font.
        int lineWidth = (int) textView.getPaint().measureText(lineRef);
        int pageHeight = (int) (height1 * 0.84f);
        // Lines per column: 84% of the page height divided by the line height, e.g. 840 px / 60 px
        // gives 14 lines.
        int lineCount = pageHeight / textView.getLineHeight();

        // Each column takes its text width plus two character widths of gap; odd counts above 2
        // drop by one, so 5 becomes 4 and 3 becomes 2, while 1 stays 1.
        int columnCount = (int) (width1 * 0.88f / (sizeChineseChar * 2 + lineWidth));
        if (columnCount > 2 && columnCount % 2 == 1) {
            columnCount--;
        }

        List<String[]> mLineList = new ArrayList<>();

        // All whitespace is removed so the text runs as one continuous stream before it is
        // chunked.
        String data = text.replaceAll("\\s*", "");

        // Chunk size is in GBK bytes; after ToSBC each character is full-width at 2 bytes, so 14
        // lines give 14 * 18 * 2 = 504 bytes, or 252 characters per column.
        List<String> mData = split(data, lineCount * lineWordCount * 2, "GBK");
        String[] mLines = null;
        for (int i = 0; i < mData.size(); i++) {
            // Columns fill pages in order: with columnCount 2, chunks 0 and 1 form page 0, and
            // chunks 2 and 3 form page 1.
            int remainder = i % columnCount;
            if (remainder == 0) {
                mLines = new String[columnCount];
                mLineList.add(mLines);
            }
            mLines[remainder] = mData.get(i);
        }
        adapter = new ReaderViewAdapterNew(getApplicationContext(), mLineList, lineWidth, pageHeight, sizeChineseChar, title);
        mFlipView.setAdapter(adapter);

        // A single page never flips to its last page, so the finish button is shown here directly.
        if (mLineList.size() == 1) {
            btn_finish_read_word.setVisibility(View.VISIBLE);
        }

        // Starts the one-second timer loop only once the pages exist.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Cuts text into pieces of at most sizePerLine bytes in the given encoding, counting bytes one
     * character at a time.
     */
    public static ArrayList split(String data, int sizePerLine, String encoding) {
        /** 将特殊的中文字符转换全角或半角 **/
        data = data.replaceAll("：“", ":");
        data = data.replaceAll("“", "\"");
        data = data.replaceAll("”", "\"");
        // Converts ASCII to full-width after the quote replacements, so the ':' and '"' inserted
        // above also become full-width.
        data = ToSBC(data);

        ArrayList list = new ArrayList();
        int count = 0;
        int sizePerLineTemp = 0;
        for (int i = 0; data != null && i < data.length(); ) {
            byte[] cs = new byte[0];
            try {
                cs = String.valueOf(data.charAt(i)) //
                        .getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (cs.length > sizePerLine) {
                count = ++i;
            } else {
                sizePerLineTemp += cs.length;
                // When a character overflows the limit, i is not advanced, so that character
                // starts the next piece. Example with 2-byte characters and limit 4: after two
                // characters the sum is exactly 4, so i moves past the second and "ＡＢ" is emitted.
                if (sizePerLineTemp >= sizePerLine) {
                    if (sizePerLineTemp == sizePerLine) {
                        i++;
                    }
                    list.add(data.substring(count, i));
                    count = i;
                    sizePerLineTemp = 0;
                } else {
                    i++;
                }
            }
        }
        // Emits the remaining characters that did not fill a whole piece; with "ＡＢＣ" and limit 4
        // this adds "Ｃ".
        if (count < data.length())
            list.add(data.substring(count));
        return list;
    }

    /**
     * Maps a space to the ideographic space (U+3000) and every other code below 127 up by 65248
     * into the full-width block, e.g. 'A' (65) becomes 65313 'Ａ'.
     */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 ticks the timer and reschedules itself, 0 shows msg.obj as a toast, and 2
            // builds the pages after layout and then submits the record.
            switch (msg.what) {
                case 1:
                    updateView();
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 0:
                    ToastUtil.show((String) msg.obj);
                    break;
                case 2:
                    initFlipView(article_des, article_tile,mFlipViewWidth, mFlipViewHeight);

                    submitRecord(article_tile);
                    break;
            }
        }
    };

    private void updateView() {
        timeusedinsec++;
        // Splits the counted seconds into two-digit labels, e.g. 125 seconds shows "02" and "05".
        int min = (int) (timeusedinsec / 60) % 60;
        int second = (int) (timeusedinsec % 60);
        if (min < 10) {
            mint.setText("0" + min);
        } else {
            mint.setText("" + min);
        }
        if (second < 10) {
            sec.setText("0" + second);
        } else {
            sec.setText("" + second);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Posts a reading record only for tag 1; the content string holds the title and the current
     * time formatted as year/month/day hours:minutes:seconds.
     */
    private void submitRecord(String article_tile) {
        String times = DateUtil.longToString(System.currentTimeMillis(), "yyyy/MM/dd  HH:mm:ss");
        if (tag == 1) {
            content = "阅读测试" + "《" + article_tile + "》" + times;
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            OkHttpUtil.post(URLConnect.SETRECORD, params, new OkHttpUtil.Callback() {
                @Override
                public void success(String json) {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            int code = obj.optInt("code");
                            String msg = obj.optString("msg");
                            // Code 0 marks the record as submitted before saving it locally; other
                            // codes save it with the submitted flag as it currently stands.
                            if (code == 0) {
                                isSubmit = true;
                                SaveFile.saveRecordJsonArray(content, isSubmit, ExamWordActivityNew.this, 0, false);
                            } else {
                                // Code 1000 clears the stored phone and user id, closes every
                                // tracked activity and opens login; the toast goes through the
                                // handler so it is shown on the main thread.
                                if (code == 1000) {
                                    SharedPrefUtils.removeString(ExamWordActivityNew.this, "phone");
                                    SharedPrefUtils.removeString(ExamWordActivityNew.this, "userid");
                                    Message message = mHandler.obtainMessage();
                                    message.what = 0;
                                    message.obj = msg;
                                    mHandler.sendMessage(message);

                                    AppManager.getInstance().killAllActivity();
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    SaveFile.saveRecordJsonArray(content, isSubmit, ExamWordActivityNew.this, 0, false);
                                    Message message = mHandler.obtainMessage();
                                    message.what = 0;
                                    message.obj = msg;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SaveFile.saveRecordJsonArray(content, isSubmit, ExamWordActivityNew.this, 0, false);
                        }
                    } else {
                        SaveFile.saveRecordJsonArray(content, isSubmit, ExamWordActivityNew.this, 0, false);
                    }
                }

                @Override
                public void fail(String msg, int code) {
                    // A network failure still keeps the record locally with its current submitted
                    // flag.
                    SaveFile.saveRecordJsonArray(content, isSubmit, ExamWordActivityNew.this, 0, false);
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMessage();

        // The "down" and "1" event messages both close this reader.
        if (msg.equals("down") || msg.equals("1")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "阅读页面销毁了");
        EventBus.getDefault().unregister(this);

        AppManager.getInstance().removeActivity(this);
        // Clears all pending messages so the self-rescheduling timer stops after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        // Reaching the last page shows the finish button only when tests loaded; flipping back
        // from the last page hides it again.
        if(position==adapter.getCount()-1){
            if(isCanStart){
                btn_finish_read_word.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(getApplicationContext(), "测试题加载失败！", Toast.LENGTH_SHORT).show();
            }

        }else {
            btn_finish_read_word.setVisibility(View.GONE);
        }

    }
}
