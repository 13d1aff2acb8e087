package com.drarenor.dmc.sdk.exception;

/**
 * A DMC call that failed: refused by the server or not carried out.
 */
public class OperateException extends RuntimeException {

    public OperateException(String message) {
        super(message);
    }

    public OperateException(Throwable cause) {
        super(cause);
    }
}
