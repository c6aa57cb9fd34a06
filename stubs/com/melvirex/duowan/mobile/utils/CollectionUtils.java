// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.utils): collection helpers.
package com.melvirex.duowan.mobile.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
