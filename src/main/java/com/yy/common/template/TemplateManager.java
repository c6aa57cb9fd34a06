package com.yy.common.template;

import android.util.SparseArray;

import com.yy.common.mLog.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the template the channel room shows: template 0 is the default room, template 1 the boss
 * room. The mode is the role the room is shown for: 0 user, 1 peipei.
 */
public class TemplateManager {

    private static final String TAG = "TemplateManager";

    public static final int MODE_USER = 0;

    private static TemplateManager instance;

    private int currentTemplateId = 0;
    // No screen of this build switches to the peipei mode, so rooms are shown for the user.
    private int mode = MODE_USER;

    private static final String CHANNEL_PACKAGE = "com.yy.peiwan.channel.";
    private static final String CONTAINER_PACKAGE = "com.yy.peiwan.channeltemplate.";

    private final SparseArray<Template> templates = new SparseArray<>();

    private TemplateManager() {
        // The default room: top bar, seats, chat, bottom bar, then the reward parts over them.
        templates.put(0, new Template(0, CONTAINER_PACKAGE + "ChannelComponentContainer",
                CHANNEL_PACKAGE + "ChannelTopComponent",
                CHANNEL_PACKAGE + "ChannelSeatComponent",
                CHANNEL_PACKAGE + "ChannelChatRecycleComponent",
                CHANNEL_PACKAGE + "ChannelBottomComponent",
                CHANNEL_PACKAGE + "ChannelExtraComponent",
                CHANNEL_PACKAGE + "ChannelRewardComponent",
                CHANNEL_PACKAGE + "ChannelRewardAnimationComponent"));
        // The boss room: its own seats in place of the room seats.
        templates.put(1, new Template(1, CONTAINER_PACKAGE + "ChannelBossServerContainer",
                CHANNEL_PACKAGE + "ChannelTopComponent",
                CHANNEL_PACKAGE + "ChannelBossRoomSeatComponentNew",
                CHANNEL_PACKAGE + "ChannelChatRecycleComponent",
                CHANNEL_PACKAGE + "ChannelBottomComponent",
                CHANNEL_PACKAGE + "ChannelRewardAnimationComponent"));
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

    /**
     * The template of that id; an unknown id gets the default room.
     */
    public Template getTemplate(long templateId) {
        Template template = templates.get((int) templateId);
        if (template == null) {
            Logger.warn(TAG, "no template " + templateId + ", default room used");
            template = templates.get(0);
        }
        return template;
    }

    /**
     * Every template there is, by id order.
     */
    public List<Template> getTemplates() {
        List<Template> all = new ArrayList<>();
        for (int i = 0; i < templates.size(); i++) {
            all.add(templates.valueAt(i));
        }
        return all;
    }
}
