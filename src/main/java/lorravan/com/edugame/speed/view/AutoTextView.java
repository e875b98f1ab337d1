/*
 * Shows text in a LinearLayout that holds a single TextView, which setText rebuilds from the
 * just_text_view layout on every call. makeView sets a fixed text size and 1.2 line spacing. On
 * the first pre-draw it measures how many lines fit in this layout's measured height, caps the
 * TextView's maxLines to that count and exposes the count through getLineCount. init also builds
 * four Rotate3dAnimation instances whose duration comes from the "Rid" preference through a lookup
 * table, so the table must be filled before createAnim runs.
 */
package lorravan.com.edugame.speed.view;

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

import java.util.HashMap;

import lorravan.com.edugame.R;

/**
 * 加入旋转的View,并调整行间距小于TextView本身的高度
 */

public class AutoTextView extends LinearLayout {
    private Animation mInUp;
    private Animation mInDown;
    private Animation mOutUp;
    private Animation mOutDown;
    private TextView contentView; //内容view
    private int mLineCount;
    /**
     * Passed to setTextSize(float), so the value is in scaled pixels.
     */
    private float mHeight = 25; // 文字大小
    private Context mContext;
    private static final String RATE = "Rid";
    /**
     * Maps the stored "Rid" preference, from 0 to 49, to the divisor that createAnim uses for the
     * duration.
     */
    private HashMap<Integer, String> hmap = new HashMap<>();
    private String suffixText = "";

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setSuffixText(String upDateText) {
    }

    public void setText(CharSequence text) {//设置内容
        // Clearing all children before adding the new TextView keeps exactly one child. On the
        // first call contentView is null and nothing is removed.
        if (contentView != null) removeAllViews();
        contentView = (TextView) makeView();
        addView(contentView);
        // Concatenating with a String turns text into a plain String, so any styling spans in the
        // argument are dropped.
        CharSequence tempCharSequence = text + suffixText;
        contentView.setText(tempCharSequence);
    }


    /**
     * Stays 0 until the first pre-draw of the current TextView has measured it.
     */
    public int getLineCount() {
        return mLineCount;
    }


    private void init (){//初始化程动画设置 &  获取滚动速度
        // Filled before the createAnim calls below, because each of those calls looks up the
        // stored index in this table.
        hmap.put(0,"200");
        hmap.put(1,"400");
        hmap.put(2,"600");
        hmap.put(3,"800");
        hmap.put(4,"1000");
        hmap.put(5,"1200");
        hmap.put(6,"1400");
        hmap.put(7,"1600");
        hmap.put(8,"1800");
        hmap.put(9,"2000");
        hmap.put(10,"2200");
        hmap.put(11,"2400");
        hmap.put(12,"2600");
        hmap.put(13,"2800");
        hmap.put(14,"3000");
        hmap.put(15,"3200");
        hmap.put(16,"3400");
        hmap.put(17,"3600");
        hmap.put(18,"3800");
        hmap.put(19,"4000");
        hmap.put(20,"4200");
        hmap.put(21,"4400");
        hmap.put(22,"4600");
        hmap.put(23,"4800");
        hmap.put(24,"5000");
        hmap.put(25,"5300");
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
        // The first two animations only slide, since their start and end angles are both 0. The
        // last two also tilt about the X axis.
        mInUp = createAnim(0, 0, true, true);//设置动画效果 0~0度
        mOutUp = createAnim(0, 0, false, true);//设置动画效果 0~0度
        mInDown = createAnim(90, 0, true, false);//设置动画效果 90~0度
        mOutDown = createAnim(0, -90, false, false);//设置动画效果 0~-90度

    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * 旋转动画，时长由保存的滚动速度决定
     */
    private Animation createAnim(float start, float end, boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, turnIn, turnUp);
        SharedPreferences share =  mContext.getSharedPreferences(RATE, Context.MODE_PRIVATE);
        // The stored value must be a key of hmap, 0 through 49. Any other value makes get return
        // null, and Long.parseLong then throws.
        Integer rid = share.getInt(RATE, 0);
        Long speedtime = Long.parseLong(hmap.get(rid));
        // The duration in milliseconds is 8400000 divided by the table value. Index 0 gives
        // 8400000/200 = 42000, and index 49 gives 8400000/12500 = 672.
        rotation.setDuration(8400000/speedtime);
        rotation.setFillAfter(false);//不保持旋转后效果
        rotation.setInterpolator(new AccelerateInterpolator());//加速
        return rotation;
    }

    /**
     * This is a non-static inner class, so getWidth and getHeight in initialize return the
     * enclosing AutoTextView's size, not the animated view's.
     */
    class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;
        private float mCenterX;
        private float mCenterY;

        public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // The pivot is the horizontal centre and bottom edge of this layout. The same height
            // is also the slide distance.
            mCenterY = getHeight();
            mCenterX = getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            // Linear in interpolatedTime, which the accelerating interpolator has already shaped.
            // For a turn from 90 to 0 degrees, a value of 0.5 gives 45 degrees.
            float degrees = fromDegrees + ((mToDegrees - fromDegrees)
                    * interpolatedTime);

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;

            final int derection = mTurnUp ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            // save and restore keep this frame's translate and rotate from carrying over into the
            // Camera's next frame.
            camera.save();
            // Entering views move from an offset of -direction times height to zero. Leaving views
            // move from zero to direction times height, and turnUp chooses the sign.
            if (mTurnIn) {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime), 0.0f);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Shifting by the pivot before the transform and back after it makes the rotation
            // happen around (centerX, centerY) instead of the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * 内容view
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View makeView() {
        // Inflated without a parent. removeAllViews then detaches the TextView from its inflated
        // group so it can be added to this layout; otherwise adding it would throw, because a view
        // may have only one parent.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.just_text_view, null);
        final TextView textView = (TextView) viewGroup.findViewById(R.id.text);
        contentView = textView;
        viewGroup.removeAllViews();
        textView.setTextSize(mHeight);
        textView.setLineSpacing(0f, 1.2f);//有效减小行距的办法之一
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {//有效获取最大行数的办法之一（保证是在正确的时机获得宽高）
            boolean hasMeasured = false;

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    // Uses this layout's measured height as the available space, not the
                    // TextView's height.
                    int height = getMeasuredHeight();//view总的可用高度
                    Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
                    float textHeight = fm.bottom - fm.top; //获取文字实际大小
                    float count = getMeasuredHeight() / textHeight;//当前view可容纳的行数
                    // The space between lines is the line height (with the 1.2 multiplier) less
                    // the text height; when the lines no longer fit with it, the count is what fits.
                    float spacing = textView.getLineHeight() - textHeight;
                    // This is the total height of count lines plus count-1 gaps. For example, a
                    // height of 300, textHeight 30 and line height 36 give spacing 6 and count 10.
                    // The surplus is then 354, which exceeds 300, so lineCount = 306/36 = 8.5,
                    // truncated to 8.
                    float surplus = spacing * (count - 1) + textHeight * count;//获取当前文字与行间距所占空间
                    float lineCount = count;
                    if (surplus > height) {//超出范围 则只取放得下的行数
                        lineCount = (height + spacing) / (textHeight + spacing);
                    }
                    mLineCount = (int) lineCount;
                    textView.setMaxLines(mLineCount);
                    // Measures once per TextView, then the listener is removed so that it does not
                    // stay on the window and hold the TextView after setText replaces it.
                    hasMeasured = true;
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current draw proceed.
                return true;
            }
        });
        return textView;
    }


}
