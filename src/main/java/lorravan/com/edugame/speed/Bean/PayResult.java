package lorravan.com.edugame.speed.Bean;

/**
 * @ClassName: PayResult
 * @Description: 回调订单结果枚举
 */
public enum PayResult{
    /**
     * Each constant's name() is its identifier as written, so renaming one changes that string.
     */
    success, //成功
    fail, //失败
    cancle, //取消
    error, //错误
    refrsh //查询
}
