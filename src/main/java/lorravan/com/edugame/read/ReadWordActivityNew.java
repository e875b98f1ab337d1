/*
 * Shows an article in a landscape, full-screen reader that flips between pages, with a reading
 * timer running. onCreate reads the article text, title, article id and characters-per-line from
 * the intent, then waits for the first layout pass to learn the FlipView size. Message 2 on
 * mHandler then calls initFlipView, which measures the text, cuts the article into byte-limited
 * column chunks with split, groups the chunks into pages for ReaderViewAdapterNew and starts the
 * timer; it also calls submitRecord to post a reading record. Message 1 advances the timer once a
 * second until pause or finish removes it, and the finish button shows only on the last page.
 */
package lorravan.com.edugame.read;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.framework.ui.view.flipview.FlipView;
import com.lorravan.framework.ui.view.flipview.OverFlipMode;
import com.lorravan.framework.util.encord.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 阅读的主界面
 */

public class ReadWordActivityNew extends BaseActivity implements FlipView.OnFlipListener {

    private FlipView mFlipView;
    private TextView btn_finish_read_word;
    private RelativeLayout left_clock_read_word;
    private TextView mint;
    private TextView sec;
    /**
     * Elapsed reading seconds; updateView adds one per tick, and pausing never resets it.
     */
    private long timeusedinsec = 0L;
    private TextView tv_paused_read_word;
    /**
     * Toggled by the pause button: false while the pages and timer run, true while the pause panel
     * covers them.
     */
    boolean isPause = false;
    private ReaderViewAdapterNew adapter;
    private TextView btn_read_again_read_word;
    /**
     * Measured FlipView size, filled by the layout listener in onCreate before message 2 uses it
     * for pagination.
     */
    private int mFlipViewWidth;
    private int mFlipViewHeight;
    private int articleId;
    /**
     * Characters per text line; sets the width of each column and the size of each chunk that
     * split produces.
     */
    private int lineWordCount;
    String article_des;
    String article_tile;
    private ImageView img_pause;
    private int height;
    private int width;
    private FrameLayout frame_end;
    public static List<String> list;
    private ImageView btn_pause_read_word;
    /**
     * Runs all UI work for this screen: 0 shows msg.obj as a toast, 1 is the self-rescheduling
     * one-second timer tick, 2 builds the pages once the view size is known.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ToastUtil.show((String)msg.obj);
                    break;
                case 1:
                    updateView();
                    // Reposting from inside the handler keeps the timer going; removeMessages(1)
                    // elsewhere stops it because no tick is left to repost.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:

                    // Must run after the layout listener has stored the FlipView size, or the
                    // pagination divides zero heights and widths.
                    initFlipView(article_des,article_tile,mFlipViewWidth,mFlipViewHeight);
                    submitRecord(article_tile);
                    break;
            }
        }
    };
    private Button mReturnTest;
    /**
     * Set only when the server accepts the record with code 0; every other path saves the record
     * locally with this flag as it is.
     */
    boolean isSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        list = new ArrayList<>();
        setContentView(R.layout.activity_read_wordnew);

        //获取屏幕与屏幕尺寸
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        //获取屏幕高度
        height = display.getHeight();
        //获取屏幕宽度
        width = display.getWidth();
        // Missing extras give article id 0, a null content string and 4 characters per line.
        articleId = getIntent().getIntExtra("articleId", 0);
        article_des = getIntent().getStringExtra("content");
        article_tile = getIntent().getStringExtra("title");
        lineWordCount = getIntent().getIntExtra("rowCount", 4);
        initView();

        // The FlipView has no measured size during onCreate, so pagination waits for the first
        // global layout.
        ViewTreeObserver observer = mFlipView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取到控件的宽高后移除监听
                mFlipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                mFlipViewWidth = mFlipView.getMeasuredWidth();
                mFlipViewHeight = mFlipView.getMeasuredHeight();

