/*
 * Listener told which top and sub channel to join automatically.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.ICoreClient;

public interface AutoJoinChannelClient extends ICoreClient {
    void autoJoinChannel(long topSid, long subSid);
}
