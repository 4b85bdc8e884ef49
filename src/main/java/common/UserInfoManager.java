/*
 * Keeps the signed-in user's LoginData as a process-wide singleton, cached in memory and stored as
 * encrypted JSON under one shared-preferences entry. Reads are lazy: getLoginData loads and
 * decrypts the stored JSON only while the cache is empty, and the user id, token and nation
 * getters all go through it. setLoginData and the update methods write the whole object back after
 * each change. onDestory clears both the cache and the stored entry, which makes isLogin report
 * false.
 */
package common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jess.arms.utils.DataHelper;

import common.utils.EncryptUtil;

import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginInfo;

public class UserInfoManager {
    private static final String KEY = "golo.iov.mechanic.mdiag";
    private static final String CONTENT = "LOGIN_CONTENT";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserInfoManager mUserInfoManager = null;
    private LoginData loginData;
    private Gson gson;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (mUserInfoManager == null) {
            synchronized (UserInfoManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mUserInfoManager == null) {
                    mUserInfoManager = new UserInfoManager();
                }
            }
        }
        return mUserInfoManager;
    }

    public void onDestory() {
        synchronized (UserInfoManager.class) {
            if (mUserInfoManager != null) {
                // The cache must be cleared as well as the stored entry, because getLoginData
                // reads storage only when the cache is null and would otherwise keep returning the
                // old user.
                loginData = null;
                DataHelper.removeSF(WEApplication.getContext(), CONTENT);
                mUserInfoManager = null;
            }
        }
    }

    public boolean isLogin() {
        // Logged in means the stored login info has a non-empty user id; a null LoginData or
        // LoginInfo gives a null id and so false.
        return getUser_id() != null && !getUser_id().equals("");
    }

    public void updateEmail(String email) {
        updateLoginInfo("email", email);
    }

    public void updateCountry(String country) {
        updateLoginInfo("country", country);
    }

    public void updateFaceUrl(String face_url) {
        updateLoginInfo("face_url", face_url);
    }

    public LoginData getLoginData() {
        if (loginData == null) {
            String loginJson = getLoginJsonFromSharedPreferences();
            // A missing entry or a failed decrypt gives null or empty JSON, so nothing is cached,
            // null is returned and storage is read again on the next call.
            if (!TextUtils.isEmpty(loginJson)) {
                loginData = getGson().fromJson(loginJson, LoginData.class);
            }
        }
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        // A null argument is ignored and does not clear the session; onDestory does that.
        if (loginData != null) {
            this.loginData = loginData;
            saveLoginJson2SharedPreferences(getGson().toJson(loginData));
        }
    }

    public String getUser_id() {
        return getLoginData() != null && getLoginData().getLoginInfo() != null ? getLoginData().getLoginInfo().getUserId() : null;
    }

    public String getToken() {
        return getLoginData() == null ? null : getLoginData().getToken();
    }

    public String getNationId() {
        return getLoginData() != null && getLoginData().getLoginInfo() != null ? getLoginData().getLoginInfo().getNation_id() : null;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private void saveLoginJson2SharedPreferences(String loginJson) {
        try {
            // Encryption or storage failures are only printed, so the in-memory copy can then
            // differ from what is persisted.
            String json = EncryptUtil.encryptString(KEY, loginJson);
            DataHelper.SetStringSF(WEApplication.getContext(), CONTENT, json);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private String getLoginJsonFromSharedPreferences() {
        String json = null;
        try {
            String temp = DataHelper.getStringSF(WEApplication.getContext(), CONTENT);
            if (!TextUtils.isEmpty(temp)) {
                json = EncryptUtil.decryptString(KEY, temp);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return json;
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(WEApplication.getContext());
    }

    private void updateLoginInfo(String key, String value) {
        try {
            // getLoginData returns null when nothing is stored; the NullPointerException from that
            // or from a null LoginInfo is caught below, so no update is made.
            LoginInfo loginInfo = getLoginData().getLoginInfo();
            switch (key) {
                case "email":
                    loginInfo.setEmail(value);
                    break;
                case "country":
                    loginInfo.setCountry(value);
                    break;
                case "face_url":
                    loginInfo.setFaceUrl(value);
                    break;
                default:
                    break;
            }
            // loginData is non-null here because the getLoginData call above filled it. A key
            // other than the three listed still re-saves the unchanged data.
            loginData.setLoginInfo(loginInfo);

            saveLoginJson2SharedPreferences(getGson().toJson(loginData));
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
    }
}
