package lorravan.com.edugame.speed.Config;

/**
 * @ClassName: Const
 * @Description:
 */
public class Const {
    /**
     * 登录令牌
     */
    public static String token;

    /**
     * 用户唯一标识
     */
    public static String uid;
}
