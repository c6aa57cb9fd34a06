/*
 * Serializable holder of an int flag and a refUrl string, both of which toString prints.
 */
package com.yy.peiwan.accounts.bean;

import java.io.Serializable;

public class SwitchData implements Serializable {
    public int flag;
    public String refUrl;

    @Override
    public String toString() {
        return "SwitchData{" +
                "flag=" + flag +
                ", refUrl='" + refUrl + '\'' +
                '}';
    }
}
