/*
 * Converts between printable ASCII and its full-width forms in U+FF01–U+FF5E by a fixed offset,
 * and maps the ASCII space to and from U+3000. The two directions are not exact inverses. bj2qj
 * turns straight and curly double quotes into one full-width quote, and qj2bj maps that back only
 * to a straight quote.
 */
package lorravan.com.edugame.utils;

import com.lorravan.framework.util.LogUtil;

public class CharFormatUtil {

    static final char DBC_CHAR_START = 33;// 半角!
    static final char DBC_CHAR_END = 126;// 半角~
    static final char SBC_CHAR_START = 65281;// 全角！
    static final char SBC_CHAR_END = 65374;// 全角~
    static final int CONVERT_STEP = 65248;// 全角半角转换间隔
    static final char SBC_SPACE = 12288;// 全角空格12288
    static final char DBC_SPACE = ' '; // 半角空格

    /**
     *
     *
     * 功能：半角字符->全角字符转换 只处理空格、引号，!到˜之间的字符，忽略其他；
     *
     *
     *
     */
    public static String bj2qj(String src) {
        LogUtil.e("tag", "bj2qj() src:" + src);
        if (src == null) {
            return src;
        }
        StringBuilder buf = new StringBuilder(src.length());
        char[] ca = src.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            if (ca[i] == DBC_SPACE) {// 如果是半角空格，直接用全角空格替代
                buf.append(SBC_SPACE);
            } else if (ca[i] == '\"' || ca[i] == '”' || ca[i] == '“') {// 各种引号统一转为全角引号
                buf.append('＂');
            } else if ((ca[i] >= DBC_CHAR_START) && (ca[i] <= DBC_CHAR_END)) {// 字符是!到~之间的可见字符
                // Example: 'A' (65) plus 65248 gives 65313, the full-width Ａ; characters above
                // 126, such as CJK text, pass through unchanged.
                buf.append((char) (ca[i] + CONVERT_STEP));
            } else {
                // 不对空格以及第126号之后的字符进行全角转换
                buf.append(ca[i]);
            }
        }
        return buf.toString();
    }

    public static String qj2bj(String src) {
        if (src == null) {
            return src;
        }
        StringBuilder buf = new StringBuilder(src.length());
        char[] ca = src.toCharArray();
        for (int i = 0; i < src.length(); i++) {
            if (ca[i] >= SBC_CHAR_START && ca[i] <= SBC_CHAR_END) { // 如果位于全角！到全角～区间内
                // Example: full-width ７ (65303) minus 65248 gives 55, ASCII '7'; U+3000 lies below
                // this range, so the next branch handles it.
                buf.append((char) (ca[i] - CONVERT_STEP));
            } else if (ca[i] == SBC_SPACE) { // 如果是全角空格
                buf.append(' ');
            } else { // 不处理全角空格，全角！到全角～区间外的字符
                buf.append(ca[i]);
            }
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        String str = "nihao" + "ｈｋ　｜　　　ｎ\"＂ｉｈｅｈｅ　，。　７８　　７　\n"
                + "你好和黑黑河黑灰发发生地方大师傅爱妃的发顺丰速度反馈导师";
        String bj = qj2bj(str);
        System.out.println(bj);
        System.out.println(bj2qj(bj));
    }
}
