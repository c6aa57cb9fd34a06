/*
 * Compile-time constants for this library build: a debug flag, build type, a numeric limit,
 * flavor, version name and package name.
 */
package com.yy.mobile.perf;

public final class BuildParams {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final int limit = 50;
    public static final String flavor = "";
    public static final String versionName = "1.0.7";
    public static final String packageName = "com.yy.mobile.perf";
}
