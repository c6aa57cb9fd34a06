/*
 * Process-wide registry from uri string to protocol class, which GmSvcCore uses to choose the
 * class an incoming JSON message is parsed into. Classes are added or removed by instantiating
 * each one and reading its getUri. A class must therefore be registered before a message with its
 * uri arrives.
 */
package com.garvato.core.ent.gamevoice;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.ent.protos.IGmProtocol;

import java.util.HashMap;
import java.util.Map;

public class GmProtosMapper {
    private static final String TAG = "GmProtosMapper";
    private static GmProtosMapper mapper;
    /**
     * Static, so every caller shares one map whatever the instance; a later add with the same uri
     * replaces the earlier class.
     */
    private static Map<String, Class<? extends IGmProtocol>> sMapper = new HashMap<String, Class<? extends IGmProtocol>>();

    public static synchronized GmProtosMapper getInstance() {
        if (mapper == null) {
            mapper = new GmProtosMapper();
        }

        return mapper;
    }

    private GmProtosMapper() {

    }

    public void add(Class<? extends IGmProtocol>... mapPairs) {
        if (mapPairs != null) {
            for (Class<? extends IGmProtocol> pair : mapPairs) {
                try {
                    // Needs an accessible no-argument constructor whose instance reports its uri;
                    // a class that cannot be built is logged and skipped, and the rest of the
                    // array is still processed.
                    IGmProtocol protocol = pair.newInstance();
                    if (protocol != null) {
                        String uri = protocol.getUri();
                        Logger2.info(TAG, "add " + pair.getName() + ", uri = " + uri);
                        sMapper.put(uri, pair);
                    }
                } catch (Exception e) {
                    Logger2.exception(TAG, "add error.", e);
                }
            }
        }
    }

    public void remove(Class<? extends IGmProtocol>... mapPairs) {
        if (mapPairs != null) {
            for (Class<? extends IGmProtocol> pair : mapPairs) {
                try {
                    IGmProtocol protocol = pair.newInstance();
                    if (protocol != null) {
                        sMapper.remove(protocol.getUri());
                    }
                } catch (Exception e) {
                    Logger2.exception(TAG, "remove error.", e);
                }
            }
        }
    }

    public Class<? extends IGmProtocol> get(String uri) {
        return sMapper.get(uri);
    }
}
