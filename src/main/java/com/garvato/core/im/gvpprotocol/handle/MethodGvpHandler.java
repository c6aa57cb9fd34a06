/*
 * Lazily created singleton that builds Method objects by name and parses Method JSON back into
 * typed objects. Creating it registers the version 1 protocol and fills MethodRegisterCenter, so
 * name lookups only succeed once getInstance has run. The factory calls getInstance before each
 * lookup. Parsing reads the method name from the payload, finds its class, uses that class's
 * generic superclass to deserialize params into the right type, then attaches them to an instance
 * deserialized from the envelope.
 */
package com.garvato.core.im.gvpprotocol.handle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.im.gvpprotocol.base.GvpProtocol;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.base.MethodProtocolV1;
import com.garvato.core.im.gvpprotocol.base.Params;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class MethodGvpHandler extends BaseGvpHandler<MethodProtocolV1> implements MethodHandler {

    /**
     * Synchronized, so concurrent first callers get a single instance and
     * MethodRegisterCenter.init runs once through this path.
     */
    public static synchronized MethodGvpHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MethodGvpHandler();
        }
        return mInstance;
    }

    private MethodGvpHandler() {
        registerProtocol(1, MethodProtocolV1.class);
        MethodRegisterCenter.init();
    }

    /**
     * 根据method名创建method实例对象
     */
    public final Method newMethod (String methodName) {
        Class<? extends Method> methodClass = MethodRegisterCenter.getMethod(methodName);
        if (methodClass != null) {
            try {
                // Reflective creation needs a public no-argument constructor; on failure the error
                // is logged and null is returned.
                return methodClass.newInstance();
            } catch (InstantiationException e) {
                Logger.error(this, "newMethod error", e);
            } catch (IllegalAccessException e) {
                Logger.error(this, "newMethod error", e);
            }
        }
        return null;
    }

    @Override
    public Method parseMethod(String methodProtocol) {
        if (StringUtils.isEmpty(methodProtocol)) {
            return null;
        }
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject protocol = jsonParser.parse(methodProtocol).getAsJsonObject();
            JsonObject payload = protocol.getAsJsonObject(GvpProtocol.PAYLOAD);
            // Throws if payload or its "method" key is missing; the catch below turns that into a
            // logged null result.
            String methodName = payload.getAsJsonPrimitive(MethodProtocolV1.METHOD).getAsString();
            Class<? extends Method> methodClass = MethodRegisterCenter.getMethod(methodName);
            if (methodClass == null) {
                Logger.warn(this, "parseMethod can't find method: %s", methodName);
                return null;
            }
            JsonObject params = payload.getAsJsonObject("params");
            // For example, InviteJoinTeamMethod extends Method<InviteJoinTeamMethodParams>, so the
            // type argument read below is InviteJoinTeamMethodParams, which Gson then uses to
            // build the params object.
            Type type = methodClass.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType)type).getActualTypeArguments()[0];
                Logger.info(this, actualType.toString());
                Params paramsObj = com.yy.mobile.util.json.JsonParser.gson.fromJson(params, actualType);
                // The envelope is deserialized into the method class, and the separately typed
                // params object is then set explicitly on the line after.
                Method newInstance = com.yy.mobile.util.json.JsonParser.gson.fromJson(protocol, methodClass);
                newInstance.setParams(paramsObj);
                Logger.info(this, "parseMethod new instance with method:%s", methodName);
                return newInstance;
            } else {
                Logger.warn(this, "%s is not ParameterizedType", type);
            }
        } catch (Exception e) {
            Logger.error(this, "parseMethod error json:%s", e, methodProtocol);
        }
        return null;
    }

    private static MethodGvpHandler mInstance;
}
