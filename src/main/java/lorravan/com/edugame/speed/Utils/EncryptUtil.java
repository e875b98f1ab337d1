/*
 * Derives a 16-character key from a key part and a salt part. handleContent fits each part to 8
 * characters and falls back to the EncryptConfig defaults when a part is empty. getSecretKey joins
 * the two parts, reorders the characters front-and-back and shifts them with getChar. The
 * resulting 16 characters match the key length AESSecurityUtiHelp requires.
 */
package lorravan.com.edugame.speed.Utils;

import android.text.TextUtils;

public class EncryptUtil {
    private static final int KEY_LENGHT = 8;
    private static final int SALT_LENGHT = 8;

    public static String getSecretKey(String str) {
        return getSecretKey(str, null);
    }

    /**
     * Each call builds a new EncryptConfig, so it returns the field's initial key value.
     */
    public static String getDefaultSecretKey() {
        return new EncryptConfig().getDefaultKey();
    }

    public static String getSecretKey(String str, String str2) {
        EncryptConfig encryptConfig = new EncryptConfig();
        String handleContent = handleContent(str, encryptConfig.getDefaultKey(), KEY_LENGHT, '0');
        String handleContent2 = handleContent(str2, encryptConfig.getDefaultSalt(), SALT_LENGHT, '0');
        str = handleContent + handleContent2;
        // Interleave characters taken from the front and the back of the combined string
        StringBuilder stringBuilder = new StringBuilder();
        // With 16 characters the loop runs i = 0..7 while length counts down from 15. It takes
        // indexes 0,15,1,14,…,7,8, so each of the 16 characters is used exactly once.
        int length = str.length() - 1;
        for (int i = 0; i < length; i++) {
            stringBuilder.append(getChar(str, i));
            if (length > i) {
                stringBuilder.append(getChar(str, length));
                length--;
            }
        }
        str = stringBuilder.toString();
        AESSecurityUtiHelp.i("getSecretKey() done");
        return str;
    }

    /**
     * Null or empty content takes the default; shorter text is padded on the right and longer text
     * is truncated, e.g. "abc" with length 8 becomes "abc00000".
     */
    private static String handleContent(String content, String defaultContent, int length, char padding) {
        if (TextUtils.isEmpty(content)) {
            content = defaultContent;
        }
        if (content.length() == length) {
            return content;
        }
        StringBuilder stringBuilder = new StringBuilder(content);
        while (stringBuilder.length() < length) {
            stringBuilder.append(padding);
        }
        while (stringBuilder.length() > length) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    // Shifts the character by a position-based offset unless it would leave the ASCII range
    private static char getChar(String str, int i) {
        int charAt = str.charAt(i);
        // The offset grows by 10 per index, e.g. '0' (48) at index 0 becomes 58 ':'. From index 12
        // on the offset is at least 130, so those characters are never shifted.
        int shifted = (i + 1) * 10 + charAt;
        return (char) (shifted < 127 ? shifted : charAt);
    }
}
