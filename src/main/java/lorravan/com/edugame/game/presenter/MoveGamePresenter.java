/*
 * Sets up the moving-images counting round. initData(level) picks the refresh speed and tile count
 * for levels 0 to 9, draws how many times the target bitmap must appear, and builds four sorted
 * answer choices that include that count. getShowInfos then creates the tiles with random bitmaps,
 * holding the target to exactly that count, and tags each tile with the type set through
 * setGameType. The constructor fixes the target bitmap index, and initData must run before
 * getShowInfos.
 */
package lorravan.com.edugame.game.presenter;

import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.TreeSet;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.game.view.GameView;
import lorravan.com.edugame.game.view.MoveGameView;

public class MoveGamePresenter extends GamePresenter{
    private int level;
    public MoveGamePresenter(VI vi,int homeworkRightAnswerBitmapPosition) {
        super(vi);
        mHomeworkRightAnswerBitmapPosition = homeworkRightAnswerBitmapPosition;
    }

    @Override
    public void initData(int level) {
        this.level = level;
        initData();
    }
    @Override
    public void initData() {
        // Each level shortens the refresh interval, and every second level adds ten tiles. For
        // level+1 outside 1 to 10, both values keep their previous values; on a new presenter that
        // leaves zero tiles, and the top-up loop in getShowInfos then calls nextInt(0), which
        // throws IllegalArgumentException.
        switch(level + 1){
            case 1: mRefreshIntervalTime = 500;
                    mImgeNumber      = 40;
                    break;
            case 2: mRefreshIntervalTime = 450;
                    mImgeNumber      = 40;
                    break;
            case 3: mRefreshIntervalTime = 400;
                    mImgeNumber      = 50;
                    break;
            case 4: mRefreshIntervalTime = 350;
                    mImgeNumber      = 50;
                    break;
            case 5: mRefreshIntervalTime = 300;
                    mImgeNumber      = 60;
                    break;
            case 6: mRefreshIntervalTime = 250;
                    mImgeNumber      = 60;
                    break;
            case 7: mRefreshIntervalTime = 200;
                    mImgeNumber      = 70;
                    break;
            case 8: mRefreshIntervalTime = 175;
                    mImgeNumber      = 70;
                    break;
            case 9: mRefreshIntervalTime = 150;
                    mImgeNumber      = 80;
                    break;
            case 10:mRefreshIntervalTime = 125;
                    mImgeNumber      = 80;
                    break;
        }

        mShowTime = mRefreshIntervalTime;
        mGameHintIntervalTime = 500;
        mGameHintTime = 0;
        mHomeworkHintTime = 0;
        mHasHomeworking = true;
        mHomeworkHintIntervalTime = 1000;
        mGameHintText = MyApplication.mApp.getResources().getString(R.string.move_game_hint_text);
        mHomeworkHintText = MyApplication.mApp.getResources().getString(R.string.homework_hint_text);

        mRandom = new Random();
        // At most 9, below the smallest tile count of 40, so getShowInfos can always place them
        // all.
        mHomeworkingRigthAnswerShowCount = mRandom.nextInt(9) + 1;//[1,9]
        TreeSet<Integer> answers = new TreeSet<Integer>();
        // Three distinct counts; then either a random fourth or the true count is added, giving
        // four distinct ascending values. For example, a true count of 4 with {1,6,8} adds 4,
        // giving {1,4,6,8} and position 1.
        while(answers.size() < 3){
            answers.add(mRandom.nextInt(9) + 1);
        }

        if(answers.contains(mHomeworkingRigthAnswerShowCount)){
            //已经包含我们添加进set中的答案，随机再加一个随机数
            while(answers.size() < 4){
                answers.add(mRandom.nextInt(9) + 1);
            }
        }else{
            //没有包含我们添加进set中的答案，随机再加一个我们添加进set中的答案
            answers.add(mHomeworkingRigthAnswerShowCount);
        }
        mHomeworkingAnswers = new int[4];
        int index = 0;
        int rightAnswerPosition = 0;
        for(Integer i : answers){
            if(i.intValue() == mHomeworkingRigthAnswerShowCount){
                rightAnswerPosition = index;
            }
            mHomeworkingAnswers[index] = i.intValue();
            index++;
        }
        mHomeworkingRightAnswerPosition = rightAnswerPosition;
    }

    @Override
    public LinkedList<GameView.ShowInfo> getShowInfos(int screenWidth, int screenHeight,int bitmapWidth, int bitmapHeight) {
        // An ArrayList gives constant-time get for the random indices below, and it is copied into
        // a LinkedList on return.
        ArrayList<GameView.ShowInfo> showInfos = new ArrayList<GameView.ShowInfo>();
        int homeworkRightAnswerBitmapPosition = mHomeworkRightAnswerBitmapPosition;
        Random r = mRandom;
        int bmNum = mImgTotalNumber;
        int homeworkingRigthAnswerShowCount = mHomeworkingRigthAnswerShowCount;
        // A local counter, so each call starts from zero and places exactly the required count.
        int homeworkingRigthAnswerAleadyShowCount = 0;
        for(int i = 0; i < mImgeNumber; i++){
            int j = r.nextInt(bmNum);
            // Target draws beyond the quota repeat the same i, so the tile count stays at
            // mImgeNumber.
            if(j == homeworkRightAnswerBitmapPosition){
                if(homeworkingRigthAnswerAleadyShowCount < homeworkingRigthAnswerShowCount){
                    homeworkingRigthAnswerAleadyShowCount++;
                }else{
                    i--;
                    continue;
                }
            }
            showInfos.add(getShowInfo(i).setBmRect(bitmapWidth, bitmapHeight).setGameRect(screenWidth, screenHeight).setBitmapPosition(j).setAutoGameType(mGameType).initDrawBmPoint());
        }


        // Replaces random non-target tiles with the target until the quota is met, re-running
        // initDrawBmPoint on each changed tile.
        while(homeworkingRigthAnswerAleadyShowCount < homeworkingRigthAnswerShowCount){
            int index = r.nextInt(mImgeNumber);
            if(showInfos.get(index).getBitmapPosition() != homeworkRightAnswerBitmapPosition){
                showInfos.get(index).setBitmapPosition(homeworkRightAnswerBitmapPosition).initDrawBmPoint();
                homeworkingRigthAnswerAleadyShowCount++;
            }
        }
        LogUtil.i(getSimpleName(),"getShowInfos() width:"+screenWidth+" height:"+screenHeight+" bmWidth:"+bitmapWidth+" bmHeight:"+bitmapHeight);
        return new LinkedList<GameView.ShowInfo>(showInfos);
    }

    /**
     * Creates the per-tile object; subclasses can override it to supply a different ShowInfo type.
     */
    protected MoveGameView.ShowInfo getShowInfo(int index){
        return new MoveGameView.ShowInfo(index);
    }
}
