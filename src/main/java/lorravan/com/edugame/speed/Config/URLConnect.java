/*
 * Builds every server endpoint by appending a path to one base address read from the
 * edugame.base_url system property.
 */
package lorravan.com.edugame.speed.Config;

public interface URLConnect {

    /**
     * Interface fields are static final and computed once when URLConnect is initialized, so the
     * property must be set before first use; later changes affect none of these URLs.
     */
    String BASE_URL = System.getProperty("edugame.base_url", "http://api.example/");//根域名（系统属性 edugame.base_url 可改）

    /**
     * Each endpoint is plain string concatenation; the base value is neither encoded nor checked.
     */
    String LOGIN = BASE_URL + "/api/login"; //登录

    String SENDMESSAGE = BASE_URL + "/api/users/sms"; //发送验证码

    String LOGINOUT = BASE_URL + "/api/logout"; //退出登录

    String REGISTER = BASE_URL + "/api/users/register"; //注册

    String FORGET = BASE_URL + "/api/users/forget"; //忘记密码

    String CHANGEUSERINFO = BASE_URL + "/api/user/profile"; //更改用户信息

    String LOCTION_INFO = BASE_URL + "/api/users/location"; //地理位置采集

    String VERSION_CHECK = BASE_URL + "/api/version"; //版本检测

    String MEMBER_ITEMS = BASE_URL + "/api/users/member"; //会员信息列表

    String AFFICHE = BASE_URL + "/api/affiche"; //公告接口

    String RESOURCE = BASE_URL + "/api/resource"; //资源接口

    String EBOOKAUTL = BASE_URL + "/api/user/book_auth"; //书籍授权

    String CRASH = BASE_URL + "/api/crash"; //crash操作

    String MEMBER_PAYRESULT = BASE_URL + "/api/pay/member"; //充值订单结果查询

    /**
     * Unlike the others, this path sits under /upload rather than /api.
     */
    String SUBMITFILE = BASE_URL + "/upload/qcloud_upload"; //提交图片

    String STUDENTINFO = BASE_URL + "/api/user/data";  //获取学生基础信息

    String MEMBER_SCORE = BASE_URL + "/api/user/get_name_info";  //查询各类考试次数，用时，理解率

    String SENDSCORE = BASE_URL + "/api/user/set_infos";  //上传各类考试信息

    String GETSCORE = BASE_URL + "/api/user/get_infos";  //查询各类考试信息

    String SETRECORD = BASE_URL + "/api/user/set_records";  //录入考试信息

    String GETRECORD = BASE_URL + "/api/user/get_records";  //查询考试信息


    String FEEDBACK = BASE_URL + "/api/user/suggests";  //提示反馈


}
