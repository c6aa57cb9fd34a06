package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * An option of a placed order: its id (1 area, 2 level, 3 style), the texts chosen and the values chosen.
 */
@DontProguardClass
public class OrderOption implements Serializable {
    public long id;
    public String[] values;
    public List<GameValue> selectValue;
}
