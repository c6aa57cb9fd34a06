/*
 * Groups int constants in two nested holders: StateModes has the values 0, 1 and 2, and FlagValues
 * has 1 and 2.
 */
package com.yy.mobile.baseapi.model.store;

/**
 * Constants for store state.
 */
public class StoreConstants {
    public static class StateModes {

        public static final int MODE_FIRST = 0;

        public static final int MODE_SECOND = 1;

        public static final int MODE_THIRD = 2;
    }

    public static class FlagValues {
        public static final int FLAG_ONE = 1;

        public static final int FLAG_TWO = 2;
    }
}
