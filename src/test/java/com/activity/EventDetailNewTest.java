/*
 * Robolectric tests of the event home screen in MainActivity, run against the test backend.
 * Helpers save the event's tabs and start MainActivity, create a fresh member through the sign-up
 * and profile calls so each test has its own server state, and read the event detail back from the
 * server to check what a screen action changed. For check-in and presence, locations grants
 * permissions, sets the GPS provider and registers a LocationService instance for binding, and at
 * then delivers fixes that move the device. Tests that switch the network off rely on the @After
 * method to switch it back on.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.backendAnswer;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.get;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.saveTabs;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.activity.Fragment.Agenda;
import com.activity.Fragment.Login;
import com.android.volley.RequestQueue;
import com.model.SplashData;
import com.model.User;
import com.utils.LocationService;
import com.valvinia.eapp.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventDetailNewTest {

    /**
     * Endpoint of the sign-up call in newMember.
     */
    private static final String AUTH = "https://api.eventapp.example/index.php/v2/auth/";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void online() {
        offline(false);
    }

    /** Saves the event's tabs as picking the event does, and starts the main screen. */
    public static MainActivity home(User user) {
        saveTabs("Agenda", "Visitors", "Exhibitors", "Speakers", "Badge", "Map", "Sponsors", "Floor Plan", "Organiser");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static boolean loaded(Activity main) {
        // The view can be absent while another layout such as the splash is shown, so null counts
        // as not loaded.
        View details = main.findViewById(R.id.ll_detail_view);
        return details != null && details.getVisibility() == View.VISIBLE;
    }

    public static MainActivity loadedHome(User user) {
        MainActivity main = home(user);
        waitFor(() -> loaded(main));
        return main;
    }

    /** A new user with a complete profile (Google sign-up, then the profile form), in event 101. */
    public static User newMember(String email, String... actions) throws Exception {
        JSONObject login = post(AUTH, "key=demo-api-key&action=signup&user=em_" + email);
        User user = new User();
        user.setUserID(login.getJSONObject("userData").getString("id"));
        user.setEncodeKey(login.getString("encodeuser"));
        act(user, "action=updateProfile&name=Tester&designation=Buyer&company=Test+Co&cityName=Mumbai");
        for (String action : actions) {
            act(user, "action=" + action);
        }
        user.setUserName("Tester");
        user.setDesignation("Buyer");
        user.setCompanyName("Test Co");
        user.setCityName("Mumbai");
        user.setCountryName("India");
        user.setEmailID(email);
        return enterEvent(user);
    }

    static JSONObject stats(User user) throws Exception {
        // Event detail for event 101 as seen by this user; the tests read its "stats" and
        // "feedback" parts to check what the server recorded.
        return get("https://api.events.example/index.php/v1/event/detail/demo-api-key?id=101&user=" + user.getUserID()).getJSONObject("data");
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        TextView message = (TextView) dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Grants location, sets the GPS provider on or off, and builds LocationService with the
     * venue's latitude and longitude. Its binder is registered so that binding to LocationService
     * from the app connects to this instance, and the manager is returned so at can deliver fixes.
     */
    private LocationManager locations(boolean gps) {
        grantLocation();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Intent bind = new Intent(app, LocationService.class).putExtra("latitude", "19.1566").putExtra("longitude", "72.8530");
        LocationService service = Robolectric.buildService(LocationService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(bind));
        return manager;
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device reports where it is, as Android delivers a GPS fix. */
    private static void at(LocationManager manager, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(72.8530);
        // The fix is stamped with the current time, as a fresh GPS fix would be.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void homeShowsTheEvent() throws Exception {
        MainActivity main = loadedHome(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        View root = main.findViewById(R.id.event_detail_main);
        // The detail view must show the event name, the place, the visitors section and an
        // exhibitor once loaded.
        assertTrue(shows(root, "India Food & Pack Expo"));
        assertTrue(shows(root, "Mumbai, India"));
        assertTrue(shows(root, "TRADE VISITORS"));
        assertTrue(shows(root, "Pack Pro Machines"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabBottom).getVisibility());
    }

    @Test
    public void countdownBeforeTheEvent() throws Exception {
        User user = enterEvent(signIn("nikhil@mail.example", "nikhil1234"));
        // Event 102 has not started yet, so the home shows a two-digit day countdown, the status
        // is "priorToEvent" and the attended button stays disabled.
        user.setEvent_id("102");
        AppController.getInstance().saveUser(user);
        MainActivity main = loadedHome(user);
        assertTrue(((TextView) main.findViewById(R.id.txtTimerDay)).getText().toString().matches("\\d\\d"));
        assertEquals("priorToEvent", AppController.getInstance().getEventStatus());
        assertFalse(main.findViewById(R.id.went).isEnabled());
    }

    @Test
    public void splashCanBeSkipped() throws Exception {
        User user = enterEvent(signIn("fatima@mail.example", "fatima1234"));
        // With an event count of 1, the first load saves the splash data and the next home screen
        // opens on the splash.
        user.setEventCount(1);
        AppController.getInstance().saveUser(user);
        loadedHome(user);
        SplashData splash = AppController.getInstance().getSplashData();
        assertEquals("IFPE", splash.getEventName());

        MainActivity again = home(user);
        waitFor(() -> again.findViewById(R.id.splash_screen) != null);
        assertTrue(shows(again.findViewById(R.id.splash_screen), "IFPE"));
        // Skipping takes effect on the next countdown tick, which the idle below brings about.
        again.findViewById(R.id.skip_ll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next tick of the 5 s countdown
        waitFor(() -> loaded(again));
        assertEquals(View.GONE, again.findViewById(R.id.splash_screen).getVisibility());
    }

    @Test
    public void retryAfterAConnectionProblem() throws Exception {
        User user = enterEvent(signIn("fatima@mail.example", "fatima1234"));
        // The first load fails while offline and shows the retry view; the network comes back
        // before the tap, so the retry loads the details.
        offline(true);
        MainActivity main = home(user);
        waitFor(() -> main.findViewById(R.id.con_problem_view) != null
                && main.findViewById(R.id.con_problem_view).getVisibility() == View.VISIBLE);
        offline(false);
        main.findViewById(R.id.con_problem_view).performClick();
        waitFor(() -> loaded(main));
        assertTrue(shows(main.findViewById(R.id.event_detail_main), "India Food & Pack Expo"));
    }

    @Test
    public void newMemberIsRegisteredForTheOpenEvent() throws Exception {
        User user = newMember("home.register@mail.example");
        loadedHome(user);
        // Only loading the home screen registers a new member for the open event, and the server
        // then reports "Attend".
        assertEquals("Attend", stats(user).getJSONObject("stats").getString("userAction"));
    }

    @Test
    public void privateEventSendsANonMemberToTheLoginGate() throws Exception {
        User user = enterEvent(signIn("asha@mail.example", "asha1234"));
        user.setEvent_id("102");
        // Event 102 with privacy "2" is closed to this user, so the home screen finishes and opens
        // Login with showLoginPage set to "2".
        user.setEventPrivacy("2");
        AppController.getInstance().saveUser(user);
        MainActivity main = home(user);
        waitFor(main::isFinishing);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("2", login.getStringExtra("showLoginPage"));
    }

    @Test
    public void checkInAtTheVenue() throws Exception {
        User user = newMember("home.checkin@mail.example", "attend");
        LocationManager manager = locations(true);
        MainActivity main = loadedHome(user);
        // Without a check-in, review is refused with a toast and a check-in question instead.
        main.findViewById(R.id.review_event).performClick();
        assertEquals("For review this event, please make sure your checkin is done", ShadowToast.getTextOfLatestToast());
        assertEquals("Do you want to checkIn at event?", dialogMessage());
        // Permissions are denied before answering yes, so the screen has to ask for them, with
        // request code 3.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        grantLocation();
        // Permissions are granted and the reply is passed back, which lets the screen bind
        // LocationService.
        main.onRequestPermissionsResult(3, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        // A fix about 270 m from the venue checks the member in: a toast, the review button
        // selected, and a check-in status of 1 on the server.
        at(manager, 19.1590);
        waitForToast("Checked In successfully");
        assertTrue(main.findViewById(R.id.review_event).isSelected());
        assertEquals(1, stats(user).getJSONObject("stats").getInt("userCheckInStatus"));
    }

    @Test
    public void checkedInUserIsAskedToTurnLocationOn() throws Exception {
        User user = newMember("home.gps@mail.example", "attend", "updateAttend&checkIn=1&atLocation=1");
        // The member is already checked in and at the venue but GPS is off, so the home asks to
        // turn location on, then shows the "Location service is OFF" dialog, then opens the
        // location settings.
        locations(false);
        MainActivity main = loadedHome(user);
        assertEquals("Do you want to see nearby visitors at your location? Please enable your location", dialogMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location service is OFF", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // GPS is switched on before the settings result comes back, and the screen must then bind
        // LocationService.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void leavingTheVenueClearsAtLocation() throws Exception {
        User user = newMember("home.leave@mail.example", "attend", "updateAttend&checkIn=1&atLocation=1");
        LocationManager manager = locations(true);
        loadedHome(user);
        waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        // A fix about 4.8 km away must set atLocation back to "0" on the server.
        at(manager, 19.2000);
        waitFor(() -> {
            try {
                return stats(user).getJSONObject("stats").getString("atLocation").equals("0");
            } catch (Exception e) {
                // Any failure of the stats call ends the test as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void reviewTheEventAfterCheckIn() throws Exception {
        // A member checked in at the venue gets the rating dialog directly when tapping review.
        User user = newMember("home.review@mail.example", "attend", "updateAttend&checkIn=1&atLocation=1");
        MainActivity main = loadedHome(user);
        main.findViewById(R.id.review_event).performClick();
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.rating_bar) != null && dialog().isShowing());
        ((RatingBar) dialog().findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) dialog().findViewById(R.id.review_text)).setText("Well run");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Thanks for your review");
        // The server stores the rating as the string "4" together with the review text.
        JSONObject review = stats(user).getJSONObject("feedback").getJSONArray("userFeedback").getJSONObject(0);
        assertEquals("4", review.getString("rating"));
        assertEquals("Well run", review.getString("feedback"));
    }

    @Test
    public void shareAndInvite() throws Exception {
        MainActivity main = loadedHome(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        main.findViewById(R.id.share_event).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing opens a chooser that wraps an ACTION_SEND Intent whose text has the event name
        // and the event's link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("India Food & Pack Expo"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://api.events.example/event/101"));
    }

    @Test
    public void organiserContactIsRecognised() throws Exception {
        // an event without company contacts leaves their list out of its answer
        RequestQueue queue = backendAnswer("/organizer_contacts", answer -> answer.remove("company_contacts"));
        // The account signed in here is recognised as an event contact even though the answer
        // lacks company_contacts.
        loadedHome(enterEvent(signIn("support@expo.example", "support123")));
        waitFor(() -> AppController.getInstance().getSavedUser().isEventContact());

        boolean[] answered = {false};
        // The one-element array lets the listener record that the organizer_contacts request
        // finished, so the check below runs only after that answer.
        queue.addRequestEventListener((request, event) -> answered[0] |= request.getUrl().contains("/organizer_contacts")
                && event == RequestQueue.RequestEvent.REQUEST_FINISHED);
        loadedHome(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        waitFor(() -> answered[0]);
        // The second user is not a contact, so the flag from the first sign-in must not carry
        // over.
        assertFalse(AppController.getInstance().getSavedUser().isEventContact());
    }

    @Test
    public void agendaPreviewAndFullAgenda() throws Exception {
        backendAnswer("/v1/event/detail/", answer -> answer.getJSONObject("data").getJSONArray("schedule")
                .getJSONObject(0).remove("delegate")); // a session with no speakers given
        MainActivity main = loadedHome(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        TableLayout agendaView = (TableLayout) main.findViewById(R.id.agenda_view);
        int rows = agendaView.getChildCount();
        // The home previews between one and three sessions of the agenda.
        assertTrue(rows > 0 && rows <= 3);
        TextView full = (TextView) main.findViewById(R.id.check_full_agenda);
        assertEquals("Show Full Agenda", full.getText().toString());
        full.performClick();
        Intent agenda = shadowOf(main).getNextStartedActivity();
        assertEquals(Agenda.class.getName(), agenda.getComponent().getClassName());
        // The full agenda gets all 8 sessions in its "list" extra, including the one whose
        // speakers were removed.
        assertEquals(8, ((List<?>) agenda.getSerializableExtra("list")).size());
        // Result code 5553 from the agenda screen makes the home reload, with des_loading shown
        // until the reload ends.
        shadowOf(main).receiveResult(agenda, 5553, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.des_loading).getVisibility());
        waitFor(() -> main.findViewById(R.id.des_loading).getVisibility() == View.GONE);
        assertEquals(rows, agendaView.getChildCount()); // the reloaded agenda shows the same sessions again
        // The day filter has "All days" followed by one entry for each day.
        assertEquals(List.of("All days", "Day 1", "Day 2", "Day 3"), main.getEventModel().getAgendaTabFilter().getDays());
    }

    @Test
    public void pushDeviceIsRegisteredForMembersOnly() throws Exception {
        // A fixed ANDROID_ID gives the device registration a known id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-8");
        long before = devicePosts();
        // A guest must not cause a device registration, so the count stays the same.
        loadedHome(guest());
        assertEquals(before, devicePosts());
        loadedHome(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        // A signed-in member registers the device, and the count grows.
        waitFor(() -> devicePosts() > before);
    }

    private static long devicePosts() {
        try {
            // Counts device registration posts in the backend's request log, so registration is
            // checked from the server side.
            return Files.readAllLines(Paths.get("target/backend.log")).stream().filter(l -> l.contains("POST /index.php/v1/others/userDevices")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
