/*
 * Gives Record entities BaseDao's shared data access, adding no members of its own.
 */
package lorravan.com.edugame.game;

import com.lorravan.framework.db.dao.BaseDao;

public class RecordDao extends BaseDao<Record> {

}
