// Stand-in for the zalsaza player SDK (com.zalsaza.playersdk): player events (what: 1 playing,
// 2 stopped, 4 paused, 5 buffering with arg = percent, 6 completed, 7 error).
package com.zalsaza.playersdk;

public class PlayerEvents {
    public static final int MSG_PLAYING = 1;
    public static final int MSG_PLAY_STOPPED = 2;
    public static final int MSG_PAUSED = 4;
    public static final int MSG_BUFFERING = 5;
    public static final int MSG_PLAY_END = 6;
    public static final int MSG_PLAY_ERROR = 7;

    public static class Event {
        public int what;
        public int arg;

        public Event(int what, int arg) {
            this.what = what;
            this.arg = arg;
        }
    }

    public interface Listener {
        void onEvent(Event event);
    }
}
