/*
 * Response carrying a result code, an order id and a list of GameContent entries; toString prints
 * all three fields.
 */
package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class BGameListBean {

    public int result;
    public long orderId;
    public List<GameContent> content;

    @Override
    public String toString() {
        return "BGameListBean{" +
                "result=" + result +
                ", orderId=" + orderId +
                ", content=" + content +
                '}';
    }
}
