/*
 * Encrypts and decrypts strings with AES in CBC mode and carries the ciphertext as Base64 text.
 * The public encrypt and decrypt methods check the input and a 16-character key, then call private
 * byte-level versions. Both byte-level versions use getCipher, which builds the cipher from the
 * key bytes and an IV made from the salt in EncryptConfig. Cipher failures are logged through the
 * e and i helpers and come back as null rather than being thrown. getKey, generateKeyStr and
 * codeToKey separately make random 128-bit keys and convert them to and from Base64.
 */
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
    /**
     * Text starting with this character counts as already encrypted, and encrypt returns it
     * unchanged.
     */
    private static final String ENCRYPTED_PREFIX = "Ü";
    /**
     * PKCS7 padding fills the plaintext up to a multiple of the 16-byte AES block.
     */
    private static final String KEY_ALGORITHM = "AES/CBC/PKCS7Padding";
    /**
     * Length is checked in characters, so key.getBytes() gives a 16-byte AES-128 key only when
     * each character encodes to one byte.
     */
    private static final int KEY_LENGTH = 16;
    private static final int KEY_SIZE = 128;
    /**
     * This is read once at class load. Its bytes become the IV of every cipher, so encryption and
     * decryption always use the same IV, and AES/CBC needs it to be 16 bytes long.
     */
    private static final String SALT = new EncryptConfig().getDefaultSalt();

    /**
     * Round-trips a fixed sample through encrypt and decrypt with the default key and logs both
     * results.
     */
    public void testRun() {
        String encrypt = encrypt("12345678901", EncryptUtil.getDefaultSecretKey());
        i("encrypt:", encrypt, " decrypt:", decrypt(encrypt, EncryptUtil.getDefaultSecretKey()));
    }

    /**
     * Returns a fresh random 128-bit AES key, or null if the provider cannot create one.
     */
    public static Key getKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            keyGenerator.init(KEY_SIZE);
            return keyGenerator.generateKey();
        } catch (Exception e) {
            e(e, "getKey exception() msg:", e.getMessage());
            return null;
        }
    }

    public static void e(Exception exception, String... msgs) {
        Log.e(AESSecurityUtiHelp.class.getSimpleName(), handleMsg(msgs), exception);
    }

    /**
     * Puts a space after each part, so ("a", "b") becomes "a b ".
     */
    private static String handleMsg(String[] msgs) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String msg : msgs) {
            stringBuffer.append(msg);
            stringBuffer.append(" ");
        }
        return stringBuffer.toString();
    }

    public static void i(String... msgs) {
        Log.i(AESSecurityUtiHelp.class.getSimpleName(), handleMsg(msgs));
    }

    /**
     * Inverse of generateKeyStr: decodes Base64 text into an AES key spec, or returns null if
     * decoding fails.
     */
    public static Key codeToKey(String codeStr) {
        try {
            byte[] decode = Base64.decode(codeStr, Base64.DEFAULT);
            return new SecretKeySpec(decode, ALGORITHM);
        } catch (Exception e) {
            e(e, "codeToKey() exception() msg:", e.getMessage());
            return null;
        }
    }

    /**
     * Null data, or a key that is not exactly 16 characters, returns null before any decoding.
     * Otherwise the Base64 text is decoded and decrypted, and null also comes back when the cipher
     * fails, for example on a wrong key or bad padding.
     */
    public static String decrypt(String data, String key) {
        if (data == null) {
            i("data is empty return");
            return null;
        } else if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
            i("key is empty or key length not equal ", "16", " return");
            return null;
        } else {
            return decrypt(Base64.decode(decryptPreCallback(data), Base64.DEFAULT), key.getBytes());
        }
    }

    /**
     * Plaintext bytes are read back as UTF-8, matching how encrypt turns text into bytes.
     */
    private static String decrypt(byte[] data, byte[] key) {
        try {
            return new String(getCipher(key, false).doFinal(data), "UTF-8");
        } catch (Exception e) {
            e(e, "decrypt() exception() msg:", e.getMessage());
            return null;
        }
    }

    /**
     * A new Cipher is built on each call, so no cipher state carries over between calls.
     */
    private static Cipher getCipher(byte[] key, boolean isEncrypt) throws Exception {
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        String salt = getSalt(key);
        cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(salt.getBytes()));
        return cipher;
    }

    /**
     * Ignores its argument, so every key is paired with the same IV.
     */
    private static String getSalt(byte[] data) {
        return "" + SALT;
    }

    public static boolean isEncrypted(String data) {
        return data != null && data.startsWith(ENCRYPTED_PREFIX);
    }

    private static byte[] encrypt(byte[] data, byte[] key) {
        try {
            return getCipher(key, true).doFinal(data);
        } catch (Exception e) {
            e(e, "encrypt() exception msg:", e.getMessage());
            return null;
        }
    }

    /**
     * Returns null for null data, for a key that is not exactly 16 characters, or for a cipher
     * failure. Text already carrying the encrypted prefix comes back as given.
     */
    public static String encrypt(String data, String key) {
        String result = null;
        if (data == null) {
            i("data is empty return");
        } else if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
            i("key is empty or key length not equal ", "16", " return");
        } else {
            try {
                if (isEncrypted(data)) {
                    i("data is encrypted return data");
                    result = data;
                } else {
                    byte[] encrypted = encrypt(data.getBytes("UTF-8"), key.getBytes());
                    if (encrypted == null) {
                        i("exception return null");
                    } else {
                        // Base64.DEFAULT wraps lines every 76 characters and ends with a newline;
                        // Base64.decode in decrypt accepts that form.
                        result = encryptPostCallback(Base64.encodeToString(encrypted, Base64.DEFAULT));
                    }
                }
            } catch (Exception e) {
                e(e, "exception msg:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * If getKey returns null, the NullPointerException from getEncoded is caught and null is
     * returned.
     */
    public static String generateKeyStr() {
        try {
            return Base64.encodeToString(getKey().getEncoded(), Base64.DEFAULT);
        } catch (Exception e) {
            e(e, "getKeyStr() exception return null");
            return null;
        }
    }

    /**
     * Identity hooks on the decode and encode paths; changing one needs the mirror change in the
     * other, or encrypt output will no longer decrypt.
     */
    private static String decryptPreCallback(String str) {
        return str;
    }

    private static String encryptPostCallback(String str) {
        return str;
    }
}
