/*
 * Runs a two-finger pair-matching game in rounds. onStartHomeworking asks the presenter for a grid
 * of ShowInfo entries and starts a countdown driven by WHAT_GAME messages on mHandler.
 * onTouchEvent maps two simultaneous touches to grid entries through getShowInfo, and isRight
 * hides a matching pair. A round ends after two matched pairs or when the countdown runs out;
 * onHomeworkingOver then counts the round and shows a dialog, or calls stopGame after the fifth
 * round. onGameOver opens the end screen with the tallies kept in the counter fields.
 */
package lorravan.com.edugame.game.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.lorravan.framework.util.DisplayUtil;
import com.lorravan.framework.util.LogUtil;

import java.util.LinkedList;
import java.util.Map;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.activity.GameActivity;
import lorravan.com.edugame.game.activity.GameEndActivity;
import lorravan.com.edugame.game.activity.GameHintActivity;
import lorravan.com.edugame.game.presenter.GamePresenter;
import lorravan.com.edugame.game.presenter.LianLiankanGamePresenter;

public class LianLianKanGameView extends GameView {

    private static final String TAG = "game";

    public @interface LianLianKanGameType {
        int LIANLIANKAN_TRAINING = 13;
    }

    /**
     * 关卡
     */
    private int mGameLevel = 1; //初始为第一个关卡

    /**
     * 图片的宽高
     */
    private int mBmWidth, mBmHeight;
    /**
     * Pairs matched in the current round; onStartHomeworking resets it to 0 and a value of 2 ends
     * the round.
     */
    private int mCurrentRightAnswerCount = 0;
    /**
     * Rounds that ended with both pairs matched; onGameOver passes the player only when this
     * equals 5.
     */
    private int mTotalRightAnswerCount;
    /**
     * Grid entries keyed by strings that getShowInfo rebuilds from a touch; the "00" entry is read
     * for the grid offset.
     */
    private Map<String, ShowInfo> mInfos;
    /**
     * Countdown ticks left in a round; onDrawHomeworking shows it plus one, and -1 marks a timeout
     * so later ticks do nothing.
     */
    private int mHomeworkingTime;
    /**
     * 游戏进行的次数
     */
    private int mPlayingCount;

    GameDialog dialog;

    public LianLianKanGameView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        super.initAttributes();

