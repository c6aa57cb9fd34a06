// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: kinds of progress events.
package com.yy.yycloud.bs2.event;

public enum ProgressEventType {
    TRANSFER_STARTED_EVENT,
    REQUEST_BYTE_TRANSFER_EVENT,
    TRANSFER_COMPLETED_EVENT,
    TRANSFER_FAILED_EVENT
}
