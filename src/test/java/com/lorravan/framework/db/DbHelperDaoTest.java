package com.lorravan.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.db.dao.BaseDao;
import com.lorravan.framework.db.dao.DaoManager;
import com.lorravan.framework.db.help.DbHelper;
import com.lorravan.framework.db.util.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class DbHelperDaoTest {

    @DatabaseTable(tableName = "note")
    public static class Note {
        @DatabaseField(generatedId = true, columnName = "_id")
        Integer id;
        @DatabaseField
        String text;
    }

    public static class NoteDao extends BaseDao<Note> {
    }

    @Test
    public void createsTableThenStoresFindsUpdatesAndDeletes() {
        DbHelper.newInstance("test.db", 1, new DbHelper.DbHelperListener() {
            @Override
            protected void onCreateTables(SQLiteDatabase database, ConnectionSource cs) {
                createTable(cs, Note.class);
            }

            @Override
            protected void onCrateViews(SQLiteDatabase database, ConnectionSource cs) {
            }

            @Override
            public void onUpgradeTables(SQLiteDatabase database, ConnectionSource cs, int o, int n) {
            }

            @Override
            public void onUpgradeViews(SQLiteDatabase database, ConnectionSource cs, int o, int n) {
            }
        });
        NoteDao dao = DaoManager.getInstance().getDao(NoteDao.class);

        Note note = new Note();
        note.text = "a";
        assertEquals(1, dao.addEntity(note));
        assertEquals("a", dao.findEntityById(note.id).text);

        note.text = "b";
        assertEquals(1, dao.upteEntity(note));
        ContentValues values = new ContentValues();
        values.put("text", "c");
        assertEquals(1, dao.updateColumnValueById(note.id, values));
        assertEquals("c", dao.findEntitys().get(0).text);

        assertEquals(1, dao.delteEntityById(note.id));
        assertNull(dao.findEntityById(note.id));
    }
}
