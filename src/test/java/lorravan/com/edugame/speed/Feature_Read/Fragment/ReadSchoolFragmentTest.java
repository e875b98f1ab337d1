package lorravan.com.edugame.speed.Feature_Read.Fragment;

import android.view.View;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import standin.AppServer;

import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.waitNetwork;
import static lorravan.com.edugame.speed.Feature_Reading.Fragment.ReadFragmentTest.memberAtPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The panel's ReadSchoolFragment tab: three categories of level tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ReadSchoolFragmentTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    static boolean background(View view, int image) {
        // Drawables loaded from the same resource share a constant state, so equal states mean the
        // same image.
        return view.getBackground().getConstantState().equals(view.getResources().getDrawable(image).getConstantState());
    }

    static View firstTile(PannelActivity panel) {
        GridView grid = (GridView) panel.findViewById(R.id.rSgrid);
        // Each category shows ten tiles.
        assertEquals(10, grid.getAdapter().getCount());
        // Position 0 is inflated fresh from the adapter, giving the first tile's background as
        // bound.
        return grid.getAdapter().getView(0, null, grid);
    }

    // The tab shows category 一 with its grid; right / left step through the three and stop at the ends.
    @Test
    public void tabStepsThroughTheThreeCategories() throws Exception {
        PannelActivity panel = memberAtPanel();
        panel.findViewById(R.id.pannel_readSchool).performClick();
        waitNetwork();
        assertEquals("分类一", text(panel, R.id.readSchool_title));
        assertTrue(background(firstTile(panel), R.mipmap.onemission));
        StartApp.show(95, panel);

        panel.findViewById(R.id.readSchool_right).performClick();
        waitNetwork();
        assertEquals("分类二", text(panel, R.id.readSchool_title));
        assertTrue(background(panel.findViewById(R.id.readSchoolLinear), R.mipmap.twoback));
        assertTrue(background(firstTile(panel), R.mipmap.twomission));
        panel.findViewById(R.id.readSchool_right).performClick();
        waitNetwork();
        assertTrue(background(firstTile(panel), R.mipmap.threemission));
        StartApp.show(96, panel);
        // No waitNetwork is needed: at the last category, right only toasts and the title stays on
        // category three.
        panel.findViewById(R.id.readSchool_right).performClick();
        assertEquals("这是最后一个分类", ShadowToast.getTextOfLatestToast());
        assertEquals("分类三", text(panel, R.id.readSchool_title));

        panel.findViewById(R.id.readSchool_left).performClick();
        // Two lefts lead from category three back to category one.
        panel.findViewById(R.id.readSchool_left).performClick();
        waitNetwork();
        assertEquals("分类一", text(panel, R.id.readSchool_title));
        assertTrue(background(firstTile(panel), R.mipmap.onemission));
        panel.findViewById(R.id.readSchool_left).performClick();
        // At the first category, left only toasts.
        assertEquals("这已经是第一个分类啦", ShadowToast.getTextOfLatestToast());
    }
}
