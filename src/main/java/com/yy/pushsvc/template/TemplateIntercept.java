/*
 * Interceptor for the push message dispatcher chain that handles intents carrying a payload. When
 * templates are enabled and TemplateManager both recognizes and handles the intent as a template
 * notification, it reports the arrival to the dispatcher and returns true; otherwise it returns
 * false.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.bridge.YYPushMsgDispacher;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.log.PushLog;

public class TemplateIntercept implements YYPushMsgDispacher.IChainIntercept {

    private static final String TAG = "TemplateIntercept";
    @Override
    public boolean intercept(Intent intent, Context context) {
        if(intent.hasExtra("payload")) {
            PushLog.inst().log(TAG+"- intercept: start");
            boolean isEnableTemplate = AppInfo.instance().getOptConfig().optEnableTemplate;
            // Short-circuit order means handling runs only when the feature flag is on and the
            // intent is a template notification; in the arrival report, missing MsgID or PushID
            // extras default to 0.
            if (isEnableTemplate && TemplateManager.getInstance().isTemplateNotification(intent) && TemplateManager.getInstance().dealWithTemplateNotification(context, intent)) {
                //模版通知流程也会回调onNotificationArrived
                YYPushMsgDispacher.getInstance().onNotificationArrived(
                        intent.getLongExtra("MsgID", 0),
                        intent.getLongExtra("PushID", 0),
                        intent.getByteArrayExtra("payload"),
                        intent.getStringExtra("ChannelType"),
                        context, 1);
                return true;
            }
        }
        PushLog.inst().log(TAG+"- intercept: false");
        return false;
    }

}
