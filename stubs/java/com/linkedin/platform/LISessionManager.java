// Stand-in for the LinkedIn Mobile SDK's LISessionManager, which is not served here. Sign-in with
// LinkedIn is a service that can't be reached from here (no LinkedIn app, no network to it):
// init(...) answers the AuthListener with an auth error, as the SDK does when it can't sign in;
// no session is ever made, so getSession().isValid() is false.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    private static LISessionManager instance;
    private final LISession session = new LISession();

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        // Answers within init, not later through onActivityResult as the SDK does.
        callback.onAuthError(new LIAuthError("SERVICE_UNAVAILABLE",
                "The LinkedIn sign-in service can't be reached"));
    }

    /** No LinkedIn sign-in screen is ever started, so no activity result belongs to it. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public LISession getSession() {
        return session;
    }
}
