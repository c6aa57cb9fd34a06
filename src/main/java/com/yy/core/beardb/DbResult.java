/*
 * Wraps a database call's data, error and result code, which starts as Successful.
 */
package com.yy.core.beardb;

import com.garvato.core.CoreError;

public class DbResult<T> {
    public enum ResultCode {
        Successful,
        Failed,
    }

    public T data;
    public CoreError error;
    public ResultCode resultCode = ResultCode.Successful;
}
