/*
 * Stores login settings as key/value rows in share_info, using BaseDao's mDao and
 * addOrUpdateEntity. Getters return the cached token or uid and otherwise query the newest
 * matching row. Setters write a row and update the cache only when the write reports changed
 * lines. Every shown caller writes client-type rows.
 */
package lorravan.com.edugame.game;

import android.text.TextUtils;

import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.db.dao.BaseDao;
import com.lorravan.framework.util.LogUtil;

import java.sql.SQLException;

import lorravan.com.edugame.speed.Utils.Md5;

/**
 * @ClassName: ShareDao
 * @Description: SharedPrefencess配置数据表
 */
public class ShareDao extends BaseDao<Share> {

    private static final String LOGIN_TOKEN = "LOGIN.TOKEND";
    private static final String LOGIN_UID = "LOGIN.UID";
    private static final String LOGIN_NAME = "LOGIN.NAME";
    private static final String LOGIN_PWD = "LOGIN.PWD";

    public static final String SHARE_ID = "_id";
    public static final String SHARE_KEY = "key";
    public static final String SHARE_TYPE = "type";
    public static final String SHARE_VALUE = "value";
    public static final String SHARE_NOTE = "note";

    /**
     * Written to the type column; getShareValue filters on it, so a key stored under one type is
     * not found under the other.
     */
    private static final int SHARE_TYPE_CLIENT = 0;//应用下次登录需用的保存的配置
    private static final int SHARE_TYPE_USER = 1;//算用用户个人 需要保存的配置


    private String mToken;
    /**
     * -1 means not loaded; reloadUid also returns -1 when no row exists.
     */
    private int mUid = -1;

    /**
     * reloadToken does not fill mToken, so each call queries the table until setLoginToken
     * succeeds.
     */
    public String getLoginToken() {
        return TextUtils.isEmpty(mToken) ? reloadToken() : mToken;
    }

    public int getLoginUId(){
        return  mUid == -1 ? reloadUid() : mUid;
    }

    public synchronized void setLoginToken(String token) {
        // Compares references, so only the same instance, or null against null, skips the write.
        if (mToken == token) {
            return;
        }
        CreateOrUpdateStatus status = setShareInfo(LOGIN_TOKEN, token, false);
        // The cache and the application's mLoginToken change only after a write that changed at
        // least one line.
        if (status != null && status.getNumLinesChanged() > 0) {
            this.mToken = token;
            FrameworkApplication.mApp.mLoginToken = token;
        }
    }

    public synchronized void setLoginUid(int uid) {
        if (mUid == uid) {
            return;
        }
        CreateOrUpdateStatus status = setShareInfo(LOGIN_UID, String.valueOf(uid), false);
        if (status != null && status.getNumLinesChanged() > 0) {
            this.mUid = uid;
        }
    }

    public String getLoginName() {
        return getShareValue(LOGIN_NAME, false);
    }

    public void setLoginNamne(String loginName) {
        setShareInfo(LOGIN_NAME, loginName, false);
    }

    //------------------------------------------------------------------------------------------------------
    private String getShareValue(String key, boolean isUser) {
        try {
            // Sorting by _id descending makes the newest row win when a key appears more than
            // once; no row or an SQLException gives null.
            Share info = mDao.queryBuilder().orderBy(SHARE_ID, false).where().eq(SHARE_KEY, key)
                    .and().eq(SHARE_TYPE, isUser ? SHARE_TYPE_USER : SHARE_TYPE_CLIENT).queryForFirst();
            if (info != null) {
                return info.getValue();
            }
        } catch (SQLException e) {
            LogUtil.e(getSimpleName(), "getShareValue() key:" + key + " type:" + (isUser ? SHARE_TYPE_USER : SHARE_TYPE_CLIENT), e);
        }
        return null;
    }

    private CreateOrUpdateStatus setShareInfo(String key, String value, boolean isUserType) {
        Share info = new Share().setKey(key).setValue(value).setType(isUserType ? SHARE_TYPE_USER : SHARE_TYPE_CLIENT);
        if (isUserType) {
            if (mUid == -1) {
                reloadUid();
            }
            info.setUid(mUid);
        }
        return addOrUpdateEntity(info);
    }

    private synchronized String reloadToken() {
        String token = getShareValue(LOGIN_TOKEN, false);
        FrameworkApplication.mApp.mLoginToken = token;
        return token;
    }

    private synchronized int reloadUid() {
        String uid = getShareValue(LOGIN_UID, false);
        // A non-numeric stored value makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(uid) ? -1 : Integer.parseInt(uid);
    }

    public void setLoginPwd(String pwd) {
        // Stores the result of hashing the password with a fixed suffix appended, so getLoginPwd
        // returns that stored value, not the password passed in.
        setShareInfo(LOGIN_PWD, Md5.getMD5(pwd + "tdrh*"), false);
    }

    public String getLoginPwd() {
        return getShareValue(LOGIN_PWD, false);
    }
}
