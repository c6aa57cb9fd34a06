package com.yy.core.auth.bean;

/**
 * A second verification step the login server asks for: its strategy (hardware token, mobile
 * token, sms down, sms up, picture code), the texts to show and the data it comes with (the
 * secure phone number, the picture code).
 */
public class DynamicTokenBean {

    /** Strategies a login may be asked to pass. */
    public static final int STRATEGY_HWTOKEN = 1;
    public static final int STRATEGY_MOBTOKEN = 2;
    public static final int STRATEGY_SMS_DOWN = 3;
    public static final int STRATEGY_SMS_UP = 4;
    public static final int STRATEGY_PICCODE = 5;
    public static final int STRATEGY_SECURITY_CENTER = 6;

    /** The same strategies under the names the verification pages use. */
    public static final int HW_TOKEN = STRATEGY_HWTOKEN;
    public static final int SMS_DOWN = STRATEGY_SMS_DOWN;
    public static final int SMS_UP = STRATEGY_SMS_UP;
    public static final int SECURITY_CENTER = STRATEGY_SECURITY_CENTER;

    /** Kinds of token an account may hold. */
    public static final int TYPE_HW_TOKEN = 1;
    public static final int TYPE_MOBILE_TOKEN = 2;
    public static final int TYPE_SMS_DOWN = 3;
    public static final int TYPE_SMS_UP = 4;

    public int strategy;
    public String title;
    public String hint;
    public String message;
    /** Strategy data: the secure phone number for sms down, "text|number" for sms up. */
    public String data;
    /** The picture of a picture code, as image bytes. */
    public byte[] picCode;

    public DynamicTokenBean() {
    }

    public DynamicTokenBean(int strategy, String data) {
        this.strategy = strategy;
        this.data = data;
    }

    /**
     * The sms-up step's data is the text to send and the number to send it to, as "text|number".
     */
    public static String getSmsContent(String data) {
        if (data == null) {
            return null;
        }
        int cut = data.lastIndexOf('|');
        return cut < 0 ? data : data.substring(0, cut);
    }

    public static String getSmsNumber(String data) {
        if (data == null) {
            return null;
        }
        int cut = data.lastIndexOf('|');
        return cut < 0 ? null : data.substring(cut + 1);
    }

    @Override
    public String toString() {
        return "DynamicTokenBean{strategy=" + strategy + ", title=" + title + ", data=" + data + "}";
    }
}
