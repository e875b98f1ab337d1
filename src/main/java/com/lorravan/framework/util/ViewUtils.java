package com.lorravan.framework.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Releases images held by views; a null view is ignored.
 */
public class ViewUtils {

    /**
     * Clears the image of imageView; with recycle the bitmap behind it is recycled too (only for
     * bitmaps the caller decoded itself, never for shared resource drawables).
     */
    public static void releaseImageView(ImageView imageView, boolean recycle) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable before its bitmap is recycled, so it never draws a
        // recycled bitmap.
        imageView.setImageDrawable(null);
        if (recycle) {
            recycle(drawable);
        }
    }

    /** Same as releaseImageView for the background of view. */
    public static void releaseImageBackground(View view, boolean recycle) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        view.setBackground(null);
        if (recycle) {
            recycle(drawable);
        }
    }

    private static void recycle(Drawable drawable) {
        // Drawables other than BitmapDrawable are only detached, never recycled.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A bitmap that is already recycled is skipped, so releasing twice does nothing more.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
