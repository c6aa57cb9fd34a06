package com.yy.common.template;

/**
 * The role the current room is shown for, as TemplateManager keeps it: 0 user, 1 peipei (who
 * sends orders for the room's boss).
 */
public class ChannelRoleManager {

    private static final ChannelRoleManager INSTANCE = new ChannelRoleManager();

    public static ChannelRoleManager getInstance() {
        return INSTANCE;
    }

    public int getRole() {
        return TemplateManager.getInstance().getMode();
    }
}
