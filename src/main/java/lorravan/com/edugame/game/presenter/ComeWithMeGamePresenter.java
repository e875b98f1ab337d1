/*
 * Sets up a counting round on a fixed field of 120 tiles. initData picks how many times the target
 * bitmap must appear and builds four sorted answer choices that include that count. getShowInfos
 * then lays out the tiles in four movement groups so that the target bitmap appears exactly that
 * many times. The field currentRigthBmShowCount is shared by addShowInfos and the top-up loop in
 * getShowInfos, and only initData resets it, so initData must run before each layout. The
 * constructor fixes which bitmap index is the target.
 */
package lorravan.com.edugame.game.presenter;

import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.LogUtil;

import java.util.LinkedList;
import java.util.Random;
import java.util.TreeSet;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.game.view.GameView;
import lorravan.com.edugame.game.view.MoveGameView;

public class ComeWithMeGamePresenter extends GamePresenter {

    /**
     * Number of target-bitmap tiles placed so far in the current layout; both placement steps stop
     * adding them once it reaches mHomeworkingRigthAnswerShowCount.
     */
    int currentRigthBmShowCount = 0;

    public ComeWithMeGamePresenter(VI vi,int homeworkRightAnswerBitmapPosition) {
        super(vi);
        mHomeworkRightAnswerBitmapPosition = homeworkRightAnswerBitmapPosition;
    }

    @Override
    public void initData(int level) {
        // The level is ignored; this round has a single fixed setup.
        initData();
    }

    @Override
    public void initData() {
        mRefreshIntervalTime = 500;
        mShowTime = mRefreshIntervalTime;
        mGameHintTime = 0;
        mGameHintIntervalTime = 500;
        mHomeworkHintTime = 0;
        mHasHomeworking = true;
        // Must equal the sum of the batch sizes in getShowInfos (40+40+20+20), because the top-up
        // loop draws list indices from [0, mImgeNumber).
        mImgeNumber = 120;
        mGameHintText = MyApplication.mApp.getResources().getString(R.string.come_with_me_game_hint_text);

        mRandom = new Random();
        mHomeworkingRigthAnswerShowCount = mRandom.nextInt(9) + 1;//[1,9]
        currentRigthBmShowCount = 0;
        TreeSet<Integer> answers = new TreeSet<Integer>();
        // Three distinct counts in [1,9]; the TreeSet drops repeats and keeps its values in
        // ascending order.
        while (answers.size() < 3) {
            answers.add(mRandom.nextInt(9) + 1);
        }

        if (answers.contains(mHomeworkingRigthAnswerShowCount)) {
            //已经包含我们添加进set中的答案，随机再加一个随机数
            while (answers.size() < 4) {
                answers.add(mRandom.nextInt(9) + 1);
            }
        } else {
            //没有包含我们添加进set中的答案，随机再加一个我们添加进set中的答案
            answers.add(mHomeworkingRigthAnswerShowCount);
        }
        // The set now holds exactly four distinct values, and ascending iteration both fills the
        // choices and finds the true count, e.g. a true count of 5 with {2,3,5,7} gives position
        // 2.
        mHomeworkingAnswers = new int[4];
        int index = 0;
        int rightAnswerPosition = 0;
        for (Integer i : answers) {
            if (i.intValue() == mHomeworkingRigthAnswerShowCount) {
                rightAnswerPosition = index;
            }
            mHomeworkingAnswers[index] = i.intValue();
            index++;
        }
        mHomeworkingRightAnswerPosition = rightAnswerPosition;
    }

    @Override
    public LinkedList<GameView.ShowInfo> getShowInfos(int screenWidth, int screenHeight,int bitmapWidth, int bitmapHeight) {
        LinkedList<GameView.ShowInfo> showInfos = new LinkedList<GameView.ShowInfo>();
        // Four batches with movement types 1 to 4; each call returns this so the calls chain.
        addShowInfos(showInfos, screenWidth,screenHeight, bitmapWidth,bitmapHeight, 1, 40)
                .addShowInfos(showInfos, screenWidth,screenHeight, bitmapWidth,bitmapHeight, 2, 40)
                .addShowInfos(showInfos, screenWidth,screenHeight, bitmapWidth,bitmapHeight, 3, 20)
                .addShowInfos(showInfos, screenWidth,screenHeight, bitmapWidth,bitmapHeight, 4, 20);
        // Random draws can place fewer target tiles than required, so random non-target tiles are
        // replaced until the quota is met; the quota is at most 9 of 120 tiles, so the loop ends.
        while (currentRigthBmShowCount < mHomeworkingRigthAnswerShowCount) {
            int index = mRandom.nextInt(mImgeNumber);
            if (showInfos.get(index).getBitmapPosition() != mHomeworkRightAnswerBitmapPosition) {
                showInfos.get(index).setBitmapPosition(mHomeworkRightAnswerBitmapPosition).initDrawBmPoint();
                currentRigthBmShowCount++;
            }
        }
        return showInfos;
    }

    protected MoveGameView.ShowInfo getShowInfo(int index) {
        return new MoveGameView.ShowInfo(index);
    }

    private ComeWithMeGamePresenter addShowInfos(LinkedList<GameView.ShowInfo> showInfos, int screenWidth, int screenHeight,int bitmapWidth, int bitmapHeight, int autoGameType,
                                                 int num) {
        Random r = mRandom;
        int bmNum = mImgTotalNumber;
        for (int i = 0; i < num; i++) {
            int j = r.nextInt(bmNum);
            // A draw of the target bitmap counts toward the quota; once the quota is full, the
            // same i is repeated, so the batch still gets num tiles.
            if (j == mHomeworkRightAnswerBitmapPosition) {
                if (currentRigthBmShowCount < mHomeworkingRigthAnswerShowCount) {
                    currentRigthBmShowCount++;
                } else {
                    i--;
                    continue;
                }
            }
            // The ShowInfo index is the position within this batch, so indices 0 to 39 repeat
            // across the batches.
            showInfos.add(getShowInfo(i).setBmRect(bitmapWidth, bitmapHeight).setGameRect(screenWidth,screenHeight).setBitmapPosition(j)
                    .setAutoGameType(autoGameType).initDrawBmPoint());
        }
        LogUtil.i(getSimpleName(), "addShowInfos() width:" + screenWidth + " height:" + screenHeight + " bmWidth:" + bitmapWidth + " bmHeight:" + bitmapHeight);
        return this;
    }
}
