package com.lorravan.framework.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView for a text column of fixed width. It breaks its text itself, filling every line with
 * as many characters as the column holds, instead of TextView's word and punctuation rules, which
 * would carry characters over to extra lines and push the end of the column out of sight.
 * The column width is usually measured from the characters it must hold and rounded down, so a
 * line less than WIDTH_SLACK pixels too wide is kept whole and squeezed in with the text scale.
 */
public class AdaptableTextView extends TextView {
    private static final float WIDTH_SLACK = 1f;

    /** The text as set, before line breaks are put in. */
    private CharSequence mSourceText;
    /** The width and text size the lines were last broken for; 0 until measured. */
    private int mLineWidth;
    private float mLineTextSize;
    private boolean mBreaking;

    public AdaptableTextView(Context context) {
        super(context);
        // Rows are counted with getLineHeight(), the primary font's line height: taller lines for
        // fallback (CJK) fonts, newer platforms' default, would push the column's last rows out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setFallbackLineSpacing(false);
        }
    }

    /**
     * Text set from outside is kept as the source and broken for the current width. While
     * breakLines' own result is being set, mBreaking keeps that result from being taken as new
     * source text.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mBreaking) {
            mSourceText = text == null ? "" : text;
            text = breakLines();
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Only an exact width is taken as the column. Lines are broken again only when the width
        // or text size changed, because setText inside onMeasure asks for another layout.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && (width != mLineWidth || getTextSize() != mLineTextSize)) {
            mLineWidth = width;
            mLineTextSize = getTextSize();
            mBreaking = true;
            setText(breakLines());
            mBreaking = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence breakLines() {
        // Before the first exact measure, the text is shown as set, without breaks.
        if (mLineWidth <= 0 || mSourceText == null || mSourceText.length() == 0) {
            return mSourceText;
        }
        TextPaint paint = new TextPaint(getPaint());
        // Characters are measured at scale 1, as the scale set for the previous text would skew
        // their widths.
        paint.setTextScaleX(1f);
        // Spans in styled text are dropped, as lines are built from the plain string.
        String text = mSourceText.toString();
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        float lineWidth = 0;
        for (int i = 0; i < text.length(); ) {
            // Steps by code point, so a surrogate pair is never split across two lines.
            int end = i + Character.charCount(text.codePointAt(i));
            // Newlines already in the text end a line and are kept.
            if (text.charAt(i) == '\n') {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
            } else {
                float charWidth = paint.measureText(text, i, end);
                // A line always takes at least one character, even one wider than the column.
                // Example: with a column of 100, a line at 99.5 still takes a character 1.2 wide
                // (100.7 < 101) and is squeezed later.
                if (line.length() > 0 && lineWidth + charWidth >= mLineWidth + WIDTH_SLACK) {
                    lines.add(line.toString());
                    line.setLength(0);
                    lineWidth = 0;
                }
                line.append(text, i, end);
                lineWidth += charWidth;
            }
            i = end;
        }
        // The last line is added even when empty, so a trailing newline stays.
        lines.add(line.toString());

        // Example: a column of 100 and a widest line of 102 give a scale of 99.5 / 102, about
        // 0.975. A widest line of 99.5 or less keeps scale 1.
        float widest = 0;
        for (String l : lines) {
            widest = Math.max(widest, paint.measureText(l));
        }
        // Half a pixel less than the column, so TextView's own line breaking never wraps again.
        setTextScaleX(widest > mLineWidth - 0.5f ? (mLineWidth - 0.5f) / widest : 1f);
        return TextUtils.join("\n", lines);
    }
}
