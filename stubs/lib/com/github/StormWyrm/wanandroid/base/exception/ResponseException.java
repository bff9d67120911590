// Replacement for the unserved wanandroid base library (com.github.StormWyrm.wanandroid.base), written from its callers.
package com.github.StormWyrm.wanandroid.base.exception;

/**
 * Replacement for the unserved wanandroid base library: a failed request, with the server's
 * message (or the network error's).
 */
public class ResponseException extends Exception {
    private final String errorMessage;

    public ResponseException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
