/*
 * Singleton that builds DAO objects by reflection: each getDao call runs the class's no-argument
 * constructor and returns a new instance. It logs and returns null if instantiation fails.
 */
package com.lorravan.framework.db.dao;

import com.lorravan.framework.util.LogUtil;

public class DaoManager {
    private static final String TAG = "DaoManager";

    private DaoManager()
    {
    }

    public <T> T getDao(Class<T> cls) {
        try
        {
            return cls.newInstance();
        }
        catch (InstantiationException e)
        {
            LogUtil.e(TAG, "getDao() name:" + cls.getSimpleName(), e);
        }
        catch (IllegalAccessException e)
        {
            LogUtil.e(TAG, "getDao() name:" + cls.getSimpleName(), e);
        }

        return null;
    }

    public static DaoManager getInstance() {
        return Singlete.instance;
    }

    /**
     * The holder class is initialized on first getInstance call, creating the single instance
     * then.
     */
    private static class Singlete {
        static DaoManager instance = new DaoManager();
    }

}
