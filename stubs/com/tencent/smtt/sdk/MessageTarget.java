// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): what MessageHandler hands its
// message 150 to, on the handler's looper thread.
package com.tencent.smtt.sdk;

interface MessageTarget {

    void processMessage();
}
