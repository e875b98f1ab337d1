/*
 * Runs a move-style game whose presenter receives the right-answer position read from the
 * launching intent. While pictures remain to show it keeps redrawing, and it enters the answering
 * phase once the list is empty.
 */
package lorravan.com.edugame.game.view;

import android.content.Context;

import lorravan.com.edugame.game.presenter.ComeWithMeGamePresenter;
import lorravan.com.edugame.game.presenter.GamePresenter;

public class ComeWithMeGameView extends MoveGameView{
	public @interface ComeWithMeGameType {
		int COMEWITHME_TRAINING = 12;
	}
	public ComeWithMeGameView(Context context) {
		super(context);
	}
	@Override
    public GamePresenter getGamePresenter() {
    	mHomeworkRightAnswerBitmapPosition = getActivity().getIntent().getIntExtra("HomeworkRightAnswerBitmapPosition", 0);
        return new ComeWithMeGamePresenter(this, mHomeworkRightAnswerBitmapPosition);
    }
    @Override
    protected void onPlayingGame() {
        if(mShowInfos.size()==0){//没有需要显示的图片时进入答题阶段
            onStartHomeworking();
        }else{
            invalidate();
            //图片越多刷新间隔越长
            int time ;
            // Thresholds are strict, so 50 pictures give a 400 ms delay and exactly 80 also gives
            // 400 ms.
            if(mShowInfos.size()>80){
                time = 500;
            }else if(mShowInfos.size()>40){
                time = 400;
            }else if(mShowInfos.size()>20){
                time = 300;
            }else{
                time = 200;
            }
            mHandler.sendEmptyMessageDelayed(WHAT_GAME, time);
        }
    }
}
