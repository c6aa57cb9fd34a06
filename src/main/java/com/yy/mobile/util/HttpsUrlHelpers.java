/*
 * Rewrites plain-HTTP screenshot addresses into the HTTPS proxy form. normalizeScreenshotUrl keeps
 * any URL that already matches the proxy or download-host pattern. Otherwise it rewrites a URL
 * matching the HTTP screenshot-host pattern and returns anything else unchanged. ImMediaType and
 * UserResourcePaths hold numbering and path constants that this method does not use.
 */
package com.yy.mobile.util;

import java.util.regex.Pattern;

/**
 * HTTPS地址帮助类
 */

public class HttpsUrlHelpers {

    // 匹配https://media-proxy.example/down_ss.php?target=0.dximscreenshot2.cdn.example:8081&uri=/之类的地址
    private static final String imssUrlPattern = "(https:\\/\\/media-proxy\\.example\\/down_ss\\.php\\?target=" +
    // 匹配0.dximscreenshot2.cdn.example这样的域名+端口号
            "[0-9a-f]\\.((dx)|(wt))imscreenshot[0-9a-f]?\\.((static)|(cdn))\\.example(:[0-9]+)?&uri=\\/)|(https:" +
            "\\/\\/outlinkfile\\.download\\.example(:[0-9]+)?\\/)";

    private static final String imssHost = "https://media-proxy.example";
    // 匹配http://0.dximscreenshot2.cdn.example/开头的非HTTPS地址
    private static final String httpScreenshotUrlPattern = "(http:\\/\\/" +
    // 匹配0.dximscreenshot2.cdn.example这样的域名+端口号
            "[0-9a-f]\\.((dx)|(wt))imscreenshot[0-9a-f]?\\.((static)|(cdn))\\.example(:[0-9]+)?\\/)";

    /**
     * Each constant carries a fixed numeric code from 0 to 2, read through number().
     */
    public enum ImMediaType {
        IMAGE(0), SMILE(1), AUDIO(2);
        private int number;

        ImMediaType(int number) {
            this.number = number;
        }

        public int number() {
            return this.number;
        }
    }

    public static class UserResourcePaths {
        private static final String userUploadPath = "/user_upl.php";
        private static final String userSmilePath = "/user_sml.php";
        private static final String userSoundPath = "/user_snd.php";
    }

    /**
     * 对用户上传的截图URL做标准化处理，返回HTTPS协议下到截图的URL地址
     *
     * @param screenshotUrl 用户上传的截图URL
     * @return 标准化的URL地址
     */
    public static String normalizeScreenshotUrl(String screenshotUrl) {
        // 如果已经是HTTPS协议下到URL，则不做任何处理
        if (Pattern.compile(imssUrlPattern).matcher(screenshotUrl).find()) {
            return screenshotUrl;
        } else if (Pattern.compile(httpScreenshotUrlPattern).matcher(screenshotUrl).find()) {
            String uriPrefix = "http://";
            // Drops the scheme, so the first slash in the remaining text marks where the host and
            // optional port end.
            String workStr = screenshotUrl.substring(uriPrefix.length());
            int pos = workStr.indexOf("/");
            screenshotUrl = imssHost + "/down_ss.php?target=" + workStr.substring(0, pos) + "&uri="
                    + workStr.substring(pos);
        }
        return screenshotUrl;
    }

}
