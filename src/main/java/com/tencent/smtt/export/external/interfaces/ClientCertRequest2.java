/*
 * Abstract request that exposes a host, port, key types and principals, with three reply methods:
 * proceed with a private key and X509 chain, ignore, or cancel.
 */
package com.tencent.smtt.export.external.interfaces;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class ClientCertRequest2 {

    public abstract String[] getKeyTypes();

    public abstract int getPort();

    public abstract Principal[] getPrincipals();

    public abstract String getHost();

    public abstract void proceed(
            PrivateKey privateKey, X509Certificate[] chain);

    public abstract void ignore();

    public abstract void cancel();
}
