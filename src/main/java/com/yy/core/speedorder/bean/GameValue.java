package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * A value of a game option: its id, name, the price id (value) and whether it is picked.
 */
@DontProguardClass
public class GameValue implements Serializable {
    public long id;
    public String name;
    public long value;
    public boolean isChecked;
}
