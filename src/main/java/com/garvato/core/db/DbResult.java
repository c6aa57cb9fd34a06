package com.garvato.core.db;

import com.garvato.core.CoreError;

/**
 * Outcome of one DbCommand run: succeeded unless execute() threw, with the object execute() left
 * in resultObject, or the error.
 */
public class DbResult {

	public enum ResultCode {
		Succeed, Failed
	}

	public ResultCode resultCode = ResultCode.Succeed;

	public Object resultObject;

	public CoreError error;
}
