/*
 * Runs the perceive training rounds. Each round asks the presenter what to show (numbers, words,
 * an essay or a grid of images), draws it for the show time, then hides it and waits out the rest
 * of the refresh interval. For image training the hide step opens a question dialog instead, and
 * that dialog's next button posts the wait message that the text types post right away. Pausing
 * keeps the text or numbers in the Tmp fields, so the redraw reuses them without counting a new
 * round. Once the round count reaches the presenter's show count the game is stopped, and
 * onGameOver hands either the score or the shown texts to the next screen.
 */
package lorravan.com.edugame.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravan.framework.util.DialogFragment;
import com.lorravan.framework.util.DisplayUtil;
import com.lorravan.framework.util.encord.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.activity.GameActivity;
import lorravan.com.edugame.game.activity.GameEndActivity;
import lorravan.com.edugame.game.activity.GameHintActivity;
import lorravan.com.edugame.game.activity.PerceiveAnswerActivity;
import lorravan.com.edugame.game.presenter.GamePresenter;
import lorravan.com.edugame.game.presenter.PerceiveGamePresenter;

public class PerceiveGameView extends GameView {
    @Retention(RetentionPolicy.SOURCE)
    public @interface PerceiveGameType {
        /**
         * Game type codes compared against the presenter's type. Only 7 (images) opens the
         * question dialog; every other type ends on the answer list screen.
         */
        int IMAGE_TRAINING = 7;
        int NUMBER_TRAINING = 8;
        int CHINESE_TRAINING = 9;
        int ENGLISH_TRAINING = 10;
        int ESSAY_TRAINING = 11;
    }

    /**
     * Handler codes: 1 ends a round's show time; 2 is posted for the wait before the next round
     * and is not handled in this class.
     */
    private static final int WHAT_PLAYING_SHOW_TIME = 1;
    private static final int WHAT_PLAYING_REFRESH_INTERVAL_TIME = 2;
    private int mBmShowCount;  //图片显示次数
    private int mCurrentBmShowCount; //当前图片显示次数
    private int[][] showNumbers;
    /**
     * Set on pause to the content on screen. While one is non-null the next round neither counts
     * nor fetches new content, and the draw clears it after reusing showNumbers or showText.
     */
    private int[][] showNumbersTmp;
    private String[] showText;
    private String[] showTextTmp;
    /**
     * True when a new image round may start. The image draw lays out a fresh grid only while it is
     * true and then sets it false, and the dialog sets it true again when created; the text types
     * never clear it.
     */
    private boolean mIsShowDialog = true;
    Rect onDrawTextRect = new Rect();
    private boolean mDrawCanvas;
    /**
     * Joined text of each round, in the order shown, handed to the answer screen when a text game
     * ends.
     */
    ArrayList<String> answerTexts = new ArrayList<>();
    /**
     * Resized image per index, filled by getBitmap and emptied when the rounds end.
     */
    HashMap<String, Bitmap> mBmCache = new HashMap<>();
    /**
     * Questions answered right in image training, raised by the dialog; the game passes only if
     * this equals the show count.
     */
    int mTotalRightAnswerCount;

    public PerceiveGameView(Context context) {
        super(context);
    }

