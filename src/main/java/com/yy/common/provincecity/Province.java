package com.yy.common.provincecity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province: its code (a number as text), name and cities.
 */
public class Province {
    private String id;
    private String name;
    private List<City> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList == null ? new ArrayList<City>() : cityList;
    }
}
