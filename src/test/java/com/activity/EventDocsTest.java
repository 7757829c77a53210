/*
 * Checks the event documents screen end to end: after signing in and entering an event it opens
 * EventDocs on its Documents tab, waits for the two listed documents and the toolbar title, then
 * taps the second row and checks that an OpenPDF screen is started with that document's url and
 * headline.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDocsTest {

    @After
    public void backOnline() {
        // Runs after every test, pass or fail, so an offline switch left on does not carry over
        // into later tests.
        offline(false);
    }

    @Test
    public void eventDocumentsOpenInTheApp() throws Exception {
        enterEvent(signIn("harish.chandra@mail.example", "pass1125"));
        blockCleartext();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDocs.class).putExtra("tab_name", "Documents");
        EventDocs screen = Robolectric.buildActivity(EventDocs.class, intent).setup().get();
        RecyclerView docs = (RecyclerView) screen.findViewById(R.id.docs_list);
        // The rows arrive asynchronously, so the test polls until exactly two children are laid
        // out before reading them.
        waitFor(() -> docs.getChildCount() == 2);
        assertTrue(shows(docs, "Exhibitor Manual") && shows(docs, "Visitor Guide"));
        assertTrue(shows(screen.findViewById(R.id.toolbar), "Documents"));

        // Child 1 is the second laid-out row, and the extras checked below belong to that row's
        // document.
        docs.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenPDF.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.events.example/media/docs/visitor-guide.pdf", next.getStringExtra("url"));
        assertEquals("Visitor Guide", next.getStringExtra("headline"));
    }
}
