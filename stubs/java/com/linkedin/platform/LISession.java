// Stand-in for the LinkedIn Mobile SDK's LISession, which is not served here: the sign-in session,
// never valid because the sign-in service can't be reached.
package com.linkedin.platform;

public class LISession {
    LISession() {
    }

    public boolean isValid() {
        return false;
    }
}
