package com.yy.common.template;

import com.yy.common.mLog.Logger;

/**
 * Knows the template the channel room shows: template 0 is the default room, template 1 the boss
 * room. The mode is the role the room is shown for: 0 user, 1 peipei.
 */
public class TemplateManager {

    private static final String TAG = "TemplateManager";

    public static final int MODE_USER = 0;
    public static final int MODE_PEIPEI = 1;

    private static TemplateManager instance;

    private int currentTemplateId = 0;
    // No screen of this build switches to the peipei mode, so rooms are shown for the user.
    private int mode = MODE_USER;

    private TemplateManager() {
    }

    public static synchronized TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    /**
     * Called by the channel screen before it builds the template of the joined room.
     */
    public void setCurrentTemplateId(int templateId) {
        Logger.info(TAG, "setCurrentTemplateId " + templateId);
        currentTemplateId = templateId;
    }

    /**
     * The id of the current template (0 default room, 1 boss room).
     */
    public int getTemplateType() {
        return currentTemplateId;
    }

    public int getMode() {
        return mode;
    }
}
