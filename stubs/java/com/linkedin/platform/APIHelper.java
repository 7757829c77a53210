// Stand-in for the LinkedIn Mobile SDK's APIHelper, which is not served here: calls to the LinkedIn
// API, which can't be reached from here, so every request answers the listener with an error.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

public class APIHelper {
    private static APIHelper instance;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void getRequest(Context context, String url, ApiListener apiListener) {
        // Answers within the call, before getRequest returns.
        apiListener.onApiError(new LIApiError("The LinkedIn API can't be reached: " + url, null));
    }
}
