/*
 * Shows text in one TextView, rebuilt on every setText, and limits its lines to what fits in this
 * layout's measured height. init fills a table of speed values, then builds four flip animations
 * whose duration depends on a speed index read from shared preferences. Rotate3dAnimation flips by
 * rotating a Camera about the X axis while sliding vertically by the layout's height.
 */
package lorravan.com.edugame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.framework.util.LogUtil;

import java.util.HashMap;

public class AutoTextView extends LinearLayout {


	/**
	 * Used both as the preferences file name and as the key of the stored speed index.
	 */
	private static final String RATE = "Rid";
	private Animation mInUp;
	private Animation mOutUp;
	private Animation mInDown;
	private Animation mOutDown;
	private float mHeight = 25f;
	private Context mContext;
    private TextView contentView;

    /**
     * Zero until the current text view's first pre-draw has measured it.
     */
    private int mLineCount;
    // 速度档位索引 -> 速度值，用于计算动画时长
    private HashMap<Integer, String> hmap = new HashMap<Integer, String>();

    public AutoTextView(Context context) {
        this(context, null);
    }

	public AutoTextView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    private String suffixText = "";
	/**
	 * @param msg the msg to set
	 */
	public void setText(CharSequence msg) {
        // Each call drops the previous text view and inflates a new one, so the line count is
        // measured again on that view's first pre-draw.
        if (contentView != null) {
            this.removeAllViews();
        }

        contentView = (TextView)this.makeView();

        this.addView(contentView);

        // Concatenating turns msg into a plain String, so any styling spans in it are lost.
        msg += suffixText;

		contentView.setText(msg);
	}
	public void setSuffixText(String text) {
	}

    public int getLineCount() {
        return mLineCount;
    }

    private void init() {

        // This must come before the createAnim calls below, which look up their duration here.
        hmap.put(0, "200");
        hmap.put(1, "400");
        hmap.put(2, "600");
        hmap.put(3, "800");
        hmap.put(4, "1000");
        hmap.put(5, "1200");
        hmap.put(6, "1400");
        hmap.put(7, "1600");
        hmap.put(8, "1800");
        hmap.put(9, "2000");
        hmap.put(10, "2200");
        hmap.put(11, "2400");
        hmap.put(12, "2600");
        hmap.put(13, "2800");
        hmap.put(14, "3000");
        hmap.put(15, "3200");
        hmap.put(16, "3400");
        hmap.put(17, "3600");
        hmap.put(18, "3800");
        hmap.put(19, "4000");
        hmap.put(20, "4200");
        hmap.put(21, "4400");
        hmap.put(22, "4600");
        hmap.put(23, "4800");
        hmap.put(24, "5000");
        hmap.put(25, "5300");
        hmap.put(26,"5600");
        hmap.put(27,"5900");
        hmap.put(28,"6200");
        hmap.put(29,"6500");
        hmap.put(30,"6800");
        hmap.put(31,"7100");
        hmap.put(32,"7400");
        hmap.put(33,"7700");
        hmap.put(34,"8000");
        hmap.put(35,"8300");
        hmap.put(36,"8600");
        hmap.put(37,"8900");
        hmap.put(38,"9200");
        hmap.put(39,"9500");
        hmap.put(40,"9800");
        hmap.put(41,"10100");
        hmap.put(42,"10400");
        hmap.put(43,"10700");
        hmap.put(44,"11000");
        hmap.put(45,"11300");
        hmap.put(46,"11600");
        hmap.put(47,"11900");
        hmap.put(48,"12100");
        hmap.put(49,"12500");

        // The up pair only slides, rotating from 0 to 0 degrees; the down pair also tilts,
        // entering from 90 degrees and leaving to -90.
        mInUp = createAnim(0, 0, true, true);
		mOutUp = createAnim(0, 0, false, true);

		mInDown = createAnim(90, 0, true, false);
		mOutDown = createAnim(0, -90, false, false);
    }

    public TextView getContentView() {
        return contentView;
    }

