package com.yy.core.yyp;

import com.google.gson.Gson;
import com.yy.common.mLog.Logger;
import com.yy.common.yyp.PacketBuffer;
import com.yy.core.yyp.base.EntMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A response or broadcast of the smart (JSON) protocol. The body is one JSON string, kept in json;
 * when the class names its payload type (SmartRspBase&lt;T&gt;), entity holds it parsed.
 */
public abstract class SmartRspBase<T> extends EntMessage {

    private static final Gson GSON = new Gson();

    public String json;
    public T entity;

    @Override
    public void toString(PacketBuffer buffer) {
        buffer.pushString32(json);
    }

    @Override
    public void unString(PacketBuffer buffer) {
        json = buffer.popString32();
        Type entityType = entityType();
        if (entityType != null && json != null && json.length() > 0) {
            try {
                entity = GSON.fromJson(json, entityType);
            } catch (Exception e) {
                Logger.error(this, "parse " + getClass().getSimpleName() + " error " + e);
            }
        }
    }

    /**
     * The T the message class gives its superclass; null for a raw SmartRspBase.
     */
    private Type entityType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz.getSuperclass() != SmartRspBase.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz != null && clazz.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{json=" + json + "}";
    }
}
