/*
 * Lets the reader pick a new speed after stopping, then restarts reading at that speed. It
 * receives the list of speeds in "inter", the current speed in "speedContent" and the article
 * details, finds the current speed's position in the list, and lets the add and decrease buttons
 * move that position. Pressing stop forwards the chosen speed with all the received extras to
 * DownTimeActivity and closes this screen.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Utils.AppManager;

public class StopActivity extends BaseActivity implements View.OnClickListener {
    private Button return_train;
    private Button stop;
    private TextView article_title;
    private TextView tranningInter;
    private LinearLayout trainAdd;
    private LinearLayout trainDescrease;
    /**
     * Speeds offered, in the order they were passed in; the list must be non-null and non-empty
     * because onCreate reads inter.get(speednumber) before any click.
     */
    private ArrayList<Integer> inter;
    private int seepcount;// 播放速度字数
    /**
     * Position in inter of the speed shown; the click handlers keep it within 0..inter.size()-1.
     */
    private int speednumber = 0;
    private int wordCount;//文章字数
    private String des;//文章描述
    private String title;//文章标题
    private int sendSpeed;//发送点击停止之后的阅读速度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stop);
        inter = getIntent().getIntegerArrayListExtra("inter");
        des = getIntent().getStringExtra("des");
        wordCount = getIntent().getIntExtra("wordCount", 0);
        title = getIntent().getStringExtra("title");
        seepcount = getIntent().getIntExtra("speedContent", 0);
        // Matches by value: if several entries equal the speed the last one wins, and if none does
        // the position stays 0. For example, speed 300 in [200, 300, 400] gives position 1.
        for (int i = 0; i < inter.size(); i++) {
            if (seepcount == inter.get(i))
                speednumber = i;
        }
        initView();
        tranningInter.setText(String.valueOf(inter.get(speednumber)) + "字/分钟");
        return_train.setOnClickListener(this);
        stop.setOnClickListener(this);

        trainAdd.setOnClickListener(this);
        trainDescrease.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    private void initView() {
        return_train = (Button) findViewById(R.id.return_train);
        stop = (Button) findViewById(R.id.stop);
        article_title = (TextView) findViewById(R.id.article_title);
        article_title.setText(title + "(" + wordCount + "个字)");
        tranningInter = (TextView) findViewById(R.id.train);
        trainAdd = (LinearLayout) findViewById(R.id.trainadd);
        trainDescrease = (LinearLayout) findViewById(R.id.trainDec);
    }

    //    判断返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        // Forces landscape each time the screen resumes, requested before super.onResume().
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_train:

                finish();

                break;
            case R.id.stop:

                // Reads the speed at the chosen position, so steps made on this screen replace the
                // speed it received.
                sendSpeed = inter.get(speednumber);
                Intent intent = new Intent(this, DownTimeActivity.class);
                intent.putExtra("speedContent", sendSpeed);
                intent.putExtra("des", des);
                intent.putExtra("title", title);
                intent.putExtra("wordCount", wordCount);
                intent.putIntegerArrayListExtra("inter", inter);
                startActivity(intent);
                finish();
                break;
            case R.id.trainadd://点击加速

                // At the last entry the index is not moved, so a press there just shows the same
                // top speed again.
                if (speednumber < inter.size()) {
                    if (speednumber < inter.size() - 1) {
                        speednumber++;

                    }
                    tranningInter.setText(String.valueOf(inter.get(speednumber)) + "字/分钟");

                }

                break;

            case R.id.trainDec://点击减速
                // Nothing changes at position 0, so the first entry is the lowest speed that can
                // be chosen.
                if (speednumber > 0) {
                    speednumber--;
                    tranningInter.setText(String.valueOf(inter.get(speednumber)) + "字/分钟");

                }
                break;


        }
    }
}
