/*
 * Tests SelectEventScreen, the event list, against the backend's app_events answer for the public
 * master app and its three events. Helpers save a user, start the list with the extra that
 * MainActivity passes, wait for three rows and find a row by its event name. opened peeks at the
 * next started intent without taking it, while entered takes it, builds MainActivity from it and
 * returns the event id that was saved. backendAnswer edits that answer to reach other branches: a
 * private app, a single event, or no upcoming event.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.backendAnswer;
import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.Fragment.Login;
import com.model.TabsInfo;
import com.model.User;
import com.utils.TabsDataController;
import com.valvinia.eapp.R;
import com.valvinia.eapp.TestSupport.Edit;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectEventScreenTest {

    /** The seeded master app is public and has events 103 (past), 101 (running) and 102 (upcoming). */
    private static final String PAST = "Textile Sourcing Fair", NOW = "India Food & Pack Expo", NEXT = "Global Spice Summit";

    /**
     * Besides restoring the backend, this also undoes blockCleartext, since offline(false) clears
     * the http proxy properties that blockCleartext sets.
     */
    @After
    public void online() throws Exception {
        offline(false);
        serverFails();
    }

    /**
     * Saves a minimal user whose encode key equals its id. Saving replaces the earlier user, which
     * pickAnEvent relies on when it switches users mid-test.
     */
    private static User user(String id) {
        User user = new User();
        user.setUserID(id);
        user.setEncodeKey(id);
        AppController.getInstance().saveUser(user);
        return user;
    }

    /** Starts the list as MainActivity does for a signed-in user with no event chosen. */
    private static SelectEventScreen start() {
        return Robolectric.buildActivity(SelectEventScreen.class, new Intent().putExtra("activity", true)).setup().get();
    }

    private static SelectEventScreen listed() {
        SelectEventScreen screen = start();
        // Three laid-out rows means the whole answer has been bound and all three rows fit on
        // screen.
        waitFor(() -> list(screen).getChildCount() == 3);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    /**
     * Matches the event name exactly, and only among laid-out rows. It fails the test when no row
     * matches.
     */
    private static View row(Activity screen, String event) {
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            View row = list(screen).getChildAt(i);
            if (((TextView) row.findViewById(R.id.event_name)).getText().toString().equals(event)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + event);
    }

    private static Intent opened(Activity screen) {
        // Peeking leaves the intent recorded, so entered can still take it afterwards.
        return shadowOf(screen).peekNextStartedActivity();
    }

    private static String entered(Activity screen) {
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built from the very intent the list sent, and it must not finish
        // straight away.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        assertFalse(home.get().isFinishing());
        home.destroy(); // the event's home has begun loading: what it opened is not the list's doing
        // Clears anything else the list started, so later opened checks in the same test begin
        // empty.
        shadowOf(screen).clearNextStartedActivities();
        // Reads back the event id that picking the event saved on the user.
        return AppController.getInstance().getSavedUser().getEvent_id();
    }

    @Test
    public void signedInUserWithoutAnEventStartsAtTheEventList() {
        user("1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectEventScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SelectEventScreen screen = Robolectric.buildActivity(SelectEventScreen.class, next).setup().get();
        // Masking with DISPLAY_HOME_AS_UP isolates the up-arrow bit, and zero means it is off.
        assertEquals(0, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void listShowsTheEventsAndSavesTheTabs() {
        user("1002");
        blockCleartext(); // the list's request carries the app's key
        SelectEventScreen screen = listed();
        View row = row(screen, NEXT);
        assertTrue(shows(row, "Goa, India"));
        assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().matches("\\d\\d-\\d\\d"));
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().length() > 2);
        // The logo loads after the row's text, so it is waited for separately.
        waitFor(() -> ((ImageView) row.findViewById(R.id.event_logo)).getDrawable() != null);

        List<TabsInfo> tabs = new TabsDataController().getTabsData(screen);
        assertEquals(13, tabs.size());
        assertEquals("10", tabs.get(0).getTabId());
        assertEquals("Documents", tabs.get(11).getTabName());
        assertEquals("weblink", tabs.get(12).getType());
    }

    @Test
    public void filterAllAndUpcomingEvents() {
        user("1002");
        SelectEventScreen screen = listed();
        screen.findViewById(R.id.switch_event_past).performClick();
        waitFor(() -> !row(screen, PAST).isShown());
        assertTrue(row(screen, NOW).isShown() && row(screen, NEXT).isShown());

        screen.findViewById(R.id.switch_event_upcoming).performClick();
        waitFor(() -> row(screen, PAST).isShown());
    }

    @Test
    public void noUpcomingEventShowsComingSoon() {
        user("1002");
        // Gives every event the same start and end dates, both already over, so no event is
        // upcoming.
        backendAnswer("/v2/app_events", answer -> {
            JSONArray events = answer.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                events.getJSONObject(i).put("event_start_date", "2017-03-01").put("event_end_date", "2017-03-03");
            }
        });
        SelectEventScreen screen = listed();
        screen.findViewById(R.id.switch_event_past).performClick();
        // After filtering, the coming-soon text is shown and the list is GONE.
        assertTrue(shows(screen.findViewById(R.id.coordinatorLayout), screen.getString(R.string.coming_soon)));
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void retryAfterAConnectionProblemAndPullToRefresh() {
        user("1002");
        offline(true);
        SelectEventScreen screen = Robolectric.buildActivity(SelectEventScreen.class).setup().get(); // as MoreTab opens it
        View problem = screen.findViewById(R.id.con_problem_view);
        assertEquals(View.VISIBLE, problem.getVisibility());

        offline(false);
        problem.performClick();
        waitFor(() -> list(screen).getChildCount() == 3);
        assertEquals(View.GONE, problem.getVisibility());

        screen.onRefresh(); // what pulling refresh_layout calls
        // A refresh hides the list at once and shows it again with three items once the answer is
        // bound.
        assertEquals(View.GONE, list(screen).getVisibility());
        waitFor(() -> list(screen).isShown());
        assertEquals(3, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void serverErrorEndsTheLoadingAndSaysSo() throws Exception {
        user("1002");
        serverFails("/v2/app_events");
        SelectEventScreen screen = Robolectric.buildActivity(SelectEventScreen.class).setup().get(); // as MoreTab opens it
        waitFor(() -> shows(screen.findViewById(R.id.coordinatorLayout), "Server is not responding. Please try again later."));
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true); // the user pulls the list down
        screen.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aRefreshWithoutEventsOrTabsOrThatCannotBeReadEndsItsSpinner() {
        user("1002");
        SelectEventScreen screen = listed();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout);
        Edit[] answers = {answer -> answer.put("events", new JSONArray()), answer -> answer.put("tabs", new JSONArray()),
                answer -> answer.remove("events")};
        for (Edit edit : answers) {
            boolean[] answered = {false};
            // Each call installs a new queue in place of the last, so only the current edit
            // applies. Volley calls the finished listener after delivering the answer, so the
            // spinner state is settled by then.
            backendAnswer("/v2/app_events", edit).addRequestFinishedListener(request -> answered[0] = true);
            refresh.setRefreshing(true); // the user pulls the list down
            screen.onRefresh();
            waitFor(() -> answered[0]);
            assertFalse(refresh.isRefreshing());
        }
    }

    @Test
    public void pickAnEvent() {
        user("1005");
        SelectEventScreen screen = listed();
        row(screen, NEXT).findViewById(R.id.select_event).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to attend " + NEXT, shadowOf(ask).getTitle().toString());
        // Nothing has been started while the question is still open.
        assertEquals(null, opened(screen));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> opened(screen) != null);
        assertEquals("102", entered(screen));
        assertEquals("5102", AppController.getInstance().getSavedUser().getEditionID());

        user("1002"); // attends the running event: enters at once
        SelectEventScreen other = listed();
        row(other, NOW).performClick();
        waitFor(() -> opened(other) != null);
        assertEquals("101", entered(other));
        assertEquals(Integer.valueOf(3), AppController.getInstance().getSavedUser().getEventCount());
    }

    @Test
    public void singleEventAppEntersItAtOnce() {
        user("1005");
        // Index 1 of the answer's events array is event 101, as entered confirms.
        backendAnswer("/v2/app_events", answer -> answer.put("events", new JSONArray().put(answer.getJSONArray("events").get(1))));
        SelectEventScreen screen = start();
        waitFor(() -> opened(screen) != null);
        assertTrue(screen.isFinishing());
        assertEquals("101", entered(screen));
        assertEquals(Integer.valueOf(1), AppController.getInstance().getSavedUser().getEventCount());
        assertEquals("nonbasic", AppController.getInstance().getSavedUser().getOdashSubscription());
    }

    @Test
    public void privateAppSendsAnUnverifiedUserToTheAccessCodeGate() {
        User user = user("1005");
        backendAnswer("/v2/app_events", answer -> answer.put("app_privacy", "1"));
        SelectEventScreen screen = start();
        waitFor(() -> opened(screen) != null);
        assertEquals(Login.class.getName(), opened(screen).getComponent().getClassName());
        assertEquals("3", opened(screen).getStringExtra("showLoginPage"));
        assertTrue(screen.isFinishing());

        user.setVerifiedUser(true);
        AppController.getInstance().saveUser(user);
        SelectEventScreen verified = listed();
        assertNotNull(row(verified, NOW));
    }
}
