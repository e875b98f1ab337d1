/*
 * A base game screen that runs a timed series of phases: a game-hint countdown, a homework hint, a
 * playing phase that shows creature images one per frame, a homework phase and game over. A
 * Handler re-posts a single WHAT_GAME tick, and the tick is dispatched on mstatus. Each onStartX
 * method sets the status, notifies the GameCallBack and calls onX. onX either invalidates and
 * schedules the next tick or, once its counter or list is used up, moves to the next phase. The
 * subclass's GamePresenter supplies timings, texts, the show list and homework data, and onDraw
 * picks a drawing routine by status. Toolbar pause and exit buttons, scaling of bitmaps to the
 * screen and a builder-configured GameDialog complete the class.
 */
package lorravan.com.edugame.game.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravan.framework.ui.prompt.ToastManager;
import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.DialogFragment;
import com.lorravan.framework.util.DisplayUtil;
import com.lorravan.framework.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.game.activity.GameActivity;
import lorravan.com.edugame.game.presenter.GamePresenter;

/**
 * Subclasses supply the presenter and override the hooks (handlerMessage, onDrawHomeworking,
 * onHomeworking, onGameOver, the pause and resume callbacks); the phase order itself lives here.
 */
public abstract class GameView extends RelativeLayout implements VI {
    /**
     * Every phase posts this same code, so pause and reset cancel whatever tick is pending by
     * removing it.
     */
    protected static final int WHAT_GAME = 0;
    /**
     * Set from onSizeChanged, onWindowFocusChanged and from onDraw while playing; resizeImage
     * scales against these, so they must be non-zero before any bitmap is sized.
     */
    protected int mWidth;
    protected int mHeight;
    protected Paint mPaint = new Paint();// 画笔

    protected Paint mGameDownHintPaint = new Paint();
    /**
     * While true, handler ticks are ignored and onDraw shows only the pause overlay.
     */
    protected boolean mPause;//表示游戏暂停或开始
    protected GameCallBack mGameCallBack;//游戏回调
    protected Status mstatus;//游戏当前状态
    protected float mFontHeight;// 文字高度
    protected float mDrawTextCenterX;//文字应该绘制的X
    protected float mDrawTextCenterY;//文字应该绘制的Y

    /**
     * Holds this view only weakly, so a pending delayed message does not keep a finished screen
     * alive.
     */
    protected Handler mHandler = new MyHandler(this);

    /**
     * 层数
     */
    protected int level;
    /**
     * 游戏最高层
     */
    protected int levelMax;
    protected String spKey;

    protected int gameType;
    protected Class<?> gameClass;

    //--GameHint--//
    protected int mGameHintTime; // 游戏提示时长 单位：s
    protected int mGameHintIntervalTime; // 游戏提示间隔时长 单位：ms
    //游戏提示倒数时的背景
    protected Bitmap mGameHintCountDownBgBm;
    protected float mGameHintCountDownBgBmCenterX;
    protected float mGameHintCountDownBgBmCenterY;
    protected String mGameHintText;//游戏提示信息
    protected float mGameHintDescTranslateX;//游戏提示信息距离屏幕左边的距离
    protected float mGameHintDescTranslateY;//游戏提示信息距离屏幕顶部的距离

    //--HomeworkHint--//
    protected int mHomeworkHintTime; // 题目提示时长 单位：s
    protected int mHomeworkHintIntervalTime; // 题目提示间隔时长 单位：ms
    protected String mHomeworkHintText;// 练习提示信息
    protected Bitmap mHomeworkAnswerBm; // 题目
    /**
     * Offset added to R.drawable.creature_01 to pick the answer image.
     */
    protected int mHomeworkRightAnswerBitmapPosition; // 题目所对应的一组图片的序号

    //--PlayGame--//
    protected int mShowTime;//每个图形出现的时间
    protected int mRefreshIntervalTime;//每隔多久刷新一下界面 单位：毫秒
    protected int mCreatureBmWidth; // 生物图片的宽
    protected int mCreatureBmHeight; // 生物图片的高
    /**
     * Consumed by onDrawPlaying, which removes one entry per frame; the playing phase ends when it
     * is empty.
     */
    protected LinkedList<ShowInfo> mShowInfos;// 需要显示的信息

    //--Homework--//
    protected boolean mHasHomeworking;//是否还有题目练习
    /**
     * Filled from the presenter in onStartHomeworking for the subclass's homework drawing.
     */
    protected int[] mHomeworkingAnswers; // 当前的练习
    protected int mHomeworkingRightAnswerPosition; // 当前练习的正确答案所在位置
    protected int mHomeworkingRigthBitmapShowCount;//正确答案的图片显示次数
    /**
     * Assigned during field initialisation, before the subclass constructor body runs, so
     * getGamePresenter cannot rely on fields that the subclass constructor sets.
     */
    protected GamePresenter mPresenter = getGamePresenter();

