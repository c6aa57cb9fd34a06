package com.yy.mobile.backgroundprocess.Util.sharedpref;

public class PrefKeys {
        /**
         * App在该手机上的唯一标志
         */
       public static final String UUID_KEY = "uuid";
        /**
         * App当前登录用户UID
         */
       public static final String UID_KEY = "uid";
        /**
         * App当前开发版本
         */
       public static final String DEV_VER_KEY = "devVer";

       public static final String DC_SWITCH_KEY = "dc_switch";
}