                // Posted instead of called directly, so the page building runs as a normal handler
                // message after the layout pass ends.
                mHandler.sendEmptyMessage(2);

            }
        });
    }

    @Override
    protected void onResume() {
        // Forces landscape each time the screen resumes; the pagination assumes the landscape size
        // measured at the first layout.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void initView() {
        tv_paused_read_word = (TextView) findViewById(R.id.tv_paused_read_word);
        img_pause = (ImageView) findViewById(R.id.img_pause);
        mFlipView = (FlipView) findViewById(R.id.flip_view);

        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        tv_paused_read_word = (TextView) findViewById(R.id.tv_paused_read_word);
        btn_pause_read_word = (ImageView) findViewById(R.id.btn_pause_read_word);
        frame_end = (FrameLayout) findViewById(R.id.frame_end);
        btn_pause_read_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isPause==false){
                    // Pausing: dropping the pending tick freezes the timer, and the FlipView is
                    // hidden behind the end frame so no text can be read meanwhile.
                    mHandler.removeMessages(1);
                    tv_paused_read_word.setVisibility(View.GONE);
                    frame_end.setVisibility(View.VISIBLE);
                    mFlipView.setVisibility(View.GONE);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.stop);
                    btn_pause_read_word.setImageBitmap(bitmap);
                    isPause = true;
                }else{
                    tv_paused_read_word.setVisibility(View.GONE);
                    frame_end.setVisibility(View.GONE);
                    mFlipView.setVisibility(View.VISIBLE);
                    // Resuming sends a tick at once, so one second is added the moment reading
                    // restarts.
                    mHandler.sendEmptyMessage(1);
                    isPause = false;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.begin);
                    btn_pause_read_word.setImageBitmap(bitmap);
                }

            }
        });
        btn_finish_read_word = (TextView) findViewById(R.id.btn_finish_read_word);
        left_clock_read_word = (RelativeLayout) findViewById(R.id.left_clock_read_word);
        btn_read_again_read_word = (TextView) findViewById(R.id.btn_read_again_read_word);
        mint = (TextView) findViewById(R.id.mint);
        sec = (TextView) findViewById(R.id.sec);
        mReturnTest = (Button) findViewById(R.id.return_test);
        mReturnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_finish_read_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing hides the clock and pages, shows the elapsed time and the restart and
                // return buttons, and stops the timer.
                left_clock_read_word.setVisibility(View.GONE);
                tv_paused_read_word.setVisibility(View.VISIBLE);
                mReturnTest.setVisibility(View.VISIBLE);
                frame_end.setVisibility(View.VISIBLE);
                mFlipView.setVisibility(View.GONE);
                tv_paused_read_word.setText("阅读耗时："+mint.getText()+"分"+sec.getText()+"秒");
                btn_read_again_read_word.setVisibility(View.VISIBLE);
                mHandler.removeMessages(1);
                btn_read_again_read_word.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restarts reading by opening a fresh copy of this screen with the same
                        // extras, then closing this one, so the timer and pages start again from
                        // zero.
                        Intent intent = new Intent(ReadWordActivityNew.this, ReadWordActivityNew.class);
                        intent.putExtra("articleId", articleId);
                        intent.putExtra("rowCount", lineWordCount);
                        intent.putExtra("content", article_des);
                        intent.putExtra("title", article_tile);
                        startActivity(intent);
                        finish();

                    }
                });
            }
        });

    }

    /**
     * Paginates the text in four steps: a throwaway TextView gives line height and the pixel width
     * of one line, which yield rows per column and columns per page; split cuts the text into
     * chunks of one column each; chunks are grouped into pages of pageColumns each.
     */
    public void initFlipView(String content, String title, int width, int height) {
        // The font scales with screen height, 24 px per 800 px of height: a 1600 px high screen
        // gives 48 px.
        int fontSize = (int)((float)this.height/ 800 * 24);
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setLineSpacing(fontSize, 0.5f);
        StringBuffer rawWord = new StringBuffer();
        // A line of lineWordCount copies of one wide character measures how wide one column must
        // be.
        for (int i = 0; i < lineWordCount; i++) {
            rawWord.append("读");
        }
        // Only 84% of the view height holds text; at 1000 px that is 840 px, and with a 60 px line
        // height pageRows is 14.
        int pageHeight = (int) (height * 0.84f);
        int pageRows = pageHeight / textView.getLineHeight();
        int wordWidth = (int) textView.getPaint().measureText(rawWord.toString());
        int maxWitdh = (int) (width * 0.88f);
        // Each column also needs about 2 * fontSize of gap, matching the margin and divider the
        // adapter adds: width 2000, wordWidth 192 and fontSize 48 give 1760 / 288 = 6 columns.
        int originPageColumns = maxWitdh / (wordWidth + fontSize * 2);
        // Odd counts above 2 drop by one, so 7 becomes 6 and 3 becomes 2, while 1 and 2 stay; a
        // result of 0 would make the modulo below divide by zero.
        if(originPageColumns > 2){
            if(originPageColumns%2 == 1){
                originPageColumns = originPageColumns -1;
            }
        }
        int pageColumns =  originPageColumns;

        List<String[]> wordList = new ArrayList<>();
        // All whitespace is removed, so line breaks and spaces in the article never reach the
        // pages.
        String compactContent = content.replaceAll("\\s*","");
        // Each chunk may hold lineWordCount * pageRows * 2 GBK bytes; after ToSBC most characters
        // take 2 bytes, so a chunk fills about pageRows lines of lineWordCount characters.
        List<String> wordContent = split(compactContent, lineWordCount*pageRows*2, "GBK");
        String[] pageWords = null;
        for (int i = 0; i < wordContent.size(); i++) {
            // A new page array starts on every pageColumns-th chunk; the last page may keep null
            // slots, which the adapter shows as empty columns.
            int pageIndex = i%pageColumns;
            if(pageIndex==0){
                pageWords = new String[pageColumns];
                wordList.add(pageWords);
            }

            pageWords[pageIndex] = wordContent.get(i);
        }

        adapter = new ReaderViewAdapterNew(getApplicationContext(),
                wordList, wordWidth, pageHeight, fontSize, title);
        mFlipView.setAdapter(adapter);
        // With a single page no flip event ever fires, so the finish button must be shown here.
        if (wordList.size() ==1){
            btn_finish_read_word.setVisibility(View.VISIBLE);
        }
        mHandler.sendEmptyMessage(1);
    }
    /**
     * @return ArrayList<String>
     * @Title: split
     * @Description: 分割字符串给指定的长度，对于半角的符号来讲是一个字节，对于全角的符号来讲是2个字节
     */
    public static ArrayList split(String content, int len, String charset) {
        // Curly quotes become ASCII quotes and each colon-quote pair becomes ':', and ToSBC then
        // turns them and every other ASCII character into double-byte full-width forms.
        String orgin = ToSBC(content.replaceAll("：“", ":").replaceAll("“", "\"")
                .replaceAll("”", "\""));
        ArrayList list = new ArrayList();
        int byteNum = 0;
        int from = 0;
        int to = 0;
        String ss = null;
        // Walks the characters, adding up their byte sizes in the given charset; a chunk is cut
        // when the running total reaches len.
        while (orgin != null && to < orgin.length()) {
            ss = String.valueOf(orgin.charAt(to));

            // If the charset cannot encode, b stays empty and the character counts as zero bytes.
            byte[] b = new byte[0];
            try {
                b = ss.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Example with len 4: two 2-byte characters reach exactly 4, so both go into the
            // chunk; sizes 2, 1, 2 reach 5, so the chunk ends after the first two and the third is
            // weighed again, because to is not advanced.
            if (b.length <= len) {
                byteNum += b.length;
                // 如果累加大于或等于总长度
                if (byteNum >= len) {
                    // 超过长度
                    if (byteNum > len) {
                        // 当前字符留到下一段
                        list.add(orgin.substring(from, to));
                        from = to;
                        byteNum = 0;
                    } else {
                        ++to;
                        list.add(orgin.substring(from, to));
                        from = to;
                        byteNum = 0;
                    }
                } else {
                    ++to;
                }
            } else {
                // 单个字符超过长度时，丢弃当前段并从下一个字符重新开始
                from = to + 1;
                to = from;
            }
        }

        // Whatever remains after the last full chunk becomes a final, shorter chunk.
        if (from < orgin.length()) {
            list.add(orgin.substring(from));
        }
        return list;
    }

    /**
     * 半角转全角
     *
     * @param input String.
     * @return 全角字符串.
     */
    public static String ToSBC(String input) {
        // Space (32) maps to 12288; any other char below 127, control characters included, is
        // shifted up by 65248; everything else is left as is.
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
    /**
     * Reads the whole stream in 1024-byte blocks and decodes the bytes with the platform default
     * charset; an IOException ends reading and returns what was read so far. The stream is not
     * closed here.
     */
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null;      //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resultData = new String(byteArrayOutputStream.toByteArray());
        return resultData;
    }

    /**
     * Called by each timer tick before the next one is queued.
     */
    private void updateView(){
        timeusedinsec++;
        // Minutes wrap at one hour: 3725 s gives 62 % 60 = 2 minutes and 5 seconds, shown as 02
        // and 05.
        int minute = (int)(timeusedinsec/60%60);
        int second = (int)(timeusedinsec%60);
        mint.setText(String.format("%02d",minute));
        sec.setText(String.format("%02d",second));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // Drops pending ticks and any queued page build, so no message touches this screen after
        // it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mFlipView.setOnFlipListener(null);
        mFlipView.setOnOverFlipListener(null);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 为了监听返回键
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        // The finish button shows only while the last page is shown, and hides again when the
        // reader flips back.
        if (position == adapter.getCount()-1){
            btn_finish_read_word.setVisibility(View.VISIBLE);
        }else{
            btn_finish_read_word.setVisibility(View.GONE);
        }
    }

    private void submitRecord(String title) {
        // The record text joins the title with the current time in yyyy/MM/dd  HH:mm:ss form; it
        // is the only parameter posted.
        String content = "阅读资料《"+title+"》"+ DateUtil.longToString(System.currentTimeMillis(), "yyyy/MM/dd  HH:mm:ss");
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);

        OkHttpUtil.post(URLConnect.SETRECORD, params, new OkHttpUtil.Callback() {

            @Override
            public void success(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // Code 0 is the only case that sets isSubmit to true before saving the
                        // record locally.
                        if (code == 0) {//完成成功
                            isSubmit = true;
                            SaveFile.saveRecordJsonArray(content, isSubmit, ReadWordActivityNew.this, 0, false);
                        } else if (code == 1000) {//再次登录
                            SharedPrefUtils.removeString(ReadWordActivityNew.this, "phone");
                            SharedPrefUtils.removeString(ReadWordActivityNew.this, "userid");
                            Message message = mHandler.obtainMessage();
                            message.what = 0;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                            ToastUtil.show(jsonObject.optString("msg"));
                            AppManager.getInstance().killAllActivity();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            SaveFile.saveRecordJsonArray(content, isSubmit, ReadWordActivityNew.this, 0, false);
                            Message message = mHandler.obtainMessage();
                            message.what = 0;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        SaveFile.saveRecordJsonArray(content, isSubmit, ReadWordActivityNew.this, 0, false);
                    }
                } else {
                    SaveFile.saveRecordJsonArray(content, isSubmit, ReadWordActivityNew.this, 0, false);
                }

            }

            @Override
            public void fail(String error, int code) {
                SaveFile.saveRecordJsonArray(content, isSubmit, ReadWordActivityNew.this, 0, false);
            }
        });

    }

}
