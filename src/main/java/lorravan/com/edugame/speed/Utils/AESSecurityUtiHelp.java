package lorravan.com.edugame.speed.Utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESSecurityUtiHelp {
    private static final String ALGORITHM = "AES";
    private static final String ENCRYPTED_PREFIX = "Ü";
    private static final String KEY_ALGORITHM = "AES/CBC/PKCS7Padding";
    private static final int KEY_LENGTH = 16;
    private static final int KEY_SIZE = 128;
    private static final String SALT = new EncryptConfig().getDefaultSalt();

    public void testRun() {
        String encrypt = encrypt("12345678901", EncryptUtil.getDefaultSecretKey());
        i("encrypt:", encrypt, " decrypt:", decrypt(encrypt, EncryptUtil.getDefaultSecretKey()));
    }

    public static Key getKey() {
        try {
            KeyGenerator instance = KeyGenerator.getInstance(ALGORITHM);
            instance.init(KEY_SIZE);
            return instance.generateKey();
        } catch (Exception e2) {
            e(e2, "getKey exception() msg:", e2.getMessage());
            return null;
        }
    }

    public static void e(Exception exception, String... strArr) {
        Log.e(AESSecurityUtiHelp.class.getSimpleName(), handleMsg(strArr), exception);
    }

    private static String handleMsg(String[] strArr) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String append : strArr) {
            stringBuffer.append(append);
            stringBuffer.append(" ");
        }
        return stringBuffer.toString();
    }

    public static void i(String... strArr) {
        Log.i(AESSecurityUtiHelp.class.getSimpleName(), handleMsg(strArr));
    }

    public static Key codeToKey(String codeStr) {
        try {
            byte[] decode = Base64.decode(codeStr, Base64.DEFAULT);
            return new SecretKeySpec(decode, ALGORITHM);
        } catch (Exception e) {
            e(e, "codeToKey() exception() msg:", e.getMessage());
            return null;
        }
    }

    public static String decrypt(String str, String str2) {
        if (str == null) {
            i("data is empty return");
            return null;
        } else if (TextUtils.isEmpty(str2) || str2.length() != KEY_LENGTH) {
            i("key is empty or key length not equal ", "16", " return");
            return null;
        } else {
            return decrypt(Base64.decode(decryptPreCallback(str), Base64.DEFAULT), str2.getBytes());
        }
    }

    private static String decrypt(byte[] data, byte[] key) {
        try {
            return new String(getCipher(key, false).doFinal(data), "UTF-8");
        } catch (Exception e) {
            e(e, "decrypt() exception() msg:", e.getMessage());
            return null;
        }
    }

    private static Cipher getCipher(byte[] key, boolean isEncrypt) throws Exception {
        Cipher instance = Cipher.getInstance(KEY_ALGORITHM);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        String salt = getSalt(key);
        instance.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(salt.getBytes()));
        return instance;
    }

    private static String getSalt(byte[] data) {
        return "" + SALT;
    }

    public static boolean isEncrypted(String str) {
        return str != null && str.startsWith(ENCRYPTED_PREFIX);
    }

    private static byte[] encrypt(byte[] data, byte[] key) {
        try {
            return getCipher(key, true).doFinal(data);
        } catch (Exception e) {
            e(e, "encrypt() exception msg:", e.getMessage());
            return null;
        }
    }

    public static String encrypt(String data, String key) {
        String str = null;
        if (data == null) {
            i("data is empty return");
        } else if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
            i("key is empty or key length not equal ", "16", " return");
        } else {
            try {
                if (isEncrypted(data)) {
                    i("data is encrypted return data");
                    str = data;
                } else {
                    byte[] encrypt = encrypt(data.getBytes("UTF-8"), key.getBytes());
                    if (encrypt == null) {
                        i("exception return null");
                    } else {
                        str = encryptPostCallback(Base64.encodeToString(encrypt, Base64.DEFAULT));
                    }
                }
            } catch (Exception e) {
                e(e, "exception msg:", e.getMessage());
            }
        }
        return str;
    }

    public static String generateKeyStr() {
        try {
            return Base64.encodeToString(getKey().getEncoded(), Base64.DEFAULT);
        } catch (Exception e) {
            e(e, "getKeyStr() exception return null");
            return null;
        }
    }

    private static String decryptPreCallback(String str) {
        return str;
    }

    private static String encryptPostCallback(String str) {
        return str;
    }
}
