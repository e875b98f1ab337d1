package lorravan.com.edugame.speed.Bean;

/**
 * EventBus 事件，携带一条消息
 */
public class FirstEvent {
    /**
     * May be null if the event was built with null.
     */
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMessage() {
        return mMsg;
    }
}
