// Stand-in for the zalsaza media SDK (com.zalsaza): facts of the current record session (its id
// and the output resolution), kept for the SDK's statistics.
package com.zalsaza;

import java.util.UUID;

public class RecordSessionManager {
    private static final RecordSessionManager sInstance = new RecordSessionManager();

    private String sessionId;
    private String resolution;

    public static RecordSessionManager getInstance() {
        return sInstance;
    }

    public static RecordSessionManager inst() {
        return sInstance;
    }

    /** Starts a new session: a new id, no resolution yet. */
    public synchronized void init() {
        sessionId = UUID.randomUUID().toString();
        resolution = null;
    }

    /** "widthxheight". */
    public synchronized void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
