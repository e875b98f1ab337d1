package lorravan.com.edugame.speed.FeatureEbook.Fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import org.json.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.FeatureEbook.Acivity.EbookDetaliActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.speed.Utils.SaveFile;
import standin.AppServer;

import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.waitNetwork;
import static lorravan.com.edugame.speed.Feature_Reading.Fragment.ReadFragmentTest.memberAtPanel;
import static lorravan.com.edugame.speed.Feature_Reading.Fragment.ReadFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 电子课本 tab: the user's books and all books, and a book's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EbookFragTest {

    /**
     * The server is started once for the whole class, before any test logs in or asks for books.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    static String cell(GridView grid, int position, int id) {
        // A fresh view is built with no recycled view, so the text read comes from the adapter's
        // current data and not from a cell already on screen.
        return text(grid.getAdapter().getView(position, null, grid), id);
    }

    // My books are the free ones (the stand-in grants none bought); all books; a book opens as its marks allow.
    @Test
    public void shelfListsBooksAndOpensThemAsTheirMarksAllow() throws Exception {
        PannelActivity panel = memberAtPanel();
        panel.findViewById(R.id.pannel_user).performClick();
        // The shelf is filled by a network answer, so the grid is counted only after waiting for
        // it.
        waitNetwork();
        GridView grid = (GridView) panel.findViewById(R.id.bookFrgGridView);
        // Only one of the two books is free and none is bought, so the user's shelf holds exactly
        // one.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("小小科学家", cell(grid, 0, R.id.tv_book_name));
        assertEquals("免费", cell(grid, 0, R.id.tv_book_mark));
        StartApp.show(91, panel);

        panel.findViewById(R.id.rd_2).performClick();
        // Switching to all books loads again over the network. The grid is the same view, now
        // refilled with two books.
        waitNetwork();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("未购买", cell(grid, 1, R.id.tv_book_mark));
        panel.findViewById(R.id.rg).jumpDrawablesToCurrentState(); // the radio buttons' check animation, ended
        StartApp.show(92, panel);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        EbookDetaliActivity unpaid = next(panel, EbookDetaliActivity.class);
        assertEquals("成语故事", text(unpaid, R.id.tv_book_name));
        assertEquals("未购买", text(unpaid, R.id.tv_book_mark));
        unpaid.findViewById(R.id.btn_read_book).performClick();
        // A book not bought opens a dialog instead of starting another screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StartApp.show(93, unpaid);

        panel.findViewById(R.id.rd_1).performClick();
        // The grid is refilled with the user's books, so the book at position 0 is again the free
        // one.
        waitNetwork();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        EbookDetaliActivity free = next(panel, EbookDetaliActivity.class);
        assertEquals("小小科学家", text(free, R.id.tv_book_name));
        StartApp.show(94, free);
        free.findViewById(R.id.btn_read_book).performClick();
        Intent open = shadowOf(free).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A readable book is handed to another app as a view Intent on its text file.
        assertTrue(open.getDataString().endsWith("res/book1.txt"));
    }

    /** The shelf's view made again (as when the panel is restored), then its grid. */
    private static GridView remade(PannelActivity panel) {
        FragmentManager fm = panel.getSupportFragmentManager();
        // The tag must match the one the panel adds the shelf under; otherwise this is null and
        // the detach fails.
        Fragment shelf = fm.findFragmentByTag("BookFragment");
        fm.beginTransaction().detach(shelf).commitNow();
        // commitNow runs each step at once, so the old view is gone and the new one exists before
        // getView is read.
        fm.beginTransaction().attach(shelf).commitNow();
        return (GridView) shelf.getView().findViewById(R.id.bookFrgGridView);
    }

    // A book file that reads as empty skips only itself; a shelf with no free or bought book still shows
    // all books; each new view lists every book once.
    @Test
    public void shelfMadeAgainReadsEveryBookFileOnce() throws Exception {
        PannelActivity panel = memberAtPanel();
        panel.findViewById(R.id.pannel_user).performClick();
        // The saved list is kept so it can be restored once the empty and paid entries have been
        // checked.
        JSONArray files = SaveFile.readJsonArray("bookArray", panel);
        SaveFile.saveString("bookUrlnone", "[]", panel);
        SaveFile.saveString("bookUrlpaid", "[{\"id\":2,\"name\":\"成语故事\",\"free\":1}]", panel);
        // Each name in bookArray pairs with a saved "bookUrl" + name string: "none" holds no books
        // and "paid" holds one.
        SaveFile.saveJsonArray("bookArray", new JSONArray().put("none").put("paid"), panel);
        GridView grid = remade(panel);
        // There is no network wait here: the remade view is filled from the saved files alone.
        assertEquals(0, grid.getAdapter().getCount());
        panel.findViewById(R.id.rd_2).performClick();
        assertEquals(1, grid.getAdapter().getCount());

        // With the real list restored, the counts of 1 and 2 match the first test. Books kept from
        // an earlier view would raise them.
        SaveFile.saveJsonArray("bookArray", files, panel);
        grid = remade(panel);
        panel.findViewById(R.id.rd_1).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        panel.findViewById(R.id.rd_2).performClick();
        assertEquals(2, grid.getAdapter().getCount());
    }
}
