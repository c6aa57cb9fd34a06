/*
 * Holds the retry entries for one user id and persists them as JSON in that user's preferences
 * under STORE_KEY. Each public method that takes a uid first passes it through checkUserData. That
 * method empties the list for uid 0 and reloads stored data when the uid differs from the one
 * held, so alternating calls for two users each see their own list. save either adds a new entry
 * or counts another failure on the existing one, then writes the whole object back in its toString
 * form.
 */
package com.garvato.core.gamevoice.link;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.UserPrefs;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 重试收藏失败的频道结果集
 */
@DontProguardClass
public class RetryFavorChannelCollection {

    private long uid;
    private List<RetryFavorChannel> channels;

    private final String STORE_KEY = "retry_collect_channels";

    public RetryFavorChannelCollection() {
        // uid is still 0 here, so this first load reads the store of user 0.
        reloadData();
    }

    /**
     * 保存重试收藏数据
     */
    public void save(RetryFavorChannel channel, long uid) {
        if(!checkUserData(uid)) {
            Logger2.i(this, "\u6536\u85cf\u9891\u9053\u65f6\u5019\u672a\u767b\u5f55\uff0c\u6216\u4f20\u9519uid");
            return;
        }

        // Duplicates are matched by topSid. The passed entry is then dropped and the stored one
        // counts another failure, which removes it once the cap is reached.
        if(exists(channel)) {
            handleOld(channel);
        } else {
            channels.add(channel);
        }


        UserPrefs.forUser(uid).put(STORE_KEY, toString());
    }

    /**
     * 移除一条缓存
     */
    public void remove(long sid, long uid) {
        if(!checkUserData(uid)) {
            Logger2.i(this, "\u6536\u85cf\u9891\u9053\u65f6\u5019\u672a\u767b\u5f55\uff0c\u6216\u4f20\u9519uid");
            return;
        }
        remove(sid);
    }

    /**
     * 获取所有的重试收藏频道sid
     */
    public long[] getAllSids(long uid) {
        // The result is ignored: for uid 0 the list has just been emptied, so an empty array comes
        // back.
        checkUserData(uid);
        int size = channels.size();
        long[] sids = new long[size];
        for(int i = 0; i < size; i++) {
            sids[i] = channels.get(i).topSid;
        }
        return sids;
    }

    private boolean exists(RetryFavorChannel channel) {
        boolean exists = false;
        for(RetryFavorChannel e : channels) {
            if(e.topSid == channel.topSid) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    private void handleOld(RetryFavorChannel channel) {
        for(RetryFavorChannel old : channels) {
            if(old.topSid == channel.topSid) {
                if(!old.addFailedCount()) {
                    // Leaving the loop right after the removal keeps the ArrayList iterator from
                    // throwing ConcurrentModificationException on its next step.
                    channels.remove(old);
                }
                break;
            }
        }
    }

    private void remove(long sid) {
        for(RetryFavorChannel channel : channels) {
            if(channel.topSid == sid){
                channels.remove(channel);
                break;
            }
        }
    }

    /**
     * 检测数据是否和缓存是一个用户
     * 如果uid为0，返回false。反之为true
     */
    private boolean checkUserData(long uid) {
        boolean result = false;
        if(uid == 0){
            this.uid = 0;
            channels = new ArrayList<>(0);
        } else {
            if(this.uid != uid) {
                this.uid = uid;
                reloadData();
            }
            result = true;
        }
        return result ;
    }

    private void reloadData() {
        RetryFavorChannelCollection store = JsonParser.parseJsonObject(UserPrefs.forUser(uid).get(STORE_KEY), RetryFavorChannelCollection.class);
        channels = null;
        if(store != null) {
            channels = store.channels;
        }
        if(channels == null) {
            channels = new ArrayList<>(0);
        }
    }

    @Override
    public String toString() {
        return JsonParser.toJson(this);
    }
}
