/*
 * Tests the Settings screen's rows. One test creates a note on a connection and a note on a
 * session through the backends, opens My notes from Settings, then runs `NotesTab` with the intent
 * Settings started and checks both tabs. It then adds a second session note and checks that one
 * click opens the notes screen once. The other test checks that My connections opens
 * `MyConnectionList`. `Settings` is built directly with Robolectric.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.activity.MyConnectionList;
import com.model.User;
import com.valvinia.eapp.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void myNotesOnConnectionsAndSessionsFromSettings() throws Exception {
        User user = enterEvent(signIn("meera.iyer@mail.example", "pass1106"));
        // `act` returns the JSON answer; its `connect_id` ties the private conversation message to
        // this connection, making it a note on Karan Mehta.
        JSONObject met = act(user, "action=connect&receiver=1103&connectStatus=1");
        act(user, "action=conversation&isPrivate=1&message=Wants+a+demo+in+March&connection_id=" + met.getString("connect_id"));
        // A second note, this one on agenda session 305, is posted to the notes endpoint.
        post("https://api.eventapp.example/index.php/v1/user/notes/demo-api-key",
                "key=demo-api-key&entityType=agenda&entityId=305&note=Bring+the+price+list&user=" + user.getUserID());

        // the More tab's settings row opens Settings
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.my_notes).performClick();
        // The notes screen starts only after a network answer, so the test waits for a queued
        // activity; `peek` leaves it queued for `getNextStartedActivity`.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // `notes_count` carries the ids of the sessions that have notes, here only 305.
        assertEquals(Arrays.asList(305), opened.getIntegerArrayListExtra("notes_count"));

        NotesTab notes = Robolectric.buildActivity(NotesTab.class, opened).setup().get();
        TabLayout tabs = (TabLayout) notes.findViewById(R.id.tabs);
        // Connections is the first tab and Agenda the second.
        assertEquals("Connections", tabs.getTabAt(0).getText().toString());
        assertEquals("Agenda", tabs.getTabAt(1).getText().toString());
        ViewPager pages = (ViewPager) notes.findViewById(R.id.viewpager);
        // The connections page shows the contact's name and the private message as its note.
        waitFor(() -> shows(pages, "Karan Mehta") && shows(pages, "Wants a demo in March"));
        // Page 1 is the Agenda tab, showing the session title with its note.
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Buyer-Seller Meet") && shows(pages, "Bring the price list"));

        // again, after a note on another session: one fresh answer opens the notes once
        post("https://api.eventapp.example/index.php/v1/user/notes/demo-api-key",
                "key=demo-api-key&entityType=agenda&entityId=302&note=Ask+about+pouches&user=" + user.getUserID());
        settings.findViewById(R.id.my_notes).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        // The list now holds two session ids, 305 and 302.
        assertEquals(2, shadowOf(settings).getNextStartedActivity().getIntegerArrayListExtra("notes_count").size());
        // After waiting 500 ms of wall-clock time, no second activity may be queued, so a single
        // click started a single notes screen.
        long later = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(settings).peekNextStartedActivity());
    }

    @Test
    public void myConnectionsFromSettings() throws Exception {
        enterEvent(signIn("meera.iyer@mail.example", "pass1106"));
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.my_connections).performClick();
        // The My connections row opens its screen at once, without waiting for a network answer.
        assertEquals(MyConnectionList.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
