/*
 * Runs a timed reading drill in a full-screen landscape screen. The article text from the
 * launching Intent is split on a worker thread into lines that fit a GBK byte width picked from
 * the reading speed, and the lines are then shown one screenful at a time. After the split,
 * message 4 on handler loads the first page and starts read_runnable. read_runnable sweeps a bar
 * down the text for a time derived from the speed and the line count, loads the next page when the
 * sweep ends, and repeats; count and lineCount track progress through arrList. After the last
 * page, or when stop is pressed, the Intent extras are forwarded to the next screen, and a record
 * of the session is posted to the server on create.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.framework.util.DisplayUtil;
import com.lorravan.framework.util.encord.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.AutoTextView;
import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.CharFormatUtil;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

public class Tranning2 extends BaseActivity {


    private long mArticleWordCount;
    /**
     * Used both as the SharedPreferences file name and as the key of the int that
     * getReadAnimationTime and getRowFontSizeCount read.
     */
    private static final String RATE = "Rid";
    private static final String CATEGORY_TYPE = "category_type";
    private static final String RECORD = "Record";
    /**
     * 用户信息
     */
    private static final String UID = "Uid";
    TextView mArticleTitle;
    String articleId;
    String readRate;
    /**
     * Static and false here, so the touch shortcut in onTouchEvent stays off unless this value is
     * changed.
     */
    private static boolean DEBUG = false;

    private Button mBeginRead;
    private ImageView mIvReadBar;

    private ImageView mIvReadViewLayer;

    private String article_content;

    TextView mAriticleContent;
    private TextView article_title;
    private Button mReturnDirectoryNow;
    private Button stop;
    private Button mRepeatButton;
    private int speedContent;
    /**
     * Received from the Intent and passed unchanged to StopActivity or CloseEaysWriteActivity;
     * nothing on this screen reads its contents.
     */
    private ArrayList<Integer> inter;
    private String des;
    private String title;
    private int wordCount;
    /**
     * Index in arrList of the first line not yet shown. loadReadArticle advances it by the number
     * of lines it placed, and read_runnable compares it with arrList.size() to detect the last
     * page.
     */
    private int count = 0;

    private HashMap<Integer,String> hmap = new HashMap<Integer,String>();
    /**
     * Number of lines on the page currently shown; getReadAnimationTime multiplies the per-line
     * time by it.
     */
    int lineCount;
    private AutoTextView autoTextView;
    /**
     * Filled by chineseSplitFunction on the worker thread started in onCreate, and read on the
     * main thread only after message 4 arrives.
     */
    List<String> arrList = new ArrayList<String>();
    private String TAG = "Tranning2";


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With DEBUG on, each touch down shows the next page without waiting for the sweep to
        // finish.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (DEBUG) {
                loadReadArticle();
            }
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets killAllActivity, called on server code 1000, close this screen;
        // onDestroy removes it again.
        AppManager.getInstance().addActivity(this);
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tranningtwo);
        // A missing extra gives 0, which falls into the smallest font bracket in
        // getRowFontSizeCount.
        speedContent = getIntent().getIntExtra("speedContent", 0);
        des = getIntent().getStringExtra("des");
        title = getIntent().getStringExtra("title");
        wordCount = getIntent().getIntExtra("wordCount", 0);
        inter = getIntent().getIntegerArrayListExtra("inter");

        mIvReadBar = (ImageView) findViewById(R.id.iv_readbar);

        mIvReadViewLayer = (ImageView) findViewById(R.id.iv_readview_layer);

        article_title = (TextView) findViewById(R.id.article_title);
        article_title.setText(title+"("+wordCount+"个字)");

        submitRecord(title);
        mReturnDirectoryNow = (Button) findViewById(R.id.return_directorynow);
        mReturnDirectoryNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeCallbacks cancels only a pending post of read_runnable; a sweep animation
                // that is already running keeps its listeners.
                handler.removeCallbacks(read_runnable);
                finish();
            }
        });
        stop = (Button) findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Tranning2.this, StopActivity.class);
                intent1.putIntegerArrayListExtra("inter", inter);
                intent1.putExtra("des", des);
                intent1.putExtra("title", title);
                intent1.putExtra("wordCount", wordCount);
                intent1.putExtra("speedContent", speedContent);
                handler.removeCallbacks(read_runnable);
                startActivity(intent1);
                finish();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All whitespace is removed before splitting. The list reaches the UI through the
                // arrList field and message 4, not through the return value, which is ignored
                // here.
                String s = des.replaceAll("\\s*", "");
                chineseSplitFunction(s,getRowFontSizeCount());
                Message msg = handler.obtainMessage();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }).start();
        int textSize = speedContent < 1000 ? 24
                : speedContent < 2000 ? 28
                : speedContent < 3000 ? 32
                : speedContent < 4000 ? 34
                : speedContent < 5000 ? 36
                : speedContent < 6500 ? 38
                : speedContent < 8000 ? 40
                : speedContent < 9500 ? 42 : 44;
        int add = 0;
        add = (textSize - 24) / 2;
        autoTextView = (AutoTextView ) findViewById(R.id.autoTextView );

        // One space per two bytes of line width; for example, 16 bytes gives 8 spaces of suffix
        // text.
        int lengthX = getRowFontSizeCount();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lengthX/2; i++) {
            sb.append(" ");
        }
        autoTextView.setSuffixText(sb.toString());
        // A single full-width space is shown until message 4 loads the first page.
        autoTextView.setText("　");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {

        //设置横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Requested before super.onResume(); the check above skips the call when landscape is
            // already requested.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Set true only when the server answers code 0, and passed to each
     * SaveFile.saveRecordJsonArray call as the submitted flag.
     */
    private boolean isSumbit = false;
    private void submitRecord(String title) {
        // The record text joins the title with the current time formatted as yyyy/MM/dd HH:mm:ss.
        String content = "课堂训练《"+title+"》"+DateUtil.longToString(System.currentTimeMillis(), "yyyy/MM/dd  HH:mm:ss");
        Map<String,String> params = new HashMap<>();
        params.put("content",content);

        OkHttpUtil.post(URLConnect.SETRECORD, params, new OkHttpUtil.Callback() {
            @Override
            public void success(String result) {
                // An empty response body saves nothing and shows no message.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 0){
                            isSumbit = true;
                            SaveFile.saveRecordJsonArray(content,isSumbit,Tranning2.this,0,false);
                        }else{
                            // Code 1000 removes the stored phone and userid, closes all registered
                            // activities and opens LoginActivity; this branch does not save the
                            // record.
                            if (code==1000){
                                SharedPrefUtils.removeString(Tranning2.this,"phone");
                                SharedPrefUtils.removeString(Tranning2.this,"userid");
                                // The server message is shown twice here: once through mHandler
                                // and once by the direct ToastUtil call below.
                                Message msg1 = mHandler.obtainMessage();
                                msg1.what = 0;
                                msg1.obj = msg;
                                mHandler.sendMessage(msg1);

                                ToastUtil.show(jsonObject.optString("msg"));
                                AppManager.getInstance().killAllActivity();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }else{
                                SaveFile.saveRecordJsonArray(content,isSumbit,Tranning2.this,0,false);
                                Message msg1 = mHandler.obtainMessage();
                                msg1.what = 0;
                                msg1.obj = msg;
                                mHandler.sendMessage(msg1);
                            }

                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON still saves the record, with isSumbit
                        // unchanged.
                        e.printStackTrace();
                        SaveFile.saveRecordJsonArray(content,isSumbit,Tranning2.this,0,false);
                    }
                }
            }

            @Override
            public void fail(String exception, int code) {
                // A failed request saves the record with isSumbit still false, because only code 0
                // sets it.
                SaveFile.saveRecordJsonArray(content,isSumbit,Tranning2.this,0,false);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on that thread's Looper; only what 0, a toast of msg.obj, is handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                ToastUtil.show((String)msg.obj);
            }
        }
    };


    /**
     * 获取文章阅读时间
     *
     * @return 阅读时间
     */
    private long getReadAnimationTime() {
        int readSpeed = getSharedPreferences(RATE, MODE_PRIVATE).getInt(RATE, 0);

        // Characters per line are getRowFontSizeCount()/2, using integer division. For example,
        // speedContent 600 gives 16 bytes, so 8 characters; 600/60 = 10 characters per second, so
        // 0.8 s per line, and 5 lines give 4000 ms. A speedContent of 0 makes the float quotient
        // infinite, and the cast then yields Integer.MAX_VALUE.
        float wordPerSecond = ((float) speedContent / 60.0f);
        return (int) (getRowFontSizeCount() / 2 / wordPerSecond * lineCount * 1000.0f);
    }

    /**
     * 加载阅读文章
     */
    private void loadReadArticle() {
        try {
            article_content = "";
            lineCount = 0;
            // Integer division drops a partly visible row. An exception anywhere in this block is
            // swallowed before setText, leaving count unchanged.
            int rowCount = autoTextView.getMeasuredHeight()/autoTextView.getContentView().getLineHeight();
            for (int i = 0; i < rowCount; i++) {
                // The last page may hold fewer than rowCount lines; lineCount counts only the
                // lines actually placed.
                if (count + i < arrList.size()) {
                    String linestr = arrList.get(count + i);
                    article_content += linestr + "\n";
                    lineCount++;
                }
            }
            autoTextView.setText(article_content);
            count += lineCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 中文换行方法
     *
     * @param text 需要展示的文章
     */
    public List<String> chineseSplitFunction(String text, int lineByteCount) {
        // A null text returns null without touching arrList.
        if (text == null) {
            return null;
        }
        try {
            // The string passed through CharFormatUtil.bj2qj with newlines removed is what gets
            // measured and split.
            String str = CharFormatUtil.bj2qj(text.replaceAll("\n", ""));
            int length = str.length();
            int start = 0;
            // The window is counted in characters but limited in GBK bytes. Each character needs
            // at least one byte, so lineByteCount characters is the widest window that could fit.
            int end = lineByteCount > length ? length : lineByteCount;
            arrList.clear();
            // An empty text leaves start equal to end, so the loop never runs and an empty list is
            // returned.
            while (end <= length && start != end) {

                String substring = str.substring(start, end);
                // The window shrinks one character at a time until it fits. For example, with 16
                // bytes and two-byte characters, a 16-character window shrinks to 8 characters.
                while (substring.getBytes("GBK").length > lineByteCount) {
                    substring = str.substring(start, --end);
                }
                if (end <= length) {
                    arrList.add(substring);
                }
                start = end;
                end += lineByteCount;
                if (end > length) {
                    end = length;
                }
                // Once the window reaches the end of the text, the tail is emitted as up to two
                // pieces and the loop breaks. The first piece is trimmed with >=, which is
                // stricter than the < used above, and the rest goes into a second piece. An empty
                // piece is not added.
                if (end == length) {
                    // Trace for 20 two-byte characters and 16 bytes: the first piece is 0..8. The
                    // window 8..20 is 24 bytes and shrinks to 8..15, which is 14 bytes and so
                    // under 16. The second piece is 15..20. The lines are therefore 8, 7 and 5
                    // characters long.
                    substring = str.substring(start, end);
                    while (substring.getBytes("GBK").length >= lineByteCount) {
                        substring = str.substring(start, --end);
                    }
                    if (substring.length() > 0) arrList.add(substring);
                    start = end;
                    end += lineByteCount;
                    if (end > length) {
                        end = length;
                    }
                    substring = str.substring(start, end);
                    if (substring.length() > 0) arrList.add(substring);

                    break;

                }


            }
        } catch (Exception e) {
            // Any failure, such as an unsupported charset, returns null, and arrList may keep the
            // lines added so far.
            e.printStackTrace();
            return null;
        }


        return arrList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(read_runnable);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 按阅读速度选定字号，返回每行可容纳的字节数
     */
    public int getRowFontSizeCount() {
        int readSpeed = getSharedPreferences(RATE, MODE_PRIVATE).getInt(RATE, 0);
        // Faster speeds pick larger fonts. For example, 1500 selects 28 and returns 20 bytes (10
        // two-byte characters); anything from 9500 upward selects 44 and returns 36.
        int fontSize = speedContent < 1000 ? 24 :
                speedContent < 2000 ? 28 :
                        speedContent < 3000 ? 32 :
                                speedContent < 4000 ? 34 :
                                        speedContent < 5000 ? 36 :
                                                speedContent < 6500 ? 38 :
                                                        speedContent < 8000 ? 40 :
                                                                speedContent < 9500 ? 42 : 44;
        return fontSize - 8;
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent once by the split thread in onCreate, after arrList is complete.
                case 4:
                    String titleStr = (String) msg.obj;
                    mArticleTitle = (TextView) findViewById(R.id.article_title2);
                    mArticleTitle.setText(titleStr);
                    // The first page is loaded, and the first sweep starts 500 ms later.
                    loadReadArticle();
                    if (mIvReadBar.getVisibility() == View.GONE) {
                        mIvReadBar.setVisibility(View.VISIBLE);
                    }
                    handler.postDelayed(read_runnable, 500);
                    break;
            }
        }
    };

    private Runnable read_runnable = new Runnable() {
        public void run() {
            if (count < arrList.size()) {
                startAnimation(false);
            } else {
                startAnimation(true);
            }
        }



        // Slides the bar from 10 dip above autoTextView's bottom back to its top over 100 ms, then
        // hides the layer and schedules the next sweep.
        private void startInitAnimation() {
            int toY = autoTextView.getBottom() - DisplayUtil.dipToPixel(10.0f);
            TranslateAnimation _anim_y = new TranslateAnimation(0, 0, toY, 0);
            _anim_y.setDuration(100);
            _anim_y.setFillAfter(true);
            _anim_y.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvReadViewLayer.setVisibility(View.GONE);
                    handler.postDelayed(read_runnable, 500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mIvReadBar.startAnimation(_anim_y);
        }


        private void startAnimation(final boolean end) {
            // The bar travels from its start to the bottom of the content view.
            int toY = autoTextView.getContentView().getBottom();

            TranslateAnimation _anim_y = new TranslateAnimation(0, 0, 0, toY);
            _anim_y.setDuration(getReadAnimationTime());
            // Only the final sweep keeps the bar at the bottom. On other pages the bar returns to
            // its start, ready for the next page.
            if (end) {
                _anim_y.setFillAfter(true);
            }
            _anim_y.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIvReadViewLayer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (end) {
                        handler.removeCallbacks(read_runnable);
                        // The 100 ms delay plus the isFinishing check skip the jump when return or
                        // back has already finished this screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing())
                                    return;
                                //结束页面并跳转到考察页面
                                Intent intent = new Intent(Tranning2.this, CloseEaysWriteActivity.class);
                                intent.putIntegerArrayListExtra("inter",inter);
                                intent.putExtra("des", des);
                                intent.putExtra("title", title);
                                intent.putExtra("wordCount", wordCount);
                                intent.putExtra("speedContent", speedContent);
                                startActivity(intent);
                                finish();
                            }
                        }, 100);
                    } else {
                        // The next page is loaded before the layer is hidden and the next sweep is
                        // scheduled, so count is current when read_runnable runs.
                        loadReadArticle();
                        mIvReadViewLayer.setVisibility(View.GONE);
                        handler.postDelayed(read_runnable, 500);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Runs for the same duration as the bar's translation, so the layer's size follows the
            // bar.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, autoTextView.getContentView().getHeight()).
                    setDuration(getReadAnimationTime());
            final int offsetY = DisplayUtil.dipToPixel(72.0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvReadViewLayer.getLayoutParams();
                    // Until the value passes offsetY (72 dip from DisplayUtil.dipToPixel), only
                    // the top margin moves; after that, the height grows. For example, if offsetY
                    // were 144 px, a value of 300 would set the height to 156.
                    if (margin < offsetY) {
                        params.topMargin = margin;
                        params.height = mIvReadBar.getHeight() + mIvReadBar.getTop();
                    } else {
                        params.height = margin - offsetY;
                    }
                    mIvReadViewLayer.setLayoutParams(params);
                }
            });
            mIvReadBar.startAnimation(_anim_y);
            valueAnimator.start();
        }
    };


}
