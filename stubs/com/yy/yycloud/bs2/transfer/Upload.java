// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: a running upload.
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.transfer.model.UploadResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class Upload {
    private final Future<UploadResult> future;

    Upload(Future<UploadResult> future) {
        this.future = future;
    }

    public UploadResult waitForUploadResult() throws InterruptedException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
