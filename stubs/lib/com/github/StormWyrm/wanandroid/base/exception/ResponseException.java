// Replacement for the unserved wanandroid base library (com.github.StormWyrm.wanandroid.base), written from its callers.
package com.github.StormWyrm.wanandroid.base.exception;

/**
 * Replacement for the unserved wanandroid base library: a failed request, with the server's code
 * and message (or the network error's).
 */
public class ResponseException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public ResponseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
