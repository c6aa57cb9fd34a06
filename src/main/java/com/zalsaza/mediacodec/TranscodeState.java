/*
 * Plain int codes for the stages of a transcode.
 */
package com.zalsaza.mediacodec;

public class TranscodeState {

    public static final int STATE_IDLE = 0;//转码未开始
    public static final int STATE_RUNNING = 1;//转码中
    public static final int STATE_DONE = 2;//转码结束
}
