package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An option of a game (area, level, style ...): its id, name, kind (single or multiple choice), the values to choose from and those chosen.
 */
@DontProguardClass
public class GameOption implements Serializable {
    public long id;
    public String name;
    public int type;
    public ArrayList<GameValue> optionValueVOs;
    public List<GameValue> selectValue;
}
