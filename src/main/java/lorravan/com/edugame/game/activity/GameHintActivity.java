package lorravan.com.edugame.game.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import lorravan.com.edugame.R;

/**
 * 游戏开始前的提示页：随机选出本局的目标动物并展示 hintTime 秒（倒数），
 * 然后带着收到的全部参数和目标动物序号打开 GameActivity。hintTime 小于 1 时直接进入游戏。
 */
public class GameHintActivity extends BaseGameActivity {
    /**
     * 动物图片数量，与 GamePresenter.mImgTotalNumber 一致
     */
    private static final int CREATURE_COUNT = 24;
    /**
     * 第一张动物图片的资源id，其余动物图片的id依次加1
     */
    private static final int CREATURE_FIRST_ID = R.drawable.creature_01;

    private ImageView iv_creature;
    private TextView tv_count;
    private int mHintTime;
    private int mBitmapPosition;

    /**
     * With a hintTime of 3, this shows 3, 2 and 1 for one second each, then starts the game after
     * about 3 seconds. It keeps re-posting itself on mUiHandler until the count reaches 0.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mHintTime < 1) {
                startGame();
                return;
            }
            tv_count.setText(String.valueOf(mHintTime));
            mHintTime--;
            mUiHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getResLayoutId() {
        return R.layout.act_game_hint;
    }

    @Override
    protected void initView() {
        iv_creature = (ImageView) findViewById(R.id.iv_creature);
        tv_count = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void initData() {
        mHintTime = getIntent().getIntExtra("hintTime", 0);
        // The result is between 0 and CREATURE_COUNT - 1, so the resource id stays within
        // creature_01 and the images after it.
        mBitmapPosition = new Random().nextInt(CREATURE_COUNT);
        iv_creature.setImageResource(CREATURE_FIRST_ID + mBitmapPosition);
        // Running it once directly shows the first number right away instead of after a one-second
        // delay.
        mCountDown.run();
    }

    private void startGame() {
        // mHintTime has counted down to 0 by now, so hintTime is read again from the intent. This
        // way a replay gets the same countdown.
        Intent intent = new Intent(this, GameActivity.class).putExtras(getIntent())
                .putExtra("hintTime", getIntent().getIntExtra("hintTime", 0))
                .putExtra("HomeworkRightAnswerBitmapPosition", mBitmapPosition);
        startActivity(intent);
        // Finishing here means Back from the game skips the hint page.
        finish();
    }
}