        // mInfos is null until the first answering phase, so no layout is done before it. Grid
        // size is the bitmaps plus a 10dp gap between neighbours, centred in the view; e.g. 4
        // columns of 100px with 20px gaps give 460px, and on a 1080px view the offset is 310. The
        // offset is halved in int arithmetic before becoming a float, so an odd remainder is
        // dropped.
        if (mInfos != null) {
            LianLiankanGamePresenter presenter = (LianLiankanGamePresenter) mPresenter;
            int allWidth = mBmWidth * presenter.getImageColNum() + (presenter.getImageColNum() - 1) * DisplayUtil.dipToPixel(10);
            int allHeight = mBmHeight * presenter.getImageRowNum() + (presenter.getImageRowNum() - 1) * DisplayUtil.dipToPixel(10);
            float offsetX = (getWidth() - allWidth) / 2;
            float offsetY = (getHeight() - allHeight) / 2;
            for (ShowInfo info : mInfos.values()) {
                info.setGameRect(allWidth, allHeight)
                        .setOffset(offsetX, offsetY)
                        .initDrawBmPoint();
            }
        }
    }

    @Override
    public GamePresenter getGamePresenter() {
        return new LianLiankanGamePresenter(this);
    }

    @Override
    protected void onStartPlayingGame() {
        mstatus = Status.PLAYING;
        // Each round starts with an empty list for the playing phase.
        mShowInfos = new LinkedList<>();

        mPaint.setTextSize(DisplayUtil.spTopx(50));
        mPaint.setFakeBoldText(true);
        mPaint.setColor(Color.parseColor("#fff558"));

        onPlayingGame();
    }

    @Override
    protected void onStartHomeworking() {
        // The bitmap is only used to measure the cell size (creature_01 at 100x100 if none was
        // set) and is released right after.
        if (mHomeworkAnswerBm == null) {
            mHomeworkAnswerBm = resizeImage(R.drawable.creature_01, 100, 100, false);
        }
        mBmWidth = mHomeworkAnswerBm.getWidth();
        mBmHeight = mHomeworkAnswerBm.getHeight();
        mHomeworkAnswerBm = null;
        mstatus = Status.HOMEWORKING;
        // The exit button height plus a margin is kept out of the space used to centre the text.
        int buttonHeight = findViewById(R.id.btn_exit).getHeight() + DisplayUtil.dipToPixel(10);
        mInfos = (Map) mPresenter.getShowInfos(getWidth(), getHeight(), mBmWidth, mBmHeight);
        //画出正确答案文字的y点
        ShowInfo info = mInfos.values().iterator().next();
        // Takes the game height from the first entry to centre the answer text vertically in the
        // space above the grid.
        mDrawTextCenterY = (getHeight() - info.mGameHeight - buttonHeight) / 2;
        if (mGameCallBack != null) {
            mGameCallBack.onGameStatusChanged(mstatus);
        }
        // Starting at 3, the tick redraws before decrementing, so the drawn digits run 03, 02, 01
        // and finally 00 when the timeout sets -1.
        mHomeworkingTime = 3;
        mCurrentRightAnswerCount = 0;
        onHomeworking();
    }

    @Override
    protected void onHomeworking() {
        // Two matched pairs finish a round; isRight has already queued onHomeworkingOver, so the
        // timer loop stops here. So does a round whose time ran out (a tick after a resume).
        if (mCurrentRightAnswerCount == 2 || mHomeworkingTime < 0) {
            //已完成一关
            return;
        }
        if (mHomeworkingTime > 0) {
            invalidate();
            mHomeworkingTime--;
            // Each tick reschedules itself with the presenter's refresh interval until the count
            // reaches 0.
            mHandler.sendEmptyMessageDelayed(WHAT_GAME, mPresenter.getRefreshIntervalTime());
        } else {
            //提示时间结束
            mHomeworkingTime = -1;
            invalidate();
            // onHomeworkingOver runs as a later handler message rather than inside this tick.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onHomeworkingOver();
                }
            });
        }
    }

    protected void onHomeworkingOver() {
        // Calls the parent's onGameOver, not the override below, so a finished round does not open
        // the end screen.
        super.onGameOver();
        mPlayingCount++;
        if (mCurrentRightAnswerCount == 2) {
            mTotalRightAnswerCount++;
        }
        // The fifth round ends the game whatever the score.
        if (mPlayingCount == 5) {
            stopGame();
            return;
        }
        // After a win only "下一个" is shown and it starts a new round. After a timeout, "继续" starts
        // a new round and "重头开始" relaunches the hint screen.
        dialog = new GameDialog.Builder()
                .setMsg(mCurrentRightAnswerCount == 2 ? getContext().getString(R.string.dialog_tv_lian_lian_kan_right_msg) : getContext().getString(R.string.dialog_tv_lian_lian_kan_time_out_msg))
                .setImageId(mCurrentRightAnswerCount == 2 ? R.drawable.lianliankan_right : R.drawable.lianliankan_error)
                .setCancelBtnName(mCurrentRightAnswerCount == 2 ? "下一个" : "继续")
                .setOkBtnName(mCurrentRightAnswerCount == 2 ? "继续" : "重头开始")
                .setOkBtnVisibility(mCurrentRightAnswerCount == 2 ? View.GONE : View.VISIBLE)
                .setCancelBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStartPlayingGame();
                    }
                })
                .setOkBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the game view class, game type and level keys so the hint
                        // screen can start this same game again, then finishes this activity.
                        Intent intent = new Intent(getActivity(), GameHintActivity.class)
                                .putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW,
                                        getActivity().getIntent().getSerializableExtra(GameActivity.EXTRA_CLASS_GAMEVIEW))
                                .putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE,
                                        getActivity().getIntent().getIntExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, -1))
                                .putExtra("spKey", spKey)
                                .putExtra("level", level)
                                .putExtra("levelMax", levelMax);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .builder();
        if (null == dialog || !dialog.isVisible()) {
            dialog.show(getFragmentManager(), "lianliankan_game_dialog");
        }
    }

    @Override
    protected void onGameOver() {
        Intent intent = new Intent(getActivity(), GameEndActivity.class);
        intent.putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, getGameType());
        intent.putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, getGameClass());//游戏界面class
        intent.putExtra("level", getLevel());
        intent.putExtra("levelMax", getLevelMax());
        intent.putExtra("spKey", getSpKey());
        // isPass is true only when all five rounds were won; allCount is the number of rounds
        // played.
        intent.putExtra("isPass", mTotalRightAnswerCount == 5);
        intent.putExtra("allCount", mPlayingCount);
        intent.putExtra("hintTime", getActivity().getIntent().getIntExtra("hintTime", 0));//提示时间
        intent.putExtra("rightCount", mTotalRightAnswerCount);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void reStartGame() {
        // Both counters are cleared before reset and startGame, so a restarted session begins
        // again at round zero.
        mPlayingCount = 0;
        mTotalRightAnswerCount = 0;
        reset();
        startGame();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //游戏不是处在做游戏的过程中不允许触摸响应
        if (mstatus != Status.HOMEWORKING) {
            // Touches outside the answering phase are consumed and ignored.
            return true;
        }
        // Only a second finger landing while exactly two pointers are down is checked. Both points
        // are shifted into grid space by the "00" entry's offset, and every path returns true.
        if (event.getPointerCount() == 2) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                float x1, y1, x2, y2;
                ShowInfo info = mInfos.get("00");
                x1 = event.getX(0) - info.mOffsetX;
                y1 = event.getY(0) - info.mOffsetY;
                x2 = event.getX(1) - info.mOffsetX;
                y2 = event.getY(1) - info.mOffsetY;

                LogUtil.e(TAG, "onTouchEvent() x1:" + x1 + " y1:" + y1 + " x2:" + x2 + " y2:" + y2);
                //第一个触摸点
                ShowInfo info1 = getShowInfo(x1, y1);
                //第二个触摸点
                ShowInfo info2 = getShowInfo(x2, y2);
                return isRight(info1, info2);
            }
            return true;
        }
        return true;
    }

    /**
     * 判断info1跟info2对应的图片是不是一样
     *
     * @param info1 info1
     * @param info2 info2
     */
    private synchronized boolean isRight(ShowInfo info1, ShowInfo info2) {
        // Every path returns true and only logs on a mismatch; synchronized keeps the count and
        // hide step of two calls apart.
        if (info1 == null || info2 == null) {//至少有一个触摸点不在范围内
            LogUtil.e(TAG, "onTouchEvent() info1或info2为null");
            return true;
        }
        if (info1.getBitmapPosition() != info2.getBitmapPosition()) {
            LogUtil.e(TAG, "onTouchEvent() 触摸的两图片它们的图片postion不同");
            return true;
        }
        // A pair counts only if both pictures are still shown, so touching a cleared pair again
        // adds nothing.
        if (info1.isShow() && info2.isShow()) {//都还没被消除
            LogUtil.e(TAG, "onTouchEvent() 图片触摸全部命中 position1:" + info1.mRow + ":" + info1.mCol
                    + " position2:" + info2.mRow + ":" + info2.mCol);
            mCurrentRightAnswerCount++;
            info1.setShow(false);
            info2.setShow(false);
            invalidate();
            if (mCurrentRightAnswerCount == 2) {
                //已完成一关
                mHandler.removeMessages(WHAT_GAME);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onHomeworkingOver();
                    }
                });
            }
            return true;
        } else {//其中一张或两张已被消除
            LogUtil.e(TAG, "onTouchEvent() 触摸的两图片中一张或都没有显示或已被消除");
            return true;
        }
    }

    private ShowInfo getShowInfo(float x, float y) {
        // A point left of or above the grid origin lies outside the grid.
        if (x < 0 || y < 0) {
            LogUtil.e(TAG, "getShowInfo() 某个触摸不在游戏显示区域 x:" + x + " y:" + y);
            return null;
        }
        //触摸点对应的mInfos中的key
        String position;
        int row, col;
        //画出图片的左上角位置
        float drawBmX, drawBmY = 0;
        col = (int) (x / mBmWidth);
        //判断是否是加了margin的区域内,若是则计入相邻的item
        if (col > 0 && (x - col * mBmWidth < DisplayUtil.dipToPixel(10) * col)) {
            col--;
        }
        drawBmX = mBmWidth * col + DisplayUtil.dipToPixel(10) * col;
        row = (int) (y / mBmHeight);
        if (row > 0 && (y - row * mBmHeight < DisplayUtil.dipToPixel(10) * row)) {
            row--;
        }
        // The key is the row digits followed by the column digits, e.g. row 1, col 2 gives "12".
        position = row + "";
        position += col;
        if (row > 0) {
            //判断是否是加了margin的区域内,若是则计入相邻的item
            if (row % (mPresenter.getImageRowNum() - 1) == 0 || col % (mPresenter.getImageColNum() - 1) == 0) {
                if (y - row * mBmHeight < DisplayUtil.dipToPixel(10) * row) {
                    row--;
                }
                drawBmY = mBmHeight * row + DisplayUtil.dipToPixel(10) * row;
            } else {//不在边缘行列时按中间那排图片计算key和位置
                //这是横向排列的中心点
                float centerX = (mPresenter.getImageRowNum() - 1) / 2f;
                //下面主要是为了让横向那排的图片中心对齐游戏的中心
                float centerY = (mPresenter.getImageColNum() - 1) / 2f;
                ShowInfo info = mInfos.get("00");
                //那排图片的左上宽位置
                drawBmY = (mHeight - info.mOffsetY * 2) / 2 - mBmHeight / 2;
                //记录触摸的点是在游戏区域的左边还是右边
                if (x > mWidth / 2 - info.mOffsetX) {//处理中间那一列的右边图片画宽的位置
                    drawBmX = (mWidth - info.mOffsetX * 2) / 2 + DisplayUtil.dipToPixel(10) / 2;
                    //此属性为了作为key
                    position = centerX + "";
                    position += centerY + 0.5f;
                } else {//左边
                    drawBmX = (mWidth - info.mOffsetX * 2) / 2 - mBmWidth - DisplayUtil.dipToPixel(10) / 2;
                    //此属性为了作为key
                    position = centerX + "";
                    position += centerY - 0.5f;
                }
            }
        }
        LogUtil.e(TAG, "getShowInfo() row:" + row + " col:" + col + " destX:" + drawBmX + " destY:" + drawBmY + " x:" + x + " y:" + y + " key:" + position);
        // Bounds are inclusive; a point in a gap or outside the computed cell returns null, and a
        // key missing from the map also yields null.
        if (!((x <= drawBmX + mBmWidth) & (x >= drawBmX) & (y >= drawBmY) & (y <= drawBmY + mBmHeight))) {//判断触摸是否在动物里面
            LogUtil.e(TAG, "getShowInfo() 某个触摸不在动物里面");
            return null;
        }
        return mInfos.get(position);
    }

    @Override
    protected void onDrawHomeworking(Canvas canvas) {
        //画出倒计时
        canvas.drawText("0" + (mHomeworkingTime + 1), mDrawTextCenterX - DisplayUtil.spTopx(30), DisplayUtil.spTopx(52), mPaint);

        for (ShowInfo info : mInfos.values()) {
            if (!info.isShow()) {//已被消除
                continue;
            }
            //图片资源id = 图片位置 + 起始资源id
            canvas.drawBitmap(getBitmap(info.getBitmapPosition() + R.drawable.creature_01),
                    info.getDrawBmX(), info.getDrawBmY(), mPaint);
        }
    }

    /**
     * Grid entry holding its row and column, a shown flag and the grid offset; the setters return
     * this so initAttributes can chain them.
     */
    public static class ShowInfo extends GameView.ShowInfo<ShowInfo> {

        /**
         * 矩阵的区域位置
         */
        protected float mRow, mCol;

        protected boolean mShow;

        /**
         * 偏移量
         */
        protected float mOffsetX, mOffsetY;

        public ShowInfo(int index) {
            super(index);
        }

        public ShowInfo setShow(boolean show) {
            mShow = show;
            return this;
        }

        public boolean isShow() {
            return mShow;
        }

        @Override
        public ShowInfo initDrawBmPoint() {
            int mar = DisplayUtil.dipToPixel(10);
            // Only the integer part of the column counts gaps; e.g. offset 310, col 2, 100px cells
            // and 20px gaps give 550, while col 1.5 gives 310+150+20=480.
            mDrawBmX = mOffsetX + mCol * mBmWidth + (int) mCol * mar;
            mDrawBmY = mOffsetY + mRow * mBmHeight + (int) mRow * mar;
            return this;
        }

        public ShowInfo setLocation(float row, float col) {
            mRow = row;
            mCol = col;
            return this;
        }

        public ShowInfo setOffset(float offsetX, float offsetY) {
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            return this;
        }

    }
}
