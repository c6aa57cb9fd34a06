package com.yy.core.room.protocol;

import com.yy.mobile.util.DontProguardClass;

/**
 * Common part of the room protocol answers: the server's result code (0 for success) and its
 * message.
 */
@DontProguardClass
public class RoomBaseInfo {

    public int result;
    public String msg;
}
