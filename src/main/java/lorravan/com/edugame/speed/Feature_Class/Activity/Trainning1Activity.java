/*
 * Shows the article title and a speed chooser before reading starts, then hands off to the
 * countdown screen. It takes the speed list "inter", the title, the word count and the description
 * from the launching intent, starts at the first entry of the list, and lets the add and decrease
 * buttons step through it while two labels show the speed. Starting reading passes the chosen
 * speed as "speedContent", together with the other extras, to DownTimeActivity and finishes this
 * screen; these are the same keys StopActivity sends.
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
import java.util.List;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Utils.AppManager;

public class Trainning1Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout trainn_linear;
    private Button mReturnDirectory;
    private LinearLayout trainAdd;
    private LinearLayout trainDescrease;
    private TextView tranningInter;
    TextView current_speed;
    /**
     * Replaced in onCreate by the intent's list; it must hold at least one entry, since entry 0 is
     * shown right away.
     */
    private ArrayList<Integer> inter;
    /**
     * Position in inter of the displayed speed; it starts at 0 and stays within 0..inter.size()-1.
     */
    private int speednumber = 0;
    String des;
    private String title;
    private int wordCount;
    private List<String> arrList = new ArrayList<String>();
    private String traintest;
    TextView mArticleTitle;
    Button mBeginRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tranning1);
        inter = new ArrayList<Integer>();
        Intent intent = this.getIntent();
        int type = intent.getIntExtra("speed_type", 0);
        title = intent.getStringExtra("title");
        wordCount = intent.getIntExtra("wordCount", 0);
        des = intent.getStringExtra("des");
        inter = intent.getIntegerArrayListExtra("inter");
        initView();
        // The label shows the title followed by the word count, so a 500-word article shows
        // "(500个字)" after its name.
        mArticleTitle.setText(title + "(" + wordCount + "个字)");
        tranningInter.setText(String.valueOf(inter.get(speednumber)) + "字/分钟");
        current_speed.setText("当前速度：" + String.valueOf(inter.get(speednumber)) + "字/分钟");
        mBeginRead.setOnClickListener(this);
        mReturnDirectory.setOnClickListener(this);
        trainAdd.setOnClickListener(this);
        trainDescrease.setOnClickListener(this);
    }

    private void initView() {

        mArticleTitle = (TextView) findViewById(R.id.article_title);
        mBeginRead = (Button) findViewById(R.id.begin_read);
        mReturnDirectory = (Button) findViewById(R.id.return_directory);
        current_speed = (TextView) findViewById(R.id.current_speed);
        tranningInter = (TextView) findViewById(R.id.trainInter);
        trainAdd = (LinearLayout) findViewById(R.id.trainAdd);
        trainDescrease = (LinearLayout) findViewById(R.id.trainDecrease);
        trainn_linear = (LinearLayout) findViewById(R.id.tranning_linear);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    protected void onResume() {

        // Landscape is requested on every resume, before super.onResume().
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_directory:
                finish();
                break;
            case R.id.begin_read:
                // The label and button are hidden before the new screen starts; finish() then
                // removes this screen from the back stack.
                current_speed.setVisibility(View.GONE);
                mBeginRead.setVisibility(View.GONE);
                Intent intent = new Intent(Trainning1Activity.this, DownTimeActivity.class);
                intent.putIntegerArrayListExtra("inter", inter);
                intent.putExtra("title", title);
                // Sends the value at the chosen position, not the position itself, so the next
                // screen receives the speed.
                intent.putExtra("speedContent", inter.get(speednumber));
                intent.putExtra("des", des);
                intent.putExtra("wordCount", wordCount);
                startActivity(intent);
                finish();

                break;

            case R.id.trainAdd://点击加速
                // Stops at the last entry, where a press only refreshes both labels with the same
                // value.
                if (speednumber < inter.size()) {
                    if (speednumber < inter.size() - 1) {
                        speednumber++;
                    }
                    tranningInter.setText(String.valueOf(inter.get(speednumber)) + "字/分钟");
                    current_speed.setText("当前速度：" + String.valueOf(inter.get(speednumber)) + "字/分钟");

                }


                break;

            case R.id.trainDecrease://点击减速
                // Both labels are refreshed together so they always show the same speed.
                if (speednumber > 0) {
                    speednumber--;
                    tranningInter.setText(String.valueOf(inter.get(speednumber)) + "字/分钟");
                    current_speed.setText("当前速度：" + String.valueOf(inter.get(speednumber)) + "字/分钟");
                }
                break;


        }

    }

    //    判断返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

        }
        return super.onKeyDown(keyCode, event);

    }
}