    public GameView(Context context) {
        super(context);
        // initViews must run first, because the pause and exit buttons it finds are used by every
        // later button call.
        initViews();
        mstatus = Status.IDE;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mGameCallBack = null;
        if (mPresenter != null) {
            mPresenter.onDestory();
            mPresenter = null;
        }
        if (btn_exit != null) {
            btn_exit.setOnClickListener(null);
            btn_exit = null;
        }
        if (btn_exit1 != null) {
            btn_exit1.setOnClickListener(null);
            btn_exit1 = null;
        }
        if (btn_pause != null) {
            btn_pause.setOnClickListener(null);
            btn_pause = null;
        }
        if (btn_pause1 != null) {
            btn_pause1.setOnClickListener(null);
            btn_pause1 = null;
        }
        if (mShowInfos != null) {
            mShowInfos.clear();
            mShowInfos = null;
        }
        if (mGameHintCountDownBgBm != null && !mGameHintCountDownBgBm.isRecycled()) {
            mGameHintCountDownBgBm.recycle();
            mGameHintCountDownBgBm = null;
        }
        if (mHomeworkAnswerBm != null && !mHomeworkAnswerBm.isRecycled()) {
            mHomeworkAnswerBm.recycle();
            mHomeworkAnswerBm = null;
        }
        mPaint = null;
        mGameDownHintPaint = null;
        mstatus = Status.DETACHED;
        super.onDetachedFromWindow();
    }

    /**
     * The order of mValue matters: onSizeChanged re-lays out only states whose value is above
     * INIT, so a new status must be placed accordingly.
     */
    public enum Status {
        DETACHED(-1), IDE(0), INIT(1), GAME_HINT(2), HOMEWORK_HINT(3), PLAYING(4), HOMEWORKING(5), GAME_OVER(6);
        int mValue;

        Status(int value) {
            this.mValue = value;
        }
    }

    /**
     * 返回游戏的 presenter
     *
     * @return
     */
    public abstract GamePresenter getGamePresenter();

    public interface GameCallBack {
        void onGameStatusChanged(Status status);
    }

    public View layout_top;
    public View btn_pause; // 暂停
    public View btn_exit; // 退出
    public View btn_pause1; // 暂停
    public View btn_exit1; // 退出

    /**
     * Defaults for the toggle; setButtonBg replaces them, and pausing or resuming swaps the
     * clicked view between the pause and play ids.
     */
    int btnPauseImagId = R.drawable.btn_game_pause;
    int btnPlayImagId = R.drawable.btn_game_play;
    int btnExitImagId = R.drawable.btn_game_close;


