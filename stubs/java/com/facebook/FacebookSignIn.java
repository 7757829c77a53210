// Stand-in for the Facebook sign-in service (the Facebook SDK's login), which can't be had here.
// There is no Facebook account to sign in to, so every sign-in reports an error, as the service
// does when it can't be reached. It never answers with a user.
package com.facebook;

import android.app.Activity;

public class FacebookSignIn {

    public interface Callback {
        void onSuccess(String metadata);

        void onCancel();

        void onError(String message);
    }

    public static void logIn(Activity activity, Callback callback) {
        callback.onError("Facebook sign-in is not available");
    }
}
