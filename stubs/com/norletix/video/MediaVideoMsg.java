// Stand-in for the norletix media SDK (com.norletix.video): the notices the media SDK posts to the
// app's handler (msg.obj of what 203, 205, 206, 207, 201, 202, 209, 222, 119, 120, 126).
package com.norletix.video;

public class MediaVideoMsg {

    /** 201: audio link state with the media server address. */
    public static class MediaLinkInfo {
        public int state;
        public long ip;
        public short port;

        @Override
        public String toString() {
            return "MediaLinkInfo{state=" + state + ", ip=" + ip + ", port=" + port + "}";
        }
    }

    /** 202: a speaker starts (1) or stops (2) talking. */
    public static class AudioSpeakerInfo {
        public long uid;
        public int state;

        @Override
        public String toString() {
            return "AudioSpeakerInfo{uid=" + uid + ", state=" + state + "}";
        }
    }

    /** 207: a speaker's mic was stopped. */
    public static class AudioSpeakerStopMic {
        public long uid;

        @Override
        public String toString() {
            return "AudioSpeakerStopMic{uid=" + uid + "}";
        }
    }

    /** 203: own mic state, 1 opened, 2 closed. */
    public static class MicStateInfo {
        public int state;

        public MicStateInfo(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "MicStateInfo{state=" + state + "}";
        }
    }

    /** 205: audio state of the channel. */
    public static class ChannelAudioStateInfo {
        public int state;

        @Override
        public String toString() {
            return "ChannelAudioStateInfo{state=" + state + "}";
        }
    }

    /** 209: playback statistics of a speaker's audio. */
    public static class AudioPlayStateNotify {
        public long sid;
        public long subSid;
        public long speakerUid;
        public long playFrameCount;
        public long lossFrameCount;
        public long discardFrameCount;
        public long duration;

        @Override
        public String toString() {
            return "AudioPlayStateNotify{sid=" + sid + ", subSid=" + subSid + ", speakerUid=" + speakerUid
                    + ", play=" + playFrameCount + ", loss=" + lossFrameCount + ", discard=" + discardFrameCount
                    + ", duration=" + duration + "}";
        }
    }

    /** 222: render volume of a speaker. */
    public static class AudioRenderVolumeInfo {
        public long uid;
        public int volume;

        @Override
        public String toString() {
            return "AudioRenderVolumeInfo{uid=" + uid + ", volume=" + volume + "}";
        }
    }

    /** 206: state of a played voice clip. */
    public static class PlayAudioStateInfo {
        public int state;

        @Override
        public String toString() {
            return "PlayAudioStateInfo{state=" + state + "}";
        }
    }

    /** 119: the encoder runs slower than real time. */
    public static class EncodeSlowInfo {
        public float encodeRate;
    }

    /** 120: which hardware codecs are in use. */
    public static class HardwareCodecConfig {
        public boolean h264DecodeOn;
        public boolean h264EncodeOn;
        public boolean h265DecodeOn;
        public boolean h265EncodeOn;
    }

    /** 126: first video frame rendered. */
    public static class FirstFrameRenderNotify {
        public long userGroupId;
        public long streamId;
        public long happenTime;
        public long firstFrameToRenderInMilliSec;
        public int eatenFrames;
    }
}
