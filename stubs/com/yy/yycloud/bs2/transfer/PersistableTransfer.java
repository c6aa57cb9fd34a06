// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: what a paused transfer would resume from.
package com.yy.yycloud.bs2.transfer;

public class PersistableTransfer {
    public final String bucketName;
    public final String keyName;

    public PersistableTransfer(String bucketName, String keyName) {
        this.bucketName = bucketName;
        this.keyName = keyName;
    }
}
