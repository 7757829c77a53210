/*
 * Tests the `MyConnectionNotes` fragment in notes mode, checking that the export menu item writes
 * connections and their notes only after they have loaded. `open` prepares the contact with
 * `eventContact`, passes `notesEnable` set to "notes", and hosts the fragment in a `MainActivity`,
 * whose menu receives the export click. `exported()` is read to check what export wrote, and is
 * null when nothing was written. `serverFails()` without arguments runs after each test to end a
 * failure such as the first test's.
 */
package com.activity.Fragment;

import static com.activity.MyConnectionListTest.eventContact;
import static com.activity.MyConnectionListTest.exported;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.activity.MainActivity;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyConnectionNotesTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh fragment.
     */
    private final MyConnectionNotes notes = new MyConnectionNotes();

    private MainActivity open() throws Exception {
        eventContact();
        Bundle arguments = new Bundle();
        // "notes" picks the notes mode; `MyConnectionsTest` passes "my_connection" under the same
        // key.
        arguments.putString("notesEnable", "notes");
        notes.setArguments(arguments);
        return host(notes);
    }

    @After
    public void serverBack() throws Exception {
        serverFails();
    }

    @Test
    public void exportBeforeTheNotesLoadFindsNothing() throws Exception {
        // Failing the "connect=friends" request keeps the notes from loading, so the export has
        // nothing to write.
        serverFails("connect=friends");
        MainActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.export_contact);
        waitFor(() -> shows(notes.getView(), "No notes found with your connections"));
        // Nothing is exported at all, rather than an empty export.
        assertNull(exported());
    }

    @Test
    public void exportConnectionsAndNotes() throws Exception {
        MainActivity screen = open();
        RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.list_by_recycler);
        // Here the export waits until at least one row has loaded, unlike the first test.
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        row(list, R.id.name, "Nikhil Sharma");
        shadowOf(screen).clickMenuItem(R.id.export_contact);
        waitFor(() -> exported() != null);
        // The export must hold both the contact's name and the note text written about them.
        assertTrue(exported().contains("Nikhil Sharma") && exported().contains("Met at H1-12; wants a quote for 2 fillers."));
    }
}
