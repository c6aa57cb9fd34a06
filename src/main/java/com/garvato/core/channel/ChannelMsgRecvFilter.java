/*
 * Throttles how often each sender's channel messages are accepted, keeping per-uid state in an LRU
 * cache of at most MAX_UID_SIZE entries. filter returns true when a message should be dropped.
 * Each rejected message doubles that sender's window, up to MAX_PUNISH_RATIO times the interval,
 * and an accepted message resets it. getInstance gives a shared filter, and clear drops every
 * sender's state.
 */
package com.garvato.core.channel;

import android.util.LruCache;

import com.yy.mobile.util.log.Logger2;

/**
 * 频道消息接收处理
 *
 */
public class ChannelMsgRecvFilter {

    private MyLruCache mCachedMsgList;

    public static final int MAX_UID_SIZE = 200;//缓存的最大用户数
    public static final int MAX_PUNISH_RATIO = 16;//惩罚因子上限

    private static volatile ChannelMsgRecvFilter mInstance;

    /**
     * Double-checked locking on the volatile field creates one shared instance. The public
     * constructor still allows separate filters with their own caches.
     */
    public static ChannelMsgRecvFilter getInstance() {
        if (mInstance == null) {
            synchronized (ChannelMsgRecvFilter.class) {
                if(mInstance == null) {
                    mInstance = new ChannelMsgRecvFilter();
                }
            }
        }
        return mInstance;
    }

    public ChannelMsgRecvFilter() {
        mCachedMsgList = new MyLruCache(MAX_UID_SIZE);
    }

    /**
     * 过滤频道消息接收频率太快的某个用户的消息
     */
    public boolean filter(ChannelMessage msg, int senderInterval){
        boolean isInterval = false;
        // A null message or a zero interval passes without touching the cache. The first message
        // from a uid is always accepted and starts its window.
        if((null != msg) && (0 != senderInterval)){
            if (mCachedMsgList.get(msg.uid) == null) {
                Message message = new Message();
                message.uid = msg.uid;
                message.timeStamp = getTime();
                message.punishRatio = 1;
                mCachedMsgList.put(message.uid, message);
            } else {
                Message cachedMessage = mCachedMsgList.get(msg.uid);
                long timedif = (getTime() - cachedMessage.timeStamp);
                // senderInterval is in seconds, set against a millisecond clock. Example with
                // interval 2: the window is 2000 ms, and a message at 1500 ms is dropped, making
                // the ratio 2. The next message must then come 4000 ms after the last accepted
                // one, then 8000, capped at 16 times 2000 = 32000 ms.
                long desireInterval = senderInterval * 1000 *  cachedMessage.punishRatio;

                if (timedif < desireInterval) {
                    isInterval = true;
                    Logger2.error(this, "filter msg:" + cachedMessage + ", text:" + msg.text + ", interval:" + senderInterval + ", cachedSize:" + mCachedMsgList.size());

                    // The timestamp is not moved on rejection, so the window is still measured
                    // from the last accepted message. The cached object is changed in place, so no
                    // put is needed.
                    cachedMessage.punishRatio *= 2;
                    cachedMessage.punishRatio = Math.min(cachedMessage.punishRatio, MAX_PUNISH_RATIO);
                } else {
                    cachedMessage.timeStamp = getTime();
                    cachedMessage.punishRatio = 1;
                    mCachedMsgList.put(cachedMessage.uid, cachedMessage);
                }
            }
        }

        return isInterval;
    }

    public void clear() {
        mCachedMsgList.evictAll();
    }

    private long getTime(){
        return System.currentTimeMillis();
    }

    /**
     * 缓存消息接收
     */
    public static class Message{
        public long timeStamp;//发送时间
        public long uid;//发送用户id
        public int punishRatio = 1;//惩罚因子

        @Override
        public String toString() {
            return "Message{" +
                    "timeStamp=" + timeStamp +
                    ", uid=" + uid +
                    ", punishRatio=" + punishRatio +
                    '}';
        }
    }


    private class MyLruCache extends LruCache<Long, Message> {

        public MyLruCache(int size) {
            super(size);
        }

        /**
         * Each entry counts as one, so the cache limit is a count of uids. Past that limit the
         * least recently used sender is evicted and starts fresh.
         */
        @Override
        protected int sizeOf(Long key, Message value) {
            return 1;
        }
    }
}
