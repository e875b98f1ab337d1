/*
 * A View subclass that only forwards the three standard constructors, so it draws and measures as
 * a plain View.
 */
package lorravan.com.edugame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ReadBar extends View {

    public ReadBar(Context context) {
        super(context);
    }

    public ReadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
