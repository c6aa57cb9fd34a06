// Stand-in for the UDB auth SDK (com.yy.udbauth): the requests the app sends.
package com.yy.udbauth;

public class AuthRequest {

    public static class AuthBaseReq {
        /** Echoed back in the answering event. */
        public String context;
    }

    public static class CheckRegisterReq extends AuthBaseReq {
        public String user;

        public CheckRegisterReq(String user, String context) {
            this.user = user;
            this.context = context;
        }
    }

    public static class SendSmsReq extends AuthBaseReq {
        public String mobile;
        public int smsType;
        public int smsLen;
        public String templateId;

        public SendSmsReq(String mobile, int smsType, int smsLen, String templateId, String context) {
            this.mobile = mobile;
            this.smsType = smsType;
            this.smsLen = smsLen;
            this.templateId = templateId;
            this.context = context;
        }
    }

    public static class RegisterReq extends AuthBaseReq {
        public String mobile;
        public String smsCode;
        public String password;

        public RegisterReq(String mobile, String smsCode, String password, String context) {
            this.mobile = mobile;
            this.smsCode = smsCode;
            this.password = password;
            this.context = context;
        }
    }
}
