package lorravan.com.edugame.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import lorravan.com.edugame.speed.Feature_User.Iterface.OnItemSelectedListener;

/**
 * 滚轮选择控件：上下拖动或点击上下的选项，松手后停在最近的一项，并以从 0 开始的下标回调 onItemSelected
 */
public class LoopView extends View {
    private static final int ITEMS_VISIBLE = 5;//可见的行数（奇数，中间一行为选中项）
    private static final float LINE_SPACING = 2.0f;//行高为字高的倍数

    private List<String> items = new ArrayList<String>();
    private OnItemSelectedListener listener;
    /**
     * Kept within 0..items.size()-1 by clamp, or 0 when the list is empty.
     */
    private int selectedItem;//当前选中项
    /**
     * Positive values move toward later items, which happens when the finger moves up.
     */
    private float scrollY;//拖动中相对选中项的偏移（像素）
    private float lastY;
    private float downY;
    private boolean isDragging;
    private final int touchSlop;

    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paintCenterText.setColor(0xff313131);
        paintOuterText.setColor(0xffafafaf);
        paintIndicator.setColor(0xffc5c5c5);
        paintIndicator.setStrokeWidth(2);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        // Null becomes an empty list, and the selection is clamped to the new size.
        this.items = items == null ? new ArrayList<String>() : items;
        selectedItem = clamp(selectedItem);
        scrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 初始选中项（从 0 开始），超出范围时取最近的一项
     */
    public void setInitPosition(int initPosition) {
        selectedItem = clamp(initPosition);
        scrollY = 0;
        invalidate();
    }

    /**
     * @param size 字号（sp）
     */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        paintCenterText.setTextSize(px);
        paintOuterText.setTextSize(px * 0.9f);
        requestLayout();
        invalidate();
    }

    private int clamp(int position) {
        // An empty list or a negative position gives 0.
        if (items.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, items.size() - 1);
    }

    private float itemHeight() {
        // Example: 16sp at scaledDensity 2 is 32px text, so rows are 64px and the view is 320px
        // tall before padding.
        return paintCenterText.getTextSize() * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String item : items) {
            maxWidth = Math.max(maxWidth, paintCenterText.measureText(item));
        }
        // Leaves four text sizes of room beside the widest item.
        int width = (int) (maxWidth + paintCenterText.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
        if (items.isEmpty()) {
            return;
        }
        // shift counts whole rows scrolled and rest is the fraction left over. The cast truncates
        // toward zero, so rest keeps scrollY's sign. Example: scrollY 100 with 64px rows gives
        // shift 1 and rest 36.
        int shift = (int) (scrollY / itemHeight);
        float rest = scrollY - shift * itemHeight;
        // With 5 visible rows this is 3, one row more on each side, so a row sliding in is drawn
        // before it enters the view.
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedItem + shift + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - rest;
            // Only the row within half a row of the center uses the darker, larger center paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moves the baseline by the middle of ascent and descent, so the text is centred on y.
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                isDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // This decides at ACTION_UP between a drag and a tap. Once past touchSlop it stays
                // true until the next down.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                scrollY += lastY - event.getY();
                lastY = event.getY();
                //不能拖出第一项和最后一项
                float min = -selectedItem * itemHeight;
                // Example: 10 items, selectedItem 3 and 64px rows keep scrollY within -192..384.
                float max = (items.size() - 1 - selectedItem) * itemHeight;
                scrollY = Math.max(min, Math.min(max, scrollY));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (isDragging) {
                    // Snaps to the nearest row.
                    target = selectedItem + Math.round(scrollY / itemHeight);
                } else {
                    //点击：选中被点的那一行
                    target = selectedItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    performClick();
                }
                selectItem(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row and reports it.
                selectItem(selectedItem + Math.round(scrollY / itemHeight));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectItem(int position) {
        // clamp keeps taps past either end on the first or last item. The listener is called even
        // when the selection is unchanged.
        selectedItem = clamp(position);
        scrollY = 0;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedItem);
        }
    }
}
