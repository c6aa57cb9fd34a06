/*
 * Fields of the JSON that travels as text inside PayCenterResult.data. The empty-string defaults
 * stay in place for any key missing from that JSON.
 */
package com.yy.core.pay;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PayData {

    public String new_account_balance = "";
    public String order_id = "";
    public String pay_status = "";
    public String remark = "";

    public PayData() {

    }

    @Override
    public String toString() {
        return "PayData{" +
                "new_account_balance='" + new_account_balance + '\'' +
                ", order_id='" + order_id + '\'' +
                ", pay_status='" + pay_status + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
