package com.yy.mobile.perf;

/**
 * Build-time constants. DEBUG is a false constant, so code guarded by it is compiled out.
 */
final public class PerfConfig {
	/**
	 * Is debug model switch
	 */
	public static final boolean DEBUG = false;
	/**
	 * package name
	 */
    public static final String PACKAGE_NAME = "com.yy.mobile.perf";
    /**
	 * BUILD TYPE
	 */
    public static final String BUILD_TYPE = "release";
    
	/**
	 * Product flavor
	 */
	public static final String FLAVOR = "";

	public static final int DEFAULT_LIMIT = 50; 
	/**
	 * Version name
	 */
	public static final String VERSION_NAME = "1.0.7";
}
