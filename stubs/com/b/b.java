// Stand-in for the Zhima (ZMCert) face certification SDK (obfuscated package com.b): result listener.
package com.b;

public interface b {
    void a(boolean isCanceled, boolean isPassed, int errorCode);
}
