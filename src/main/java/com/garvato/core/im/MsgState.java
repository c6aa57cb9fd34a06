package com.garvato.core.im;

/**
 * The request a read or send state change of a 1v1 message waits on; passed through
 * IIm1v1Core.updateMsgState together with the new state.
 */
public class MsgState {
}
