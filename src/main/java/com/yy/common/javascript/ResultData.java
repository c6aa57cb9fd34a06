package com.yy.common.javascript;

/**
 * The answer of a script API method as the page reads it: code 0 for success (-1 for failure) and
 * the data.
 */
public class ResultData {

    public int code;
    public Object data;
}
