/*
 * Two connection states, each carrying the lowercase text that getStatus returns.
 */
package com.enums;

public enum Connect {
    FRIEND("friend"),
    PENDING("pending");

    private final String status;

    Connect(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
