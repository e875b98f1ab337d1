package lorravan.com.edugame.game;

/**
 * EventBus 消息：游戏结束后通知关卡列表当前可玩的关卡（从0开始）
 */
public class UpDateLevelMsg {
    /**
     * The highest level that can now be played. It is posted only when that value goes up, so
     * subscribers never receive a lower level.
     */
    public int level;

    /**
     * Holds the level that was just saved for the spKey.
     */
    public UpDateLevelMsg(int level) {
        this.level = level;
    }
}
