package com.yy.mobile.perf.collect.controllers;

/**
 * String keys used in the result maps passed to the listeners.
 */
public class MonitorKeys {
    /**
     * Values are differences between the start and stop snapshots.
     */
    public static class FlowKeys {
        /**
         * total bytes
         */
        public static final String TLBYTES_KEY = "tlbytes";
        /**
         * received bytes
         */
        public static final String RXBYTES_KEY = "rxbytes";
        /**
         * transmit bytes
         */
        public static final String TXBYTES_KEY = "txbytes";
    }

    /**
     * The first three strings equal those in MemoryKeys. A value's meaning depends on which
     * controller produced the map.
     */
    public static class ThreadKeys {
        /**
         * total threads count
         */
        public static final String NUM_KEY = "num";
        /**
         * java threads count
         */
        public static final String DNUM_KEY = "dnum";
        /**
         * native threads count
         */
        public static final String NNUM_KEY = "nnum";
        /**
         * total threads count added during the monitoring period
         */
        public static final String NUMA_KEY = "numa";
        /**
         * java threads count added during the monitoring period
         */
        public static final String DNUMA_KEY = "dnuma";
        /**
         * native threads count added during the monitoring period
         */
        public static final String NNUMA_KEY = "nnuma";
    }

    /**
     * At stop the values are averages divided by 1024 from kB; in watch they are raw kB.
     */
    public static class MemoryKeys {
        /**
         * total memory usage
         */
        public static final String NUM_KEY = "num";
        /**
         * Native Memory Usage
         */
        public static final String NNUM_KEY = "nnum";
        /**
         * Java Memory Usage
         */
        public static final String DNUM_KEY = "dnum";
    }

    public static class ProcessKeys {
        public static final String USP_KEY = "usp";
    }
}
