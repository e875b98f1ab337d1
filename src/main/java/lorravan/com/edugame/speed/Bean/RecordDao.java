package lorravan.com.edugame.speed.Bean;

import com.lorravan.framework.db.dao.BaseDao;

public class RecordDao extends BaseDao<Record> {

}
