package lorravan.com.edugame.speed.Bean;

/**
 * 公告接口 /api/affiche 的返回，只取返回码（列表由 JsonUtils.jsonMessage 解析）
 */
public class AfficheRes {

    /**
     * Only the return code is mapped. The notice list is parsed separately.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
