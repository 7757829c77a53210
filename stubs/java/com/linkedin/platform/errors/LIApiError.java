// Stand-in for the LinkedIn Mobile SDK's LIApiError, which is not served here: why an API call failed.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
