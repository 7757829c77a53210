/*
 * Tests the agenda tab of the notes screen, `ShowAllAgendaNotes`, and the `SaveNotes` screen
 * opened from one of its rows. `note` posts a session note for a user. `open` hosts the fragment
 * in a plain `FragmentActivity` with the session ids under "notes_array". `session` taps the first
 * row and builds `SaveNotes` from the intent that tap started. These helpers are static and
 * package-private, so other tests in this package can call them. `offline(false)` and
 * `serverFails()` run after each test.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.activity.SaveNotes;
import com.model.User;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowAllAgendaNotesTest {

    @After
    public void reset() throws Exception {
        offline(false);
        serverFails();
    }

    static void note(User user, int session, String text) throws Exception {
        // The text goes into the form body as given, so callers write '+' for spaces:
        // "Ask+about+pouches" is shown as "Ask about pouches".
        post("https://api.eventapp.example/index.php/v1/user/notes/demo-api-key",
                "key=demo-api-key&entityType=agenda&entityId=" + session + "&note=" + text + "&user=" + user.getUserID());
    }

    /** The notes screen's agenda tab: argument "notes_array", the sessions with notes. */
    static ShowAllAgendaNotes open(Integer... sessions) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowAllAgendaNotes notes = new ShowAllAgendaNotes();
        Bundle arguments = new Bundle();
        // The varargs list is copied into an `ArrayList` because `putIntegerArrayList` takes only
        // that type.
        arguments.putIntegerArrayList("notes_array", new ArrayList<>(Arrays.asList(sessions)));
        notes.setArguments(arguments);
        // `commitNow` attaches the fragment at once, so `getView()` is non-null when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();
        return notes;
    }

    /** Opens the session's notes from its row, as a tap does. */
    static SaveNotes session(ShowAllAgendaNotes notes, RecyclerView list) {
        // `getChildAt(0)` is the first laid-out row; with a single session it is that session's
        // row.
        list.getChildAt(0).findViewById(R.id.total_row).performClick();
        // The shadow hands back the intent the tap started, and `SaveNotes` is built from it as
        // the app would start it.
        return Robolectric.buildActivity(SaveNotes.class, shadowOf(notes.getActivity()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void readASessionsNotesAndAddOne() throws Exception {
        User user = enterEvent(signIn("gaurav.malhotra@mail.example", "pass1123"));
        note(user, 302, "Ask+about+pouches");
        ShowAllAgendaNotes notes = open(302);
        RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.agenda_notes);
        waitFor(() -> shows(list, "Ask about pouches"));
        // The row shows the session title, "Flexible Packaging Trends", as well as the note.
        assertTrue(shows(list, "Flexible Packaging Trends"));

        SaveNotes session = session(notes, list);
        // `SaveNotes` shows the session title in `sender_name`.
        assertTrue(shows(session.findViewById(R.id.sender_name), "Flexible Packaging Trends"));
        RecyclerView saved = (RecyclerView) session.findViewById(R.id.notes_list);
        waitFor(() -> shows(saved, "Ask about pouches"));
        ((EditText) session.findViewById(R.id.noteText)).setText("Follow up with Nikhil");
        session.findViewById(R.id.buttonSend).performClick();
        // After sending, the new note is listed alongside the existing one.
        waitFor(() -> shows(saved, "Follow up with Nikhil") && shows(saved, "Ask about pouches"));
    }

    @Test
    public void aFailedRefreshSaysWhyAndTheNextPullLoadsTheNotesAgain() throws Exception {
        User user = enterEvent(signIn("rohan.das@mail.example", "pass1127"));
        note(user, 305, "Meet+the+buyers");
        ShowAllAgendaNotes notes = open(305);
        View view = notes.getView();
        waitFor(() -> shows(view, "Meet the buyers"));
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Notes requests start failing only after the first load succeeded.
        serverFails("user/notes");
        spinner.setRefreshing(true); // the user pulls the list
        // `onRefresh` is called directly because setting `setRefreshing(true)` from code does not
        // notify the refresh listener.
        notes.onRefresh();
        // The fragment stops the spinner itself once the refresh fails.
        waitFor(() -> !spinner.isRefreshing());
        assertEquals("Server is not responding. Please try again later.", ShadowToast.getTextOfLatestToast());
        // A failed refresh clears the list instead of keeping the old notes.
        assertFalse(shows(view, "Meet the buyers"));

        // With the failure ended, the next pull must load the notes again.
        serverFails();
        spinner.setRefreshing(true);
        notes.onRefresh();
        waitFor(() -> shows(view, "Meet the buyers"));
    }

    @Test
    public void scrollingASessionsNotesWhileTheyReloadIsSafe() throws Exception {
        User user = enterEvent(signIn("isha.arora@mail.example", "pass1126"));
        // Fifteen notes on session 306, "Labelling point 1" to "Labelling point 15".
        for (int i = 1; i <= 15; i++) {
            note(user, 306, "Labelling+point+" + i);
        }
        ShowAllAgendaNotes notes = open(306);
        RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.agenda_notes);
        // "Labelling point" matches every one of the notes, so this waits only for the list to
        // load.
        waitFor(() -> shows(list, "Labelling point"));
        SaveNotes session = session(notes, list);
        RecyclerView saved = (RecyclerView) session.findViewById(R.id.notes_list);
        waitFor(() -> saved.getAdapter().getItemCount() == 15);
        // a note sent offline offers a retry; tapped back online, the notes reload while the user scrolls up
        offline(true);
        ((EditText) session.findViewById(R.id.noteText)).setText("Check the font size");
        // The send fails offline, and the retry view shows at once, without waiting.
        session.findViewById(R.id.buttonSend).performClick();
        View retry = session.findViewById(R.id.con_problem_view);
        assertTrue(retry.isShown());
        offline(false);
        // The retry reloads the notes while the list is scrolled up by 400 px.
        retry.performClick();
        saved.scrollBy(0, -400);
        // The count settles at 15: the reload completes during the scroll, and the note sent
        // offline is not added.
        waitFor(() -> saved.getAdapter().getItemCount() == 15);
    }
}
