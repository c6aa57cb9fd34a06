/*
 * Callback contract for protocol traffic: JSON replies tagged with uri, sequence, result and
 * reason, or raw service data bytes.
 */
package com.yy.core.ent.peiwan.function;

import com.yy.common.notification.NotifyListener;

public interface IPwProtoClient extends NotifyListener {
    void onReceive(final String json, final long uri, final long seq, final int result, final String reason);

    void onSvcData(final byte[] data);
}
