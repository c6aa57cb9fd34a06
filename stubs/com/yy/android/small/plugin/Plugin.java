// Stand-in for the Small plugin framework (com.yy.android.small): a plugin package.
package com.yy.android.small.plugin;

public class Plugin {
    private final String id;
    private final String buildDate;

    public Plugin(String id, String buildDate) {
        this.id = id;
        this.buildDate = buildDate;
    }

    public String id() {
        return id;
    }

    public String buildDate() {
        return buildDate;
    }
}
