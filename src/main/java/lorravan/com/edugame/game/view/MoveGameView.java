/*
 * A game view that ends its round with a homework question: onHomeworking shows a non-cancellable
 * dialog fragment with four numeric answers and an image. Picking an answer opens GameEndActivity
 * with a pass flag and finishes the game activity. The dialog reaches the game through a reference
 * that this view attaches and detaches as it enters and leaves the window. A dialog the system
 * recreates without that reference dismisses itself. ShowInfo places each game bitmap for one of
 * four move patterns, using its index and a 50-pixel margin from the game edges.
 */
package lorravan.com.edugame.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravan.framework.util.DialogFragment;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.activity.GameActivity;
import lorravan.com.edugame.game.activity.GameEndActivity;
import lorravan.com.edugame.game.presenter.GamePresenter;
import lorravan.com.edugame.game.presenter.MoveGamePresenter;

public class MoveGameView extends GameView {
    private HomeworkingDialog dialog;


    public MoveGameView(Context context) {
        super(context);
    }

    @Override
    public GamePresenter getGamePresenter() {
        // The position is read from the launching intent, defaulting to 0 when absent, and is kept
        // both in the field and in the new presenter.
        mHomeworkRightAnswerBitmapPosition = getActivity().getIntent().getIntExtra("HomeworkRightAnswerBitmapPosition", 0);
        return new MoveGamePresenter(this, mHomeworkRightAnswerBitmapPosition);
    }

