package golo.iov.mechanic.mdiag.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a login: the session token, the wallet address (empty until bound) and the user.
 */
public class LoginData {
    private String token;
    private String wallet;
    @SerializedName("user")
    private LoginInfo loginInfo;

    public String getToken() {
        return token;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
