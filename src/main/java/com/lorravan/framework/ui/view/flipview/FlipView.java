package com.lorravan.framework.ui.view.flipview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of a ListAdapter at a time. A horizontal (or vertical) drag or fling turns the
 * page over around its middle to the next page (finger towards the left or top) or the previous
 * one; the listener is told the page flipped to as soon as the finger lets go. Dragging past the
 * first or last page goes to the OverFlipper of the chosen OverFlipMode (GLOW unless set).
 */
public class FlipView extends FrameLayout {

    /**
     * Called when a drag ends on a different page, before the settle animation finishes. position
     * is the target page.
     */
    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        /**
         * @param overFlip how far the pages are pulled past the first (negative) or the last
         *                 (positive) page, in pixels, as the OverFlipper counts it
         */
        void onOverFlip(FlipView v, float overFlip);
    }

    /** Milliseconds for a page to settle from half way. */
    private static final int SETTLE_DURATION = 300;
    /** How far, in pages, the next page is turned to peek at it. */
    private static final float PEAK_AMOUNT = 0.15f;

    private ListAdapter mAdapter;
    /**
     * The adapter count at the last refresh. mCurrentPage stays within 0 to mPageCount - 1, or is
     * 0 when there are no pages.
     */
    private int mPageCount;
    private int mCurrentPage;
    /** The flip position in pages: 1.5 is half way from page 1 to page 2. */
    private float mFlip;
    /** Pixels dragged past the first or last page, and the over-flip the OverFlipper made of them. */
    private float mRawOverFlip;
    private float mOverFlip;
    /**
     * Set from the direction of each drag once it passes the touch slop, so one view can flip
     * either way.
     */
    private boolean mVertical;
    private boolean mPeakNext;
    private OverFlipper mOverFlipper;
    private OnFlipListener mOnFlipListener;
    private OnOverFlipListener mOnOverFlipListener;

    /** The bound page views by position: the page shown and its neighbours. */
    private final SparseArray<View> mPages = new SparseArray<>();
    /**
     * The view type each position was bound with, so a recycled page goes into the right scrap
     * list.
     */
    private final SparseIntArray mPageTypes = new SparseIntArray();
    /** Unused page views by view type, handed back to the adapter as convertView. */
    private final SparseArray<List<View>> mScrap = new SparseArray<>();

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastMotion;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    /**
     * Any data change binds all pages again and stops a running animation.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPages();
        }

        @Override
        public void onInvalidated() {
            refreshPages();
        }
    };

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setOverFlipMode(OverFlipMode.GLOW);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mOnFlipListener = listener;
    }

    public void setOnOverFlipListener(OnOverFlipListener listener) {
        mOnOverFlipListener = listener;
    }

    /**
     * Any over-flip under way is dropped along with the old OverFlipper.
     */
    public void setOverFlipMode(OverFlipMode mode) {
        mOverFlipper = OverFlipperFactory.create(this, mode);
        mRawOverFlip = 0;
        mOverFlip = 0;
    }

    /**
     * Whether the next page is briefly turned a little, as a hint that there is one, whenever an
     * adapter is set.
     */
    public void peakNext(boolean peak) {
        mPeakNext = peak;
        if (peak) {
            // Runs at once for the adapter already set, and again on each later setAdapter.
            peak();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        stopAnimation();
        // Old pages and scrap are dropped rather than recycled, because their view types belong to
        // the old adapter.
        removeAllViews();
        mPages.clear();
        mScrap.clear();
        mAdapter = adapter;
        // A new adapter always starts at page 0.
        mCurrentPage = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        refreshPages();
        if (mPeakNext) {
            peak();
        }
    }

    /**
     * Pixels for one page of flip, along the current direction.
     */
    int getFlipSize() {
        return mVertical ? getHeight() : getWidth();
    }

    boolean isFlippingVertically() {
        return mVertical;
    }

    /** Binds every page again, as the adapter's data may have changed. */
    private void refreshPages() {
        stopAnimation();
        // recyclePage(0) shrinks mPages, so this loop empties it.
        while (mPages.size() > 0) {
            recyclePage(0);
        }
        mPageCount = mAdapter == null ? 0 : mAdapter.getCount();
        // With no pages, min gives -1 and max turns it into 0.
        mCurrentPage = Math.max(0, Math.min(mCurrentPage, mPageCount - 1));
        mFlip = mCurrentPage;
        mRawOverFlip = 0;
        mOverFlip = 0;
        updatePages();
    }

    /** Keeps the pages next to the flip position bound and turns them to it. */
    private void updatePages() {
        // Example: flip 2.3 keeps pages 1 to 3 bound, clamped to 0 and mPageCount - 1. With no
        // pages, last is -1 and nothing is bound.
        int first = Math.max(0, (int) Math.floor(mFlip) - 1);
        int last = Math.min(mPageCount - 1, (int) Math.floor(mFlip) + 1);
        // Walks backwards, because recyclePage removes entry i and shifts the later ones down.
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.keyAt(i) < first || mPages.keyAt(i) > last) {
                recyclePage(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (mPages.get(position) == null) {
                bindPage(position);
            }
        }
        for (int i = 0; i < mPages.size(); i++) {
            View page = mPages.valueAt(i);
            // Offset from the flip position: a page turns away over the first half of a flip
            // and the next one turns in over the second half.
            float offset = mPages.keyAt(i) - mFlip;
            // Example: at flip 2.3, page 2 (offset -0.3) shows turned -54 degrees and page 3
            // (offset 0.7) is hidden.
            page.setVisibility(Math.abs(offset) < 0.5f ? VISIBLE : INVISIBLE);
            page.setRotationY(mVertical ? 0 : offset * 180);
            page.setRotationX(mVertical ? offset * 180 : 0);
            // The over-flip shifts every page against the pull.
            page.setTranslationX(mVertical ? 0 : -mOverFlip);
            page.setTranslationY(mVertical ? -mOverFlip : 0);
        }
        invalidate();
    }

    private void bindPage(int position) {
        int type = mAdapter.getItemViewType(position);
        List<View> scrap = mScrap.get(type);
        // Reuses the most recently scrapped view of the same type, if there is one.
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View page = mAdapter.getView(position, convertView, this);
        // Camera distance is scaled by density, so the perspective of the turn is the same on
        // every screen density.
        page.setCameraDistance(8000 * getResources().getDisplayMetrics().density);
        mPages.put(position, page);
        mPageTypes.put(position, type);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void recyclePage(int index) {
        // Read before removeAt, while the position key is still there.
        int type = mPageTypes.get(mPages.keyAt(index));
        View page = mPages.valueAt(index);
        removeView(page);
        mPages.removeAt(index);
        if (mScrap.get(type) == null) {
            mScrap.put(type, new ArrayList<View>());
        }
        mScrap.get(type).add(page);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Takes the touch whenever there are pages, so the rest of the gesture keeps coming here.
        return mPageCount > 0;
    }

    /** Returns whether a drag is under way, so the pages' own views get no more of the touch. */
    private boolean handleTouch(MotionEvent ev) {
        if (mPageCount == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMotion = mVertical ? mDownY : mDownX;
                // A touch catches a page that is still settling and drags it on from there.
                if (mAnimator != null && mAnimator.isRunning()) {
                    stopAnimation();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    float motion = mVertical ? ev.getY() : ev.getX();
                    // A finger moving left or up gives a positive delta, towards the next page.
                    dragBy(mLastMotion - motion);
                    mLastMotion = motion;
                } else {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // The direction is chosen once, from the larger of dx and dy past the slop.
                    // The parent is then kept from intercepting the rest of the gesture.
                    if (Math.max(dx, dy) > mTouchSlop) {
                        mDragging = true;
                        mVertical = dy > dx;
                        mLastMotion = mVertical ? ev.getY() : ev.getX();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Negated so that a fling to the left or up is positive, towards the next
                    // page.
                    float velocity = -(mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    // A cancelled touch settles on the nearest page instead of flinging.
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP ? velocity : 0);
                }
                mDragging = false;
                // Returns before the addMovement below. The up event was added above, and only
                // when dragging.
                return false;
        }
        mVelocityTracker.addMovement(ev);
        return mDragging;
    }

    /** Moves the flip position by delta pixels, positive towards the next page. */
    private void dragBy(float delta) {
        // Before layout there is no size, so drags are ignored.
        int size = getFlipSize();
        if (size == 0) {
            return;
        }
        // Works in pixels, over-flip included, then clamps. Example: size 1000, 3 pages, flip 2,
        // no over-flip and delta 150 give raw 2150, inside 2000 and an over-flip of 150.
        float raw = mFlip * size + mRawOverFlip + delta;
        float inside = Math.max(0, Math.min(raw, (mPageCount - 1) * size));
        float rawOverFlip = raw - inside;
        mFlip = inside / size;
        // The OverFlipper gets the change, the new total and its previous result. It is skipped
        // while neither the old nor the new pull is past an end.
        if (mOverFlipper != null && (rawOverFlip != 0 || mRawOverFlip != 0)) {
            mOverFlip = mOverFlipper.calculate(rawOverFlip - mRawOverFlip, rawOverFlip, mOverFlip);
            if (mOnOverFlipListener != null) {
                mOnOverFlipListener.onOverFlip(this, mOverFlipper.getTotalOverFlip());
            }
        }
        mRawOverFlip = rawOverFlip;
        updatePages();
    }

    /** Settles on a page: the next or previous one after a fling, else the nearest. */
    private void endDrag(float velocity) {
        int target;
        if (Math.abs(velocity) > mMinFlingVelocity) {
            // Example: flip 1.2 goes to page 2 on a forward fling and to page 1 on a backward one.
            // Flip 1.0 flung backward goes to page 0.
            target = velocity > 0 ? (int) Math.floor(mFlip) + 1 : (int) Math.ceil(mFlip) - 1;
        } else {
            target = Math.round(mFlip);
        }
        target = Math.max(0, Math.min(target, mPageCount - 1));
        if (mOverFlipper != null) {
            mOverFlipper.overFlipEnded();
        }
        mRawOverFlip = 0;
        int previous = mCurrentPage;
        // Set before animating, so a touch or refresh during the settle uses the target page.
        mCurrentPage = target;
        // Duration is 300 ms times twice the distance, capped at 300, plus 100. Example: 0.3 pages
        // away gives 280 ms.
        animateFlip(target, SETTLE_DURATION * Math.min(1f, Math.abs(target - mFlip) * 2) + 100, false);
        // Reported at once, before the pages settle, and not when the drag lands back on the same
        // page.
        if (target != previous && mOnFlipListener != null) {
            mOnFlipListener.onFlippedToPage(this, target, mAdapter.getItemId(target));
        }
    }

    private void peak() {
        if (mCurrentPage < mPageCount - 1) {
            // Turns 0.15 pages towards the next page and back over 600 ms. Does nothing on the
            // last page.
            animateFlip(mCurrentPage + PEAK_AMOUNT, SETTLE_DURATION * 2, true);
        }
    }

    /** Turns the pages to the flip position to, and back again if there and back. */
    private void animateFlip(float to, float duration, boolean thereAndBack) {
        stopAnimation();
        final float fromFlip = mFlip;
        final float fromOverFlip = mOverFlip;
        final float toFlip = to;
        // Going 0 to 1 to 0 for there and back leaves the pages where they started.
        mAnimator = thereAndBack ? ValueAnimator.ofFloat(0f, 1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration((long) duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                mFlip = fromFlip + (toFlip - fromFlip) * t;
                // The over-flip eases back to 0 whatever the target.
                mOverFlip = fromOverFlip * (1 - t);
                updatePages();
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            // cancel leaves mFlip where the animation reached, so the next drag or animation
            // starts from there.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The OverFlipper draws its effect over the pages and returns true while it still needs
        // more frames.
        if (mOverFlipper != null && mOverFlipper.draw(canvas)) {
            postInvalidateOnAnimation();
        }
    }
}
