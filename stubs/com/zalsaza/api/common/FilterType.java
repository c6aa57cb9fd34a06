// Stand-in for the zalsaza media SDK (com.zalsaza.api.common): the record filters, with the value
// the SDK reports for each.
package com.zalsaza.api.common;

public enum FilterType {
    NOFILTER(0),
    BEAUTYFACE(1);

    private final int value;

    FilterType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
