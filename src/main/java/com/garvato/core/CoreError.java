package com.garvato.core;

/**
 * Error handed to clients with a failed result: the domain it comes from, a code of that domain
 * (a server result code or a local one), an optional message and the exception behind it.
 */
public class CoreError {

	public enum Domain {
		Auth, Channel, Im, Media, Sociaty, Db
	}

	public Domain domain;

	public int code;

	public String message;

	public Throwable throwable;

	public CoreError(Domain domain, int code) {
		this(domain, code, null, null);
	}

	public CoreError(Domain domain, int code, String message) {
		this(domain, code, message, null);
	}

	public CoreError(Domain domain, int code, String message, Throwable throwable) {
		this.domain = domain;
		this.code = code;
		this.message = message;
		this.throwable = throwable;
	}

	@Override
	public String toString() {
		return "CoreError{domain=" + domain + ", code=" + code + ", message=" + message
				+ (throwable != null ? ", throwable=" + throwable : "") + "}";
	}
}
