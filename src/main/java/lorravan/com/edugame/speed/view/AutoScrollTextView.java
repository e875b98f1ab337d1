package lorravan.com.edugame.speed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行公告栏：文字列表逐条向上滚动显示，点击回调当前条目的序号。
 * 序号一直递增（会超过列表长度），使用方自行对列表长度取余。
 */
public class AutoScrollTextView extends TextView {
    private static final int SCROLL_INTERVAL = 3000;// 每条停留时间 单位：ms
    private static final int ANIM_DURATION = 500;

    private final List<String> mTextList = new ArrayList<>();
    private int mCurrentPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Shows one entry, then posts itself again, so one run keeps the rotation going until its
     * callbacks are removed.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means nothing has been shown since the last setTextList, so a click before
                // the first entry is ignored.
                if (mOnItemClickListener != null && mCurrentPosition >= 0) {
                    mOnItemClickListener.onItemClick(mCurrentPosition);
                }
            }
        });
    }

    public void setTextList(List<String> textList) {
        mTextList.clear();
        if (textList != null) {
            mTextList.addAll(textList);
        }
        // Reset so the next entry shown is entry 0 again.
        mCurrentPosition = -1;
    }

    public void startAutoScroll() {
        // Removing first keeps a second start from running two rotations at once.
        removeCallbacks(mScrollRunnable);
        if (mTextList.isEmpty()) {
            return;
        }
        // Run directly so the first entry appears at once, not after SCROLL_INTERVAL.
        mScrollRunnable.run();
    }

    public void stopAutoScroll() {
        removeCallbacks(mScrollRunnable);
    }

    private void showNext() {
        mCurrentPosition++;
        // Example: with 3 entries, positions 0, 1, 2, 3, 4 show entries 0, 1, 2, 0, 1.
        setText(mTextList.get(mCurrentPosition % mTextList.size()));
        // 新的一条从下方滚入
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // The new text starts one view height below and slides up to its place.
        in.setDuration(ANIM_DURATION);
        startAnimation(in);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the pending post does not keep running for a view that is off
        // screen.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
