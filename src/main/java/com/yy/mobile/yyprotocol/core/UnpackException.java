package com.yy.mobile.yyprotocol.core;

/**
 * Thrown when a packet is shorter than its fields or holds bad text.
 */
public class UnpackException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnpackException() {
        super();
    }

    public UnpackException(String message) {
        super(message);
    }

    public UnpackException(Throwable cause) {
        super(cause);
    }
}
