// Stand-in for the duowan mobile utils (com.melvirex.duowan.mobile.utils): list checks.
package com.melvirex.duowan.mobile.utils;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
