/*
 * Robolectric tests for the visitors screen, which reuses SpeakerTest's list helpers because it
 * has the same list id and ArrayAdapter of SpeakerAndVisitorModel rows. A full first load is
 * thirty rows; tests search and cancel, load more by scrolling, refresh, and drive connection
 * requests, chats and notes through each row's connect button, its profile button and the VBCard
 * screen. Failure paths come from TestSupport: offline, serverFails for one endpoint, and
 * backendAnswer, which edits one endpoint's JSON answer before the screen receives it. The @After
 * method restores network and server between tests.
 */
package com.activity.Fragment;

import static com.activity.Fragment.SpeakerTest.indexOf;
import static com.activity.Fragment.SpeakerTest.row;
import static com.activity.Fragment.SpeakerTest.rows;
import static com.valvinia.eapp.TestSupport.backendAnswer;
import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.activity.VBCard;
import com.model.Connection_Model;
import com.valvinia.eapp.R;
import com.valvinia.eapp.TestSupport.Edit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    /**
     * Restores the network and clears endpoint failures after every test.
     */
    @After
    public void online() throws Exception {
        offline(false);
        serverFails();
    }

    /** MoreTab's row 11 (and the home's visitor_cta_view) start the screen with "tab_name". */
    private static Visitors start() {
        return Robolectric.buildActivity(Visitors.class, new Intent().putExtra("tab_name", "Visitors")).setup().get();
    }

    /**
     * Signing in and entering the event must come before start(), because the list begins loading
     * when the activity is set up.
     */
    private static Visitors visitors(String email, String password) throws Exception {
        enterEvent(signIn(email, password));
        Visitors visitors = start();
        waitFor(() -> rows(visitors).getCount() == 30);
        return visitors;
    }

    /**
     * Reads the row's connect status string; values seen in these tests are "pending" and
     * "friend".
     */
    private static String status(Visitors visitors, String name) {
        return rows(visitors).getItem(indexOf(visitors, name)).getConnectStatus();
    }

    /**
     * Sets the text and then fires IME_ACTION_SEARCH, as pressing the keyboard's search key would.
     */
    private static void search(Visitors visitors, String text) {
        EditText search = (EditText) visitors.findViewById(R.id.search_visitor);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsAttendeesByCheckInOnceTheEventHasStarted() throws Exception {
        Visitors visitors = visitors("asha@mail.example", "asha1234");
        // Once the event has started, the check-in header is visible, the first row is a
        // checked-in attendee ("1") and that row shows its check-in badge.
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.checkin_status).getVisibility());
        assertEquals("1", rows(visitors).getItem(0).getCheckInStatus());
        View first = rows(visitors).getView(0, null, (ListView) visitors.findViewById(R.id.speaker_and_visitor_list));
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkinStatus).getVisibility());
    }

    @Test
    public void searchesCancelsTheSearchLoadsMoreAndRefreshes() throws Exception {
        Visitors visitors = visitors("asha@mail.example", "asha1234");
        // The search narrows the thirty rows to two, in a fixed order.
        search(visitors, "Brightline");
        waitFor(() -> rows(visitors).getCount() == 2);
        assertEquals("Anita Desai", rows(visitors).getItem(0).getName());
        assertEquals("Manish Tiwari", rows(visitors).getItem(1).getName());
        // Cancel clears the search box and reloads the full thirty rows.
        visitors.findViewById(R.id.cancel).performClick();
        waitFor(() -> rows(visitors).getCount() == 30);
        assertEquals("", ((EditText) visitors.findViewById(R.id.search_visitor)).getText().toString());

        ListView list = (ListView) visitors.findViewById(R.id.speaker_and_visitor_list);
        // onScroll takes first visible item, visible count and total count: 0 + 31 reaches the
        // total of 31, so the last row is in view, and the idle scroll state that follows makes
        // the screen load more rows than thirty.
        visitors.onScroll(list, 0, 31, 31);
        visitors.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(visitors).getCount() > 30);

        // A refresh drops the extra rows and returns to thirty.
        visitors.onRefresh();
        waitFor(() -> rows(visitors).getCount() == 30);
    }

    @Test
    public void retriesAfterAConnectionProblem() throws Exception {
        enterEvent(signIn("asha@mail.example", "asha1234"));
        // The network is cut only after signing in, so only the visitors request meets the missing
        // connection.
        offline(true);
        Visitors visitors = start();
        View problem = visitors.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        offline(false);
        problem.performClick();
        waitFor(() -> rows(visitors).getCount() == 30);
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.speaker_and_visitor_list).getVisibility());
    }

    @Test
    public void theCardConnectsAndTheListRefreshes() throws Exception {
        Visitors visitors = visitors("lakshmi.rao@mail.example", "pass1116");
        // The profile button starts VBCard for a result with request code 5552 and an "activity"
        // extra naming the visitor list.
        row(visitors, "Deepak Jain").findViewById(R.id.visitor_profile).performClick();
        ShadowActivity.IntentForResult open = shadowOf(visitors).getNextStartedActivityForResult();
        assertEquals(5552, open.requestCode);
        assertEquals(VBCard.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("visitor_list", open.intent.getStringExtra("activity"));

        VBCard card = Robolectric.buildActivity(VBCard.class, open.intent).setup().get();
        assertEquals("Accountant, Jain and Co", ((TextView) card.findViewById(R.id.title)).getText().toString());
        // The card shows the visitor's title line and hides the company view.
        assertEquals(View.GONE, card.findViewById(R.id.company).getVisibility());
        card.findViewById(R.id.action_button).performClick();
        waitForToast("Your request has been sent successfully to Deepak Jain");
        // The card's result is handed back as if it had finished; the wait needs a full list and
        // the row now "pending".
        shadowOf(visitors).receiveResult(open.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        waitFor(() -> rows(visitors).getCount() == 30 && "pending".equals(status(visitors, "Deepak Jain")));
    }

    @Test
    public void sendsAConnectionRequestThenItIsPending() throws Exception {
        Visitors visitors = visitors("sanjay.gupta@mail.example", "pass1111");
        // The first tap sends a request; the second tap on the same row only shows a pending
        // toast, read without waiting because it appears at once.
        row(visitors, "Suresh Babu").findViewById(R.id.connect_btn).performClick();
        waitForToast("Your request has been sent successfully to Suresh Babu");
        row(visitors, "Suresh Babu").findViewById(R.id.connect_btn).performClick();
        assertEquals("Request Pending", ShadowToast.getTextOfLatestToast());

        // After a refresh from the server the row is still pending, so the request was stored by
        // the backend.
        visitors.onRefresh();
        waitFor(() -> rows(visitors).getCount() == 30);
        assertEquals("pending", status(visitors, "Suresh Babu"));
    }

    @Test
    public void chatsOrTakesANoteWithAConnection() throws Exception {
        Visitors visitors = visitors("neha.joshi@mail.example", "pass1112");
        // For a "friend" row the connect button opens a dialog with chat and note buttons instead
        // of sending a request.
        assertEquals("friend", status(visitors, "Expo Support"));
        // The same steps run for both buttons: each must open ChatActivity with the connection,
        // mark it as a note only for the note button, and close the dialog.
        for (int button : new int[]{R.id.chat_button, R.id.note_button}) {
            row(visitors, "Expo Support").findViewById(R.id.connect_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            Intent chat = shadowOf(visitors).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            Connection_Model connection = (Connection_Model) chat.getSerializableExtra("Connection_Pending_model");
            assertEquals("Expo Support", connection.getName());
            assertEquals(button == R.id.note_button, connection.isNote());
            assertFalse(dialog.isShowing());
        }
        int support = indexOf(visitors, "Expo Support"); // a tap on the row itself opens the chat
        ((ListView) visitors.findViewById(R.id.speaker_and_visitor_list)).performItemClick(row(visitors, "Expo Support"), support, support);
        Intent chat = shadowOf(visitors).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Opening from the row passes the row's connection id as the "id" extra.
        assertEquals(rows(visitors).getItem(support).getConnectionId(), chat.getStringExtra("id"));
    }

    @Test
    public void aFailedRefreshStopsItsSpinnerAndShowsTheList() throws Exception {
        Visitors visitors = visitors("asha@mail.example", "asha1234");
        // Only the refresh meets the failing endpoint; the first load has already finished.
        serverFails("event/visitors");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) visitors.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true); // the user pulls the list down
        visitors.onRefresh();
        // The failure is reported, the spinner stops and the list stays visible.
        waitFor(() -> shows(visitors.findViewById(R.id.coordinatorLayout), "Server is not responding"));
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.speaker_and_visitor_list).getVisibility());
    }

    @Test
    public void aRefreshWithoutVisitorsOrWithAnotherStatusStopsItsSpinner() throws Exception {
        Visitors visitors = visitors("asha@mail.example", "asha1234");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) visitors.findViewById(R.id.refresh_layout);
        // Two edits to the visitors answer: the first replaces "data" with an empty array, the
        // second replaces "status" with one whose code is 0.
        Edit[] answers = {answer -> answer.put("data", new JSONArray()), answer -> answer.put("status", new JSONObject().put("code", 0))};
        for (Edit edit : answers) {
            // A one-element array lets the lambda set a flag, since captured locals must be
            // effectively final.
            boolean[] answered = {false};
            // The listener flips the flag when the request finishes, so the wait is tied to the
            // answer arriving rather than to a change on screen.
            backendAnswer("event/visitors", edit).addRequestFinishedListener(request -> answered[0] = true);
            refresh.setRefreshing(true); // the user pulls the list down
            visitors.onRefresh();
            waitFor(() -> answered[0]);
            // For both answers the spinner must be stopped once the request is done.
            assertFalse(refresh.isRefreshing());
        }
    }

    @Test
    public void anIncompleteProfileCannotConnect() throws Exception {
        Visitors visitors = visitors("john@mail.example", "john1234");
        row(visitors, "Yusuf Khan").findViewById(R.id.connect_btn).performClick();
        // The wait first checks that a dialog exists, then that it asks the user to complete the
        // profile.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogShows("Please complete your profile!!"));
    }

    @Test
    public void guestIsAskedToLogInToConnect() {
        // In a guest session the list still loads, but connecting asks the user to log in.
        guest();
        Visitors visitors = start();
        waitFor(() -> rows(visitors).getCount() == 30);
        row(visitors, "Yusuf Khan").findViewById(R.id.connect_btn).performClick();
        assertTrue(dialogShows("Please login"));
    }
}
