package lorravan.com.edugame.game.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import lorravan.com.edugame.R;

/**
 * 数字、中文、英文、短文训练结束页：按顺序列出本次闪现过的内容。
 * 训练做完即算完成，和 GameEndActivity 一样把下一关存到收到的 spKey 下。
 */
public class PerceiveAnswerActivity extends BaseGameActivity {
    private ListView lv_answer;

    @Override
    public int getResLayoutId() {
        return R.layout.act_perceive_answer;
    }

    @Override
    protected void initView() {
        lv_answer = (ListView) findViewById(R.id.lv_answer);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing "list" becomes an empty list, so the page shows no rows instead of failing.
        ArrayList<String> list = intent.getStringArrayListExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        lv_answer.setAdapter(new ArrayAdapter<>(this, R.layout.item_perceive_answer, list));
        // Progress is saved only when the page was opened with an spKey. Opened without one, it
        // just lists the content.
        if (intent.hasExtra("spKey")) {
            GameEndActivity.saveNextLevel(intent.getStringExtra("spKey"), intent.getIntExtra("level", 0), intent.getIntExtra("levelMax", 0));
        }
    }
}
