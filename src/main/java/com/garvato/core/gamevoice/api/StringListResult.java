/*
 * ApiResult of strings; isEmpty is true when data is null or has no elements.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class StringListResult extends ApiResult<List<String>> {
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
