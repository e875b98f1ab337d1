package lorravan.com.edugame.speed.Bean;

/**
 * 阅读材料分类（materials_classification 中的一项，另有 title、content 两个字段，直接按 JSON 读取）
 */
public class ReadClassRes {
    /**
     * Only the id is mapped. The title and content are read straight from the JSON.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
