/*
 * Converts between chat message text and GVP Method protocols. To send, it creates a Method by
 * name from the MethodGvpHandler registry, sets its params, places it as the payload of a version
 * 1 or version 2 envelope, serializes that to JSON and wraps it with MediaParser. To receive, it
 * extracts the first media segment from the text, decodes it and hands the JSON to
 * MethodGvpHandler. The V1 and V2 build paths differ only in the version number the envelope
 * carries.
 */
package com.garvato.core.im.gvpprotocol.base;

import com.melvirex.duowan.mobile.utils.ListUtils;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaParser;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.im.gvpprotocol.handle.MethodGvpHandler;

import java.util.List;

public final class GvpProtocolFactory {
    /**
     * 解析GVP中Method
     * @param msg 消息内容
     * @return GVP协议中的{@code Method}信息
     */
    public static final Method parseMethod(String msg) {
        // Only the first media segment is used; any further segments in the same message are
        // ignored.
        List<MediaFilter.MediaInfo> infoList = MediaParser.parseMediaInfos(msg);
        if (!ListUtils.isEmpty(infoList)) {
            MediaFilter.MediaInfo gvpInfo = infoList.get(0);
            String protocolString = gvpInfo.content;
            if (!StringUtils.isEmpty(protocolString)) {
                // The segment content is decoded before being treated as JSON text.
                protocolString = StringUtils.decode(protocolString);
                return MethodGvpHandler.getInstance().parseMethod(protocolString);
            }
        }
        // Reached when the message has no media segment or the first one has empty content; the
        // handler can also return null for unparseable JSON.
        return null;
    }

    /**
     * 构建Method协议
     * @param methodName 方法名
     * @param params 方法参数,该方法名对应的方法参数实例
     * @return GVP Method协议数据
     * @throws IllegalArgumentException {@code methodName} 或者 {@code params}为null
     */
    public static final <T extends Params> MethodProtocolV1<com.garvato.core.im.gvpprotocol.base.Method<T>> buildMethodProtocol(
            String methodName, Params params) {
        // An empty method name is rejected as well as a null one.
        if (StringUtils.isEmpty(methodName) || params == null) {
            throw new IllegalArgumentException("methodName or params should not be null");
        }
        MethodProtocolV1<com.garvato.core.im.gvpprotocol.base.Method<T>>
                methodProtocol = new MethodProtocolV1<com.garvato.core.im.gvpprotocol.base.Method<T>>();
        // newMethod returns null for a name not registered in MethodRegisterCenter, so methodName
        // must be one of the registered names.
        com.garvato.core.im.gvpprotocol.base.Method<T> method = MethodGvpHandler.getInstance().newMethod(methodName);
        // Unchecked cast: params must be an instance of the params type that the named Method
        // subclass declares, or a later read through getParams can fail with ClassCastException.
        method.setParams((T) params);
        methodProtocol.payload = method;
        return methodProtocol;
    }

    public static final <T extends Params> MethodProtocolV2<com.garvato.core.im.gvpprotocol.base.Method<T>> buildMethodProtocol2(
            String methodName, Params params) {
        if (StringUtils.isEmpty(methodName) || params == null) {
            throw new IllegalArgumentException("methodName or params should not be null");
        }
        MethodProtocolV2<com.garvato.core.im.gvpprotocol.base.Method<T>>
                methodProtocol = new MethodProtocolV2<com.garvato.core.im.gvpprotocol.base.Method<T>>();
        com.garvato.core.im.gvpprotocol.base.Method<T> method = MethodGvpHandler.getInstance().newMethod(methodName);
        method.setParams((T) params);
        methodProtocol.payload = method;
        return methodProtocol;
    }
    /**
     * 构建GVP消息
     * @param protocol GVP协议数据
     * @return GVP消息
     */
    public static final String buildGvpMessage(final GvpProtocol protocol) {
        // toJson serializes the whole envelope object, so the output carries both version and
        // payload, with the payload holding the method name and params.
        return MediaParser.wrapGvpContent(protocol.toJson());
    }

    /**
     * 构建Method GVP消息
     * @param methodName 方法名
     * @param params 方法参数
     * @return GVP消息
     */
    public static final String buildGvpMessage(String methodName, Params params) {
        return buildGvpMessage(buildMethodProtocol(methodName, params));
    }

    /**
     * Same as the two-argument buildGvpMessage, but the envelope records version 2 instead of 1.
     */
    public static final String buildGvpMessage2(String methodName, Params params) {
        return buildGvpMessage(buildMethodProtocol2(methodName, params));
    }
}
