/*
 * Keeps one static map, shared by all callers, from a URI string to an IEntJSONPProtocol class.
 * add and remove create a throwaway instance of each given class through its no-argument
 * constructor just to ask for getUri, then put or drop that map entry. get looks a class up by
 * URI.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;

public class EntJSONPProtocolsMapper {

    private final static String TAG = "EntJSONPProtocolsMapper";

    /**
     * Keyed by getUri. A second class that reports the same URI replaces the first, and get
     * returns null for a URI that was never added or was removed.
     */
    private static HashMap<String, Class<? extends IEntJSONPProtocol>> _pm = new HashMap<String, Class<? extends IEntJSONPProtocol>>();

    @SuppressWarnings({"unchecked", "unused"})
    public static void add(final Class<? extends IEntJSONPProtocol>... protocols) {
        if (protocols != null) {
            for (Class<? extends IEntJSONPProtocol> protocol : protocols) {
                // A class that cannot be instantiated this way throws here. The exception is only
                // logged, and the loop goes on with the next class, so one bad entry does not stop
                // the rest.
                try {
                    IEntJSONPProtocol protocolInstance = (IEntJSONPProtocol) protocol.newInstance();

                    if (protocolInstance != null) {
                        String uri = protocolInstance.getUri();
                        Logger2.info(TAG, "add " + protocol.getName() + ", uri = " + uri);
                        _pm.put(uri, protocol);
                    }
                } catch (Exception e) {
                    Logger2.info(TAG, e.toString());
                }
            }
        }
    }

    public static void remove(final Class<? extends IEntJSONPProtocol>... protocols) {
        if (protocols != null) {
            for (Class<? extends IEntJSONPProtocol> protocol : protocols) {
                try {
                    @SuppressWarnings("unchecked")
                    IEntJSONPProtocol protocolInstance = (IEntJSONPProtocol) protocol.newInstance();

                    if (protocolInstance != null) {
                        String uri = protocolInstance.getUri();
                        Logger2.info(TAG, "remove " + protocol.getName() + ", uri = " + uri);
                        _pm.remove(uri);
                    }
                } catch (Exception e) {
                    Logger2.info(TAG, e.toString());
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public static Class<? extends IEntJSONPProtocol> get(final String uri) {
        Logger2.info(TAG, "get IEntJSONPProtocol uri = " + uri);
        return _pm.get(uri);
    }
}
