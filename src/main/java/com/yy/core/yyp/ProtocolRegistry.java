package com.yy.core.yyp;

import com.yy.common.mLog.Logger;
import com.yy.common.yyp.PacketBuffer;
import com.yy.common.yyp.Uint32;
import com.yy.core.yyp.base.EntProtocol;
import com.yy.core.yyp.base.Servers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows each message class by its max and min type and the servers it goes to. A packet is the
 * max type, the min type, then the body.
 */
public class ProtocolRegistry {

    private static final Map<Long, Class<? extends EntProtocol>> protocols = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Servers> serversOfProtocol = new ConcurrentHashMap<>();
    private static volatile Servers currentServers;

    private static long key(Uint32 max, Uint32 min) {
        return (max.longValue() << 32) | (min.longValue() & 0xFFFFFFFFL);
    }

    /**
     * The servers the protocols registered next belong to.
     */
    public static synchronized void registerServers(Servers servers) {
        currentServers = servers;
    }

    public static synchronized void registerProtocols(Class<? extends EntProtocol>... classes) {
        for (Class<? extends EntProtocol> clazz : classes) {
            try {
                EntProtocol sample = clazz.newInstance();
                protocols.put(key(sample.getMaxType(), sample.getMinType()), clazz);
                if (currentServers != null) {
                    serversOfProtocol.put(clazz, currentServers);
                }
            } catch (Exception e) {
                Logger.error("ProtocolRegistry", "register " + clazz.getName() + " error " + e);
            }
        }
    }

    /**
     * The servers the message goes to; null when its class was never registered with servers.
     */
    public static Servers serversOf(EntProtocol protocol) {
        return serversOfProtocol.get(protocol.getClass());
    }

    public static byte[] encode(EntProtocol protocol) {
        PacketBuffer buffer = new PacketBuffer();
        buffer.pushUint32(protocol.getMaxType());
        buffer.pushUint32(protocol.getMinType());
        protocol.toString(buffer);
        return buffer.toBytes();
    }

    /**
     * The message the packet holds, or null when its types are not registered or it can't be read.
     */
    public static EntProtocol decode(byte[] data) {
        try {
            PacketBuffer buffer = new PacketBuffer(data);
            Uint32 max = buffer.popUint32();
            Uint32 min = buffer.popUint32();
            Class<? extends EntProtocol> clazz = protocols.get(key(max, min));
            if (clazz == null) {
                Logger.debug("ProtocolRegistry", "no protocol for max=" + max + " min=" + min);
                return null;
            }
            EntProtocol protocol = clazz.newInstance();
            protocol.unString(buffer);
            return protocol;
        } catch (Exception e) {
            Logger.error("ProtocolRegistry", "decode error " + e);
            return null;
        }
    }
}
