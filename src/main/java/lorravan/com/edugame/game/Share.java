/*
 * Maps one row of the share_info table through ORMLite annotations, holding a key, value, type,
 * uid and note; ShareDao builds these with the chained setters and reads them back by key and
 * type.
 */
package lorravan.com.edugame.game;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @ClassName: Share
 * @Description: 存储分享信息实体
 */
@DatabaseTable(tableName = "share_info")
public class Share {

    /**
     * generatedId lets ORMLite assign the id when the row is created, so new instances keep 0
     * until then.
     */
    @DatabaseField(columnName = ShareDao.SHARE_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = ShareDao.SHARE_KEY)
    private String key;

    @DatabaseField(columnName = ShareDao.SHARE_VALUE)
    private String value;

    @DatabaseField(columnName = ShareDao.SHARE_TYPE)
    private int type;

    /**
     * Literal column name; ShareDao.SHARE_NOTE has the same text as note, but uid has no matching
     * constant.
     */
    @DatabaseField(columnName = "uid")
    private int uid;

    @DatabaseField(columnName = "note")
    private String note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns this so calls can be chained, as ShareDao.setShareInfo does.
     */
    public Share setKey(String key) {
        this.key = key;
        return this;
    }

    public int getType() {
        return type;
    }

    public Share setType(int type) {
        this.type = type;
        return this;
    }

    public String getValue() {
        return value;
    }

    public Share setValue(String value) {
        this.value = value;
        return this;
    }

    public int getUid() {
        return uid;
    }

    public Share setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public String getNote() {
        return note;
    }

    public Share setNote(String note) {
        this.note = note;
        return this;
    }
}
