package com.lorravan.framework.ui.view.flipview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Three pages of a FlipView, turned by horizontal swipes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlipViewTest {

    @Test
    public void dragToTheLeftFlipsToTheNextPageButNotPastTheLast() {
        Context context = RuntimeEnvironment.getApplication();
        FlipView flipView = new FlipView(context, null);
        final List<Integer> flippedTo = new ArrayList<>();
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlippedToPage(FlipView v, int position, long id) {
                flippedTo.add(position);
            }
        });
        flipView.peakNext(false);
        // With RUBBER_BAND, a swipe at the last page must not flip further.
        flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        flipView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[]{"page 1", "page 2", "page 3"}));
        // An exact 480x800 size gives the pages a width to drag across.
        flipView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        flipView.layout(0, 0, 480, 800);

        for (int i = 0; i < 3; i++) {
            swipeLeft(flipView);
        }

        // Three swipes give two flips. The refused third swipe does not call the listener.
        assertEquals("[1, 2]", flippedTo.toString());
        assertEquals("page 3", shownPageText(flipView));
    }

    private static void swipeLeft(FlipView flipView) {
        long down = SystemClock.uptimeMillis();
        // Starts near the right edge at x 420 and moves left 60px every 10ms down to x 60: a 360px
        // drag over 70ms.
        flipView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 420, 400, 0));
        for (int step = 1; step <= 6; step++) {
            flipView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    420 - step * 60, 400, 0));
        }
        flipView.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, 60, 400, 0));
        // One second lets the page settle after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String shownPageText(FlipView flipView) {
        String shown = null;
        for (int i = 0; i < flipView.getChildCount(); i++) {
            View page = flipView.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                // Exactly one page may be visible.
                assertEquals(null, shown);
                shown = ((TextView) page).getText().toString();
            }
        }
        return shown;
    }
}
