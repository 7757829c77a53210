// Stand-in for the LinkedIn Mobile SDK's LIAuthError, which is not served here: why a sign-in failed.
package com.linkedin.platform.errors;

public class LIAuthError {
    private final String errorInfo;
    private final String errorMessage;

    public LIAuthError(String errorInfo, String errorMessage) {
        this.errorInfo = errorInfo;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{\"errorCode\":\"" + errorInfo + "\",\"errorMessage\":\"" + errorMessage + "\"}";
    }
}
