// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: progress listener of a transfer.
package com.yy.yycloud.bs2.event;

import com.yy.yycloud.bs2.transfer.PersistableTransfer;

public interface UiProgressListener {
    void HandleProgressChanged(ProgressEvent progressEvent);

    void HandlePersistableTransfer(PersistableTransfer persistableTransfer);
}
