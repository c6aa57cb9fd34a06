package com.garvato.core.db;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;

import java.sql.SQLException;

public abstract class DbCommand {

	protected DbResult result;
	
	/**
	 * Execute this command. subclass should override this method, do query or update.
	 */
	public abstract void execute() throws Exception;
	
	
	/**
	 * Call when execute succeed. subclass should override this method to use this.  
	 */
	public abstract void onSucceed(Object object);
	
	/**
	 * Call when execute failed. subclass should override this method to use this.  
	 */
	public abstract void onFail(CoreError error);

	/**
	 * Each run replaces result, and any exception from execute() is caught, not only SQLException.
	 * On failure it is logged and stored as Failed with Db error 1001. Neither callback is called
	 * here.
	 */
	protected void realExecute(){
		result = new DbResult();
		try {
			execute();
		} catch (Exception e) {
			Logger2.error(this, "DbCommand realExecute", e);
			result.resultCode = DbResult.ResultCode.Failed;
			result.error = new CoreError(CoreError.Domain.Db, 1001, e.getMessage(), e);
		}
	}
	
	/**
	 * 
	 * @return Get the result of executing this command: succeed / failed. See DbResult.ResultCode 
	 */
	public DbResult getResult(){
		// Null until realExecute() has run.
		return result;
	}

}
