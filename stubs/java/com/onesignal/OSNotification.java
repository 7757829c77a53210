// Stand-in for the OneSignal SDK's OSNotification, which is not served here: a received notification
// as the app's handlers read it.
package com.onesignal;

public class OSNotification {
    public boolean isAppInFocus;
    public int androidNotificationId;
    public OSNotificationPayload payload;
}
