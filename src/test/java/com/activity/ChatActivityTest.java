/*
 * Robolectric tests drive the chat screen for one connection, building ChatActivity from an Intent
 * as a list row or a push would and reading the ListView's MessageModel items to see what was
 * loaded, sent or delivered. The open helper signs in, enters the event and starts the activity.
 * The chat helper then also waits until either the message form or the pending-request layout
 * shows, so each test starts only after the screen has chosen its mode. Server state carries
 * across screens: a message or note sent on one screen is checked by building another screen for
 * the same connection id. Server and network conditions set through TestSupport outlive a test, so
 * the @After method resets them.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.model.Connection_Model;
import com.model.EventModel;
import com.model.MessageModel;
import com.model.User;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Meeting text in the exact multi-line shape the meeting sheet writes into the input box.
     * proposeAMeeting compares the box with it, and addAnAgreedMeetingToTheCalendar sends it so
     * that its row offers the calendar button.
     */
    private static final String MEETING = "I would like to schedule a meeting with you\nDate : 15 Jan 2030\nTime : 09:00 AM\nPlace : Hall 1";

    /**
     * Runs after every test. serverFails() with no argument undoes the request failures that
     * aServerErrorShowsTheRetryViewWhoseTapLoadsTheChat switches on with a query argument, and
     * offline(false) restores the network.
     */
    @After
    public void serverAndNetworkBack() throws Exception {
        serverFails();
        offline(false);
    }

    /** The user opens the chat (or the private notes) of a connection from a list row. */
    private static ChatActivity chat(String email, String password, String connection, boolean note) throws Exception {
        ChatActivity chat = open(email, password, connection, note);
        // A connection that is still a request shows pending_layout instead of the form, so
        // waiting for either lets the same helper serve ordinary chats and the requests 902 and
        // 903.
        waitFor(() -> chat.findViewById(R.id.form).getVisibility() == View.VISIBLE || chat.findViewById(R.id.pending_layout).getVisibility() == View.VISIBLE);
        return chat;
    }

    /**
     * Unlike chat, this returns right after setup() without waiting, so a test can catch the retry
     * view before any form appears.
     */
    private static ChatActivity open(String email, String password, String connection, boolean note) throws Exception {
        enterEvent(signIn(email, password));
        // The row carries only the connection id and the note flag, and ChatActivity reads it from
        // the "Connection_Pending_model" extra.
        Connection_Model row = new Connection_Model();
        row.setConnectionId(connection);
        row.setNote(note);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Connection_Pending_model", row);
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /**
     * Walks the adapter rather than the visible children, so rows scrolled out of view still
     * count, and skips items that are not MessageModel. The list keeps adapter order, with older
     * messages first once an earlier page is loaded.
     */
    private static List<String> messages(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MessageModel) {
                out.add(((MessageModel) list.getAdapter().getItem(i)).getMsg());
            }
        }
        return out;
    }

    /**
     * Fills the input and taps send without waiting for the server; callers wait on the screen
     * that should show the result.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatText)).setText(text);
        chat.findViewById(R.id.buttonSend).performClick();
    }

    @Test
    public void openAChat() throws Exception {
        ChatActivity chat = chat("asha@mail.example", "asha1234", "901", false);
        waitFor(() -> messages(chat).contains("Sure, see you at your booth."));
        // This hint marks the plain chat mode; keepPrivateNotes expects "Make a private note" in
        // notes mode.
        assertEquals("Type a message", ((EditText) chat.findViewById(R.id.chatText)).getHint().toString());
    }

    @Test
    public void loadOlderMessages() throws Exception {
        User sneha = signIn("sneha.kulkarni@mail.example", "pass1108");
        // Posts 501 messages from the other side so the history exceeds one page. The first load
        // shows 500, and the next page brings the remaining posted message plus one earlier
        // message: 500 + 1 + 1 = 502.
        for (int i = 0; i < 501; i++) {
            post("http://api.chatapp.example/index.php/v2/auth/", "action=conversation&connection_id=907&user=encode_1108_" + sneha.getEncodeKey() + "&message=Stand+update+" + i);
        }
        ChatActivity chat = chat("arjun.reddy@mail.example", "pass1107", "907", false);
        waitFor(() -> messages(chat).size() == 500);
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // The scroll listener is called directly with IDLE, as at the end of a drag, once the
        // first visible position is 0; the earlier page is requested from there.
        chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> messages(chat).size() == 502);
        // Index 0 holds the oldest message, so this proves the older page was put in front of the
        // loaded one and not after it.
        assertEquals("Hi Sneha, shall we compare notes on the packaging talks?", messages(chat).get(0));
    }

    @Test
    public void openAChatFromItsPushOnANetworkWithoutCleartext() throws Exception {
        enterEvent(signIn("asha@mail.example", "asha1234"));
        blockCleartext();
        // Only an "id" extra and no Connection_Model row, as a push opens the chat; the test needs
        // both the messages and the sender name header to load with cleartext blocked.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", "901");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        waitFor(() -> messages(chat).contains("Sure, see you at your booth.")
                && "Nikhil Sharma".equals(((TextView) chat.findViewById(R.id.sender_name)).getText().toString()));
    }

    @Test
    public void aServerErrorShowsTheRetryViewWhoseTapLoadsTheChat() throws Exception {
        // Requests whose query contains this text fail, so loading the conversation errors and
        // con_problem_view appears.
        serverFails("type=message&connect_id=901");
        ChatActivity chat = open("asha@mail.example", "asha1234", "901", false);
        View problem = chat.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        // The failure is lifted before the tap, so the retry reaches the server and loads the
        // messages.
        serverFails();
        problem.performClick();
        waitFor(() -> messages(chat).contains("Sure, see you at your booth."));
    }

    @Test
    public void sendAMessage() throws Exception {
        blockCleartext();
        send(chat("nikhil@mail.example", "nikhil1234", "901", false), "Moved our demo to 4 PM");
        // The receiving side opens the same connection; the wait below also covers the send
        // request still being in flight.
        ChatActivity again = chat("asha@mail.example", "asha1234", "901", false);
        waitFor(() -> messages(again).contains("Moved our demo to 4 PM"));
    }

    @Test
    public void liveMessagesOfThisChatArrive() throws Exception {
        ChatActivity chat = chat("asha@mail.example", "asha1234", "901", false);
        waitFor(() -> messages(chat).size() > 0);
        int shown = messages(chat).size();
        // The push payload names the chat activity. The copy made below for id 902 lets push take
        // id 901 later without altering the object already delivered.
        JSONObject push = new JSONObject().put("activity", "chat").put("message", "Are you at the booth?").put("time", "2030-01-15 10:00:00");
        // A push for connection 902 must not reach the open 901 screen, so the count checked below
        // stays the same.
        OneSignal.deliverNotification("Nikhil Sharma", "Are you at the booth?", new JSONObject(push.toString()).put("id", "902"));
        waitFor(() -> true);
        assertEquals(shown, messages(chat).size());
        OneSignal.deliverNotification("Nikhil Sharma", "Are you at the booth?", push.put("id", "901"));
        // The push for 901 adds exactly one message, at the end of the list.
        waitFor(() -> messages(chat).size() == shown + 1);
        assertEquals("Are you at the booth?", messages(chat).get(shown));
    }

    @Test
    public void keepPrivateNotes() throws Exception {
        ChatActivity notes = chat("asha@mail.example", "asha1234", "901", true);
        // Notes mode loads the connection's private notes instead of the conversation.
        waitFor(() -> messages(notes).contains("Met at H1-12; wants a quote for 2 fillers."));
        assertEquals("Make a private note", ((EditText) notes.findViewById(R.id.chatText)).getHint().toString());
        send(notes, "Send the filler brochure");
        ChatActivity again = chat("asha@mail.example", "asha1234", "901", true);
        waitFor(() -> messages(again).contains("Send the filler brochure"));
        // A note saved on the notes screen must not show in the plain chat of the same connection.
        assertEquals(false, messages(chat("asha@mail.example", "asha1234", "901", false)).contains("Send the filler brochure"));
    }

    @Test
    public void answerConnectionRequests() throws Exception {
        blockCleartext();
        // Connection 902 is an open request for this user, so the pending layout with accept and
        // cancel shows instead of the form.
        ChatActivity request = chat("asha@mail.example", "asha1234", "902", false);
        request.findViewById(R.id.accept).performClick();
        // Accepting swaps the pending layout for the message form and shows a toast.
        waitFor(() -> request.findViewById(R.id.form).getVisibility() == View.VISIBLE);
        assertEquals("You are now connected with Fatima Sheikh", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, request.findViewById(R.id.pending_layout).getVisibility());

        ChatActivity other = chat("ravi.kumar@mail.example", "pass1101", "903", false);
        other.findViewById(R.id.cancel).performClick();
        // Rejecting closes the screen with result code 1042, which the test pins exactly.
        waitFor(other::isFinishing);
        assertEquals("You rejected connection with Asha Rao", ShadowToast.getTextOfLatestToast());
        assertEquals(1042, shadowOf(other).getResultCode());
    }

    @Test
    public void openTheCardAndSwitchToNotes() throws Exception {
        ChatActivity chat = chat("asha@mail.example", "asha1234", "901", false);
        waitFor(() -> messages(chat).contains("Sure, see you at your booth."));
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        list.setSelection(0); // dragged to the top: an earlier page
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Right after the idle scroll at the top, the list carries exactly one header, which is
        // gone once the page request settles.
        assertEquals(1, list.getHeaderViewsCount());
        waitFor(() -> list.getHeaderViewsCount() == 0);
        // The toolbar opens the card screen, tagged with "chat_list" as its source; the test
        // builds VBCard from that same Intent.
        chat.findViewById(R.id.toolbar).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals("chat_list", card.getStringExtra("activity"));
        VBCard vbCard = Robolectric.buildActivity(VBCard.class, card).setup().get();
        assertTrue(((TextView) vbCard.findViewById(R.id.name)).getText().toString().contains("Nikhil Sharma"));
        vbCard.findViewById(R.id.note_button).performClick();
        // The card's result is handed back as the framework would; the note button switches this
        // chat to notes, with its hint, a visible typeText and the notes replacing the messages.
        shadowOf(chat).receiveResult(card, shadowOf(vbCard).getResultCode(), shadowOf(vbCard).getResultIntent());
        assertEquals("Make a private note", ((EditText) chat.findViewById(R.id.chatText)).getHint().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.typeText).getVisibility());
        waitFor(() -> messages(chat).contains("Met at H1-12; wants a quote for 2 fillers."));
        assertFalse(messages(chat).contains("Sure, see you at your booth."));

        // A new card from the same Intent, whose chat button switches the screen back to the
        // conversation.
        VBCard back = Robolectric.buildActivity(VBCard.class, card).setup().get();
        back.findViewById(R.id.chat_button).performClick();
        shadowOf(chat).receiveResult(card, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        waitFor(() -> messages(chat).contains("Sure, see you at your booth."));
        assertFalse(messages(chat).contains("Met at H1-12; wants a quote for 2 fillers."));
    }

    @Test
    public void proposeAMeeting() throws Exception {
        ChatActivity chat = chat("nikhil@mail.example", "nikhil1234", "901", false);
        EventModel event = AppController.getInstance().getEventModel();
        // Subvenues and the start date are changed on the shared event model before a second
        // ChatActivity is built from the first one's Intent.
        event.setSubvenue(new ArrayList<>(Arrays.asList("Hall 1", "Hall 2", "other venue:")));
        event.setFullStartDate("2030-Jan-15");
        AppController.getInstance().setEventModel(event);
        ChatActivity meeting = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
        EditText text = (EditText) meeting.findViewById(R.id.chatText);
        // A touch ending at the input box's right edge opens the meeting sheet under the
        // "add_meeting_request_dialog" tag.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, text.getRight(), 1, 0));
        waitFor(() -> meeting.getSupportFragmentManager().findFragmentByTag("add_meeting_request_dialog") != null);
        Fragment sheet = meeting.getSupportFragmentManager().findFragmentByTag("add_meeting_request_dialog");
        waitFor(() -> sheet.getView() != null);
        assertEquals("Schedule Meeting", ((TextView) sheet.getView().findViewById(R.id.title_main)).getText().toString());
        // The sheet fills the box with MEETING: the date 15 Jan 2030 from the start date
        // "2030-Jan-15" and the place Hall 1, the first subvenue.
        sheet.getView().findViewById(R.id.schedule_meeting).performClick();
        assertEquals(MEETING, text.getText().toString());
    }

    @Test
    public void addAnAgreedMeetingToTheCalendar() throws Exception {
        // Calendar permissions are granted up front, so the calendar path is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
        // A calendar whose display name is an e-mail address; it is swapped in only for the second
        // attempt.
        calendars.setResults(new Object[][]{{"3", "nikhil@gmail.example"}});
        RoboCursor unnamed = new RoboCursor(); // the device's calendars have no e-mail names: nothing to add to
        unnamed.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
        unnamed.setResults(new Object[][]{{"4", "Personal"}});
        ChatActivity chat = chat("nikhil@mail.example", "nikhil1234", "901", false);
        shadowOf(chat.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, unnamed);
        send(chat, MEETING);
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        // Builds the row of the message just sent, the last adapter position, directly from the
        // adapter, so its calendar button can be checked and tapped without laying out the list.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_calender).getVisibility());
        row.findViewById(R.id.add_calender).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_to_calender).performClick();
        // With only a calendar named "Personal" available, submitting inserts nothing.
        assertTrue(shadowOf(chat.getContentResolver()).getInsertStatements().isEmpty());
        shadowOf(chat.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        row.findViewById(R.id.add_calender).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title takes the date and time from the message: "Meeting with", the other
        // member's name, then "on 15 Jan 2030 at 09:00 AM".
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().startsWith("Meeting with Asha Rao on 15 Jan 2030 at 09:00 AM"));
        dialog.findViewById(R.id.submit_to_calender).performClick();
        assertEquals("Successfully added to your calender", ShadowToast.getTextOfLatestToast());
        // The inserted event's title is the title line without the date part.
        assertEquals("Meeting with Asha Rao", shadowOf(chat.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
    }
}
