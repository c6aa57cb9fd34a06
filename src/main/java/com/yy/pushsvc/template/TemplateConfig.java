/*
 * Builder-style holder of template notification settings: small and large icon resources, the
 * custom heads-up view switch, the badge switch, the badge count listener and the image-failure
 * callback. Setters return this for chaining. Both icons default to one bundled drawable, and the
 * badge listener defaults to one that reads the count from the push payload.
 */
package com.yy.pushsvc.template;

import android.util.Log;

import com.yy.pushsvc.bridge.IBadgeCount;

import org.json.JSONObject;

/**
 * @descripition 模版通知配置
 */

public class TemplateConfig {

    private int largeIconResourceId;
    private int smallIconResourceId;
    private boolean isEnableCustomHeadsUpContentView;
    private boolean isEnableBadge;
    private IBadgeCount badgeCountListener;
    private static final String TAG = "TemplateConfig";
    private IImgFailCallback imgFailCallback;

    /**
     * Default listener reads pushsdk.redpoint from the payload: type 102 clears the badge through
     * TemplateManager and then returns count, types 1 and 2 return 0, and other types return
     * count. A missing pushsdk or redpoint object causes a null dereference that is caught and
     * yields 0. Example: type 102 with count 5 clears, then returns 5.
     */
    private static IBadgeCount DEFAULT_BADGE_COUNT_LISTENER = new IBadgeCount() {
        @Override
        public int getBadgeCount(JSONObject pushsdkObject) {
            int badgeCount = 0;
            try {
                JSONObject reddotObj = pushsdkObject.optJSONObject("pushsdk").optJSONObject("redpoint");
                int count = reddotObj.optInt("count");
                reddotObj.optInt("max");
                int type = reddotObj.optInt("type");
                if(type == 102){
                    TemplateManager.getInstance().clearBadgeCount();
                }else if(type == 1||type == 2){
                    return badgeCount;
                }
                badgeCount = count;
            
            }catch (Throwable e){
                Log.e("TAG", "getBadgeCount: ",e );
                return 0;
            }
            return badgeCount;
        }
    };

    /**
     * Small and large icons start as the same bundled drawable; both boolean switches start false.
     */
    public TemplateConfig(){
        largeIconResourceId = com.yy.pushsvc.core.R.drawable.yy_bear_logo;
        smallIconResourceId = com.yy.pushsvc.core.R.drawable.yy_bear_logo;
        badgeCountListener = DEFAULT_BADGE_COUNT_LISTENER;
    }

    /**
     * 设置通知图标
     */
    public TemplateConfig setNofiticationIcon(int smallIconResourceId, int largeIconResourceId){
        this.smallIconResourceId = smallIconResourceId;
        this.largeIconResourceId = largeIconResourceId;
        return this;
    }

    /**
     * 是否使用UI规范中的Heads-up Notification类型推送通知
     * @param isEnableCustomHeadsUpContentView true使用UI规范中的Heads-up Notification类型，默认false
     */
    public TemplateConfig setEnableCustomHeadsUpContentView(boolean isEnableCustomHeadsUpContentView){
        this.isEnableCustomHeadsUpContentView = isEnableCustomHeadsUpContentView;
        return this;
    }

    /**
     * 设置是否开启发送角标信息
     * @param isEnableBadge true 开启发送角标信息，默认false
     */
    public TemplateConfig setEnableBadge(boolean isEnableBadge){
        this.isEnableBadge = isEnableBadge;
        return this;
    }

    /**
     * Null is accepted, since getBadgeCountListener falls back to the default.
     */
    public TemplateConfig setBadgeCountListener(IBadgeCount badgeCountListener) {
        this.badgeCountListener = badgeCountListener;
        return this;
    }

    public TemplateConfig setImgFailCallback( IImgFailCallback imgFailCallback){
        this.imgFailCallback = imgFailCallback;
        return this;
    }
    public int getLargeIconResourceId() {
        return largeIconResourceId;
    }

    public int getSmallIconResourceId(){
        return smallIconResourceId;
    }

    public boolean isEnableCustomHeadsUpContentView() {
        return isEnableCustomHeadsUpContentView;
    }

    public boolean isEnableBadge() {
        return isEnableBadge;
    }

    public IBadgeCount getBadgeCountListener() {
        // A null listener is replaced by the default here, so callers never receive null.
        if(badgeCountListener == null){
            badgeCountListener = DEFAULT_BADGE_COUNT_LISTENER;
        }
        return badgeCountListener;
    }

    /**
     * Returns null when no callback was set.
     */
    public IImgFailCallback getImgFailCallback(){
        return imgFailCallback;
    }

}
