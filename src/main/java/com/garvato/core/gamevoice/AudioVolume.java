/*
 * Mutable holder of one speaker's uid, volume and last update time, with getters, setters and no
 * checks. Nothing here removes stale entries, so expiry depends on updateTime being refreshed with
 * each new volume.
 */
package com.garvato.core.gamevoice;

/**
 * 频道里一个正在说话的用户的音量，updateTime为最近一次收到音量的时间(毫秒)，过期的会被移除
 */
public class AudioVolume {
    private long uid;
    private int volume;
    private long updateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "AudioVolume{uid=" + uid + ", volume=" + volume + ", updateTime=" + updateTime + "}";
    }
}
