package com.yy.peiwan.baseui.widget.circlemenu;

import android.view.View;

import com.yy.core.room.protocol.RoomUserEntity;

/**
 * A user of the open CycleMenuWidget was tapped or long-pressed.
 */
public interface OnMenuItemClickListener {
    void onItemClick(View v, RoomUserEntity item);

    void onItemLongClick(View v, RoomUserEntity item);
}
