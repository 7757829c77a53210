/*
 * Tests the chat tab, the `MyConnections` fragment hosted in `MainActivity` with `notesEnable` set
 * to "my_connection". `open` signs in and enters the event, then `show` hosts the fragment and
 * waits until its recycler list has at least the given number of rows. `show` sets the `main` and
 * `list` fields that the tests use afterwards, so it must run before them. `find` looks views up
 * inside the fragment's own view. `offline(false)` after each test undoes the offline mode that
 * `retryAndLiveRefresh` switches on.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.activity.MainActivity;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyConnectionsTest {

    /**
     * JUnit creates a fresh instance per test, so every test hosts a new fragment.
     */
    private final MyConnections tab = new MyConnections();
    private MainActivity main;
    private RecyclerView list;

    /** The Chat tab of the main screen. */
    private void open(String email, String password, int rows) throws Exception {
        enterEvent(signIn(email, password));
        show(rows);
    }

    private void show(int rows) {
        Bundle arguments = new Bundle();
        arguments.putString("notesEnable", "my_connection");
        tab.setArguments(arguments);
        main = host(tab);
        list = (RecyclerView) find(R.id.list_by_recycler);
        // A `rows` value of 0 is met at once, which lets `retryAndLiveRefresh` host the tab while
        // offline without waiting for rows that cannot arrive.
        waitFor(() -> list.getAdapter().getItemCount() >= rows);
    }

    @After
    public void backOnline() {
        offline(false);
    }

    private View find(int id) {
        return tab.getView().findViewById(id);
    }

    @Test
    public void seeMyConnections() throws Exception {
        open("nikhil@mail.example", "nikhil1234", 1);
        row(list, R.id.name, "Asha Rao");
        // Besides the list, the tab shows a support entry labelled "Support & Help" and its
        // toolbar.
        assertEquals(View.VISIBLE, find(R.id.support_view).getVisibility());
        assertEquals(true, shows(find(R.id.support_view), "Support & Help"));
        assertEquals(View.VISIBLE, find(R.id.toolbar).getVisibility());
    }

    @Test
    public void chatWithTheOrganiser() throws Exception {
        open("nikhil@mail.example", "nikhil1234", 1);
        // `support_view` is clicked only once it is visible, since it may appear after the list
        // loads.
        waitFor(() -> find(R.id.support_view).getVisibility() == View.VISIBLE);
        find(R.id.support_view).performClick();
        // The chat is built from the intent the click started, skipping any permission request
        // through `opened`, so it runs with the extras the tab gave it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened(main)).setup().get();
        assertEquals("Support & Help", ((TextView) chat.findViewById(R.id.sender_name)).getText().toString());
        waitFor(() -> chat.findViewById(R.id.form).getVisibility() == View.VISIBLE);
        // Tapping the toolbar leaves the chat without starting another screen, which is why
        // `opened` returns null.
        chat.findViewById(R.id.toolbar).performClick();
        assertEquals(null, opened(chat));
    }

    /** The next screen opened, past the location permission that the main screen's home asks a checked-in user for. */
    private static Intent opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // An intent with no component is skipped by recursing to the next queued intent; the
        // recursion ends at the first intent with a component, or at null when the queue is empty.
        return next != null && next.getComponent() == null ? opened(screen) : next;
    }

    @Test
    public void searchMyConnections() throws Exception {
        open("asha@mail.example", "asha1234", 1);
        // The full count is kept to compare with the list after the search is cleared.
        int all = list.getAdapter().getItemCount();
        ((EditText) find(R.id.search_friend)).setText("NIK");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, R.id.name, "Nikhil Sharma");
        // The clear button must bring back every row, not leave the filtered one.
        find(R.id.clearable_button).performClick();
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void aFoundRowWithoutMessagesShowsNone() throws Exception {
        User sneha = enterEvent(signIn("sneha.kulkarni@mail.example", "pass1108"));
        act(sneha, "action=connect&receiver=1131&connectStatus=1"); // met Li Wei at a badge scan: no messages yet
        // Two rows are expected: the earlier connection, Arjun Reddy, and Li Wei, who was just
        // met.
        show(2);
        ((EditText) find(R.id.search_friend)).setText("arj");
        // Arjun's row has messages, so its message text is not empty.
        assertEquals(false, ((TextView) row(list, R.id.name, "Arjun Reddy").findViewById(R.id.message)).getText().toString().isEmpty());
        ((EditText) find(R.id.search_friend)).setText("wei");
        // After the filter changes, Li Wei's row must show an empty message and not keep any
        // earlier text.
        assertEquals("", ((TextView) row(list, R.id.name, "Li Wei").findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void retryAndLiveRefresh() throws Exception {
        // Asha signs in first only to build her encoded id from user 1002 and her key; signing in
        // as Nikhil next makes him the current user.
        String asha = "encode_1002_" + signIn("asha@mail.example", "asha1234").getEncodeKey();
        enterEvent(signIn("nikhil@mail.example", "nikhil1234"));
        // Going offline before the tab is hosted makes the first load fail; `show(0)` returns
        // without waiting for rows.
        offline(true);
        show(0);
        waitFor(() -> find(R.id.con_problem_view).getVisibility() == View.VISIBLE);
        offline(false);
        // Back online, tapping the problem view retries the load.
        find(R.id.con_problem_view).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Asha posts to connection 901 directly on the chat backend, and the "new_message"
        // broadcast then tells the open tab to reload.
        post("http://api.chatapp.example/index.php/v2/auth/", "action=conversation&connection_id=901&user=" + asha + "&message=Booth+moved+to+H2");
        main.sendBroadcast(new Intent("new_message"));
        // The same single row now shows the new message, not a second row for it.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && shows(row(list, R.id.name, "Asha Rao"), "Booth moved to H2"));
    }

    @Test
    public void findPeopleToConnectWith() throws Exception {
        open("nikhil@mail.example", "nikhil1234", 1);
        find(R.id.default_connection_msg).performClick();
        // The empty-connections message opens `Visitors` to find people to connect with.
        assertEquals(Visitors.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
