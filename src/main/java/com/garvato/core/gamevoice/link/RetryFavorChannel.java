/*
 * Tracks one channel's top sid and how many favoriting attempts have failed, capping the count at
 * MAX_FAIL_COUNT.
 */
package com.garvato.core.gamevoice.link;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.Logger2;

/**
 * 重试收藏失败的频道
 */
@DontProguardClass
public class RetryFavorChannel {

    /** 最大失败次数 */
    final int MAX_FAIL_COUNT = 10;

    long topSid;
    int failedCount;

    public RetryFavorChannel(long sid) {
        this.topSid = sid;
    }

    /**
     * 增加失败次数，已达到最大次数时返回false
     */
    public boolean addFailedCount(){
        boolean succeed = false;
        // With the cap of 10, the first ten calls raise the count from 0 to 10 and return true.
        // The eleventh call logs and returns false without changing the count.
        if(failedCount >= MAX_FAIL_COUNT) {
            Logger2.i("\u6536\u85cf\u9891\u9053", "\u591a\uff08" + MAX_FAIL_COUNT + "\uff09\u6b21\u91cd\u8bd5\u6536\u85cf\u9891\u9053" + topSid + "\u90fd\u5931\u8d25");
        } else {
            failedCount ++;
            succeed = true;
        }
        return succeed;
    }
}
