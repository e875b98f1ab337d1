package lorravan.com.edugame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lorravan.com.edugame.speed.Feature_Class.Activity.WelcomeActivity;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README: the start command), with the server stand-in on this machine:
 * launches WelcomeActivity, lets it finish, follows it to each screen it opens, prints each screen's activity
 * name and visible texts, and draws each screen (landscape) to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.device();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Each pass handles one screen and numbers it from 1. The loop ends when a screen starts
        // nothing else within 60 s, or finishes without starting anything.
        for (int screen = 1; activity != null; screen++) {
            // The screen settles before it is shown, so its texts and drawing include what its
            // looper work produced.
            Intent next = settle(activity, 60000);
            show(screen, activity);
            activity = next == null ? null : AppTestSupport.open(next);
        }
    }

    /** Runs the main looper until the activity starts another one (returned) or nothing more happens in time. */
    public static Intent settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An Intent without a component is not followed; the wait goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // A finishing screen will not start anything more, so waiting longer would only use up
            // the timeout.
            if (activity.isFinishing()) {
                break;
            }
            // Real time passes between idles, so work done off the main looper can post its
            // results.
            Thread.sleep(50);
        }
        return null;
    }

    public static void show(int screen, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(decor);
        // Laid out first, so that draw() gets a non-zero width and height; Bitmap.createBitmap
        // throws on zero.
        AppTestSupport.layout(activity);
        // For example, screen 3 on WelcomeActivity gives "03-WelcomeActivity", so the files sort
        // in the order the screens appeared.
        draw(decor, String.format("%02d-%s", screen, activity.getClass().getSimpleName()));
    }

    /** Draws the view, as it is laid out, to target/screens/name.png. */
    public static void draw(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn to " + png.getPath());
    }

    static void printTexts(View view) {
        // isShown() is false for every view under a hidden parent, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field prints its hint instead.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
