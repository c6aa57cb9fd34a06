// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: one progress event.
package com.yy.yycloud.bs2.event;

public class ProgressEvent {
    private final ProgressEventType eventType;
    private final long bytesTransferred;

    public ProgressEvent(ProgressEventType eventType, long bytesTransferred) {
        this.eventType = eventType;
        this.bytesTransferred = bytesTransferred;
    }

    public ProgressEventType getEventType() {
        return eventType;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }
}
