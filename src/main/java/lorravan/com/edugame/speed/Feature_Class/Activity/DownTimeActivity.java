/*
 * Shows a three-second countdown before a timed reading, then opens Tranning2 with the same extras
 * it received. initView fills the speed and title labels and sends message 0 to the handler. Each
 * message shows the next countdown image and schedules the next message one second later; message
 * 3 starts Tranning2 and finishes. Pressing back removes any pending messages, so the next screen
 * does not open after the user has left.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Utils.AppManager;

public class DownTimeActivity extends BaseActivity {

    private ImageView image_time;
    private Bitmap timeBitmap;
    private ArrayList<Integer> inter;
    private  String title;
    private int speedcontent;
    private String des ;
    private int wordCount ;
    private TextView traininner;
    private    TextView article_title;
    private boolean end  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏模式
        setContentView(R.layout.activity_down_time);
        inter = new ArrayList<>();
        speedcontent = getIntent().getIntExtra("speedContent",0);
        des = getIntent().getStringExtra("des");
        title = getIntent().getStringExtra("title");
        wordCount = getIntent().getIntExtra("wordCount",0);
        inter = getIntent().getIntegerArrayListExtra("inter");
        initView();
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        //点击返回键时取消倒计时
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Removing every queued step breaks the chain. Without this, Tranning2 would still
            // open up to three seconds after the user left.
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            finish();
        }
        return  super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Requests landscape again on each resume whenever another orientation is set.
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();
    }

    /**
     * Message 0 is handled at once, so time3 shows immediately, time2 after one second and time1
     * after two, and Tranning2 opens after three.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each step decodes a new bitmap into timeBitmap, replacing the one shown before.
                    timeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.time3);
                    image_time.setImageBitmap(timeBitmap);
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 1:
                    timeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.time2);
                    image_time.setImageBitmap(timeBitmap);
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    timeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.time1);
                    image_time.setImageBitmap(timeBitmap);
                    handler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 3:
                    // Forwards the speed list, chosen speed, description, title and word count,
                    // then finishes so that going back from Tranning2 skips the countdown.
                    Intent intent = new Intent(DownTimeActivity.this,Tranning2.class);
                    intent.putIntegerArrayListExtra("inter",inter);
                    intent.putExtra("speedContent",speedcontent);
                    intent.putExtra("des",des);
                    intent.putExtra("title",title);
                    intent.putExtra("wordCount",wordCount);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

    };
    private void initView() {
        traininner = (TextView) findViewById(R.id.downtime);
        image_time = (ImageView) findViewById(R.id.image_time);
        article_title = (TextView) findViewById(R.id.article_title);
        traininner.setText(speedcontent+"字/分钟");
        // Example: a title X with a wordCount of 850 is shown as X(850个字).
        article_title.setText(title+"("+wordCount+"个字)");

        handler.obtainMessage().what = 0;
        handler.sendEmptyMessage(0);
    }
}
