package com.lorravan.framework.db.util;

import java.util.HashMap;

/**
 * Column name to new value, for BaseDao.updateColumnValues.
 */
public class ContentValues extends HashMap<String, Object> {
}
