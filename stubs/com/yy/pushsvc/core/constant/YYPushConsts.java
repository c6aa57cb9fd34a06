// Stand-in for the YY push SDK (com.yy.pushsvc.core.constant): constants.
package com.yy.pushsvc.core.constant;

import com.yy.pushsvc.CommonHelper;

public class YYPushConsts {

    /** Name of the push SDK's directories and files. */
    public static String getPushIdentification() {
        return CommonHelper.getPushIdentification();
    }
}
