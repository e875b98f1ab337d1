/*
 * Process-wide ORMLite SQLite open helper that hands all schema work to a caller-supplied
 * DbHelperListener and caches ORMLite Dao objects. newInstance must be called with a name, version
 * and listener before getInstance; calls after the first are ignored, so the first name and
 * version win. The helper uses FrameworkApplication.mApp as its Context, so it must be built after
 * the Application's onCreate. When SQLite creates the database, the listener builds tables and
 * then views. When the version rises, the listener upgrades tables and then views. close drops the
 * cached Daos so that later getDao calls create fresh ones.
 */
package com.lorravan.framework.db.help;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.util.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;

/***
 * 操作数据库的辅助类
 * 
 */

public class DbHelper extends OrmLiteSqliteOpenHelper
{
    private DbHelperListener mListener;
    /**
     * Keyed by class simple name, so two entity classes with the same simple name in different
     * packages share one cached Dao.
     */
    private HashMap<String, Dao> mDaos;
    private static DbHelper mInstance;
    
    public DbHelper(String dbName, int dbVersion, @NonNull DbHelperListener listener)
    {
        super(FrameworkApplication.mApp, dbName, null, dbVersion);
        this.mListener = listener;
        this.mDaos = new HashMap<>();
    }
    
    /**
     * Synchronized so that two concurrent first calls still create only one helper.
     */
    public static synchronized void newInstance(String dbName, int dbVersion, @NonNull DbHelperListener listener)
    {
        if (mInstance == null)
        {
            mInstance = new DbHelper(dbName, dbVersion, listener);
        }
    }
    
    /**
     * Returns null until newInstance has been called.
     */
    public static DbHelper getInstance()
    {
        return mInstance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        // Tables are created before views so that views selecting from those tables can be
        // defined.
        mListener.onCreateTables(database, connectionSource);
        mListener.onCrateViews(database, connectionSource);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        mListener.onUpgradeTables(database, connectionSource, oldVersion, newVersion);
        mListener.onUpgradeViews(database, connectionSource, oldVersion, newVersion);
    }
    
    @Override
    public Dao getDao(Class clazz)
    {
        String simpleName = clazz.getSimpleName();
        Dao dao = mDaos.get(simpleName);
        // On SQLException the stack trace is printed and null is returned without caching, so the
        // next call tries again.
        if (dao == null)
        {
            try
            {
                dao = super.getDao(clazz);
                mDaos.put(simpleName, dao);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        
        return dao;
    }
    
    @Override
    public void close()
    {
        super.close();
        mDaos.clear();
    }

    public static abstract class DbHelperListener {
        protected abstract void onCreateTables(SQLiteDatabase database, ConnectionSource connectionSource);

        protected abstract void onCrateViews(SQLiteDatabase database, ConnectionSource connectionSource);

        public abstract void onUpgradeTables(SQLiteDatabase database, ConnectionSource connectionSource,
                                             int oldVersion, int newVersion);

        public abstract void onUpgradeViews(SQLiteDatabase database, ConnectionSource connectionSource,
                                            int oldVersion, int newVersion);

        /**
         * Returns this for chaining, as in createTable(cs, A.class).createTable(cs, B.class); a
         * failure is logged and the chain continues.
         */
        public DbHelperListener createTable(ConnectionSource connectionSource, Class<?> clazz) {
            try
            {
                // Using IfNotExists means repeated calls on an existing table do not fail.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
            catch (SQLException e)
            {
                LogUtil.e(getSimpleName(), "createTable() create table error entityName: " + clazz.getSimpleName(), e);
            }

            return this;
        }

        protected String getSimpleName() {
            return getClass().getSimpleName();
        }
    }
}
