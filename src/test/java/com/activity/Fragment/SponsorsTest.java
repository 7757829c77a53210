/*
 * Robolectric tests for the sponsors screen, which lists sponsors in a RecyclerView, opens a
 * sponsor's site in WebViewOpen and sends a sponsorship enquiry from a dialog. Each test first
 * puts a user in an event through ExhibitorsTest.inEvent, then opens the screen with a "tab_name"
 * extra whose value the toolbar shows. Network loss and endpoint failures are switched on inside
 * single tests and undone by the @After method, so later tests start online with a working server.
 */
package com.activity.Fragment;

import static com.activity.Fragment.ExhibitorsTest.inEvent;
import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.activity.WebViewOpen;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

    /**
     * Restores the network and clears endpoint failures after every test.
     */
    @After
    public void backOnline() throws Exception {
        offline(false);
        serverFails();
    }

    /** Opens the sponsors as a tap on a sponsor of the event's home does. */
    private Sponsors open() {
        // The intent names Sponsors explicitly and carries the "tab_name" extra that seeSponsors
        // expects as the toolbar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sponsors.class).putExtra("tab_name", "Sponsors");
        return Robolectric.buildActivity(Sponsors.class, intent).setup().get();
    }

    /**
     * getChildCount on this view counts laid-out child views, not adapter items; retryAndRefresh
     * checks both.
     */
    private static RecyclerView list(Sponsors screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void seeSponsors() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        Sponsors screen = open();
        waitFor(() -> list(screen).getChildCount() == 3);
        View first = list(screen).getChildAt(0);
        // The first card must show the sponsor's name, tier and place together.
        assertTrue(shows(first, "Pack Pro Machines") && shows(first, "Title Sponsor") && shows(first, "Pune, India"));
        assertTrue(shows(screen.findViewById(R.id.toolbar), "Sponsors"));
    }

    @Test
    public void openASponsorsWebsite() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        Sponsors screen = open();
        waitFor(() -> list(screen).getChildCount() == 3);
        // The whole card of the second sponsor is tapped, and the started intent must target
        // WebViewOpen.
        list(screen).getChildAt(1).findViewById(R.id.sponsor_full).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewOpen.class.getName(), next.getComponent().getClassName());

        // The page is built from the started intent, and the URL it loads and its toolbar title
        // are checked against that sponsor.
        WebViewOpen page = Robolectric.buildActivity(WebViewOpen.class, next).setup().get();
        assertEquals("https://frost.example", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(shows(page.findViewById(R.id.toolbar), "Frost Cold Chain"));
    }

    @Test
    public void askToBecomeASponsor() throws Exception {
        inEvent("emma.clarke@mail.example", "pass1130");
        Sponsors screen = open();
        // The button opens a dialog, picked up as the latest one through ShadowDialog.
        screen.findViewById(R.id.want_to_sponsor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Send Message"));
        // Sending with an empty message box is refused with a toast.
        dialog.findViewById(R.id.send).performClick();
        waitForToast("Please enter message");
        ((EditText) dialog.findViewById(R.id.message_box)).setText("We would like a gold sponsorship");
        dialog.findViewById(R.id.send).performClick();
        waitForToast("Successfully sent");

        // From here the enquiry endpoint fails; the button is tapped again and the newest dialog
        // fetched, so the send goes through a fresh dialog.
        serverFails("enquiry");
        screen.findViewById(R.id.want_to_sponsor).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_box)).setText("We would like a gold sponsorship");
        dialog.findViewById(R.id.send).performClick();
        waitForToast("Failed to send");
    }

    @Test
    public void guestIsAskedToLogInToSponsor() {
        // In a guest session the sponsor button asks the user to log in instead of opening the
        // message dialog.
        guest();
        open().findViewById(R.id.want_to_sponsor).performClick();
        assertTrue(dialogShows("Please login to use this feature"));
    }

    @Test
    public void retryAndRefresh() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        offline(true);
        Sponsors screen = open();
        View problem = screen.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        // Tapping retry while still offline keeps the screen in its error state and reports the
        // missing connection.
        problem.performClick();
        assertTrue(shows(screen.findViewById(R.id.coordinatorLayout), "No Internet connection."));

        offline(false);
        problem.performClick();
        waitFor(() -> list(screen).getChildCount() == 3);
        // Once the list loads, the problem view is hidden.
        assertEquals(View.GONE, problem.getVisibility());
        screen.onRefresh();
        // After a refresh both the laid-out children and the adapter items number three, so a
        // refresh replaces the sponsors rather than adding to them.
        waitFor(() -> list(screen).getChildCount() == 3 && list(screen).getAdapter().getItemCount() == 3);
    }
}
