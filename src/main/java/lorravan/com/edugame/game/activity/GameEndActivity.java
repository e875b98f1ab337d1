package lorravan.com.edugame.game.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.UpDateLevelMsg;

/**
 * 游戏结束页：显示本局结果；过关时把下一关存到收到的 spKey 下并通知关卡列表。
 * 可以再玩一次本关（重新经过提示页），或返回关卡列表。
 */
public class GameEndActivity extends BaseGameActivity implements View.OnClickListener {
    private TextView tv_result;
    private TextView tv_count;

    /**
     * Layout for the result page.
     */
    @Override
    public int getResLayoutId() {
        return R.layout.act_game_end;
    }

    @Override
    protected void initView() {
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_count = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.btn_again).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * When "isPass" is missing it counts as a fail, so nothing is saved.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        boolean isPass = intent.getBooleanExtra("isPass", false);
        tv_result.setText(isPass ? "恭喜过关！" : "没有过关，再试一次吧！");
        // 只有连连看和图片训练会传答题次数
        if (intent.hasExtra("allCount")) {
            tv_count.setText("答对 " + intent.getIntExtra("rightCount", 0) + " / " + intent.getIntExtra("allCount", 0));
            tv_count.setVisibility(View.VISIBLE);
        }
        // Only a pass moves the saved level forward. A fail leaves the stored progress as it was.
        if (isPass) {
            saveNextLevel(intent.getStringExtra("spKey"), intent.getIntExtra("level", 0), intent.getIntExtra("levelMax", 0));
        }
    }

    /**
     * 把 level 的下一关（最多 levelMax）存为 spKey 当前可玩的关卡，只升不降，并通知关卡列表
     *
     * @param level 刚过的关卡，从0开始
     */
    static void saveNextLevel(String spKey, int level, int levelMax) {
        // Example: level 2 with levelMax 5 gives 3, and level 5 with levelMax 5 stays at 5. If
        // levelMax is missing it defaults to 0, so nothing rises above 0.
        int next = Math.min(level + 1, levelMax);
        // Replaying a level that was passed before never lowers the stored level, and it sends no
        // message.
        if (next > GameListFragment.getLevel(spKey)) {
            GameListFragment.setLevel(spKey, next);
            EventBus.getDefault().post(new UpDateLevelMsg(next));
        }
    }

    /**
     * Both buttons finish this page, so Back never returns to an old result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_again:
                // 再玩一次本关，参数与本局相同
                Intent intent = getIntent();
                // The hint page picks a new random target, so replaying the same level still gets
                // a different creature. A missing game type is passed on as -1.
                startActivity(new Intent(this, GameHintActivity.class)
                        .putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, intent.getSerializableExtra(GameActivity.EXTRA_CLASS_GAMEVIEW))
                        .putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, intent.getIntExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, -1))
                        .putExtra("spKey", intent.getStringExtra("spKey"))
                        .putExtra("hintTime", intent.getIntExtra("hintTime", 0))
                        .putExtra("level", intent.getIntExtra("level", 0))
                        .putExtra("levelMax", intent.getIntExtra("levelMax", 0)));
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
