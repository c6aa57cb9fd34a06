/*
 * Base for named GVP method payloads: each subclass sets the method name in its constructor and
 * binds the params type through its generic superclass.
 */
package com.garvato.core.im.gvpprotocol.base;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class Method<T extends Params> implements Payload {
    /**
     * Serialized under the key "method", which MethodGvpHandler reads back to find the class.
     */
    protected String method;
    protected T params;
    public void setParams(final T params) {
        this.params = params;
    }
    public T getParams() {
        return params;
    }
    public String getName() {
        return method;
    }

    @Override
    public String toString() {
        return "Method{" +
                "method='" + method + '\'' +
                ", params=" + params +
                '}';
    }
}
