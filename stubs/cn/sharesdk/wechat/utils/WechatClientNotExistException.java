// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the WeChat client app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {

    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
