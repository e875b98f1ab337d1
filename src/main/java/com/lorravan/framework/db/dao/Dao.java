/*
 * Contract for per-entity database access that BaseDao implements: lookups by id, of all rows or
 * by raw SQL, single and bulk inserts, insert-or-update, updates and deletes. In BaseDao, int
 * results are row counts, or -1 on failure.
 */
package com.lorravan.framework.db.dao;

import android.database.Cursor;

import java.util.Collection;
import java.util.List;

/***
 *
 * @param <Entity> 数据库表对应实体类
 */

public interface Dao<Entity> {

    Entity findEntityById(Integer id);

    List<Entity> findEntitys();

    List<Entity> findEntitysBySql(String sql);

    List<Entity> findEntitysBySql(String sql, String[] selectionArgs);

    Cursor findCursorBySql(String sql, String[] selectionArgs);

    int addEntity(Entity entity);

    void addEntitys(Collection<Entity> entitys);

    BaseDao.CreateOrUpdateStatus addOrUpdateEntity(Entity data);

    int upteEntity(Entity entity);

    int upteEntityById(Entity entity, Integer id);

    int delteEntity(Entity entity);

    int delteEntityById(Integer id);

    void deleteEntitys(Collection<Entity> entitys);
}
