/*
 * Process-wide registry mapping method names to Method subclasses, held in a ConcurrentHashMap.
 * init fills it with the built-in methods. MethodGvpHandler reads it both to create methods for
 * sending and to choose the class when parsing.
 */
package com.garvato.core.im.gvpprotocol.handle;

import com.yy.mobile.util.StringUtils;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.InviteJoinChannelMethod;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.im.gvpprotocol.method.ShowSystemMsgMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodRegisterCenter {

    private static final String TAG = MethodRegisterCenter.class.getSimpleName();

    private static final Map<String, Class<? extends Method>> methodMap =
            new ConcurrentHashMap<String, Class<? extends Method>>();

    public static final Class<? extends Method> getMethod(String name) {
        // Returns null for an unknown name; a null name throws, because ConcurrentHashMap rejects
        // null keys.
        return methodMap.get(name);
    }

    public static final void registerMethod(String name, Class<? extends Method> methodClass) {
        // Empty names are rejected as well as null ones; a name already present has its class
        // replaced.
        if (StringUtils.isEmpty(name) || methodClass == null) {
            throw new IllegalArgumentException("name or methodClass should not be null");
        }
        methodMap.put(name, methodClass);
    }

    /**
     * Calling init more than once only re-puts the same entries.
     */
    public static final void init() {
        registerMethod(InviteJoinTeamMethod.NAME, InviteJoinTeamMethod.class);
        registerMethod("showSystemMsg", ShowSystemMsgMethod.class);
        registerMethod(InviteJoinChannelMethod.NAME, InviteJoinChannelMethod.class);
    }

}
