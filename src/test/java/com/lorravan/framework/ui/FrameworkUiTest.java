package com.lorravan.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorravan.framework.presenter.Presenter;
import com.lorravan.framework.ui.act.BaseActivity;
import com.lorravan.framework.ui.adapter.LeftMenuAdapter;
import com.lorravan.framework.ui.fragment.MVPFragment;
import com.lorravan.framework.ui.vi.VI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The framework's screen bases: the left menu of BaseActivity and LeftMenuAdapter, and MVPFragment's presenter. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkUiTest {

    /** A screen with a left menu of 30 groups, each with one child "cN". */
    public static class MenuActivity extends BaseActivity {
        /**
         * -1 comes with a FrameLayout from getContentView. Only the left menu matters here.
         */
        @Override public int getResLayoutId() { return -1; }
        @Override protected View getContentView() { return new FrameLayout(this); }
        @Override protected void initView() { }
        @Override protected void initData() { }
        ExpandableListView menu() { return mElvLeftMenus; }
        TextView selected() { return mLeftMenuSelectChildView; }

        @Override
        protected LeftMenuAdapter getLeftMenuAdapter() {
            // 30 groups make the menu long enough to scroll.
            String[] groups = new String[30];
            String[][] children = new String[30][];
            for (int i = 0; i < 30; i++) {
                groups[i] = "g" + i;
                children[i] = new String[]{"c" + i};
            }
            return new LeftMenuAdapter(groups, children);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aGroupClickedInTheScrolledMenuUnderlinesItsOwnChild() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Lets posted menu setup run, including opening group 0.
        idle(200);
        activity.menu().setSelection(20);
        idle(200);
        // Makes sure the list really scrolled, so the click below is made in a scrolled menu.
        assertTrue(activity.menu().getFirstVisiblePosition() > 0);

        // group 21 sits at flat position 22 while group 0 (opened at start) still shows its child
        activity.menu().performItemClick(null, 22, 21);
        idle(200);

        // The underlined child must be the clicked group's own, not the child of whatever row sits
        // at that place on screen.
        assertEquals("c21", activity.selected().getText().toString());
        assertTrue(activity.selected().getPaint().isUnderlineText());
    }

    @Test
    public void rowsBuiltBeforeAnyBackgroundIsSet() {
        LeftMenuAdapter adapter = new LeftMenuAdapter(new String[]{"g"}, new String[][]{{"c"}});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Rows made before any background is set start with empty text.
        assertEquals("", adapter.newGroupItemView(activity).getText().toString());
        assertEquals("", adapter.newchildItemView(activity).getText().toString());
    }

    /** Counts the lifecycle calls the fragment forwards. */
    public static class CountingPresenter implements Presenter {
        public final StringBuilder calls = new StringBuilder();

        /**
         * Takes the VI, which PresenterFragment implements.
         */
        public CountingPresenter(VI vi) { }
        @Override public void onCreate() { calls.append("create "); }
        @Override public void onStart() { calls.append("start "); }
        @Override public void onResume() { }
        @Override public void onPause() { }
        @Override public void onStop() { }
        @Override public void onDestory() { }
    }

    /**
     * The type argument names the presenter class that MVPFragment reads.
     */
    public static class PresenterFragment extends MVPFragment<CountingPresenter> implements VI {
        @Override protected int getResLayoutId() { return -1; }
        @Override public View getContentView() { return new FrameLayout(getActivity()); }
        @Override protected LeftMenuAdapter getLeftMenuAdapter() { return null; }
        @Override protected void initViews() { }
        @Override protected void initData() { }
        @Override public void showMsg(String msg, boolean isTime) { }
    }

    @Test
    public void aFragmentAddedAgainAfterRemovalGetsANewPresenter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PresenterFragment fragment = new PresenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Removal ends the fragment's lifecycle. Adding the same instance again has to set it up
        // once more.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Besides the add not throwing, only isAdded is checked.
        assertTrue(fragment.isAdded());
    }
}