    @Override
    protected void  onHomeworking() {
        super.onHomeworking();
        // A tick after a resume finds the question still up: it stays, alone.
        if (dialog != null && dialog.getDialog() != null) {
            return;
        }
        // The new dialog is attached before show so that onCreateView finds its game view. The old
        // dialog loses its link only after the new one is up.
        HomeworkingDialog tempDialog = dialog;
        dialog = new HomeworkingDialog();
        dialog.attached(this);
        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "gameDialog");
        if (tempDialog!=null){
            tempDialog.detached();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-links a dialog that survived this view's removal from the window, so its handlers can
        // reach the game again.
        if (dialog!=null){
            dialog.attached(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching after super lets the dialog stop holding this view while the view is off
        // screen.
        if (dialog!=null){
            dialog.detached();
        }
    }

    /**
     * Answer dialog: it fills its checkboxes from the game view's answers, blocks the back key,
     * and turns a single pick into the end-of-game screen.
     */
    @SuppressLint("ValidFragment")
    public static class HomeworkingDialog extends DialogFragment {

        /**
         * cbs[i] is tagged with i, so a checkbox's position in this array is the answer index
         * compared with the right answer.
         */
        @Bind({R.id.cb_select_answer_1, R.id.cb_select_answer_2, R.id.cb_select_answer_3, R.id.cb_select_answer_4})
        CheckBox cbs[];
        @Bind(R.id.iv_answer)
        ImageView iv_answer;
        /**
         * Null between detached and attached; onCreateView treats null as a reason to dismiss at
         * once.
         */
        MoveGameView mGameView;

        public void attached(MoveGameView gameView) {
            this.mGameView = gameView;
        }

        public void detached() {
            mGameView = null;
        }


        @OnClick(R.id.btn_continue)
        public void continueGame() {
            mGameView.reStartGame();
            // The back-key listener is removed before dismissing, so the dialog leaves with no key
            // handler set.
            getDialog().setOnKeyListener(null);
            dismiss();
        }

        @OnClick({R.id.btn_close, R.id.btn_backup})
        public void close() {
            // Finishing the activity takes the dialog down with it; the game is not restarted.
            Activity activity = getActivity();
            activity.finish();
        }

        @OnClick({R.id.cb_select_answer_1, R.id.cb_select_answer_2, R.id.cb_select_answer_3, R.id.cb_select_answer_4})
        public void onItemClick(CheckBox cb) {
            // All four boxes are disabled first, so only one answer can ever be submitted.
            for (CheckBox c : cbs) {
                c.setEnabled(false);
            }
            // The tag is the index 0 to 3 set in onCreateView, unboxed here.
            int finalResult = (int) cb.getTag();
            Activity context = getActivity();
            Intent i = new Intent(context, GameEndActivity.class);
            i.putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, mGameView.getGameType());
            i.putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, mGameView.getGameClass());
            i.putExtra("level", mGameView.getLevel());
            // The hint time comes from the current activity's intent, defaulting to 0, and is
            // passed on unchanged.
            i.putExtra("hintTime", getActivity().getIntent().getIntExtra("hintTime",0));
            i.putExtra("levelMax", mGameView.getLevelMax());
            i.putExtra("spKey", mGameView.getSpKey());
            // For example, if tag 2 is picked and the right position is 0, isPass is false, box 2
            // shows the error mark and box 0 is checked to show the correct answer.
            if (finalResult == mGameView.mHomeworkingRightAnswerPosition) {
                cb.setButtonDrawable(R.drawable.cb_selector_ok);
                i.putExtra("isPass", true);
            } else {
                i.putExtra("isPass", false);
                cb.setButtonDrawable(R.drawable.cb_checked_error);
                cbs[mGameView.mHomeworkingRightAnswerPosition].setChecked(true);
            }
            context.startActivity(i);
            context.finish();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside taps cannot dismiss the dialog; together with the key listener below, the
            // only ways out are the buttons and the answer boxes.
            setCancelable(false);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Recreated by the system without its game view: the game starts over, so this
            // question goes.
            if (mGameView == null) {
                // Turning off the dialog before dismissing and returning null means no content
                // view is created for the orphaned fragment.
                setShowsDialog(false);
                dismiss();
                return null;
            }
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = inflater.inflate(R.layout.dialog_move_game_homeworking, null);
            ButterKnife.bind(this, view);

            // There must be at most four answers, one per checkbox; a fifth would run past cbs.
            int[] mHomeworkingAnswers = mGameView.mHomeworkingAnswers;
            {
                int i = 0;
                for (int answer : mHomeworkingAnswers) {
                    cbs[i].setTag(i);
                    cbs[i].setText(String.valueOf(answer));
                    i++;
                }
            }
            // answer bitmaps are consecutive drawable resources starting at this id
            iv_answer.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.creature_01 + mGameView.mPresenter.getHomeworkRightAnswerBitmapPosition()));
            // Returning true consumes the back key so the question cannot be skipped; every other
            // key returns false and passes through.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            return view;
        }

        @Override
        public void onDestroyView() {
            // The image is released before unbind clears iv_answer.
            ViewUtils.releaseImageView(iv_answer, true);
            // After unbinding, cbs and iv_answer are null until the next onCreateView.
            ButterKnife.unbind(this);
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clearing the reference on destroy keeps a finished fragment from holding the game
            // view.
            mGameView = null;
        }
    }


    /**
     * Values for mAutoGameType in ShowInfo; source retention means the annotation itself is gone
     * after compiling, leaving only these int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveGameType {
        int HORIZONTAL_ZHI_CHAR_TRAINING = 1;
        int VERTICALTY_ZHI_CHAR_TRAINING = 2;
        int DIAGONAL_TRAINING = 3;
        int VERTICALTY_8_NUMBER_TRAINING = 4;
    }

    public static class ShowInfo extends GameView.ShowInfo<GameView.ShowInfo> {
        public ShowInfo(int index) {
            super(index);
        }

        @Override
        public GameView.ShowInfo initDrawBmPoint() {
            // There is no default branch, so any other type leaves mDrawBmX and mDrawBmY as they
            // were; returning this allows chained calls.
            switch (mAutoGameType) {
                case MoveGameType.HORIZONTAL_ZHI_CHAR_TRAINING:
                    initByHorizontalZhiCharTraining();
                    break;
                case MoveGameType.VERTICALTY_ZHI_CHAR_TRAINING:
                    initByVerticaltyZhiCharTraining();
                    break;
                case MoveGameType.DIAGONAL_TRAINING:
                    initByDiagonalTraining();
                    break;
                case MoveGameType.VERTICALTY_8_NUMBER_TRAINING:
                    initByVerticalty8NumberTraining();
                    break;

            }
            return this;

        }

        /**
         * Corners in a fixed cycle of four: index 0 top-left, 1 top-right, 2 bottom-left, 3
         * bottom-right, then index 4 starts again at top-left.
         */
        private void initByVerticalty8NumberTraining() {
            int index = mIndex;
            //分左右两列
            mDrawBmX = index % 2 == 0 ? 50 : mGameWidth - mBmWidth - 50;
            //分上下两行
            mDrawBmY = ((index % 4) / 2) != 0 ? mGameHeight - mBmHeight - 50 : 50;
        }

        /**
         * index % 2 picks the row and (index % 4) / 2 picks the column, giving top-left,
         * bottom-left, top-right, bottom-right for indexes 0 to 3.
         */
        private void initByDiagonalTraining() {
            int index = mIndex;
            mDrawBmY = index % 2 == 0 ? 50 : mGameHeight - mBmHeight - 50;
            mDrawBmX = ((index % 4) / 2) != 0 ? mGameWidth - mBmWidth - 50 : 50;
        }

        private void initByVerticaltyZhiCharTraining() {
            int index = mIndex;
            // Odd indexes go to the top and even ones to the bottom, so each pair of indexes
            // shares one column.
            mDrawBmY = index % 2 == 1 ? 50 : mGameHeight - mBmHeight - 50;
            // Each column holds a pair, and six columns make 12 indexes per sweep: indexes 0 to 11
            // run left to right, 12 to 23 run back right to left, and the cycle repeats.
            boolean isAsc = ((index / 12) % 2) == 0;
            int tempRowIndex = (index / 2) % 6;
            int rowIndex = isAsc ? tempRowIndex : 5 - tempRowIndex;
            // For example, with width 700 and bitmap width 60, the gap is 100 and the offset is
            // 20. Index 5 has pair 2 ascending, so x is 270. Index 13 is descending with pair 0,
            // so it takes column 5 and x is 570.
            float bmByVerticalGap = (mGameWidth - 100) / 6f;
            float offsetGap = (bmByVerticalGap - mBmWidth) / 2f;
            mDrawBmX = 50 + rowIndex * bmByVerticalGap + offsetGap;
        }

        private void initByHorizontalZhiCharTraining() {
            int index = mIndex;
            // Same sweep as the vertical pattern with the axes swapped: even indexes sit on the
            // left and odd on the right, while the six rows span the height.
            mDrawBmX = index % 2 == 0 ? 50 : mGameWidth - mBmWidth - 50;
            boolean isAsc = ((index / 12) % 2) == 0;
            int tempRowIndex = (index / 2) % 6;
            int rowIndex = isAsc ? tempRowIndex : 5 - tempRowIndex;
            float bmByVerticalGap = (mGameHeight - 100) / 6f;
            float offsetGap = (bmByVerticalGap - mBmHeight) / 2f;
            // For example, with height 700 and bitmap height 60, index 0 lands at row 0, y = 0 *
            // 100 + 50 + 20 = 70, and x = 50.
            mDrawBmY = rowIndex * bmByVerticalGap + 50 + offsetGap;
            LogUtil.e("ShowInfo", "init() " + toString());
        }
    }
}
