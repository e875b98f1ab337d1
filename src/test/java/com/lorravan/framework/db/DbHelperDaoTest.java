package com.lorravan.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorravan.framework.db.dao.DaoManager;
import com.lorravan.framework.db.util.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorravan.com.edugame.game.Share;
import lorravan.com.edugame.game.ShareDao;

/** The database that MyApplication opens through DbHelper, used through BaseDao as the app's DAOs use it. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperDaoTest {

    @Test
    public void storesFindsUpdatesAndDeletesAnEntity() {
        // Each write step expects exactly one affected row.
        ShareDao dao = DaoManager.getInstance().getDao(ShareDao.class);

        Share share = new Share().setKey("k").setValue("a").setUid(7);
        // Later lookups use share.getId(), which must hold the new row's id after addEntity.
        assertEquals(1, dao.addEntity(share));
        assertEquals("a", dao.findEntityById(share.getId()).getValue());

        share.setValue("b");
        assertEquals(1, dao.upteEntity(share));
        ContentValues values = new ContentValues();
        values.put(ShareDao.SHARE_VALUE, "c");
        // Changes only the value column by id, on top of the whole-entity update before it.
        assertEquals(1, dao.updateColumnValueById(share.getId(), values));
        assertEquals("c", dao.findEntityById(share.getId()).getValue());

        assertEquals(1, dao.delteEntityById(share.getId()));
        // Once the row is deleted, a lookup gives null rather than throwing.
        assertNull(dao.findEntityById(share.getId()));
    }
}
