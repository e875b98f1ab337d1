package lorravan.com.edugame.game;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * @ClassName: Record
 * @Description: 游戏记录实体，每次开始游戏存一条（用户id与开始时间）
 */
@DatabaseTable(tableName = "record_info")
public class Record {

    /**
     * Assigned by the database on insert; a new record leaves it 0.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "uid")
    private int uid;

    @DatabaseField(columnName = "create_time")
    private Date createTime;

    /**
     * Setters return this so a record can be built in one expression.
     */
    public Record setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public Record setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }
}
