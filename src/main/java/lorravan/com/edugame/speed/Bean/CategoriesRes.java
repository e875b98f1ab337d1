package lorravan.com.edugame.speed.Bean;

/**
 * 训练文章类别（categories 中的一项）：type 0 校内，1 校外
 */
public class CategoriesRes {
    private int id;
    /**
     * 0 means in-school and 1 means out-of-school.
     */
    private int type;
    /**
     * The underscore name mirrors the JSON key.
     */
    private String category_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
