/*
 * Lets the user pick a reading speed from the list in the intent, then either start the countdown
 * for timed reading or write an outline for the article. The index speednumber into inter is the
 * only speed state. The minus and plus controls move it within bounds, and read_two hands the
 * chosen value and the other received extras to DownTimeActivity. Choosing write swaps the speed
 * controls for a text box preloaded from shared preferences under the article title, and save
 * writes the text back under that key and closes the screen.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.utils.SharedPrefUtils;

public class CloseEaysWriteActivity extends BaseActivity implements View.OnClickListener{
    private Button return_read, write;
    private   TextView save,read_train, read_two;
    private View imageView;
    private EditText edit;
    private String res;
    private String title, des;
    private int wordCount;
    /**
     * Index into inter of the speed shown; it stays 0 when speedContent is not in the list.
     */
    private int speednumber = 0;
    private int speedContent;
    private LinearLayout  addoroutlinear, close_liner;
    private LinearLayout readadd;
    private LinearLayout readDec;
    private TextView article_title;
    private  int seepcount;
    /**
     * Speeds in characters per minute, as received in the "inter" extra and passed on unchanged.
     */
    private ArrayList<Integer> inter;
    private static String SAVE = "save";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏模式
        setContentView(R.layout.activity_close_eays_write);
        inter = getIntent().getIntegerArrayListExtra("inter");
        title = getIntent().getStringExtra("title");
        speedContent = getIntent().getIntExtra("speedContent", 0);
        des = getIntent().getStringExtra("des");
        wordCount = getIntent().getIntExtra("wordCount",0);
        // Looks for speedContent in inter, and the last match wins. Example: inter [200, 300, 400]
        // with speedContent 300 gives speednumber 1 and the label 300字/分钟.
        for (int i = 0; i < inter.size(); i++) {
            if (speedContent == inter.get(i)) {
                speednumber = i;
            }
        }
        initView();

        // The write button is part of this inflated view, so the view must be inflated here,
        // before write gets its click listener below.
        imageView = getImageView();
        close_liner.addView(imageView);
        read_train.setText(inter.get(speednumber)+"字/分钟");

        return_read.setOnClickListener(this);
        read_two.setOnClickListener(this);
        readadd.setOnClickListener(this);
        readDec.setOnClickListener(this);
        write.setOnClickListener(this);
        save.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return  super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to its defaults on every call, for example a font scale of 1,
        // so layouts ignore the user's font size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void initView() {
        return_read = (Button) findViewById(R.id.return_read);
        read_train = (TextView) findViewById(R.id.read_train);
        readadd = (LinearLayout) findViewById(R.id.readadd);
        readDec = (LinearLayout) findViewById(R.id.readDec);
        read_two = (TextView) findViewById(R.id.read_two);
        save = (TextView) findViewById(R.id.save);
        close_liner = (LinearLayout) findViewById(R.id.close_linear);
        addoroutlinear = (LinearLayout) findViewById(R.id.addoroutlinear);
        article_title = (TextView) findViewById(R.id.article_title);

        article_title.setText(title);
    }
    @Override
    protected void onResume() {
        // Forces landscape on every resume whenever another orientation is requested.
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.readDec:
                // Stops at index 0, so the slowest speed is the lower bound.
                if (speednumber > 0) {
                    speednumber--;
                    read_train.setText(inter.get(speednumber) + "字/分钟");

                }
                break;
            case R.id.read_two:
                // Sends the selected speed as speedContent with the received extras. The screen
                // then finishes, so going back from the countdown does not return here.
                seepcount = inter.get(speednumber);
                Intent intent = new Intent(this, DownTimeActivity.class);
                intent.putIntegerArrayListExtra("inter",inter);
                intent.putExtra("title",title);
                intent.putExtra("des",des);
                intent.putExtra("wordCount",wordCount);
                intent.putExtra("speedContent",seepcount);
                startActivity(intent);
                finish();
                break;
            case R.id.readadd:
                // Caps the index at the last entry of inter. Example: with three speeds, index 2
                // stays 2 and the label is rewritten with the same value.
                if (speednumber < inter.size()) {
                    if (speednumber<inter.size()-1){
                       speednumber++;
                    }

                    read_train.setText(inter.get(speednumber) + "字/分钟");
                }
                break;
            case R.id.write:
                // Hides the image and speed controls, shows save and adds the text box. edit is
                // assigned only in this branch, so save depends on write having been clicked
                // first.
                imageView.setVisibility(View.GONE);
                addoroutlinear.setVisibility(View.GONE);
                read_train.setVisibility(View.GONE);
                readadd.setVisibility(View.GONE);
                readDec.setVisibility(View.GONE);
                read_two.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                View v1 = getWriteView();
                close_liner.addView(v1);
                // Outlines are stored per article title; an empty string is used when none was
                // saved.
                String saved = SharedPrefUtils.getString(this,title,"");
                edit.setText(saved);
                break;
            case R.id.return_read:
                finish();
                break;
            case R.id.save:
                res = edit.getText().toString();
                // Overwrites any earlier outline saved for the same title.
                SharedPrefUtils.putString(this,title,res);
                Toast.makeText(this,"保存提纲成功",Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

    }
    private View getWriteView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the layout root's own parameters are not applied; addView
        // gives it default ones.
        View convertView = inflater.inflate(R.layout.write_item,null);
        edit = (EditText) convertView.findViewById(R.id.edit_save);
        return  convertView;
    }

    private View getImageView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = inflater.inflate(R.layout.closeimage_item,null);
        write = (Button) convertView.findViewById(R.id.write);
        return convertView;
    }

}