	private Animation createAnim(float degreeStart, float degreeEnd, boolean turnIn, boolean turnUp) {


		Animation anim = new Rotate3dAnimation(degreeStart, degreeEnd, turnIn, turnUp);

		// The index is read once per animation, so a later change to it does not alter animations
		// already built.
		SharedPreferences spReaders = mContext.getSharedPreferences(RATE, 0);
		Integer RateIndex = spReaders.getInt(RATE, 0);
		// Example: index 0 gives 8400000/200 = 42000 ms and index 49 gives 8400000/12500 = 672 ms.
		// An index with no entry gives null, and Long.parseLong then throws NumberFormatException.
		anim.setDuration(8400000/Long.parseLong(hmap.get(RateIndex)));


		anim.setFillAfter(false);//执行完成后是否显示
		anim.setInterpolator(new AccelerateInterpolator());
		
		return anim;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View makeView() {
		
		ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.just_text_view, null);
		final TextView textView = (TextView)view.findViewById(R.id.text);
		contentView = textView;
		// A view that already has a parent cannot be added elsewhere; detaching it lets setText
		// add it to this layout.
		view.removeAllViews();

		textView.setTextSize(mHeight);
		textView.setLineSpacing(0, 1.2f);

		textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The listener stays registered and runs before every frame; this flag limits the
            // measuring to the first one.
            boolean hasMeasured;
            @Override
            public boolean onPreDraw() {
            	if(!hasMeasured) {
                    int height = AutoTextView.this.getMeasuredHeight();
                    Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
                    float fontHeight = fontMetrics.bottom - fontMetrics.top;
                    // Example: a height of 300 px with a 40 px font height gives 7.5 lines. The
                    // space between lines (the line height, with the 1.2 multiplier and the extra,
                    // less the font height: 48 - 40 = 8 px here) is tested next; if they no longer
                    // fit, the count is what fits with it, 308/48 = 6.4 lines.
                    float totalLineCount = AutoTextView.this.getMeasuredHeight()/fontHeight;
                    // getLineHeight includes the 1.2 multiplier set above, so this is the gap each
                    // line adds beyond the font.
                    float totalLintSpaceHeight = textView.getLineHeight() - fontHeight;
                    if(totalLineCount * fontHeight + (totalLineCount - 1) * totalLintSpaceHeight > height) {
                        totalLineCount = (height + totalLintSpaceHeight) / (fontHeight + totalLintSpaceHeight);
                    }
            		// The cast truncates, so 6.4 lines becomes 6.
            		mLineCount = (int)totalLineCount;

                    LogUtil.e(AutoTextView.class.getSimpleName(), "makeView() fontHeight:" + fontHeight + " lineSpacingExtra:" + textView.getLineSpacingExtra() + " height:" + height + " measuredHeight:" + getMeasuredHeight()  +" lineCount:" + mLineCount);
            		textView.setMaxLines(mLineCount);
            		hasMeasured = true;
            	}
            	return true;
            }
        });

        return textView;
	}
	
	class Rotate3dAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private float mCenterX;
		private float mCenterY;
		private final boolean mTurnIn;
		private final boolean mTurnUp;
		private Camera mCamera;

		public Rotate3dAnimation(float fromDegrees, float toDegrees,
								 boolean turnIn, boolean turnUp) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mTurnIn = turnIn;
			mTurnUp = turnUp;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
							   int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// Animation has no getHeight or getWidth, so these calls reach the enclosing
			// AutoTextView: the pivot is the layout's bottom centre, not the width and height
			// passed in.
			mCenterY = getHeight();
			mCenterX = getWidth() / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
										   Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Linear between the two angles; for mInDown, interpolatedTime 0.5 gives 45 degrees.
			float degrees = fromDegrees
					+ ((mToDegrees - fromDegrees) * interpolatedTime);

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			final int derection = mTurnUp ? 1 : -1;
			final Matrix matrix = t.getMatrix();


			// save and restore keep each frame's moves from piling up in the Camera across frames.
			camera.save();
			if (mTurnIn) {
				// Example: with a layout 100 px high turning up, an incoming view goes from offset
				// -100 to 0 and an outgoing one from 0 to 100; turning down flips the signs.
				camera.translate(0, derection * centerY * (interpolatedTime-1.f), 0);
			} else {
				camera.translate(0, derection * centerY * (interpolatedTime), 0);
			}
			camera.rotateX(degrees);
			camera.getMatrix(matrix);

			camera.restore();


			// Shifting before and after puts the pivot at (centerX, centerY) instead of the view's
			// top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

		}
	}

	

}
