package lorravan.com.edugame.game.activity;

import android.view.View;

import lorravan.com.edugame.R;

/**
 * 开始游戏确认框：参数 "GAMETYPE" 决定弹窗的背景（与该游戏的界面一致），
 * 点击开始回调 confirm，点击取消回调 close。
 */
public class StartGameFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected int getResId() {
        return R.layout.fragment_start_game;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing "GAMETYPE" reads as 0 and falls to the default background.
        int gameType = getArguments().getInt("GAMETYPE");
        int bg;
        // Only types 7, 12 and 13 have their own background. Every other type uses the home
        // background.
        switch (gameType) {
            case 7:
                bg = R.drawable.game_perceive_bg;
                break;
            case 12:
                bg = R.drawable.game_comewithme_bg;
                break;
            case 13:
                bg = R.drawable.game_llk_bg;
                break;
            default:
                bg = R.drawable.game_home_bg;
                break;
        }
        findViewById(R.id.layout_start).setBackgroundResource(bg);
    }

    /**
     * The dialog closes after either button, even when no listener was set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // The listener is optional. Without one, Start only closes the dialog.
                if (mButtonClickListener != null) {
                    mButtonClickListener.confirm();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (mButtonClickListener != null) {
                    mButtonClickListener.close();
                }
                dismiss();
                break;
        }
    }
}
