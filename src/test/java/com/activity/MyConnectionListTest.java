/*
 * Tests for exporting the user's connections and their notes from the connection list's toolbar
 * menu into a file in the "Event App" folder of external storage. eventContact grants storage
 * permissions and saves the user as the event's contact, and exported reads the written file back;
 * both are public and static, so other test classes can call them. One test fails the friends
 * request so the export finds nothing and writes no file, the other waits for the list and checks
 * the file's text.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.model.User;
import com.valvinia.eapp.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyConnectionListTest {

    /** Asha, who may store files, as the event's contact (who may export), in event 101. */
    public static void eventContact() throws Exception {
        // The storage permissions are granted through the application shadow before anything tries
        // to write the export.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User organiser = enterEvent(signIn("asha@mail.example", "asha1234"));
        // The event-contact flag is saved through AppController so the screen reads it from the
        // saved user; exportConnectionsAndNotes checks that the export menu item is visible for
        // such a user.
        organiser.setEventContact(true);
        AppController.getInstance().saveUser(organiser);
    }

    /** The spreadsheet the export wrote to the app's folder. */
    public static String exported() {
        // listFiles returns null when the folder does not exist; anything other than exactly one
        // file gives null, so both none and several files count as no export.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Event App").listFiles();
        try {
            // The file is read whole and decoded as UTF-8.
            return files == null || files.length != 1 ? null : new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            // A read error fails the test instead of passing as no export.
            throw new AssertionError(e);
        }
    }

    @After
    public void serverBack() throws Exception {
        // Clears endpoint failures after every test.
        serverFails();
    }

    @Test
    public void exportBeforeTheListLoadsFindsNothing() throws Exception {
        eventContact();
        // With the friends request failing the list never loads, so the export reports no notes
        // and no file is written.
        serverFails("connect=friends");
        MyConnectionList screen = Robolectric.buildActivity(MyConnectionList.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.export_contact);
        waitFor(() -> shows(screen.findViewById(R.id.coordinatorLayout), "No notes found with your connections"));
        assertNull(exported());
    }

    @Test
    public void exportConnectionsAndNotes() throws Exception {
        eventContact();
        MyConnectionList screen = Robolectric.buildActivity(MyConnectionList.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_by_recycler);
        // At least one connection must be loaded before the export runs.
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.export_contact).isVisible());
        shadowOf(screen).clickMenuItem(R.id.export_contact);
        waitFor(() -> exported() != null);
        // The file must hold a connection's name and the text of its note.
        assertTrue(exported().contains("Nikhil Sharma") && exported().contains("Met at H1-12; wants a quote for 2 fillers."));
    }
}
