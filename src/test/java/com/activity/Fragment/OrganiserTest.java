/*
 * Tests the `Organiser` activity, which shows an organiser's details and contacts and lets a user
 * contact them. `organiser` enters the event and starts the activity with an `OrganiserModel` for
 * organiser 601 under "organiserModel", the way the More tab opens it. `contacts` reads the
 * contact list, `contact` picks an option in the contact dialog and confirms it, and `sendMessage`
 * fills and sends the message dialog that some options open. `offline(false)` and `serverFails()`
 * run after each test to undo any network failure a test set. The tests cover the header and
 * contacts, retries after offline or server errors, sending requests and enquiries, profile
 * completion and the guest prompt.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.opened;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.model.OrganiserContact;
import com.model.OrganiserModel;
import com.model.User;
import com.valvinia.eapp.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrganiserTest {

    @After
    public void online() throws Exception {
        offline(false);
        serverFails();
    }

    /** MoreTab's row 18 passes MainActivity's organiser model, which the home fills from the event's organizer. */
    private static Organiser organiser(User user) {
        // The user enters the event before the activity is built, so setup already runs inside the
        // event.
        enterEvent(user);
        OrganiserModel model = new OrganiserModel();
        model.setOrganiser_id("601");
        model.setOrganiserName("Expo India Events");
        model.setOrganiseAddress("Nariman Point");
        model.setCity("Mumbai");
        model.setCountry("India");
        model.setLogo("https://api.events.example/media/organizers/601.png");
        Intent intent = new Intent().putExtra("tab_name", "Organiser").putExtra("organiserModel", model);
        // `setup()` creates, starts and resumes the activity, so the contacts request starts here.
        return Robolectric.buildActivity(Organiser.class, intent).setup().get();
    }

    private static ListView contacts(Organiser organiser) {
        return (ListView) organiser.findViewById(R.id.organiser_contact_list);
    }

    private static void contact(Organiser organiser, int option) {
        // `contact_option` opens an `AlertDialog` with a list; `option` is the list position, 0
        // for the stall booking and 1 for the sponsorship enquiry in the tests below.
        organiser.findViewById(R.id.contact_option).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a null view, `performItemClick` selects the position; the id passed is the same
        // number.
        dialog.getListView().performItemClick(null, option, option);
        // The positive button confirms the chosen option.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted, so a following dialog or
        // request exists when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sendMessage(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_box)).setText(text);
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void showsTheOrganiserAndItsContacts() throws Exception {
        Organiser organiser = organiser(signIn("asha@mail.example", "asha1234"));
        assertEquals("Expo India Events", ((TextView) organiser.findViewById(R.id.tv_org_name)).getText().toString());
        // The location line joins city and country with ", ": "Mumbai" and "India" give "Mumbai,
        // India".
        assertEquals("Mumbai, India", ((TextView) organiser.findViewById(R.id.tv_org_loc)).getText().toString());
        waitFor(() -> contacts(organiser).getVisibility() == View.VISIBLE);
        // Two contacts come back, in the backend's order: "Expo Support" first, then "Seema
        // Patil".
        assertEquals(2, contacts(organiser).getAdapter().getCount());
        assertEquals("Expo Support", ((OrganiserContact) contacts(organiser).getAdapter().getItem(0)).getName());
        assertEquals("Seema Patil", ((OrganiserContact) contacts(organiser).getAdapter().getItem(1)).getName());
    }

    @Test
    public void retriesAfterAConnectionProblem() throws Exception {
        User user = signIn("asha@mail.example", "asha1234");
        // Going offline before the activity is built makes the first contacts request fail.
        offline(true);
        Organiser organiser = organiser(user);
        View problem = organiser.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        offline(false);
        // Back online, tapping the problem view reloads the contacts.
        problem.performClick();
        waitFor(() -> contacts(organiser).getVisibility() == View.VISIBLE);
        assertEquals(2, contacts(organiser).getAdapter().getCount());
        // The organiser details are visible again after the retry.
        assertEquals(View.VISIBLE, organiser.findViewById(R.id.ll_org_detail).getVisibility());
    }

    @Test
    public void aServerErrorOffersARetry() throws Exception {
        User user = signIn("asha@mail.example", "asha1234");
        // Only requests matching "organizer_contacts" fail; everything else keeps answering.
        serverFails("organizer_contacts");
        Organiser organiser = organiser(user);
        View problem = organiser.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        // When the error view shows, the progress bar is already gone.
        assertEquals(View.GONE, organiser.findViewById(R.id.progress_bar).getVisibility());
        // Ending the failure before tapping lets the retry succeed.
        serverFails();
        problem.performClick();
        waitFor(() -> contacts(organiser).getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestsAStallBookingThenSendsASponsorshipEnquiry() throws Exception {
        Organiser organiser = organiser(signIn("manish.tiwari@mail.example", "pass1119"));
        // Option 0 sends straight away, with no message dialog.
        contact(organiser, 0);
        waitForToast("Successfully sent");
        // Besides the toast, the coordinator layout shows its own text, "Successfully send".
        waitFor(() -> shows(organiser.findViewById(R.id.coordinatorLayout), "Successfully send"));

        // Clearing toasts keeps the next wait from matching the first request's toast.
        ShadowToast.reset();
        contact(organiser, 1);
        sendMessage("We would like to sponsor the seminar room");
        waitForToast("Successfully sent");
        // The backend log is read back, keeping only POST lines to the auth endpoint; the last of
        // them is the enquiry just sent.
        List<String> posts = Files.readAllLines(Paths.get("target/backend.log")).stream()
                .filter(line -> line.contains("\"POST /index.php/v2/auth/")).collect(Collectors.toList());
        assertFalse(posts.get(posts.size() - 1).contains("action=attend")); // the enquiry's address is not the stall booking's
    }

    @Test
    public void anEnquiryWithoutCityOpensProfileCompletion() throws Exception {
        // John's profile has no city, so an enquiry from him leads to profile completion instead
        // of sending.
        Organiser organiser = organiser(signIn("john@mail.example", "john1234"));
        contact(organiser, 2);
        sendMessage("Where can I park?");
        // `opened` gives the class name of the started screen, null until one is started.
        waitFor(() -> opened(organiser) != null);
        assertEquals(CompleteProfile.class.getName(), opened(organiser));
    }

    @Test
    public void guestIsAskedToLogInToContactTheOrganiser() {
        // A guest gets a "Please login" dialog instead of the contact options.
        Organiser organiser = organiser(guest());
        organiser.findViewById(R.id.contact_option).performClick();
        assertTrue(dialogShows("Please login"));
    }
}
