/*
 * Holds the default key and salt for the encryption helpers. Each constructor call replaces the
 * static instance, so getInstance returns the newest object, or null before any exists. The
 * helpers construct their own objects, so setDefaultKey on another instance does not reach them.
 */
package lorravan.com.edugame.speed.Utils;

public class EncryptConfig {
    private static final String DEFAULT_SALT = "PLACEHOLDER_SALT";
    private static EncryptConfig instance;
    private String defaultKey = "PLACEHOLDER_KEY_";

    public EncryptConfig() {
        instance = this;
    }

    public static EncryptConfig getInstance() {
        return instance;
    }

    public String getDefaultKey() {
        return this.defaultKey;
    }

    public void setDefaultKey(String defaultKey) {
        this.defaultKey = defaultKey;
    }

    @Override
    public String toString() {
        return "EncryptConfig{defaultKey='" + this.defaultKey + "'" + ",defaultSalt='" + getDefaultSalt() + "'" + '}';
    }

    public String getDefaultSalt() {
        return DEFAULT_SALT;
    }
}
