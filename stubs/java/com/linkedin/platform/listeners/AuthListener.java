// Stand-in for the LinkedIn Mobile SDK's AuthListener, which is not served here: the answer to a sign-in.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
