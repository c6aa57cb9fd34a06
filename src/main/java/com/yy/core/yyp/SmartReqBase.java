package com.yy.core.yyp;

import com.google.gson.Gson;
import com.yy.common.yyp.PacketBuffer;
import com.yy.core.yyp.base.EntMessage;

/**
 * A request of the smart (JSON) protocol: the body is the request's public fields as one JSON
 * string.
 */
public abstract class SmartReqBase extends EntMessage {

    private static final Gson GSON = new Gson();

    @Override
    public void toString(PacketBuffer buffer) {
        buffer.pushString32(GSON.toJson(this));
    }

    /**
     * Requests are only sent; a request body that is read is skipped.
     */
    @Override
    public void unString(PacketBuffer buffer) {
        buffer.popString32();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + GSON.toJson(this);
    }
}
