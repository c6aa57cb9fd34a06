// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally.
package com.yy.yycloud.bs2;

public class BS2ServiceException extends RuntimeException {

    public BS2ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public BS2ServiceException(String message) {
        super(message);
    }
}
