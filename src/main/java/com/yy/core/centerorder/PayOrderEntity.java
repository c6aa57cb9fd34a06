/*
 * Outcome of paying for an order: result code, message, order id, url and a string map of extra
 * values.
 */
package com.yy.core.centerorder;

import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

@DontProguardClass
public class PayOrderEntity {
    public int result;
    public String msg;
    public String order_id;
    public String url;
    public Map<String,String> ext;
    /**
     * Set to 5 by the constructor unless overwritten afterwards, and left out of toString.
     */
    public int operaTime;
    public PayOrderEntity()
    {
        operaTime=5;//默认5
    }

    @Override
    public String toString() {
        return "PayOrderEntity{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", order_id='" + order_id + '\'' +
                ", url='" + url + '\'' +
                ", ext=" + ext +
                '}';
    }
}
