package com.lorravan.framework.ui.view.flipview;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Shows dragging past the first or last page as the platform's edge glow at that edge, while the
 * page itself stays where it is.
 */
public class GlowOverFlipper implements OverFlipper {
    private final FlipView mFlipView;
    private final EdgeEffect mStartEdge;
    private final EdgeEffect mEndEdge;
    private float mTotalOverFlip;

    public GlowOverFlipper(FlipView flipView) {
        mFlipView = flipView;
        mStartEdge = new EdgeEffect(flipView.getContext());
        mEndEdge = new EdgeEffect(flipView.getContext());
    }

    @Override
    public boolean draw(Canvas canvas) {
        // The non-short-circuit | draws both edges in the same frame. True means a glow is still
        // fading and needs another frame.
        return drawEdge(canvas, mStartEdge, true) | drawEdge(canvas, mEndEdge, false);
    }

    private boolean drawEdge(Canvas canvas, EdgeEffect edge, boolean start) {
        if (edge.isFinished()) {
            return false;
        }
        int width = mFlipView.getWidth();
        int height = mFlipView.getHeight();
        int saveCount = canvas.save();
        // EdgeEffect draws along the top of the canvas, so the canvas is turned to the edge.
        if (mFlipView.isFlippingVertically()) {
            if (!start) {
                // Turned half round the centre, the canvas top lies along the bottom edge.
                canvas.rotate(180, width / 2f, height / 2f);
            }
            edge.setSize(width, height);
        } else {
            if (start) {
                // Turned 270 degrees and shifted back by the height, the canvas top lies along the
                // left edge.
                canvas.rotate(270);
                canvas.translate(-height, 0);
            } else {
                // Turned 90 degrees and shifted back by the width, the canvas top lies along the
                // right edge.
                canvas.rotate(90);
                canvas.translate(0, -width);
            }
            // Along a side edge, the glow's width is the view height.
            edge.setSize(height, width);
        }
        boolean more = edge.draw(canvas);
        canvas.restoreToCount(saveCount);
        return more;
    }

    @Override
    public float calculate(float delta, float overFlip, float lastOverFlip) {
        mTotalOverFlip = overFlip;
        // Pull is measured in flip sizes, so 30 px on a 600 px size is 0.05. A size of 0, before
        // layout, skips the pull.
        int size = mFlipView.getFlipSize();
        // Only a drag further out pulls the glow; drawing back lets the release fade it.
        if (size > 0 && overFlip * delta > 0) {
            (overFlip < 0 ? mStartEdge : mEndEdge).onPull(Math.abs(delta) / size);
            mFlipView.invalidate();
        }
        // The page never moves; the glow alone shows the over-flip.
        return 0;
    }

    @Override
    public float getTotalOverFlip() {
        return mTotalOverFlip;
    }

    @Override
    public void overFlipEnded() {
        mStartEdge.onRelease();
        mEndEdge.onRelease();
        mTotalOverFlip = 0;
        mFlipView.invalidate();
    }
}
