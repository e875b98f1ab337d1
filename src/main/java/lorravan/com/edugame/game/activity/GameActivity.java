/*
 * Hosts one game view whose class and type arrive in the starting intent. The base onCreate sees
 * getResLayoutId return -1 and calls getContentView. That method builds the game view by
 * reflection, styles it by type and returns it for wrapping. initView then checks the type, passes
 * the level, level cap, preference key, class and type from the intent, and starts the game.
 * onStart and onStop resume or pause the game, and teardown detaches and releases the view.
 */
package lorravan.com.edugame.game.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.LogUtil;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.view.GameView;

public class GameActivity extends BaseGameActivity implements VI {
    /**
     * Intent extra keys, made unique by prefixing the class name.
     */
    public static final String EXTRA_CLASS_GAMEVIEW = GameActivity.class.getName().concat("EXTRA_CLASS_GAMEVIEW");
    public static final String EXTRA_INTEGER_GAME_TYPE = GameActivity.class.getName().concat("EXTRA_INTEGER_GAME_TYPE");
    /**
     * Set in getContentView and cleared to null when the window detaches, so later lifecycle calls
     * check for null.
     */
    GameView mGameView;
    private int gameType;

    public GameView getGameView() {
        return mGameView;
    }

    @Override
    public int getResLayoutId() {
        return -1;
    }

    @Override
    public void showMsg(String msg, boolean isSuc) {
    }

    @Override
    protected void initView() {
        // -1 is the default when the type extra is absent; initView refuses to start without a
        // type.
        if (gameType == -1) {
            throw new RuntimeException("GameActivity.initData() 请传入游戏类型");
        }
        // Missing extras fall back to 0 for level and levelMax and to null for the key.
        mGameView.setLevel(getIntent().getIntExtra("level", 0));
        mGameView.setLevelMax(getIntent().getIntExtra("levelMax", 0));
        mGameView.setSpKey(getIntent().getStringExtra("spKey"));
        mGameView.setGameClass((Class) getIntent().getSerializableExtra(EXTRA_CLASS_GAMEVIEW));
        mGameView.setGameType(gameType);
        mGameView.startGame();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View getContentView() {
        // Set here because the wrapping setContentView, which reads this flag, runs right after
        // this method returns.
        setKeepScreenOnFlag(true);
        Class gameClass = (Class) getIntent().getSerializableExtra(EXTRA_CLASS_GAMEVIEW);
        gameType = getIntent().getIntExtra(EXTRA_INTEGER_GAME_TYPE, -1);
        try {
            // Needs a public constructor taking a Context. If it is absent, construction fails, or
            // the class extra is missing, the error is caught below and rethrown as a
            // RuntimeException.
            mGameView = (GameView) gameClass.getConstructor(Context.class).newInstance(this);
            // Types 8 to 11 share one style: the second button set, a white background, the true
            // button location and a title. For example, type 9 gets the Chinese-training title.
            // Type 7 uses the first button set, 13 changes only the background, and any other type
            // gets the home background.
            switch (gameType) {
                case 7:
                    //感知训练
                    mGameView.setBackgroundResource(R.drawable.game_perceive_bg);
                    mGameView.setButtonLocation(false);
                    mGameView.setButtonBg(R.drawable.btn_game_pause1, R.drawable.btn_game_play1, R.drawable.btn_game_close1);
                    break;
                case 13:
                    mGameView.setBackgroundResource(R.drawable.game_llk_bg);
                    break;
                case 8:
                    //数字训练
                    mGameView.setButtonBg(R.drawable.btn_game_pause2, R.drawable.btn_game_play2, R.drawable.btn_game_close2);
                    mGameView.setBackgroundColor(Color.WHITE);
                    mGameView.setButtonLocation(true);
                    mGameView.setTitle("数字训练");
                    break;
                case 9:
                    //中文训练
                    mGameView.setButtonBg(R.drawable.btn_game_pause2, R.drawable.btn_game_play2, R.drawable.btn_game_close2);
                    mGameView.setBackgroundColor(Color.WHITE);
                    mGameView.setButtonLocation(true);
                    mGameView.setTitle("中文训练");
                    break;
                case 10:
                    //英文训练
                    mGameView.setButtonBg(R.drawable.btn_game_pause2, R.drawable.btn_game_play2, R.drawable.btn_game_close2);
                    mGameView.setBackgroundColor(Color.WHITE);
                    mGameView.setButtonLocation(true);
                    mGameView.setTitle("英文训练");
                    break;
                case 11:
                    //短文训练
                    mGameView.setButtonBg(R.drawable.btn_game_pause2, R.drawable.btn_game_play2, R.drawable.btn_game_close2);
                    mGameView.setBackgroundColor(Color.WHITE);
                    mGameView.setButtonLocation(true);
                    mGameView.setTitle("短文训练");
                    break;
                default:
                    mGameView.setButtonLocation(false);
                    mGameView.setBackgroundResource(R.drawable.game_home_bg);
                    break;
            }
            return mGameView;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the number of touch pointers on each activity touch event, at error level.
        LogUtil.e("game", "activity:" + event.getPointerCount());

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Swapping in an empty View takes the game view out of the window before its children are
        // removed and the base teardown runs.
        setContentView(new View(this));
        if (mGameView != null)
            mGameView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mGameView = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only a game that is paused, and onStop pauses only a game that is running, so
        // the pair does not act twice on the same state.
        if (mGameView != null && mGameView.isPsuse()) {
            mGameView.resumeGame();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGameView != null && !mGameView.isPsuse()) {
            mGameView.pauseGame();
        }
    }


}
