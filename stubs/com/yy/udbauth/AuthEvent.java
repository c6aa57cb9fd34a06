// Stand-in for the UDB auth SDK (com.yy.udbauth): the events the SDK answers requests with.
package com.yy.udbauth;

import java.io.Serializable;

public class AuthEvent {

    /** uiAction 0 means success; any other value is a failure described by description. */
    public static class AuthBaseEvent implements Serializable {
        public int uiAction;
        public String description;
        public String context;

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{uiAction=" + uiAction + ", description=" + description
                    + ", context=" + context + "}";
        }
    }

    public static class SendSmsEvent extends AuthBaseEvent {
    }

    public static class VerifySmsCodeEvent extends AuthBaseEvent {
    }

    public static class CheckRegisterEvent extends AuthBaseEvent {
    }

    public static class RegisterEvent extends AuthBaseEvent {
        public String uid;
        public String passport;
    }

    public static class TimeoutEvent extends AuthBaseEvent {
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid;
        public String passport;
    }

    /** One further verification step the server asks for after a login. */
    public static class NextVerify implements Serializable {
        public int strategy;
        public String selectTitle;
        public String title;
        public String data;
    }
}
