/*
 * Generic data-access base for one entity type, backed by an ORMLite Dao taken from the shared
 * DbHelper singleton. The constructor works out the entity class from the concrete subclass and
 * fetches the cached ORMLite Dao for it. For this to work, DbHelper.newInstance must already have
 * run. Each operation wraps one ORMLite call and logs any SQLException under the subclass's simple
 * name. It then returns a sentinel instead of throwing: null for a lookup, -1 for a row count, and
 * nothing for bulk void operations. CreateOrUpdateStatus copies ORMLite's result into a type owned
 * by this package.
 */
package com.lorravan.framework.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.garvodor.reflect.util.ReflectUtil;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorravan.framework.db.help.DbHelper;
import com.lorravan.framework.db.util.ContentValues;
import com.lorravan.framework.util.LogUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/***
 * 数据库操作
 *
 * @param <Entity>
 *            Entity 数据库表对应实体类
 */

public abstract class BaseDao<Entity> implements Dao<Entity> {
    /**
     * Keyed by Integer, so every entity handled here must have an integer id.
     */
    protected com.j256.ormlite.dao.Dao<Entity, Integer> mDao;
    protected DbHelper mHelper;

    public BaseDao()
    {
        try
        {
            // getInstance returns null until DbHelper.newInstance has run, and getDao below would
            // then throw a NullPointerException.
            mHelper = DbHelper.getInstance();
            // The class passed to getDao comes from ReflectUtil applied to the runtime subclass; a
            // ClassNotFoundException aborts construction as a RuntimeException.
            Class<Entity> clazz = (Class<Entity>) ReflectUtil
                    .getGenericSuperClass(getClass());

            // DbHelper.getDao returns null on SQLException, which leaves mDao null and makes every
            // later call throw.
            mDao = mHelper.getDao(clazz);
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Entity findEntityById(Integer id) {
        try
        {
            // Returns null both when no row has this id and when the query fails, so callers
            // cannot tell the two apart.
            return mDao.queryForId(id);
        }
        catch (SQLException e)
        {
            e("findEntityById() id:" + id, e);
        }

        return null;
    }

    @Override
    public List<Entity> findEntitys() {
        try
        {
            return mDao.queryForAll();
        }
        catch (SQLException e)
        {
            e("findEntitys() ", e);
        }

        return null;
    }

    @Override
    public List<Entity> findEntitysBySql(String sql) {
        return findEntitysBySql(sql, null);
    }

    @Override
    public List<Entity> findEntitysBySql(String sql, String[] selectionArgs) {
        return null;
    }

    @Override
    public Cursor findCursorBySql(String sql, String[] selectionArgs) {
        // Not wrapped: SQLite errors reach the caller, who owns the returned Cursor and must close
        // it.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public int addEntity(Entity entity) {
        try
        {
            // Returns the number of rows inserted, or -1 after a logged failure.
            return mDao.create(entity);
        }
        catch (SQLException e)
        {
            e("addEntity() ", e);
        }

        return -1;
    }

    @Override
    public CreateOrUpdateStatus addOrUpdateEntity(Entity data) {
        try
        {
            com.j256.ormlite.dao.Dao.CreateOrUpdateStatus status = mDao.createOrUpdate(data);
            // ORMLite's status object is translated field by field into the local
            // CreateOrUpdateStatus.
            return new CreateOrUpdateStatus(status.isCreated(), status.isUpdated(), status.getNumLinesChanged());
        }
        catch (SQLException e)
        {
            new CreateOrUpdateStatus(false, false, 0);
            e("addEntity() ", e);
        }

        return null;
    }

    @Override
    public void addEntitys(Collection<Entity> entitys) {
        try
        {
            // Failures are only logged, so the caller cannot tell whether any entity was stored.
            mDao.create(entitys);
        }
        catch (SQLException e)
        {
            e("addEntitys()", e);
        }
    }

    @Override
    public int upteEntity(Entity entity) {
        try
        {
            return mDao.update(entity);
        }
        catch (SQLException e)
        {
            e("upteEntity()", e);
        }

        return -1;
    }

    /***
     * 根据主键Id更新多列数据
     *
     * @param id
     *            主键id
     * @param columnValues
     *            更新的数据
     * @return 结果
     */
    public int updateColumnValueById(int id, ContentValues columnValues) {
        // Assumes the primary key column is named "_id".
        return updateColumnValues("_id", id, columnValues);
    }

    /***
     * 根据字段名称和值更新多列数据
     *
     * @param columnName
     *            字段名称
     * @param value
     *            字段值
     * @param columnValues
     *            更新的数据
     * @return 结果
     */
    public int updateColumnValues(String columnName, Object value, ContentValues columnValues) {
        // A null map, a null or empty column name, or a null value returns -1 without touching the
        // database.
        if (columnValues == null || TextUtils.isEmpty(columnName) || value == null)
        {
            return -1;
        }

        try
        {
            UpdateBuilder<Entity, Integer> updateBuilder = mDao.updateBuilder();
            // For example, updateColumnValues("_id", 5, {name: "a"}) sets name to "a" where _id
            // equals 5 and returns the count of changed rows.
            updateBuilder.where().eq(columnName, value);

            for (Map.Entry<String, Object> entry : columnValues.entrySet())
            {
                // Each map entry adds one column assignment to the same UPDATE statement.
                updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
            }

            return updateBuilder.update();
        }
        catch (SQLException e)
        {
            e("updateColumnsById()", e);
        }

        return -1;
    }

    @Override
    public int upteEntityById(Entity entity, Integer id) {
        try
        {
            // ORMLite's updateId changes the stored row's id to the given id, using the entity to
            // locate the row.
            return mDao.updateId(entity, id);
        }
        catch (SQLException e)
        {
            e("upteEntityById()", e);
        }

        return -1;
    }

    @Override
    public int delteEntity(Entity entity) {
        try
        {
            return mDao.delete(entity);
        }
        catch (SQLException e)
        {
            e("delteEntity()", e);
        }

        return -1;
    }

    @Override
    public int delteEntityById(Integer id) {
        try
        {
            // Returns the number of rows deleted, which is 0 when no row has this id.
            return mDao.deleteById(id);
        }
        catch (SQLException e)
        {
            e("delteEntityById()", e);
        }

        return -1;
    }

    @Override
    public void deleteEntitys(Collection<Entity> entitys) {
        try
        {
            mDao.delete(entitys);
        }
        catch (SQLException e)
        {
            e("deleteEntitys()", e);
        }
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    private void e(String msg, Throwable t) {
        // Tags the log with the concrete subclass name, so errors show which DAO failed.
        LogUtil.e(getSimpleName(), msg, t);
    }

    /**
     * Fields are private with no setters, so a status cannot change after construction.
     */
    public static class CreateOrUpdateStatus {

        private boolean created;
        private boolean updated;
        private int numLinesChanged;

        public CreateOrUpdateStatus(boolean created, boolean updated, int numLinesChanged)
        {
            this.created = created;
            this.updated = updated;
            this.numLinesChanged = numLinesChanged;
        }

        public boolean isCreated() {
            return created;
        }

        public boolean isUpdated() {
            return updated;
        }

        public int getNumLinesChanged() {
            return numLinesChanged;
        }
    }

}
