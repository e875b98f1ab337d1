package lorravan.com.edugame.game.activity;

import android.view.View;
import android.widget.TextView;

import lorravan.com.edugame.R;

/**
 * 游戏规则说明框：显示参数 "title" 和 "rule"。
 */
public class GameHelpDialogFragment extends BaseDialogFragment {

    /**
     * The title and rule both come from the fragment arguments.
     */
    @Override
    protected int getResId() {
        return R.layout.fragment_game_help;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * getArguments() must not be null here. A missing key gives null, which the TextView shows as
     * empty text.
     */
    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(getArguments().getString("title"));
        ((TextView) findViewById(R.id.tv_rule)).setText(getArguments().getString("rule"));
    }
}
