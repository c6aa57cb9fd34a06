// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the account a platform holds after authorization.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    void clear() {
        userId = null;
        token = null;
        userName = null;
    }
}