    @Override
    public GamePresenter getGamePresenter() {
        return new PerceiveGamePresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // The dialog lives apart from the view, so a re-attached view links itself back to any
        // dialog still up; detaching cuts the link so the dialog does not hold a removed view.
        if (dialog!=null){
            dialog.attach(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dialog!=null){
            dialog.detach();
        }
    }

    @Override
    protected void onStartPlayingGame() {
        mBmShowCount = getPresenter().getBmShowCount();
        mCurrentBmShowCount = 0;
        // Image grids are laid out below the exit button with a 10dp gap; the button must already
        // be measured here, or its height reads 0.
        offset = findViewById(R.id.btn_exit).getHeight()+ DisplayUtil.dipToPixel(10);
        // Text size is 8% of view height, for example 80px on a 1000px-tall view.
        mPaint.setTextSize(mHeight * 0.08f);
        mPaint.setFakeBoldText(true);
        super.onStartPlayingGame();
    }

    @Override
    protected boolean handlerMessage(Message msg) {
        if (msg.what == WHAT_PLAYING_SHOW_TIME) {
            // Show time is over, so the next draw leaves out the round's content.
            mDrawCanvas = false;
            invalidate();
            if (mPresenter.getGameType() == PerceiveGameType.IMAGE_TRAINING) {
                HomewokingDialog old=dialog;
                // A fresh dialog for each question; the old one, if any, only loses its link to
                // this view and is not dismissed here.
                dialog = new HomewokingDialog();
                dialog.attach(this);
                dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "gameDialog");
                if (old != null) {
                    old.detach();
                }
            } else {
                // The gap fills the rest of the refresh interval: with a 3000ms interval and a
                // 1000ms show time, the next message comes 2000ms later.
                mHandler.sendEmptyMessageDelayed(WHAT_PLAYING_REFRESH_INTERVAL_TIME, mRefreshIntervalTime - mShowTime);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPlayingGame() {
        // Image training resumed after a pause goes on with its round: the grid that was up is
        // drawn again, or the question that is open stays; only a new round counts.
        if (mPresenter.getGameType() == PerceiveGameType.IMAGE_TRAINING
                && (mDrawCanvas || dialog != null && dialog.getDialog() != null)) {
            // Drawing alone restarts the show time, since the pause removed both pending messages.
            invalidate();
            return;
        }
        // Rounds end once the count reaches the show count; for image training this also waits
        // until the last question's dialog has set mIsShowDialog back to true. With a show count
        // of 5, the call after five counted rounds goes to onStartHomeworking.
        if (mBmShowCount <= mCurrentBmShowCount && mIsShowDialog) {
            onStartHomeworking();
            return;
        }
        // A resumed text round keeps its number, so pausing does not skip an item.
        if (showNumbersTmp == null&&showTextTmp==null) mCurrentBmShowCount++;
        mDrawCanvas = true;
        invalidate();
        if (mPresenter.getGameType() != PerceiveGameType.IMAGE_TRAINING) {
            // Text types time themselves here; image training posts its show time from its draw
            // instead.
            mHandler.sendEmptyMessageDelayed(WHAT_PLAYING_SHOW_TIME, mShowTime);
        }
    }

    @Override
    protected void pauseGameCallback() {
        super.pauseGameCallback();
        // Saving the content lets the draw after resume show the same item instead of fetching the
        // next one.
        if (showText != null) showTextTmp = showText;
        if (showNumbers != null) showNumbersTmp = showNumbers;
        if (mPresenter.getGameType() == PerceiveGameType.IMAGE_TRAINING) {
            // Clearing both timers makes the grid or the gap start over after resume instead of
            // firing while paused.
            mHandler.removeMessages(WHAT_PLAYING_SHOW_TIME);
            mHandler.removeMessages(WHAT_PLAYING_REFRESH_INTERVAL_TIME);
        }
    }

    @Override
    protected void resumeGameCallback() {
        super.resumeGameCallback();

    }

    @Override
    protected void onStartHomeworking() {
        // Drops the cached bitmaps before the game is stopped.
        mBmCache.clear();
        stopGame();
    }

    @Override
    protected void onGameOver() {
        if (mPresenter.getGameType() == PerceiveGameType.IMAGE_TRAINING) {
            Intent intent = new Intent(getActivity(), GameEndActivity.class);
            intent.putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, getGameType());
            intent.putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, getGameClass());
            intent.putExtra("level", getLevel());
            intent.putExtra("levelMax", getLevelMax());
            intent.putExtra("spKey", getSpKey());
            // Pass means every question was answered right: 5 right out of 5 passes, 4 out of 5
            // does not.
            intent.putExtra("isPass", mTotalRightAnswerCount==mBmShowCount);
            intent.putExtra("allCount",mBmShowCount);
            // The hint time given to this screen is passed on unchanged, or 0 when it had none.
            intent.putExtra("hintTime",getActivity().getIntent().getIntExtra("hintTime",0));
            intent.putExtra("rightCount", mTotalRightAnswerCount);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), PerceiveAnswerActivity.class);
            intent.putStringArrayListExtra("list", answerTexts);
            intent.putExtra("spKey", getSpKey()).putExtra("level", getLevel()).putExtra("levelMax", getLevelMax());
            getActivity().startActivity(intent);
            getActivity().finish();
        }

    }

    @Override
    protected void onDrawPlaying(Canvas canvas) {
        // Any other game type draws nothing here.
        switch (mPresenter.getGameType()) {
            case PerceiveGameType.IMAGE_TRAINING:
                onDrawPlayingByImageTraining(canvas);
                break;
            case PerceiveGameType.NUMBER_TRAINING:
                onDrawPlayingByNumberTraining(canvas);
                break;
            case PerceiveGameType.CHINESE_TRAINING:
                onDrawPlayingByChineseTraining(canvas);
                break;
            case PerceiveGameType.ENGLISH_TRAINING:
                onDrawPlayingByEnglishTraining(canvas);
                break;
            case PerceiveGameType.ESSAY_TRAINING:
                onDrawPlayingByEssayTraining(canvas);
                break;
        }
    }

    private void onDrawPlayingByEssayTraining(Canvas canvas) {
        // Nothing is drawn between the end of the show time and the next round.
        if (!mDrawCanvas) return;
        if (showTextTmp == null) {
            showText = getPresenter().getShowEssay(mCurrentBmShowCount);
            String ets = StringUtil.join(showText);
            // Empty joins are not recorded, so blank rounds leave no entry in the answer list.
            if (!TextUtils.isEmpty(ets)) {
                answerTexts.add(ets);
            }
        } else {
            showTextTmp = null;
        }
        if (showText == null) {
            // A null essay ends the rounds at once; the pending show-time message is removed so it
            // cannot fire afterwards.
            mHandler.removeMessages(WHAT_PLAYING_SHOW_TIME);
            onStartHomeworking();
            return;
        }
        int length = showText.length;
        initFontHeight(length);
        float drawTextCenterY = mDrawTextCenterY;
        canvas.save();
        // A multi-line essay starts 30dp below the text centre; a single line is drawn at the
        // centre.
        canvas.translate(0, length > 1 ? drawTextCenterY+DisplayUtil.dipToPixel(30): drawTextCenterY);
        for (String text : showText) {
            mPaint.getTextBounds(text, 0, text.length(), onDrawTextRect);
            int width = onDrawTextRect.width();
            // Centres each line: on a 1080px-wide view, a 400px-wide line starts at x 340. y 0 is
            // the baseline after translating.
            canvas.drawText(text, (mWidth - width) / 2, 0, mPaint);
            // Each next line goes one font height plus 10dp lower.
            canvas.translate(0, mFontHeight + DisplayUtil.dipToPixel(10));
        }
        canvas.restore();
    }

    private void onDrawPlayingByEnglishTraining(Canvas canvas) {
        if (!mDrawCanvas) return;
        if (showTextTmp == null) {
            // Unlike the Chinese and essay types, the joined text is added even when it is empty.
            showText = getPresenter().getShowEnglish(mCurrentBmShowCount);
            answerTexts.add(StringUtil.join(showText));
        } else {
            showTextTmp = null;
        }
        initFontHeight(showText.length);
        float drawTextCenterY = mDrawTextCenterY;
        canvas.save();
        canvas.translate(0, drawTextCenterY);
        for (String text : showText) {
            mPaint.getTextBounds(text, 0, text.length(), onDrawTextRect);
            int width = onDrawTextRect.width();
            canvas.drawText(text, (mWidth - width) / 2, 0, mPaint);
            canvas.translate(0, mFontHeight + DisplayUtil.dipToPixel(10));
        }
        canvas.restore();
    }

    /**
     * Same flow as the essay type, but with neither the null check nor the extra offset for
     * several lines.
     */
    private void onDrawPlayingByChineseTraining(Canvas canvas) {
        if (!mDrawCanvas) return;
        if (showTextTmp == null) {
            showText = getPresenter().getShowChinese(mCurrentBmShowCount);
            String ets = StringUtil.join(showText);
            if (!TextUtils.isEmpty(ets)) {
                answerTexts.add(ets);
            }
        } else {
            showTextTmp = null;
        }
        initFontHeight(showText.length);
        float drawTextCenterY = mDrawTextCenterY;
        canvas.save();
        canvas.translate(0, drawTextCenterY);
        for (String text : showText) {
            mPaint.getTextBounds(text, 0, text.length(), onDrawTextRect);
            int width = onDrawTextRect.width();
            canvas.drawText(text, (mWidth - width) / 2, 0, mPaint);
            canvas.translate(0, mFontHeight + DisplayUtil.dipToPixel(10));
        }
        canvas.restore();
    }

    private void onDrawPlayingByNumberTraining(Canvas canvas) {
        if (!mDrawCanvas) return;
        // One builder serves two uses: first the answer text, then each row's display text.
        StringBuilder ets = new StringBuilder();
        if (showNumbersTmp == null) {
            showNumbers = getPresenter().getShowNumbers(mCurrentBmShowCount);
            for (int[] showNumber : showNumbers) {
                for (int number : showNumber) {
                    ets.append(number);
                }
                ets.append(",");
            }
            // A row's digits are joined with nothing between them and rows with commas, and the
            // last comma is cut: rows {1,2} and {3,4} give "12,34".
            answerTexts.add(ets.toString().substring(0, ets.length() - 1));
        } else {
            showNumbersTmp = null;
        }
        initFontHeight(showNumbers.length);
        float drawTextCenterY = mDrawTextCenterY;
        canvas.save();
        canvas.translate(0, drawTextCenterY);
        for (int[] showNumber : showNumbers) {
            // Clears whatever the builder held, including the answer text built above.
            if (ets.length() > 0) ets.delete(0, ets.length());
            for (int number : showNumber) {
                // Numbers on screen are spaced by two blanks, and the trailing two are cut, so
                // {1,2} draws as "1  2".
                ets.append(number).append("  ");
            }
            ets.delete(ets.length() - 2, ets.length());
            mPaint.getTextBounds(ets.toString(), 0, ets.length(), onDrawTextRect);
            int width = onDrawTextRect.width();
            int startX = (mWidth - width) / 2;
            canvas.drawText(ets.toString(), startX, 0, mPaint);
            canvas.translate(0, mFontHeight + DisplayUtil.dipToPixel(10));
        }
        canvas.restore();
    }

    @Override
    protected Bitmap getBitmap(int drawingImageIndex) {
        // Cache keyed by the image index as text; each index is resized to 100 by 100 once, until
        // onStartHomeworking clears the cache.
        String k = String.valueOf(drawingImageIndex);
        Bitmap bitmap = mBmCache.get(k);
        if (bitmap == null) {
            bitmap = resizeImage(drawingImageIndex, 100, 100, false);
            mBmCache.put(k, bitmap);
        }
        return bitmap;
    }

    /**
     * Height kept free at the top for the exit button, set when play starts.
     */
    int offset;
    /**
     * The grid of the image-training round that is up.
     */
    private LinkedList<ShowInfo> mRoundShowInfos;

    private void onDrawPlayingByImageTraining(Canvas canvas) {
        if (!mDrawCanvas) return;
        // A second draw in the same round, such as after a pause, does not lay out again; it
        // draws the same grid, and its show time runs on (or anew after a pause).
        if (mIsShowDialog) {
            // Clearing the flag marks this round's grid as laid out. The presenter gets the view
            // width, the height below the exit button, the image size and the round number.
            mIsShowDialog = false;
            mRoundShowInfos = getPresenter().getShowInfos(
                    getWidth(), getHeight()-offset, mCreatureBmWidth, mCreatureBmHeight, mCurrentBmShowCount);
        }
       for (ShowInfo s : mRoundShowInfos){
            // Cells not marked shown are skipped.
            if (s.isShow()) {
                Bitmap bitmap = getBitmap(s.getBitmapPosition());
                canvas.drawBitmap(bitmap, s.getDrawBmX(), s.getDrawBmY(), mPaint);
            }
        }
        // Posting only when none is pending keeps repeated redraws from stacking show timers and
        // cutting the show time short.
        if (!mHandler.hasMessages(WHAT_PLAYING_SHOW_TIME)) {
            mHandler.sendEmptyMessageDelayed(WHAT_PLAYING_SHOW_TIME, mShowTime);
        }
    }


    /**
     * A grid cell: its image index goes to the base type, and the rest place it by row, column and
     * offset. setLocation and setOffset must run before initDrawBmPoint, which reads them.
     */
    public static class ShowInfo extends GameView.ShowInfo<ShowInfo> {
        protected float mRow;
        protected float mCol;
        protected boolean mShow;
        protected float mOffsetX;
        protected float mOffsetY;

        public ShowInfo(int drawingImageIndex) {
            super(drawingImageIndex);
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
            int margin = DisplayUtil.dipToPixel(10);
            // Adds whole cells plus gaps between them: offset 20, column 2, cell width 100 and a
            // 30px margin give 20 + 200 + 60 = 280. The gap count is the column cut to an int.
            mDrawBmX = mOffsetX + mCol * mBmWidth + (int) mCol * margin;
            mDrawBmY = mOffsetY + mRow * mBmHeight + (int) mRow * margin;
            return this;
        }

        public ShowInfo setLocation(float row, float col) {
            mRow = row;
            mCol = col;
            return this;
        }

        public ShowInfo setOffset(float mOffsetX, float mOffsetY) {
            this.mOffsetX = mOffsetX;
            this.mOffsetY = mOffsetY;
            return this;
        }
    }

     @SuppressLint("ValidFragment")
     public  static  class HomewokingDialog extends DialogFragment {
        @Bind({R.id.cb_select_answer_1, R.id.cb_select_answer_2, R.id.cb_select_answer_3, R.id.cb_select_answer_4})
        ImageView[] cbs;
        @Bind({R.id.tv_answer_1, R.id.tv_answer_2, R.id.tv_answer_3, R.id.tv_answer_4})
        TextView[] tvs;
        private PerceiveGameView mGameView;
        /**
         * Index 0 to 3 of the right option within cbs and tvs.
         */
        int rightPosition;
        @Bind(R.id.tv1)
        TextView tv1;
        @Bind(R.id.tv2)
        TextView tv2;
        @Bind(R.id.iv_answer1)
        ImageView iv_answer1;
        @Bind(R.id.iv_answer2)
        ImageView iv_answer2;
        @Bind(R.id.layout_button)
        LinearLayout layout_button;
        /**
         * Pending value for the view's mIsShowDialog, kept when the dialog is created from saved
         * state before a view is linked; attach hands it over and clears it.
         */
        private Boolean isShowDialog;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // When the system rebuilds the dialog no view was attached, so it is found through the
            // hosting game activity, and the options are filled if the views are already bound.
            if (mGameView == null) {
                if (activity instanceof GameActivity) {
                    GameView view = ((GameActivity) activity).getGameView();
                    if (view != null && view instanceof PerceiveGameView) {
                        mGameView = (PerceiveGameView) view;
                        onCreateViewBypPresenter();
                    }
                }
            }
        }

        public void attach(PerceiveGameView gameView) {
            mGameView = gameView;
            // null means nothing is pending.
            if (isShowDialog==null)
                return;
            mGameView.mIsShowDialog = isShowDialog;
            isShowDialog=null;
        }

        public void detach() {
            mGameView = null;
        }

        @OnClick(R.id.iv_close)
        public void close() {
            // Closing finishes the whole game screen, not only the dialog.
            getActivity().finish();
        }

        @OnClick(R.id.tv_restart)
        public void restart() {
            // Restarting goes back to the hint screen with this game's class, type (-1 when
            // missing), hint time and level data, then finishes this screen.
            startActivity(new Intent(getActivity(), GameHintActivity.class)
                    .putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, getActivity().getIntent().getSerializableExtra(GameActivity.EXTRA_CLASS_GAMEVIEW))
                    .putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, getActivity().getIntent().getIntExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, -1))
                    .putExtra("hintTime",getActivity().getIntent().getIntExtra("hintTime",0))
                    .putExtra("spKey", mGameView.spKey)
                    .putExtra("level", mGameView.level)
                    .putExtra("levelMax", mGameView.levelMax));
            getActivity().finish();
         }

        @OnClick(R.id.tv_next)
        public void next() {
            // Posts the same gap wait that the text types post after their show time, then closes
            // the question.
            mGameView.mHandler.sendEmptyMessageDelayed(WHAT_PLAYING_REFRESH_INTERVAL_TIME,
                    mGameView.mRefreshIntervalTime - mGameView.mShowTime);
            dismiss();
        }

        @OnClick({R.id.cb_select_answer_1, R.id.cb_select_answer_2, R.id.cb_select_answer_3, R.id.cb_select_answer_4})
        public void onItemClick(ImageView iv) {
            // After the first tap all four options are locked and the button row appears, so each
            // question scores at most once.
            layout_button.setVisibility(View.VISIBLE);
            for (ImageView c : cbs) c.setEnabled(false);
            // The tag is the index set when the options were filled, 0 to 3.
            int position = (int) iv.getTag();
            if (position == rightPosition) {
               ++ mGameView.mTotalRightAnswerCount;
                // The right option is marked checked in both cases; a wrong tap also gives the
                // tapped option the error mark.
                cbs[rightPosition].setImageResource(R.drawable.cb_checked);
            } else {
                iv.setImageResource(R.drawable.cb_checked_error);
                cbs[rightPosition].setImageResource(R.drawable.cb_checked);
            }


        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable, so the question cannot be dismissed the usual way; only next,
            // restart or close leave it.
            setCancelable(false);
            if (mGameView != null) {
                // Marks that a question dialog exists, which lets onPlayingGame end the rounds and
                // makes the next image draw lay out a new grid.
                mGameView.mIsShowDialog = true;
            }else if (savedInstanceState!=null){
                // With no view yet, the flag waits in isShowDialog until attach.
                isShowDialog=true;
            };
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Recreated by the system without its game view: the game starts over, so this
            // question goes.
            if (mGameView == null) {
                setShowsDialog(false);
                dismiss();
                return null;
            }
            // The title bar is removed and the background made transparent, so only the inflated
            // layout shows.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View v = inflater.inflate(R.layout.dialog_perceiveanswer, null);
            // Binding must come before filling, since filling returns early while cbs is null.
            ButterKnife.bind(this, v);
            // Resetting the flag lets a recreated layout be filled again with fresh options.
            isCreateViewBypPresenter = false;
            onCreateViewBypPresenter();
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Back key events are consumed so back does not close the question; other keys
                    // pass on.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            return v;
        }

        boolean isCreateViewBypPresenter;

        private synchronized void onCreateViewBypPresenter() {
            // Filling needs both the view and the bound options, and runs at most once per bound
            // layout, whichever of onAttach and onCreateView gets there second.
            if (mGameView == null || cbs == null || isCreateViewBypPresenter) return;
            isCreateViewBypPresenter = true;
            PerceiveGamePresenter presenter = (PerceiveGamePresenter) mGameView.mPresenter;
            Random random = new Random();
            // For example, rightPosition 2 puts the right answer in the third option.
            rightPosition = random.nextInt(4);
            Set<Integer> numbers = new HashSet<>();
            // The set starts with the true hidden count, so no wrong option repeats it or another
            // wrong option.
            numbers.add(presenter.mHideImageCount);
            int randomNum;
            int level = mGameView.level;
            for (int i = 0; i < 4; i++) {
                cbs[i].setTag(i);
                if (i == rightPosition) {
                    if (level < 6) {
                        // Below level 6 the visible count is shown: 10 images with 3 hidden show
                        // "7". From level 6 on, both visible and hidden counts are shown, as
                        // "7：3".
                        tvs[i].setText(presenter.mImageNumMax - presenter.mHideImageCount + "");
                    } else {
                        tvs[i].setText((presenter.mImageNumMax - presenter.mHideImageCount) + "：" + presenter.mHideImageCount);
                    }
                } else {
                    // Wrong hidden counts run from 1 to hideImageNumMax - 1; on a repeat, i--
                    // makes the same slot draw again.
                    randomNum = random.nextInt(presenter.hideImageNumMax - 1) + 1;
                    if (numbers.contains(randomNum)) {
                        i--;
                        continue;
                    }
                    numbers.add(randomNum);
                    if (level < 6) {
                        tvs[i].setText(presenter.mImageNumMax - randomNum + "");
                    } else {
                        tvs[i].setText(presenter.mImageNumMax - randomNum + "：" + randomNum);
                    }
                }
            }
            if (level < 6) {
                // Below level 6 only the shown image and the how-many question appear; from level
                // 6 both images show and tv1 keeps its layout text.
                tv1.setVisibility(View.GONE);
                tv2.setText("有多少个?");
                iv_answer2.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), presenter.mShowImageId);
                iv_answer1.setImageBitmap(bitmap);
            } else {
                iv_answer1.setImageBitmap(BitmapFactory.decodeResource(getResources(), presenter.mShowImageId));
                iv_answer2.setImageBitmap(BitmapFactory.decodeResource(getResources(), presenter.mHideImageId));
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }


        @Override
        public void onDestroy() {
            // Releases the bound views when the dialog is destroyed.
            ButterKnife.unbind(this);
            super.onDestroy();
        }
    }
      /**
       * The question dialog that is up, if any; it is replaced for each image round and re-linked
       * as the view attaches and detaches.
       */
      HomewokingDialog dialog;
    /**
     * The presenter from getGamePresenter, cast to the perceive presenter for its round data.
     */
    PerceiveGamePresenter getPresenter() {
        return (PerceiveGamePresenter) mPresenter;
    }
}
