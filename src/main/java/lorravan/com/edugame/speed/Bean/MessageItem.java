package lorravan.com.edugame.speed.Bean;

/**
 * 公告：content 为公告的 url，在网页中打开；created_at 为显示的时间
 */
public class MessageItem {
    private String id;
    private String title;
    private String content;
    private String start;
    private String stop;
    private String created_at;
    private String updated_at;
    private String next_page_url;
    private String per_page;

    /**
     * Every argument is a String, so swapped arguments still compile. Callers must keep this exact
     * order.
     */
    public MessageItem(String id, String title, String content, String start, String stop,
                       String created_at, String updated_at, String next_page_url, String per_page) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.start = start;
        this.stop = stop;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.next_page_url = next_page_url;
        this.per_page = per_page;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A URL that is opened in a web page, not text to display.
     */
    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPer_page() {
        return per_page;
    }
}
