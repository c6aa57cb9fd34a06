/*
 * Generic reply wrapper with an int status code, a message and a protected payload that subclasses
 * read directly. Success means a code of SC_SUCCESS, which is 0. A new instance starts at -1 with
 * an empty message, so isSuccess stays false until a 0 is set. The setters return this, which lets
 * success chain the code, message and data.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ApiResult<T> {
    public static final int SC_SUCCESS = 0;

    private int result = -1;
    private String message = "";

    protected T data;

    public ApiResult() {

    }

    public boolean isSuccess() {
        return result == SC_SUCCESS;
    }

    public static <T> ApiResult<T> success(T data) {
        return success(data, "");
    }

    public static <T> ApiResult<T> success(T data, String msg) {
        ApiResult<T> result = new ApiResult<T>();
        result.setCodeSuccess().setMessage(msg).setData(data);
        return result;
    }

    public int getCode() {
        return result;
    }

    public ApiResult<T> setCode(int code) {
        this.result = code;
        return this;
    }

    public ApiResult<T> setCodeSuccess() {
        this.result = SC_SUCCESS;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ApiResult<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public T getData() {
        return data;
    }

    public ApiResult<T> setData(T data) {
        this.data = data;
        return this;
    }

}
