// Stand-in for the OneSignal SDK's OSNotificationOpenResult, which is not served here: what the
// NotificationOpenedHandler gets when the user taps a notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
