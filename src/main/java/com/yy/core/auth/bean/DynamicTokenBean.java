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
    /** Strategy data: the phone number for sms, the number to send to for sms up. */
    public String data;
    /** The picture of a picture code, as image bytes. */
    public byte[] picCode;

    public DynamicTokenBean() {
    }

    public DynamicTokenBean(int strategy, String data) {
        this.strategy = strategy;
        this.data = data;
    }

    @Override
    public String toString() {
        return "DynamicTokenBean{strategy=" + strategy + ", title=" + title + ", data=" + data + "}";
    }
}
