/*
 * Holds the round settings that each game's initData fills in and that the view reads back through
 * the getters. These cover refresh and hint timings, hint texts, image counts and grid size. They
 * also cover the homework question: the target bitmap index, the count it must reach, four choice
 * values and the position of the correct one. Subclasses build the tile layout in getShowInfos and
 * pick its return type. storeRecord writes a timestamped record for the logged-in user through the
 * DAO manager.
 */
package lorravan.com.edugame.game.presenter;

import com.lorravan.framework.presenter.BasePresenter;
import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.LogUtil;

import java.util.Date;
import java.util.Random;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.GameVI;
import lorravan.com.edugame.game.Record;
import lorravan.com.edugame.game.RecordDao;
import lorravan.com.edugame.game.ShareDao;

public abstract class GamePresenter extends BasePresenter<GameVI> {

    protected int mRefreshIntervalTime;
    protected int mShowTime;
    protected int mGameHintTime;
    protected int mGameHintIntervalTime;
    protected int mHomeworkHintTime;
    protected int mHomeworkHintIntervalTime;
    protected String mGameHintText;
    protected String mHomeworkHintText;
    protected boolean mHasHomeworking;
    protected int mGameType;
    protected boolean mReset;
    protected int mHomeworkRightAnswerBitmapPosition;
    protected int mHomeworkingRightAnswerPosition;
    protected int[] mHomeworkingAnswers;
    protected int mHomeworkingRigthAnswerShowCount;
    protected int mImgeNumber;
    /**
     * Number of distinct game bitmaps; every subclass draws bitmap indices from [0, 24).
     */
    protected int mImgTotalNumber = 24;
    protected Random mRandom;
    protected int mImgeRowNumber;
    protected int mImgeColNumber;

    public GamePresenter(VI vi) {
        super(vi);
    }

    public void setGameType(int gameType) {
        mGameType = gameType;
    }

    public int getGameType() {
        return mGameType;
    }

    public void reset() {
        mReset = true;
    }

    public abstract void initData();

    /**
     * @param level zero-based game level
     */
    public abstract void initData(int level);

    public int getRefreshIntervalTime() {
        return mRefreshIntervalTime;
    }

    public int getShowTime() {
        return mShowTime;
    }

    public int getGameHintTime() {
        return mGameHintTime;
    }

    public int getHomeworkHintTime() {
        return mHomeworkHintTime;
    }

    public int getGameHintIntervalTime() {
        return mGameHintIntervalTime;
    }

    public int getHomeworkHintIntervalTime() {
        return mHomeworkHintIntervalTime;
    }

    public String getGameHintText() {
        return mGameHintText;
    }

    public String getHomeworkHintText() {
        return mHomeworkHintText;
    }

    public boolean hasHomeworking() {
        return mHasHomeworking;
    }

    public int getHomeworkRightAnswerBitmapPosition() {
        return mHomeworkRightAnswerBitmapPosition;
    }

    public int getHomeworkingRightAnswerPosition() {
        return mHomeworkingRightAnswerPosition;
    }

    public int getImgTotalNumber() {
        return mImgTotalNumber;
    }

    public int getHomeworkingRigthAnswerShowCount() {
        return mHomeworkingRigthAnswerShowCount;
    }

    /**
     * Returns the array itself, so callers share it with the presenter.
     */
    public int[] getHomeworkingAnswers() {
        return mHomeworkingAnswers;
    }

    // first of the consecutive game image resource ids
    public int randomImageResouceId() {
        // Needs mRandom, which only the subclasses' initData create, so initData must run first;
        // the offset lies in [0, 24).
        return mRandom.nextInt(mImgTotalNumber) + R.drawable.creature_01;
    }

    public int getImageNum(){
        return mImgeNumber;
    }

    /**
     * Generic so that each game returns its own collection: a list for the moving games and a map
     * keyed by grid location for the matching game.
     */
    public abstract <T> T getShowInfos(int screenWidth, int screenHeight, int bitmapWidth,int bitmapHeight);


    /**
     * 保存答案记录
     */
    public void storeRecord(){
        // Only the uid and the creation time are set on the record before it is added through
        // RecordDao.
        Record record = new Record();
        record.setUid(getUid());
        record.setCreateTime(new Date());
        LogUtil.e("2","mDaoManager="+mDaoManager);
        mDaoManager.getDao(RecordDao.class).addEntity(record);
    }
    protected int getUid(){
        // The uid is the login id stored by ShareDao.
        return mDaoManager.getDao(ShareDao.class).getLoginUId();
    }

    public int getImageRowNum() {
        return mImgeRowNumber;
    }

    public int getImageColNum() {
        return mImgeColNumber;
    }
}
