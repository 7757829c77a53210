// Stand-in for the OneSignal SDK's OSPermissionState, which is not served here: whether the app may
// show notifications.
package com.onesignal;

public class OSPermissionState {
    private final boolean enabled;

    OSPermissionState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
