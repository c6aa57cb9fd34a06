// Stand-in for the zalsaza BS2 upload SDK (com.zalsaza.bs2): uploads are stored locally: an error result.
package com.zalsaza.bs2;

public class Result {
    private final int code;
    private final String description;

    public Result(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
