package com.yy.common.template;

/**
 * The room a one-key order goes out from, by the template of the current room as TemplateManager
 * keeps it: 0 the default room, for the boss on its boss seat (RoomV2Core, sent as its receiver),
 * 1 the boss room, for its boss (BossRoomCore, sent as its service).
 */
public class ChannelRoleManager {

    private static final ChannelRoleManager INSTANCE = new ChannelRoleManager();

    public static ChannelRoleManager getInstance() {
        return INSTANCE;
    }

    public int getRole() {
        return TemplateManager.getInstance().getTemplateType();
    }
}
