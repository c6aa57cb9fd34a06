package com.yy.common.provincecity;

/**
 * A city of a province: its code (a number as text) and name.
 */
public class City {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
