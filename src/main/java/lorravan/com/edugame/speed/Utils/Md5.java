package lorravan.com.edugame.speed.Utils;

import com.lorravan.framework.util.encord.MD5Util;

/**
 * The app's name for the framework MD5Util; getMD5(String) is inherited from it.
 */
public class Md5 extends MD5Util {
}
