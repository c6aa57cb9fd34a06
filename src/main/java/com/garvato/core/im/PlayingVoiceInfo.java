/*
 * Plain holder pairing a buddy id with one ImMsgInfo message.
 */
package com.garvato.core.im;

@SuppressWarnings("rawtypes")
public class PlayingVoiceInfo {
    long buddyId;
    ImMsgInfo info;
}
