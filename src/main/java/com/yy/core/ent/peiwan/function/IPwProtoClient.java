package com.yy.core.ent.peiwan.function;

import com.yy.common.notification.NotifyListener;

/**
 * As a NotifyListener, implementations receive these two callbacks as notifications.
 */
public interface IPwProtoClient extends NotifyListener {
    void onReceive(final String p0, final long p1, final long p2, final int p3, final String p4);

    void onSvcData(final byte[] p0);
}
