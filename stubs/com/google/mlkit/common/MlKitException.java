// Stand-in for com.google.mlkit:common (not served here): the exception ML Kit detectors fail
// with, carrying ML Kit's error code.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public static final int INVALID_ARGUMENT = 3;
    public static final int UNAVAILABLE = 14;

    private final int code;

    public MlKitException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
