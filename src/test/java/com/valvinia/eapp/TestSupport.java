package com.valvinia.eapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.model.EventModel;
import com.model.TabName;
import com.model.TabsInfo;
import com.model.User;
import com.utils.TabsDataController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: waiting for the backend stand-in's answers, and a signed-in user. */
public final class TestSupport {

    /**
     * Runs the main looper, where Volley delivers the backend's answers, until the condition holds. Its clock
     * moves on a little each round, so that animations (a Snackbar's, Picasso's fade) end as on a device.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds, so a lost answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Moves the main looper's clock on by 10 ms per round, which lets delayed posts and
            // animations run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                // Real time for Volley's network threads, which the looper clock does not move.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what was posted in the last round before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view under root shows the text. */
    public static boolean shows(View root, String text) {
        // isShown also checks the parents, so text in a hidden part does not count.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs a seeded user in at the backend stand-in, as Login does, and saves them as the app does. */
    public static User signIn(String email, String password) throws Exception {
        // The user field is "emp_", the email, "_ps_", then the password, URL-encoded.
        JSONObject answer = post("https://api.eventsite.example/index.php/v2/auth/", "key=demo-api-key&action=signup&loginMethod=Login&user="
                + URLEncoder.encode("emp_" + email + "_ps_" + password, "UTF-8"));
        JSONObject data = answer.getJSONObject("userData");
        User user = new User();
        user.setUserID(data.getString("id"));
        user.setEncodeKey(answer.getString("encodeuser"));
        user.setUserName(data.getString("name"));
        user.setDesignation(data.getString("designation"));
        user.setCompanyName(data.getString("userCompany"));
        user.setCityID(data.getString("city"));
        user.setCityName(data.getString("cityName"));
        user.setEmailID(data.getString("email"));
        AppController.getInstance().saveUser(user);
        return user;
    }

    /**
     * Puts the user in the seeded event 101 (running now) as picking it in the event list does, and saves
     * the event model that the event's home screen saves.
     */
    public static User enterEvent(User user) {
        user.setEvent_id("101");
        user.setEditionID("5101");
        user.setEventPrivacy("0");
        user.setAppContact(1001);
        user.setOdashSubscription("nonbasic");
        user.setEventCount(3);
        AppController.getInstance().saveUser(user);
        TabName tabs = new TabName();
        tabs.setAgendaTab("Agenda");
        tabs.setVisitorTab("Visitors");
        tabs.setExhibitorTab("Exhibitors");
        tabs.setSpeakerTab("Speakers");
        tabs.setFloorPanTab("Floor Plan");
        tabs.setMapTab("Map");
        tabs.setOrganiserTab("Organiser");
        tabs.setSponsorsTab("Sponsors");
        tabs.setBadgeTab("Badge");
        EventModel event = new EventModel();
        event.setEventID("101");
        event.setEventName("India Food & Pack Expo");
        event.setEventStatus("eventStarted");
        event.setBadgeEnabled("1");
        event.setTabName(tabs);
        AppController.getInstance().setEventModel(event);
        return user;
    }

    /** The guest that Login's guest button saves, in event 101. */
    public static User guest() {
        User guest = new User();
        guest.setUserID("123456789");
        guest.setEncodeKey("123456789");
        guest.setUserName("Guest");
        return enterEvent(guest);
    }

    /** Sends one of the user's actions in event 101 ("action=...&...") to the backend, as the app's screens do. */
    public static JSONObject act(User user, String action) throws Exception {
        // The user field is "encode_", the id, "_", then the key; the event is always 101, as
        // enterEvent sets.
        return post("https://api.eventapp.example/index.php/v2/auth/", "key=demo-api-key&event_id=101&user=encode_"
                + user.getUserID() + "_" + user.getEncodeKey() + "&" + action);
    }

    public static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        // setDoOutput makes the request a POST, with the body as given.
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The last one-time password the backend stand-in mailed to the address. */
    public static String lastOtp(String email) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/backend-otp.log"));
        // Searches from the end so the latest mail to the address wins; its last word is the
        // password.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(email)) {
                String[] words = lines.get(i).trim().split("\\s+");
                return words[words.length - 1];
            }
        }
        throw new AssertionError("no OTP mailed to " + email);
    }

    public static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes the device off the network (or back on): the app's connectivity check says so, and requests
     * fail as they do without a connection (they go to a proxy port where nothing listens).
     */
    public static void offline(boolean off) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's connectivity check reads as offline.
        shadowOf(manager).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        for (String scheme : new String[] {"http", "https"}) {
            if (off) {
                // These are JVM-wide properties read on each new connection, hence offline(false)
                // after every test.
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "9");
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /**
     * Lets plain-HTTP requests fail as offline's do, while HTTPS ones still reach the backend, as on a network
     * that lets no cleartext through; offline(false) undoes it.
     */
    public static void blockCleartext() {
        // Only the http properties are set, so HTTPS connections still go direct.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    /**
     * Makes the backend stand-in answer HTTP 500, as a broken server does, to every call whose address or body
     * holds one of the parts; with none, it answers all calls again.
     */
    public static void serverFails(String... parts) throws Exception {
        // With no parts, the joined list is empty and every call answers normally again.
        post("https://api.events.example/stand-in/fail", "calls=" + URLEncoder.encode(String.join(",", parts), "UTF-8"));
    }

    /** Saves the event's tabs (ids 10, 11, ...) as picking the event does. */
    public static void saveTabs(String... names) {
        ArrayList<TabsInfo> tabs = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            TabsInfo tab = new TabsInfo();
            // Ids count up from 10, e.g. the third name gets "12".
            tab.setTabId(String.valueOf(10 + i));
            tab.setTabName(names[i]);
            tabs.add(tab);
        }
        new TabsDataController().SaveTabsData(tabs, RuntimeEnvironment.getApplication());
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the latest dialog shows the text. */
    public static boolean dialogShows(String text) {
        return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Checks that the latest dialog asks the question, and answers yes. */
    public static void confirm(String question) {
        assertTrue(dialogShows(question));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The class name of the next activity the activity started (left to be taken), or null. */
    public static String opened(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Null also when the intent names no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Adds the fragment to a started MainActivity (the signed-in user's main screen) in its fragment container. */
    public static MainActivity host(Fragment fragment) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow, so the fragment's view exists when this returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, fragment).commitNow();
        return main;
    }

    /** The row of the list whose text view textId shows the text, scrolled into view, once the list has it. */
    public static View row(RecyclerView list, int textId, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                // RecyclerView only binds rows near the screen, so each position is scrolled to
                // before its holder is looked up.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && ((TextView) holder.itemView.findViewById(textId)).getText().toString().contains(text)) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    public interface Edit {
        void apply(JSONObject answer) throws JSONException;
    }

    /**
     * The backend's own answer to the calls whose address holds the call, with the fields a branch reads changed:
     * e.g. the app's v2/app_events request (appid -1, its api key) can only reach the seeded master app, which is
     * public and has three events. Returns the app's queue, now the one that changes them.
     */
    public static RequestQueue backendAnswer(String call, Edit edit) {
        BasicNetwork backend = new BasicNetwork(new HurlStack());
        // No cache, so every request reaches the backend; calls whose address lacks the call pass
        // through unchanged.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            NetworkResponse answer = backend.performRequest(request);
            if (!request.getUrl().contains(call)) {
                return answer;
            }
            try {
                JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
                edit.apply(json);
                return new NetworkResponse(answer.statusCode, json.toString().getBytes(StandardCharsets.UTF_8), false, answer.networkTimeMs, answer.allHeaders);
            } catch (JSONException e) {
                // An answer that is not JSON becomes a ParseError, delivered to the request's
                // error listener like any Volley error.
                throw new ParseError(e);
            }
        });
        queue.start();
        // The app's later requests use this queue until another call replaces it.
        ReflectionHelpers.setField(AppController.getInstance(), "mRequestQueue", queue);
        return queue;
    }
}
