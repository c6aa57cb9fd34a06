// Stand-in for the norletix media SDK (com.norletix.video): the callback the native channel session
// reports the state of the app's own video broadcast through (videoLiveStart / videoLiveStop).
package com.norletix.video;

public interface IVideoLiveCallback {

    /** state is the session's broadcast state code; 0 is started. */
    void onVideoLiveState(int appId, int state);
}
