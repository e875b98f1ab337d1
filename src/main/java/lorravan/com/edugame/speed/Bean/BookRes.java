package lorravan.com.edugame.speed.Bean;

import java.io.Serializable;

/**
 * 电子书（book 资源中的一项）：free 为 0 表示免费，isBuy 表示已购买（由 book_auth 授权得出，不来自 JSON）
 */
public class BookRes implements Serializable {
    /**
     * Implements Serializable so the book can be passed to the detail page as the extra "bean".
     */
    private int id;
    /** 书名 */
    private String name;
    /** 封面图片地址 */
    private String img;
    /** 简介 */
    private String des;
    /** 电子书文件地址 */
    private String url;
    /**
     * 0 means free. Any other value means the book must be bought before it can be read.
     */
    private int free;
    /**
     * This is filled in locally from the book_auth authorization, so it is false until that is
     * applied.
     */
    private boolean isBuy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getfree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    /**
     * Only matters when free is not 0. Free books can always be read.
     */
    public boolean isBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    @Override
    public String toString() {
        return "BookRes{id=" + id + ", name=" + name + ", free=" + free + ", isBuy=" + isBuy + "}";
    }
}
