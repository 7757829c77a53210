/*
 * Central application object: onCreate stores the static instance, starts crash reporting, the ads
 * SDK, OneSignal push with the two handler classes below, and the analytics tracker. A push that
 * arrives while the app runs is stored in the local notification database; in the foreground, chat
 * pushes are also relayed as an in-app "new_message" broadcast. An opened push is routed to
 * ChatActivity or MainActivity, depending on its "activity" value, the saved user's id and whether
 * setAppRunning(true) was called and the app is in focus. The class also offers a lazily built
 * Volley queue and image loader, Gson-based SharedPreferences storage for the user, event and
 * splash data, API query-string builders, and analytics helpers.
 */
package com.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.linkedin.platform.utils.LruBitmapCache;
import com.database.NotificationDBHandler;
import com.model.AgendaTabFilter;
import com.model.EventModel;
import com.model.NotificationModel;
import com.model.SplashData;
import com.model.User;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.utils.AnalyticsTrackers;
import com.utils.StringChecker;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends MultiDexApplication {
    public static final String TAG = "AppController";
    /**
     * Created on first use by getRequestQueue; until then cancelPendingRequests does nothing
     * because it checks for null.
     */
    private RequestQueue mRequestQueue;
    /**
     * Built on first getImageLoader call and shares the same request queue as ordinary API
     * requests.
     */
    private ImageLoader imageLoader;
    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * application has been created.
     */
    private static AppController mInstance;
    private EventModel eventModel;
    /**
     * Starts false and changes only through setAppRunning; the open handler treats a push as
     * in-place (toast or broadcast, no screen launch) only when this is true and the notification
     * says the app is in focus.
     */
    private boolean isAppRunning;

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    /**
     * Kept only in memory, so every new process starts again at "priorToEvent" whatever was set
     * before.
     */
    String eventStatus = "priorToEvent";
    /**
     * One Gson instance serves every save/get pair; each pair uses the same preferences file name
     * as its key, so a value written by saveX is read back by getX as the same class.
     */
    Gson gson =new Gson();
    /**
     * Overwritten by every withQuestion or withoutQuestion call.
     */
    String query;
    String userAgent;
    String appVersion;
    String cachedValue = null;
    /**
     * Set to null at the start of each opened notification before "receiver" is read, so a push
     * without that key cannot reuse a receiver from an earlier push.
     */
    String receiverId = null;
    /**
     * The toast Runnable reads this field when it runs on the main thread, not a copy taken when
     * it was posted.
     */
    String notificationTitle = null;
    private AgendaTabFilter agendaTabFilter;

    @Override
    public void onCreate() {
        // A VmPolicy builder with no detect calls replaces the VM policy with one that checks
        // nothing; it is set before super.onCreate so it applies from the start.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        super.onCreate();
        VolleyLog.DEBUG = false;
        // Set before any SDK starts, so code reached during the initialization below can already
        // use getInstance.
        mInstance = AppController.this;
        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(this, "ca-mb-app-pub-0000000000000000");
        // Pushes that arrive while the app is in focus are still shown as system notifications,
        // the device is unsubscribed when the user turns notifications off, and the two handlers
        // below receive the received and opened events.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
        // Clears any notifications this app left in the status bar on each process start; a
        // failure is only printed and does not stop startup.
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Initialization must come before any getGoogleAnalyticsTracker call; fetching the APP
        // tracker here creates it eagerly.
        AnalyticsTrackers.initialize(AppController.this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    /**
     * Runs for each push received while the process is alive: first it stores the push, then only
     * a foreground chat push gets a toast, a cancelled system notification and an in-app
     * broadcast.
     */
    class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            // every push is kept for the announcements list
            JSONObject data = notification.payload.additionalData != null ? notification.payload.additionalData : new JSONObject();
            NotificationModel received = new NotificationModel();
            received.setTitle(notification.payload.title);
            received.setMessage(notification.payload.body);
            received.setActivity(data.optString("activity"));
            received.setActionId(data.optString("id"));
            // A new database handler is built per push, and addContact persists the model before
            // any foreground handling.
            new NotificationDBHandler(getApplicationContext()).addContact(received);
            // Background pushes stop here, after storage; showing them is left to the system tray.
            if (notification.isAppInFocus) {
                try {
                    String activityType;
                    try {
                        // This reads additionalData directly, so a null payload throws here, the
                        // catch sets activityType to null, and the blank check below skips all
                        // foreground handling.
                        activityType = notification.payload.additionalData.optString("activity");
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityType = null;
                    }
                    if (StringChecker.isNotBlank(activityType)) {
                        try {
                            // If the title cannot be read, notificationTitle keeps the value from
                            // the previous push.
                            notificationTitle = notification.payload.toJSONObject().getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only "chat" pushes get in-app handling; the toast is posted to the main
                        // looper so it is shown from the UI thread whichever thread delivers this
                        // callback.
                        if (notification.payload.additionalData.get("activity").equals("chat")) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), notificationTitle, Toast.LENGTH_LONG).show();
                                }
                            });
                            // The system notification for this chat push is removed because the
                            // message is shown inside the app instead.
                            OneSignal.cancelNotification(notification.androidNotificationId);
                            try {
                                String id = null;
                                try {
                                    id = notification.payload.additionalData.getString("id");
                                } catch (JSONException e1) {
                                    System.out.println("It is in exception 2" + e1.getMessage());
                                    e1.printStackTrace();
                                }
                                // Each missing key only logs and leaves its extra null, so the
                                // broadcast is still sent with whatever fields were present;
                                // "conection_id" is the extra name as it stands.
                                Intent intentNew = new Intent("new_message");
                                String message = null, time = null;
                                try {
                                    message = notification.payload.additionalData.getString("message");
                                } catch (JSONException e1) {
                                    System.out.println("It is in exception 3" + e1.getMessage());
                                    e1.printStackTrace();
                                }
                                try {
                                    time = notification.payload.additionalData.getString("time");
                                } catch (JSONException e1) {
                                    System.out.println("It is in exception 4" + e1.getMessage());
                                    e1.printStackTrace();
                                }
                                intentNew.putExtra("message", message);
                                intentNew.putExtra("time", time);
                                intentNew.putExtra("conection_id", id);
                                intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // Limiting the broadcast to this package means only receivers
                                // inside this app get the chat message.
                                intentNew.setPackage(getPackageName());
                                getApplicationContext().sendBroadcast(intentNew);
                                Toast.makeText(getBaseContext(), notification.payload.additionalData.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                System.out.println("It is in exception 5" + e.getMessage());
                            }
                        }
                    }
                } catch (JSONException e) {
                    System.out.println("It is in exception 6" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                System.out.println("not in focus");

            }
        }
    }

    class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        String activityType;

        /**
         * Opens the screen that matches the notification's activity type, or shows it in place
         * when the app is running in the foreground.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            System.out.println("notification received msg and time" + result.notification.payload.additionalData + "running status" + isAppRunning + result.notification.isAppInFocus);
            User user = null;
            String id = null, userId = null;
            // Any failure here, such as getSavedUser returning null when nobody is logged in, is
            // swallowed and leaves userId null, which sends routing to the final fallback branch
            // below.
            try {
                user = getSavedUser();
                userId = user.getUserID();
                System.out.println("Additional data" + result.notification.payload.additionalData + userId + " -- ");
            } catch (Exception e) {
            }
            // A push with no extra data always opens MainActivity, whatever the running state.
            if (result.notification.payload.additionalData == null) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                return;
            }

            // A push with data but no "activity" key opens nothing.
            if(!result.notification.payload.additionalData.has("activity")) {
                return;
            }
            try {
                activityType = result.notification.payload.additionalData.getString("activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            receiverId = null;
            try {
                receiverId = result.notification.payload.additionalData.getString("receiver");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // "update_app" opens this app's store page through the market URI and falls back
                // to the web store URL when no app handles it; it returns in both cases, so the
                // running state is never checked.
                if (activityType != null && activityType.equals("update_app")) {
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(webIntent);
                    }
                    return;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Foreground case: no screen is started; the push's "title" is toasted and a chat push
            // is relayed as the same "new_message" broadcast the receive handler sends.
            if (isAppRunning && result.notification.isAppInFocus) {
                if (isAppRunning && activityType != null) {
                    String title = null;
                    try {
                        title = result.notification.payload.additionalData.getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
                    if (activityType.equals("chat")) {
                        try {
                            id = result.notification.payload.additionalData.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            Intent intent = new Intent("new_message");
                            System.out.println(result.notification.payload.additionalData);
                            String message = result.notification.payload.additionalData.getString("message");
                            String time = result.notification.payload.additionalData.getString("time");
                            intent.putExtra("message", message);
                            intent.putExtra("time", time);
                            intent.putExtra("conection_id", id);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.setPackage(getPackageName());
                            // Any missing field or send failure is silently ignored here.
                            getApplicationContext().sendBroadcast(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                // Background case for pushes aimed at the logged-in user: for example, receiver
                // "42", saved user id "42" and activity "pending" open MainActivity with
                // work=connectionfrag.
                if (activityType != null && userId != null && receiverId != null && receiverId.equals(userId)) {
                    switch (activityType) {
                        case "chat":
                            try {
                                id = result.notification.payload.additionalData.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The chat screen receives the conversation id; if "id" is missing the
                            // extra is null.
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            break;
                        case "agenda":
                            Intent intentAgenda = new Intent(getApplicationContext(), MainActivity.class);
                            intentAgenda.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intentAgenda);
                            break;
                        case "pending":
                            Intent intentconnection = new Intent(getApplicationContext(), MainActivity.class);
                            intentconnection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intentconnection.putExtra("work", "connectionfrag");
                            startActivity(intentconnection);
                            break;
                        case "announcement":
                            try {
                                id = result.notification.payload.additionalData.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intentNotification = new Intent(getApplicationContext(), MainActivity.class);
                            intentNotification.putExtra("id", id);
                            intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intentNotification);
                            break;
                        default:
                            Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                            // Unlike the other branches, this default adds only
                            // FLAG_ACTIVITY_NEW_TASK, without REORDER_TO_FRONT.
                            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMain);
                            break;
                    }

                } else if (activityType != null && userId != null) {
                    switch (activityType) {
                        case "visitor":
                            try {
                                id = result.notification.payload.additionalData.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // "visitor" and "event" open a screen only when an id was read;
                            // without one the tap opens nothing.
                            if (id != null) {
                                Intent intentUserProfile = new Intent(getApplicationContext(), MainActivity.class);
                                intentUserProfile.putExtra("type", "notification");
                                intentUserProfile.putExtra("id", id);
                                intentUserProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intentUserProfile);
                            }
                            break;
                        case "calendar":
                            Intent intentCalendar = new Intent(getApplicationContext(), MainActivity.class);
                            intentCalendar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intentCalendar);
                            break;
                        case "event":
                            try {
                                id = result.notification.payload.additionalData.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (id != null) {
                                Intent intentEvents = new Intent(getApplicationContext(), MainActivity.class);
                                intentEvents.putExtra("id", id);
                                intentEvents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intentEvents);
                            }
                            break;
                        default:
                            Intent intentMainD = new Intent(getApplicationContext(), MainActivity.class);
                            intentMainD.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intentMainD);
                            break;
                    }

                } else {
                    // Reached when there is no activity type or no saved user; MainActivity is
                    // opened.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate and before any class in them
        // is loaded.
        MultiDex.install(this);
    }


    /**
     * Both overloads use a 15000 ms timeout, one retry and a backoff multiplier of 1.0; Volley's
     * backoff makes the retry wait 15000 + 15000 × 1.0 = 30000 ms, so a failing request can take
     * about 45 s before its error listener fires.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        getRequestQueue().add(req);
    }
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) also cancels such
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        getRequestQueue().add(req);
    }
    /**
     * Cancels queued and in-flight requests whose tag equals the given one; responses of cancelled
     * requests are not delivered.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
    /**
     * The application context is used so the queue never holds on to an activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The user is stored as JSON in the "login_detail" file under the key of the same name; apply
     * writes to disk asynchronously, but the in-memory preferences are updated at once.
     */
    public void saveUser(User user) {
        SharedPreferences preferences = getSharedPreferences("login_detail", Context.MODE_PRIVATE);
        String json = gson.toJson(user);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_detail", json);
        editor.apply();
    }
    /**
     * Returns null when nothing is saved or when the stored JSON no longer parses as a User.
     */
    public User getSavedUser() {
        User user = null;
        SharedPreferences preferences = getSharedPreferences("login_detail", Context.MODE_PRIVATE);
        String json = preferences.getString("login_detail", null);
        System.out.println(user);
        if (json != null) {
            try {
                return gson.fromJson(json, User.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null when nothing is stored or parsing fails; a parsed model is dereferenced for the
     * log line, so it needs a non-null tab name.
     */
    public EventModel getEventModel() {
        EventModel eventModel = null;
        SharedPreferences preferences = getSharedPreferences("event_detail", Context.MODE_PRIVATE);
        String json = preferences.getString("event_detail", null);
        if (json != null) {
            try {
                eventModel = gson.fromJson(json, EventModel.class);
                System.out.println("event model in appcontroller get"+eventModel.getTabName().getMapTab()+eventModel.getEventName());
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return eventModel;
    }
    /**
     * The model and its tab name must be non-null, because the log line dereferences both before
     * apply is called.
     */
    public void setEventModel(EventModel eventModel) {
        SharedPreferences preferences = getSharedPreferences("event_detail", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String json = gson.toJson(eventModel);
        editor.putString("event_detail", json);
        System.out.println("event model in appcontroller set"+eventModel.getTabName().getMapTab());
        editor.apply();
    }

    /**
     * Same JSON-in-preferences pattern as saveUser, using the "splash_screen" file and key.
     */
    public void saveSplashData(SplashData splashData) {
        SharedPreferences preferences = getSharedPreferences("splash_screen", Context.MODE_PRIVATE);
        String json = gson.toJson(splashData);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("splash_screen", json);
        editor.apply();
    }

    /**
     * Returns null when no splash data is stored or the JSON cannot be parsed.
     */
    public SplashData getSplashData() {
        SharedPreferences preferences = getSharedPreferences("splash_screen", Context.MODE_PRIVATE);
        String json = preferences.getString("splash_screen", null);
        if (json != null) {
            try {
                return gson.fromJson(json, SplashData.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Normally returns this app's versionName; the argument is returned only when the lookup
     * fails, so getPackageVersion("abc") yields "abc" only in that case.
     */
    public String getPackageVersion(String application) {
        try {
            PackageInfo pInfo= getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            application = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  application;
    }
    /**
     * clear empties the whole "login_detail" file, and commit writes synchronously, so a
     * getSavedUser call right after this returns null.
     */
    public void removeUser() {
        SharedPreferences preferences = getSharedPreferences("login_detail", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("login_detail");
        editor.clear();
        editor.commit();
    }
    public ImageLoader getImageLoader() {
        // Called first so that mRequestQueue is non-null before the ImageLoader is built on it.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }
        return this.imageLoader;
    }
    public boolean isAppRunning() {
        return isAppRunning;
    }

    public void setAppRunning(boolean appRunning) {
        isAppRunning = appRunning;
    }
    /**
     * With a saved user, returns only a parameter string starting with "?" (event_id, ctoken,
     * user_id, authkey, keyuser), where keyuser is api_user and app_id joined without a separator;
     * without a user it returns URL unchanged.
     */
    public String withQuestion(String URL) {
        User user = getSavedUser();
        query = URL;
        if (user != null) {
            query = "?" + "event_id=" + user.getEvent_id() + "&ctoken="
                    + user.getEncodeKey() + "&user_id=" + user.getUserID() + "&"
                    + "authkey=" + getString(R.string.api_key) + "&keyuser=" +
                    getString(R.string.api_user) + getString(R.string.app_id);
        }
        return query;
    }
    /**
     * Same parameters as withQuestion but starting with "&", for URLs that already have a query;
     * without a saved user it returns URL unchanged.
     */
    public String withoutQuestion(String URL) {
        User user = getSavedUser();
        query = URL;
        if (user != null) {
            return "&event_id=" + user.getEvent_id() + "&ctoken="
                    + user.getEncodeKey() + "&user_id="
                    + user.getUserID() + "&" + "authkey="
                    + getString(R.string.api_key) + "&keyuser="
                    + getString(R.string.api_user) + getString(R.string.app_id);
        }
        return query;
    }
    /**
     * The argument is overwritten and has no effect; the result has the form
     * "EventClient(<app_id>,android,<versionName>)", with "abc" in place of the version only if
     * the package lookup fails.
     */
    public String UserAgent(String TAG) {
        userAgent = TAG;
        appVersion = getPackageVersion("abc");
        userAgent = "EventClient(" + getString(R.string.app_id) +
                ",android," + appVersion + ")";
        return userAgent;
    }
    /**
     * Returns this app's package name, or the argument if the package lookup fails.
     */
    public String getPackageName(String application) {
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            application = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * called in Application to get the Tracker object used to send user analytics.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        // Depends on AnalyticsTrackers.initialize having run in onCreate.
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    /**
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Screen views are sent at once with dispatchLocalHits; the other tracking methods leave
        // sending to the library's normal dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Tracking exception
     *
     * @param e exception to be tracked
     */
    public void trackException(Exception e) {
        // A null exception sends nothing; otherwise the description is built from the current
        // thread's name and the exception, and the hit is marked non-fatal.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(this, null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * The value is sent as an Analytics timing hit, which expects milliseconds, together with the
     * category, variable and label given.
     */
    public void sendTime(String category, long value, String variable, String label) {
        Tracker t = getGoogleAnalyticsTracker();
        // Build and send timing.
        t.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(value)
                .setVariable(variable)
                .setLabel(label)
                .build());
    }
}
