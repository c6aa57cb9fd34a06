/*
 * Immutable carrier of one sub-channel's raw values from a channel-info push. Every field is a
 * final String that the constructor sets once and a getter of the same name reads back, with no
 * parsing or checking here.
 */
package com.garvato.core.channel;

/**
 * 频道信息的一次推送里一个子频道的各项原始值(字符串)，空串表示本次没有带该项
 */
public class ChannelInfoParseParam {
    private final String name;
    private final String style;
    /**
     * Flags such as hasPassword and bindMobile are kept as text too; turning them into booleans is
     * left to whoever reads them.
     */
    private final String hasPassword;
    private final String pid;
    private final String templateId;
    private final String order;
    private final String waitingTime;
    private final String maxLength;
    private final String bindMobile;
    private final String forbidGuestUrl;
    private final String forbidMemberUrl;
    private final String forbidGuestVoice;
    private final String guestLimit;
    private final String guestJoinMaixu;
    private final String isTxtLimit;
    /**
     * txtLimitTime and waitingTime hold numbers as text. Integer.parseInt throws on an empty
     * string, so anyone parsing them must check for the empty case first.
     */
    private final String txtLimitTime;
    private final String guestTxtLimit;
    private final String guestAccessLimit;

    /**
     * All eighteen parameters are Strings, so the compiler cannot catch two swapped arguments.
     * Callers must pass them in exactly this order, which matches the field order above. Nulls are
     * stored as given.
     */
    public ChannelInfoParseParam(String name, String style, String hasPassword, String pid, String templateId, String order, String waitingTime, String maxLength, String bindMobile, String forbidGuestUrl, String forbidMemberUrl, String forbidGuestVoice, String guestLimit, String guestJoinMaixu, String isTxtLimit, String txtLimitTime, String guestTxtLimit, String guestAccessLimit) {
        this.name = name;
        this.style = style;
        this.hasPassword = hasPassword;
        this.pid = pid;
        this.templateId = templateId;
        this.order = order;
        this.waitingTime = waitingTime;
        this.maxLength = maxLength;
        this.bindMobile = bindMobile;
        this.forbidGuestUrl = forbidGuestUrl;
        this.forbidMemberUrl = forbidMemberUrl;
        this.forbidGuestVoice = forbidGuestVoice;
        this.guestLimit = guestLimit;
        this.guestJoinMaixu = guestJoinMaixu;
        this.isTxtLimit = isTxtLimit;
        this.txtLimitTime = txtLimitTime;
        this.guestTxtLimit = guestTxtLimit;
        this.guestAccessLimit = guestAccessLimit;
    }

    /**
     * Each getter returns the stored string unchanged. An empty string still means the push did
     * not carry that item, and null appears only if null was passed in.
     */
    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public String getHasPassword() {
        return hasPassword;
    }

    public String getPid() {
        return pid;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getOrder() {
        return order;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public String getForbidGuestUrl() {
        return forbidGuestUrl;
    }

    public String getForbidMemberUrl() {
        return forbidMemberUrl;
    }

    public String getForbidGuestVoice() {
        return forbidGuestVoice;
    }

    public String getGuestLimit() {
        return guestLimit;
    }

    public String getGuestJoinMaixu() {
        return guestJoinMaixu;
    }

    public String getIsTxtLimit() {
        return isTxtLimit;
    }

    public String getTxtLimitTime() {
        return txtLimitTime;
    }

    public String getGuestTxtLimit() {
        return guestTxtLimit;
    }

    public String getGuestAccessLimit() {
        return guestAccessLimit;
    }
}
