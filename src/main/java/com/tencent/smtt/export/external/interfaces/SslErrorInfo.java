/*
 * Describes an SSL error: its certificate, an int error type, and per-code checks hasError and
 * isErrorAllowed.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslErrorInfo {	
	
	public SslCertificate getCertificate();
	
	public boolean hasError(int error);
	
	public boolean isErrorAllowed(int error);
	
	public int getErrorType();
}
