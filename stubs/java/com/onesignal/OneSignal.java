// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal 3.x), which is not served here.
// As the real SDK, startInit(...)...init() keeps the builder with the app's handlers; a push is handed
// to them by deliverNotification(...) (the push service's side: a notification arrives) and
// openNotification(...) (the user taps it). Nothing is sent to a push server: tags go nowhere, the
// subscription setting stays on the device, and the player id and push token are made once per install.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private final Context context;
        boolean unsubscribeWhenNotificationsAreDisabled;
        NotificationOpenedHandler notificationOpenedHandler;
        NotificationReceivedHandler notificationReceivedHandler;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The display option is ignored in this stub, unlike the SDK, where it sets how a
         * notification is shown while the app is in the foreground.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    private static Builder mInitBuilder;
    private static Context appContext;
    private static int resumedActivities;
    private static int lastNotificationId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    private static void init(Builder builder) {
        mInitBuilder = builder;
        appContext = builder.context.getApplicationContext();
        resumedActivities = 0;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new FocusTracker());
        }
        SharedPreferences prefs = prefs();
        if (prefs.getString("GT_PLAYER_ID", null) == null) {
            prefs.edit()
                    .putString("GT_PLAYER_ID", UUID.randomUUID().toString())
                    .putString("GT_PUSH_TOKEN", UUID.randomUUID().toString())
                    .apply();
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    public static void sendTags(JSONObject keyValues) {
    }

    public static void setSubscription(boolean enable) {
        if (appContext != null) {
            prefs().edit().putBoolean("ONESIGNAL_USER_SUBSCRIPTION", enable).apply();
        }
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        if (appContext == null) {
            return null;
        }
        boolean enabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
        SharedPreferences prefs = prefs();
        boolean userSetting = prefs.getBoolean("ONESIGNAL_USER_SUBSCRIPTION", true);
        String userId = prefs.getString("GT_PLAYER_ID", null);
        String pushToken = prefs.getString("GT_PUSH_TOKEN", null);
        boolean subscribed = userSetting && userId != null && pushToken != null
                && (enabled || !mInitBuilder.unsubscribeWhenNotificationsAreDisabled);
        return new OSPermissionSubscriptionState(new OSPermissionState(enabled),
                new OSSubscriptionState(subscribed, userSetting, userId, pushToken));
    }

    public static void cancelNotification(int id) {
        if (appContext != null) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }

    /** The push service delivers a notification: it goes to the registered NotificationReceivedHandler. */
    public static OSNotification deliverNotification(String title, String body, JSONObject additionalData) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = title;
        payload.body = body;
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        notification.androidNotificationId = ++lastNotificationId;
        notification.isAppInFocus = resumedActivities > 0;
        if (mInitBuilder != null && mInitBuilder.notificationReceivedHandler != null) {
            mInitBuilder.notificationReceivedHandler.notificationReceived(notification);
        }
        return notification;
    }

    /** The user taps a delivered notification: it goes to the registered NotificationOpenedHandler. */
    public static void openNotification(OSNotification notification) {
        notification.isAppInFocus = resumedActivities > 0;
        if (mInitBuilder != null && mInitBuilder.notificationOpenedHandler != null) {
            mInitBuilder.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult(notification));
        }
    }

    /** Tells whether one of the app's activities is in the foreground, as the SDK does. */
    private static class FocusTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivities++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
