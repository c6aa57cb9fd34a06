/*
 * Server pay result read from JSON by PayCenter.onPayResultByServer, where result 1 is treated as
 * success and anything else as failure.
 */
package com.yy.core.pay;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PayCenterResult {

    // 未加密前,data数据
    public String data;
    public int uri;
    public int result;
    public String reason = "";
    public long seq;
    public long ts;
    public boolean encrypted;
    public String extjson = "";

    /**
     * Filled afterwards from the data string by onPayResultByServer. toString leaves it out.
     */
    public PayData payData;

    public PayCenterResult() {

    }

    @Override
    public String toString() {
        return "PayCenterResult{" +
                "data=" + data +
                ", uri=" + uri +
                ", result=" + result +
                ", reason='" + reason + '\'' +
                ", seq=" + seq +
                ", ts=" + ts +
                ", encrypted=" + encrypted +
                ", extjson='" + extjson + '\'' +
                '}';
    }
}
