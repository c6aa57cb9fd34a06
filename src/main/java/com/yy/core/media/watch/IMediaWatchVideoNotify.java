/*
 * Listener through which changes to a VideoMsgInfo are pushed to NotificationCenter observers.
 */
package com.yy.core.media.watch;

import com.yy.common.notification.NotifyListener;
import com.yy.core.media.broadcast.model.VideoMsgInfo;

public interface IMediaWatchVideoNotify  extends NotifyListener {
    
    /** VideoMsgInfo数据改变通知 */
    void onVideoMsgInfoChangeNotify(VideoMsgInfo videoMsgInfo);
}
