/*
 * Serializable wrapper around one SwitchData, kept in the field date, which toString labels as
 * data.
 */
package com.yy.peiwan.accounts.bean;

import java.io.Serializable;

public class EmbodySwitchModel implements Serializable {
    public SwitchData date;

    @Override
    public String toString() {
        return "EmbodySwitchModel{" +
                "data=" + date +
                '}';
    }
}
