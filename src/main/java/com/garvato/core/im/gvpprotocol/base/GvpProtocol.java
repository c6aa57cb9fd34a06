/*
 * Abstract envelope for a GVP protocol message: an integer version plus a typed payload,
 * serialized to JSON by each concrete subclass.
 */
package com.garvato.core.im.gvpprotocol.base;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class GvpProtocol<T> {

    private static final String PROTOCOL_TAG = "gvp";

    /**
     * JSON key names for the two envelope fields; MethodGvpHandler reads the payload back under
     * PAYLOAD.
     */
    public static final String VERSION = "version";

    public static final String PAYLOAD = "payload";

    public T payload;

    public int version;

    public int getVersion() {
        return version;
    }

    /**
     * Package-private, so only subclasses in this package can supply the serialization.
     */
    abstract String toJson();
}
