// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account an authorization left (none here).
package cn.sharesdk.framework;

public class PlatformDb {
    String token, userId;

    public String getToken() { return token; }

    public String getUserId() { return userId; }
}
