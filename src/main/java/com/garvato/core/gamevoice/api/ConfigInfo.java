/*
 * Serializable holder for one configuration record with a key, a value, a remark and an id. All
 * four are strings exposed through getters only, and nothing here sets them.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ConfigInfo implements Serializable {

    private String configKey;
    private String configValue;
    private String remark;
    private String sysConfigId;

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public String getRemark() {
        return remark;
    }

    public String getSysConfigId() {
        return sysConfigId;
    }
}