    // 暂停与播放
    View.OnClickListener clickPause = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPause) {
                resumeGame((Button) v);
            } else {
                pauseGame((Button) v);
            }
        }
    };
    // 退出界面
    View.OnClickListener clickExit = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((Activity) getContext()).finish();

        }
    };

    TextView tv_title;

    /**
     * [设置按钮的布局]
     */
    public void setButtonLocation(boolean topbar) {
        if (topbar) {
            btn_pause.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
            layout_top.setVisibility(View.VISIBLE);
        } else {
            btn_pause.setVisibility(View.VISIBLE);
            btn_exit.setVisibility(View.VISIBLE);
            layout_top.setVisibility(View.GONE);
        }
    }

    /**
     * [设置暂停、播放、退出按钮的背景]
     */
    public void setButtonBg(int btnPauseImagId, int btnPlayImagId, int btnExitImagId) {
        this.btnPauseImagId = btnPauseImagId;
        this.btnPlayImagId = btnPlayImagId;
        this.btnExitImagId = btnExitImagId;
        btn_pause.setBackgroundResource(btnPauseImagId);
        btn_exit.setBackgroundResource(btnExitImagId);
    }

    /**
     * [初始化界面]
     */
    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.view_game_tool_bar, this);
        btn_pause = view.findViewById(R.id.btn_pause);
        btn_pause.setOnClickListener(clickPause);
        btn_pause1 = view.findViewById(R.id.btn_pause1);
        btn_pause1.setOnClickListener(clickPause);
        btn_exit = view.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(clickExit);
        btn_exit1 = view.findViewById(R.id.btn_exit1);
        btn_exit1.setOnClickListener(clickExit);
        layout_top = view.findViewById(R.id.layout_top);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Re-posts one tick after mRefreshIntervalTime whatever the phase is, so the interrupted phase
     * carries on from its current counter. The subclass hook runs last.
     */
    private void resumeGame(View v) {
        mPause = false;
        v.setBackgroundResource(btnPauseImagId);
        mHandler.sendEmptyMessageDelayed(WHAT_GAME, mRefreshIntervalTime);
        resumeGameCallback();
    }

    protected void resumeGameCallback() {

    }

    /**
     * [继续游戏]
     */
    public void resumeGame() {
        resumeGame(btn_pause);
    }


    /**
     * The hook runs before the tick is removed. invalidate makes onDraw draw the pause overlay
     * instead of the phase.
     */
    private void pauseGame(View v) {
        mPause = true;
        pauseGameCallback();
        v.setBackgroundResource(btnPlayImagId);
        mHandler.removeMessages(WHAT_GAME);
        invalidate();
    }

    /**
     * [暂停游戏]
     */
    public void pauseGame() {
        pauseGame(btn_pause);
    }

    protected void pauseGameCallback() {

    }

    public boolean isPsuse() {
        return mPause;
    }

    /**
     * Returns to IDE and cancels ticks, but leaves mPause as it was.
     */
    protected void reset() {
        mstatus = Status.IDE;
        mHandler.removeMessages(WHAT_GAME);
        mPresenter.reset();
    }

    /**
     * 停止游戏
     */
    public void stopGame() {
        onStartGameOver();
    }

    /**
     * [重新开始游戏]
     */
    public void reStartGame() {
        stopGame();
        reset();
        startGame();
    }

    /**
     * 开始游戏
     */
    @TargetApi(19)
    public void startGame() {
        // The presenter is set up for the current level first; the values read next are copied
        // into fields that the phases then count down.
        mPresenter.initData(level);
        mGameHintTime = mPresenter.getGameHintTime();
        mGameHintIntervalTime = mPresenter.getGameHintIntervalTime();
        mHomeworkHintTime = mPresenter.getHomeworkHintTime();
        mHomeworkHintIntervalTime = mPresenter.getHomeworkHintIntervalTime();
        mShowTime = mPresenter.getShowTime();
        mRefreshIntervalTime = mPresenter.getRefreshIntervalTime();
        mGameHintText = mPresenter.getGameHintText();
        mHomeworkHintText = mPresenter.getHomeworkHintText();
        mstatus = Status.INIT;
        // If the view has no width yet, the status stays INIT and onWindowFocusChanged starts the
        // hint later.
        if (getWidth() > 0) {//在构造中调用，getWidth返回值为0，在window获取焦点回调中返回实际值
            onStartGameHint();
        }
        LogUtil.e("1", "mPresenter=" + mPresenter);
        mPresenter.storeRecord();
    }

    /**
     * 游戏提示 状态 （提示本次亲子游戏的玩法）
     */
    protected void onStartGameHint() {
        if (mGameHintTime < 1) {
            initAttributes();
            onStartHomeworkHint();
            return;
        }
        mstatus = Status.GAME_HINT;
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtil.spTopx(18.0F));
        // A half-transparent white circle (alpha 127) behind the countdown number.
        mGameDownHintPaint.setColor(Color.argb(127, 255, 255, 255));
        mGameDownHintPaint.setStrokeJoin(Paint.Join.ROUND);
        mGameDownHintPaint.setStrokeCap(Paint.Cap.ROUND);
        mGameDownHintPaint.setStrokeWidth(3);
        mGameHintCountDownBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.game_hint_count_dowm_bg);
        // Runs after the background is decoded, so initAttributes can centre it using its real
        // size.
        initAttributes();

        if (mGameCallBack != null) {
            mGameCallBack.onGameStatusChanged(mstatus);
        }
        onGameHint();
    }

    /**
     * 根据字行数来确定字体绘制起始位置，字体高度
     *
     * @param lines
     */
    protected void initFontHeight(int lines) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mFontHeight = fontMetrics.bottom - fontMetrics.top;// 单行的行高

        lines = lines < 1 ? 1 : lines;// 最少一行

        int height = getHeight();

        mDrawTextCenterY = height - (height - mFontHeight) / 2 - fontMetrics.bottom;
        // With 2 lines and 10dp = 20px, the baseline moves up by (50 + 20) * 1 / 2 = 35 to 380, so
        // the whole block is centred.
        if (lines > 1) {// 多行则需要加上每行间的行距(10dp)
            mDrawTextCenterY -= (mFontHeight + DisplayUtil.dipToPixel(10.0F)) * (lines - 1) / 2.0F;
        }
    }

    /**
     * [初始化数据]
     */
    protected void initAttributes() {

        int widthPixels = getWidth();
        int heightPixels = getHeight();
        initFontHeight(1);
        mDrawTextCenterX = widthPixels / 2;
        if (mGameHintCountDownBgBm != null) {

            mGameHintCountDownBgBmCenterX = (widthPixels - mGameHintCountDownBgBm.getWidth()) / 2.0F;
            mGameHintCountDownBgBmCenterY = (heightPixels - mGameHintCountDownBgBm.getHeight()) / 2.0F;

            mGameHintDescTranslateX = 0;
            mGameHintDescTranslateY = heightPixels / 2.0F + 100.0F + 80.0F;
            // 图片下面两行字
        }
        if (mShowInfos != null) {
            for (ShowInfo showInfo : mShowInfos) {
                // Every queued image gets the new game area and recomputes where it is drawn.
                showInfo.setGameRect(getWidth(), getHeight()).initDrawBmPoint();
            }
        }
    }

    /**
     * Scales against a 480x800 reference screen using the smaller ratio. Example: 720x1280 gives
     * ratios 1.5 and 1.6, and Math.round(35 * 1.5) returns 53.
     */
    private float getTextSize(int defaultSize) {
        DisplayMetrics dm = MyApplication.mApp.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        float widthRatio = (float) screenWidth / (float) 480;
        float heightRatio = (float) screenHeight / (float) 800;
        float ratio = Math.min(widthRatio, heightRatio);

        return Math.round(35.0F * ratio);
    }

    /**
     * invalidate only schedules a draw, so the count is decremented before it is painted. Example:
     * mGameHintTime 3 draws 2, 1 and 0 on three ticks, and the fourth tick moves on.
     */
    protected void onGameHint() {

        if (mGameHintTime < 1) {
            onStartHomeworkHint();
            return;
        }
        invalidate();
        mGameHintTime--;
        mHandler.sendEmptyMessageDelayed(WHAT_GAME, mGameHintIntervalTime);
    }

    /**
     * [开始显示题目提示]
     */
    protected void onStartHomeworkHint() {
        // Clearing this stops a later initAttributes from placing the countdown background again.
        mGameHintCountDownBgBm = null; // 清除倒数的背景图片
        if (mHomeworkHintTime < 1) {
            onStartPlayingGame();
            return;
        }
        mstatus = Status.HOMEWORK_HINT;
        // 图片资源 id 起始值加上序号
        mHomeworkAnswerBm = resizeImage(mHomeworkRightAnswerBitmapPosition + R.drawable.creature_01, 100, 100, false);
        // 通知外面游戏状态改变
        if (mGameCallBack != null) {
            mGameCallBack.onGameStatusChanged(mstatus);
        }

        onHomeworkHint();
    }

    /**
     * [提示题目很多信息，显示几次即可]
     */
    protected void onHomeworkHint() {
        if (mHomeworkHintTime < 1) {
            onStartPlayingGame();
            return;
        }
        invalidate();
        mHomeworkHintTime--;
        mHandler.sendEmptyMessageDelayed(WHAT_GAME, mHomeworkHintIntervalTime);// 下次刷新时间

    }

    /**
     * [开始播放游戏，主要是开始播放图片]
     */
    protected void onStartPlayingGame() {
        // If the homework hint was skipped, the first creature image stands in as the size
        // reference.
        if (mHomeworkAnswerBm == null) {// 不存在，则设定为 图片序列中的第一张
            mHomeworkAnswerBm = resizeImage(R.drawable.creature_01, 100, 100, false);
        }
        // Only the scaled size is kept; later creature images are scaled the same way by
        // getBitmap.
        mCreatureBmWidth = mHomeworkAnswerBm.getWidth();
        mCreatureBmHeight = mHomeworkAnswerBm.getHeight();
        mHomeworkAnswerBm = null; // 练习答案用不上，释放内存

        mstatus = Status.PLAYING;
        // The pause button height plus 10dp is taken off the height handed to the presenter, so
        // images are placed inside the remaining area.
        int btnBottomMargin = findViewById(R.id.btn_pause).getHeight() + DisplayUtil.dipToPixel(10.0F);
        // The presenter must return a LinkedList, or this cast fails.
        mShowInfos = (LinkedList) mPresenter.getShowInfos(getWidth(), getHeight() - btnBottomMargin, mCreatureBmWidth,
                mCreatureBmHeight);
        // 通知外面游戏状态改变
        if (mGameCallBack != null) {
            mGameCallBack.onGameStatusChanged(mstatus);
        }

        onPlayingGame();
    }

    /**
     * [显示每一张图片]
     */
    protected void onPlayingGame() {

        if (mShowInfos.size() == 0) {
            onStartHomeworking();
            return;
        }
        invalidate();
        mHandler.sendEmptyMessageDelayed(WHAT_GAME, mRefreshIntervalTime);
    }

    /**
     * [开始习题环节]
     */
    protected void onStartHomeworking() {
        // Dropping the list also stops initAttributes from re-laying it out on resize.
        mShowInfos = null;// 普通图片关系结束，清空数据，释放内存
        mHasHomeworking = mPresenter.hasHomeworking();
        // When the presenter reports no homework, the game ends here through stopGame.
        if (!mHasHomeworking) {// 习题已结束
            stopGame(); // 游戏结束
            return;
        }
        mstatus = Status.HOMEWORKING;
        mHomeworkingRigthBitmapShowCount = mPresenter.getHomeworkingRigthAnswerShowCount();
        mHomeworkingAnswers = mPresenter.getHomeworkingAnswers();
        mHomeworkingRightAnswerPosition = mPresenter.getHomeworkingRightAnswerPosition();
        // 通知外面游戏状态改变
        if (mGameCallBack != null) {
            mGameCallBack.onGameStatusChanged(mstatus);
        }

        onHomeworking();
    }

    /**
     * The base class only ends the game once homework is over; reaching this again needs a
     * subclass that updates mHasHomeworking and posts WHAT_GAME.
     */
    protected void onHomeworking() {
        if (!mHasHomeworking) {// 习题已结束
            onStartGameOver(); // 游戏结束
            return;
        }
    }

    /**
     * [游戏结束]
     */
    protected void onStartGameOver() {
        // Every way the game can end passes through here, so observers always get GAME_OVER before
        // onGameOver runs.
        mstatus = Status.GAME_OVER;
        // 通知外面游戏状态改变
        if (mGameCallBack != null) {
            mGameCallBack.onGameStatusChanged(mstatus);
        }
        onGameOver();

    }

    protected void onGameOver() {

    }

    /**
     * Only INIT starts the hint here; later focus changes find a different status and do nothing.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (mstatus == Status.INIT) {
                mWidth = getWidth();
                mHeight = getHeight();
                onStartGameHint(); // 游戏提示
            }
        }
    }


    /**
     * 根据屏幕大小 调整图片大小
     *
     * @param drawableId   加载图片ID
     * @param scaleToWidth 基于 1280 宽
     * @param scaleToHigth 基于 800 高
     * @param revertSize   true 高度按 scaleToHigth 单独缩放 false 高度与缩放后的宽度相同
     * @return
     */
    public Bitmap resizeImage(final int drawableId, final int scaleToWidth, final int scaleToHigth,
                              boolean revertSize) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId);// 加载原图
        return resizeImage(bm, scaleToWidth, scaleToHigth, revertSize);
    }

    /**
     * @param bm
     * @param scaleToWidth
     * @param scaleToHigth
     * @param revertSize
     * @return
     */
    public Bitmap resizeImage(final Bitmap bm, final int scaleToWidth, final int scaleToHigth, boolean revertSize) {
        if (bm == null) {
            return null;
        }
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        int resizeWidth = (int) ((scaleToWidth / 1280.0f) * mWidth);
        int resizeHeight;
        if (revertSize) {
            resizeHeight = (int) ((scaleToHigth / 800.0f) * mHeight);
        } else {
            resizeHeight = resizeWidth;
        }
        /* resize the bit map */
        float scaleWidth = ((float) resizeWidth) / bmWidth;// 缩放比例
        float scaleHeight = ((float) resizeHeight) / bmHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 缩放
        // 按 matrix 缩放整张原图，并开启过滤
        Bitmap result = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
        // createBitmap can return the source itself when nothing changes, and that bitmap must not
        // be recycled because it is the result.
        if (result != bm) {
            bm.recycle();// 回收原来的图片
        }
        return result;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPause) { // 暂停界面
            onDrawPause(canvas);

        } else if (mstatus == Status.GAME_HINT) {// 游戏提示
            onDrawGameHint(canvas);
        } else if (mstatus == Status.HOMEWORK_HINT) { // 习题提示
            onDrawHomeworHint(canvas);
        } else if (mstatus == Status.PLAYING) { // 进行游戏
            // The playing phase updates the size from the canvas, which later resizeImage calls
            // use.
            mWidth = canvas.getWidth();
            mHeight = canvas.getHeight();
            onDrawPlaying(canvas);
        } else if (mstatus == Status.HOMEWORKING) {// 习题
            onDrawHomeworking(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        if (mstatus.mValue > Status.INIT.mValue) {
            initAttributes();
        }
    }

    /**
     * [绘制游戏提示]
     *
     * @param canvas
     */
    protected void onDrawGameHint(Canvas canvas) {
        // The circle has a fixed radius of 100px around the centre, and the remaining count is
        // drawn inside it.
        canvas.drawCircle(mWidth / 2, mHeight / 2, 100, mGameDownHintPaint);// 在屏幕中心画圆
        canvas.drawText(String.valueOf(mGameHintTime), mDrawTextCenterX, mDrawTextCenterY, mPaint);

        canvas.save();
        canvas.translate(mGameHintDescTranslateX, mGameHintDescTranslateY);
        canvas.drawText("训练方法", mDrawTextCenterX, 0, mPaint);
        // Moves down by one line height plus 10px before drawing the hint text.
        canvas.translate(0, mFontHeight + 10);// 来到第二行
        canvas.drawText(mGameHintText, mDrawTextCenterX, 0, mPaint);

        canvas.restore();
    }

    /**
     * [绘制题目提示]
     *
     * @param canvas
     */
    protected void onDrawHomeworHint(Canvas canvas) {
        canvas.drawText(mHomeworkHintText, mDrawTextCenterX, mDrawTextCenterY, mPaint);

        // Example: canvas height 800 and mFontHeight 50 put the image top at 530, and the count
        // 80px below the image.
        float hitDrawY1 = (canvas.getHeight()) / 2 + mFontHeight + 80;// y坐标
        Bitmap homeworkAnswerBm = mHomeworkAnswerBm;
        float hitDrawX1 = (canvas.getWidth() - homeworkAnswerBm.getWidth()) / 2;

        canvas.drawBitmap(homeworkAnswerBm, hitDrawX1, hitDrawY1, mPaint);

        canvas.drawText(String.valueOf(mHomeworkHintTime), mDrawTextCenterX, hitDrawY1 + homeworkAnswerBm.getHeight()
                + 80, mPaint);

    }

    /**
     * [游戏中]
     */
    protected void onDrawPlaying(Canvas canvas) {
        // 绘制数字
        if (mShowInfos.size() > 0) {
            ShowInfo showInfo;
            if ((showInfo = mShowInfos.getFirst()) != null) {

                showInfo = mShowInfos.removeFirst();
                Bitmap bm = getBitmap(showInfo.getBitmapPosition() + R.drawable.creature_01);
                canvas.drawBitmap(bm, showInfo.getDrawBmX(), showInfo.getDrawBmY(), mPaint);
            }
        }
    }

    /**
     * [画习题]
     *
     * @param c 当前的 Canvas
     */
    protected void onDrawHomeworking(Canvas c) {

    }

    protected void onDrawPause(Canvas canvas) {
        // Example: a 1920x1200 view gives a 1050x727 overlay, which is then centred.
        Bitmap pause = resizeImage(R.drawable.iv_game_pause, 700, 485, true);// 宽高分别按屏幕比例缩放
        canvas.drawBitmap(pause, (mWidth - pause.getWidth()) / 2, (mHeight - pause.getHeight()) / 2, mPaint);
    }

    /**
     * Returning true takes over the tick completely, and the status dispatch in MyHandler is
     * skipped.
     */
    protected boolean handlerMessage(Message msg) {
        return false;
    }

    /**
     * 获取图片
     *
     * @param drawableId 图片id地址
     * @return
     */
    protected Bitmap getBitmap(int drawableId) {
        return resizeImage(drawableId, 100, 100, false);
    }

    /**
     * The self-referencing type lets each setter return the concrete subclass for chaining.
     * Subclasses implement initDrawBmPoint to fill mDrawBmX and mDrawBmY from the game and bitmap
     * sizes.
     */
    public abstract static class ShowInfo<T extends ShowInfo> {
        protected int mBimapPosition;// 动物位置
        protected int mIndex; // 第几个 Bitmap
        protected int mGameWidth;// 屏幕宽
        protected int mGameHeight; // 屏幕高
        protected int mBmWidth; // Bitmap 宽
        protected int mBmHeight; // Bitmap 高
        protected float mDrawBmX; // Bitamp 绘制X
        protected float mDrawBmY; // Bitamp 绘制Y
        protected int mAutoGameType;

        public ShowInfo(int index) {
            this.mIndex = index;
        }

        public abstract T initDrawBmPoint();

        public T setBitmapPosition(int bitmapPosition) {
            this.mBimapPosition = bitmapPosition;
            return (T) this;
        }

        public T setGameRect(int width, int height) {
            this.mGameWidth = width;
            this.mGameHeight = height;
            return (T) this;
        }

        public T setBmRect(int width, int height) {
            this.mBmWidth = width;
            this.mBmHeight = height;
            return (T) this;
        }

        public T setAutoGameType(int autoGameType) {
            this.mAutoGameType = autoGameType;
            return (T) this;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getBitmapPosition() {
            return mBimapPosition;
        }

        public float getDrawBmX() {
            return mDrawBmX;
        }

        public float getDrawBmY() {
            return mDrawBmY;
        }

        @Override
        public String toString() {
            return "ShowInfo{" +
                    "mBimapPosition=" + mBimapPosition +
                    ", mIndex=" + mIndex +
                    ", mGameWidth=" + mGameWidth +
                    ", mGameHeight=" + mGameHeight +
                    ", mBmWidth=" + mBmWidth +
                    ", mBmHeight=" + mBmHeight +
                    ", mDrawBmX=" + mDrawBmX +
                    ", mDrawBmY=" + mDrawBmY +
                    '}';
        }
    }

    /***
     * 返回GameAct
     *
     * @return
     */
    protected GameActivity getActivity() {
        return ((GameActivity) getContext());
    }

    /**
     * 返回 FragmentManager
     *
     * @return
     */
    protected FragmentManager getFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    public void setGameCallback(GameCallBack callBack) {
        this.mGameCallBack = callBack;
    }

    @Override
    public void showMsg(String msg, boolean isShort) {
        ToastManager.show(msg, isShort);
    }


    /**
     * Checks run in order: whether the view still exists and is shown, whether it is paused, the
     * subclass hook, and then the dispatch by status. INIT, IDE and GAME_OVER ticks do nothing.
     */
    private static class MyHandler extends Handler {

        private WeakReference<GameView> mGameViewReference;

        MyHandler(View view) {
            mGameViewReference = new WeakReference<GameView>((GameView) view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameView gameView = mGameViewReference.get();
            if (gameView != null) {
                // A dropped tick is not re-posted, so the phase waits until something posts
                // WHAT_GAME again, for example resumeGame.
                if (!gameView.isShown())
                    return;
                // 暂停处理 mHandler
                if (gameView.mPause) {
                    return;
                }
                if (gameView.handlerMessage(msg)) {// 有实现 handlerMesage 时，不在此执行其他操作
                    return;
                }

                if (gameView.mstatus == Status.GAME_HINT) {// 游戏操作说明
                    gameView.onGameHint();
                } else if (gameView.mstatus == Status.HOMEWORK_HINT) {// 游戏提示
                    gameView.onHomeworkHint();
                } else if (gameView.mstatus == Status.PLAYING) {// 进行游戏（图片展现）
                    gameView.onPlayingGame();
                } else if (gameView.mstatus == Status.HOMEWORKING) {// 习题
                    gameView.onHomeworking();
                }

            }

        }

    }

    /**
     * 设置层数
     *
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelMax(int levelMax) {
        this.levelMax = levelMax;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public int getLevel() {
        return level;
    }


    public int getLevelMax() {
        return levelMax;
    }

    public String getSpKey() {
        return spKey;
    }

    /**
     * 设置练习关联的 Activity Class
     *
     * @param clazz
     */
    public void setGameClass(Class<?> clazz) {
        this.gameClass = clazz;
    }

    /**
     * 返回练习关联的 Activity Class
     *
     * @return
     */
    public Class<?> getGameClass() {
        return this.gameClass;
    }

    /**
     * 设置游戏类型
     */
    public void setGameType(int type) {
        // Forwards the type straight to the presenter, so it must be called while mPresenter is
        // set.
        this.gameType = type;
        mPresenter.setGameType(gameType);
    }

    /**
     * 获取游戏类型
     *
     * @return
     */
    public int getGameType() {
        return this.gameType;
    }

    /**
     * A dialog configured through Builder that shows either the default title, message, image and
     * buttons, or a caller-supplied content view.
     */
    @SuppressLint("ValidFragment")
    public static class GameDialog extends DialogFragment {

        @Bind(R.id.btn_ok)
        Button btnOk;
        @Bind(R.id.btn_cancel)
        Button btnCancel;
        @Bind(R.id.tv_msg)
        TextView tvMsg;

        @Bind(R.id.rl_content)
        RelativeLayout rl_content;

        @Bind(R.id.tv_title)
        TextView tvTitle;

        @Bind(R.id.image)
        ImageView image;

        @Bind(R.id.rl_default)
        RelativeLayout rl_default;

        /**
         * The listener is called with null rather than a view, and the dialog closes whether or
         * not a listener is set.
         */
        @OnClick({R.id.btn_close, R.id.btn_cancel})
        void cancel() {

            if (cancelBtnListener != null) {
                cancelBtnListener.onClick(null);
            }
            dismiss();
        }


        @OnClick(R.id.btn_ok)
        void ok() {
            if (okBtnListener != null) {
                okBtnListener.onClick(null);
            }
            dismiss();
        }

        private String msg;
        private String title;
        private String okBtnName;
        private String cancelBtnName;
        private OnClickListener okBtnListener;
        private OnClickListener cancelBtnListener;
        private View contentViwe;

        /**
         * 默认对话框：提示游戏已崩溃
         */
        public GameDialog() {
            // The fragment framework re-creates fragments through this no-argument constructor, so
            // a re-created dialog shows this message with the cancel button hidden.
            Builder builder = Builder.newInstance().setTitle("溫馨提示").setMsg("游戏已崩溃，即将退出").setCancelBtnVisibility(View.GONE);
            initBuilder(builder);

        }

        private int imageId;
        private boolean cancelable;
        private int okBtnVisibility = View.VISIBLE;
        private int cancelBtnVisibility = View.VISIBLE;

        @Override
        public void onStart() {
            super.onStart();

            // A dimAmount of 0 leaves the game behind the dialog undimmed.
            Window w = getDialog().getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.dimAmount = 0.0f;
            w.setAttributes(lp);
        }

        private GameDialog(Builder builder) {
            initBuilder(builder);

        }

        /**
         * Copies every builder field once, so changing the builder later does not affect this
         * dialog.
         */
        private void initBuilder(Builder builder) {
            msg = builder.msg;
            imageId = builder.imageId;
            okBtnName = builder.okBtnName;
            okBtnListener = builder.okBtnListener;
            cancelBtnName = builder.cancelBtnName;
            cancelBtnListener = builder.cancelBtnListener;
            title = builder.title;
            contentViwe = builder.contentViwe;
            okBtnVisibility = builder.okBtnVisibility;
            cancelBtnVisibility = builder.cancelBtnVisibility;
            cancelable = builder.cancelable;
        }

        /**
         * Both button visibilities default to VISIBLE and cancelable defaults to false; builder()
         * creates the dialog.
         */
        public static class Builder {
            public static Builder newInstance() {
                return new Builder();
            }

            public GameDialog builder() {
                return new GameDialog(this);
            }

            private boolean cancelable;
            protected String title;
            protected String msg;
            private int imageId;
            protected String okBtnName;
            protected String cancelBtnName;
            private OnClickListener okBtnListener;
            private int okBtnVisibility = View.VISIBLE;
            private int cancelBtnVisibility = View.VISIBLE;
            private OnClickListener cancelBtnListener;
            private View contentViwe;

            public Builder setCancelable(boolean cancelable) {
                this.cancelable = cancelable;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setContentView(View contentViwe) {
                this.contentViwe = contentViwe;
                return this;
            }

            public Builder setMsg(String msg) {
                this.msg = msg;
                return this;
            }

            public Builder setImageId(int imageId) {
                this.imageId = imageId;
                return this;
            }

            public Builder setOkBtnName(String okBtnName) {
                this.okBtnName = okBtnName;
                return this;
            }

            public Builder setCancelBtnName(String cancelBtnName) {
                this.cancelBtnName = cancelBtnName;
                return this;
            }


            public Builder setOkBtnListener(OnClickListener okBtnListener) {
                this.okBtnListener = okBtnListener;
                return this;
            }

            public Builder setOkBtnVisibility(int okBtnVisibility) {
                this.okBtnVisibility = okBtnVisibility;
                return this;
            }

            public Builder setCancelBtnVisibility(int cancelBtnVisibility) {
                this.cancelBtnVisibility = cancelBtnVisibility;
                return this;
            }

            public Builder setCancelBtnListener(OnClickListener cancelBtnListener) {
                this.cancelBtnListener = cancelBtnListener;
                return this;
            }
        }

        @Override
        public void onDestroyView() {
            // Clears the bound view fields before the view tree goes away.
            ButterKnife.unbind(this);
            super.onDestroyView();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Uses the builder value, so the dialog cannot be dismissed by back or outside taps
            // unless the builder enabled it.
            setCancelable(cancelable);
            View view = inflater.inflate(R.layout.dialog_game_view, null);
            ButterKnife.bind(this, view);
            // Title, message and image appear only when they are set; empty button names fall back
            // to the string resources.
            if (contentViwe == null) {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                }
                btnOk.setVisibility(okBtnVisibility);
                btnCancel.setVisibility(cancelBtnVisibility);
                if (TextUtils.isEmpty(okBtnName)) {
                    okBtnName = getString(R.string.btn_ok_name);
                }
                if (TextUtils.isEmpty(cancelBtnName)) {
                    cancelBtnName = getString(R.string.btn_cancel_name);
                }
                btnOk.setText(okBtnName);
                btnCancel.setText(cancelBtnName);
                if (!TextUtils.isEmpty(msg)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(msg);
                }
                // Only positive ids are treated as set, since 0 is the unset default.
                if (imageId > 0) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(imageId);
                }
                rl_default.setVisibility(View.VISIBLE);
                rl_content.setVisibility(View.GONE);
            } else {
                rl_content.setVisibility(View.VISIBLE);
                rl_default.setVisibility(View.GONE);
                // The supplied view must not already have a parent, because addView rejects a
                // child that is attached elsewhere.
                rl_content.addView(contentViwe);
            }

            return view;
        }

    }
}
