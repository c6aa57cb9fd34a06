/*
 * Abstract error holder: an int code plus a CharSequence description.
 */
package com.tencent.smtt.export.external.interfaces;

public abstract class ResourceError {
	
	public abstract int getErrorCode();
	
	public abstract CharSequence getDescription();
}
