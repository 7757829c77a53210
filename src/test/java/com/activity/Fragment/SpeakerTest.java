/*
 * Robolectric tests for the speaker list screen, run against a test backend through TestSupport
 * helpers that sign in, enter an event, go offline or make one endpoint fail. Each test sets up
 * the saved user first, builds a fresh Speaker activity, waits for the list to settle, then checks
 * rows, icons, dialogs, toasts or started intents. The static helpers rows, indexOf, row and text
 * read the list back through its wrapped adapter, and VisitorsTest imports them because its screen
 * uses the same list id and row model. The @After method restores network and server behaviour so
 * one test's failures do not leak into the next.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.confirm;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.VBCard;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {

    /**
     * Runs after every test: it turns the network back on and calls serverFails with no endpoint,
     * the reset counterpart of serverFails(path), so a failing endpoint set in one test does not
     * carry into the next.
     */
    @After
    public void online() throws Exception {
        offline(false);
        serverFails();
    }

    /** MoreTab's row 13 starts the screen with no extras (for result 5557). */
    private static Speaker speakers(String email, String password) throws Exception {
        // The user must be signed in and inside an event before the activity is built, because the
        // list starts loading during setup.
        enterEvent(signIn(email, password));
        Speaker speaker = Robolectric.buildActivity(Speaker.class, new Intent()).setup().get();
        // Four rows is the whole speaker list of the test event, so waiting for that count keeps
        // later lookups by name off a list that is still loading.
        waitFor(() -> rows(speaker).getCount() == 4);
        return speaker;
    }

    /**
     * The ListView wraps its adapter in a HeaderViewListAdapter, as Android does when header or
     * footer views are added, so the adapter is unwrapped to reach the ArrayAdapter of model
     * items; the cast is unchecked because getWrappedAdapter returns a plain ListAdapter.
     */
    @SuppressWarnings("unchecked")
    static ArrayAdapter<SpeakerAndVisitorModel> rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.speaker_and_visitor_list);
        return (ArrayAdapter<SpeakerAndVisitorModel>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Linear scan by exact name that re-reads the adapter on each pass, so it sees the current
     * contents after a reload; for a name at position 2 it returns 2 after three comparisons. A
     * missing name throws AssertionError instead of returning -1, which fails the test at once.
     */
    static int indexOf(Activity screen, String name) {
        for (int i = 0; i < rows(screen).getCount(); i++) {
            if (rows(screen).getItem(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Has the adapter inflate a fresh view for the row (convertView null) rather than taking an
     * on-screen child, so the result does not depend on what Robolectric laid out and reflects the
     * item's current state, such as its follow icon.
     */
    static View row(Activity screen, String name) {
        return rows(screen).getView(indexOf(screen, name), null, (ListView) screen.findViewById(R.id.speaker_and_visitor_list));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow reports the resource id the button image was created from, so
     * tests compare against R.drawable ids instead of bitmaps.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.connect_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheSpeakersByName() throws Exception {
        Speaker speaker = speakers("asha@mail.example", "asha1234");
        // Indexes 0 and 3 are the first and last of the four rows, which checks the name order at
        // both ends.
        assertEquals("Arvind Swamy", rows(speaker).getItem(0).getName());
        assertEquals("Nikhil Sharma", rows(speaker).getItem(3).getName());
        View kiran = row(speaker, "Dr. Kiran Bedi");
        assertEquals("Food Safety Advisor", text(kiran, R.id.content));
        assertEquals("Delhi, India", text(kiran, R.id.location));
        // A speaker this user does not follow shows the unbookmark icon.
        assertEquals(R.drawable.unbookmark, icon(kiran));
    }

    @Test
    public void retriesAfterAConnectionProblemAndRefreshes() throws Exception {
        enterEvent(signIn("asha@mail.example", "asha1234"));
        // The network is cut only after signing in, so only the speakers request meets the missing
        // connection.
        offline(true);
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        View problem = speaker.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);

        offline(false);
        // Tapping the problem view retries the load, which now succeeds.
        problem.performClick();
        waitFor(() -> rows(speaker).getCount() == 4);
        // onRefresh is called directly, as a pull-to-refresh would be; the count must be four
        // again, so a refresh replaces the rows rather than appending to them.
        speaker.onRefresh();
        waitFor(() -> rows(speaker).getCount() == 4);
        assertEquals(View.VISIBLE, speaker.findViewById(R.id.speaker_and_visitor_list).getVisibility());
    }

    @Test
    public void theCardFollowsAndTheListRefreshes() throws Exception {
        Speaker speaker = speakers("priya.nair@mail.example", "pass1104");
        ListView list = (ListView) speaker.findViewById(R.id.speaker_and_visitor_list);
        int emma = indexOf(speaker, "Emma Clarke");
        // The row's own position is passed as both the position and the id of the click.
        list.performItemClick(row(speaker, "Emma Clarke"), emma, emma);
        // The tap starts VBCard for a result, with an "activity" extra naming the list it came
        // from.
        Intent open = shadowOf(speaker).getNextStartedActivityForResult().intent;
        assertEquals(VBCard.class.getName(), open.getComponent().getClassName());
        assertEquals("speaker_list", open.getStringExtra("activity"));

        // The card is built from the very intent the list started, so it receives the same extras.
        VBCard card = Robolectric.buildActivity(VBCard.class, open).setup().get();
        card.findViewById(R.id.action_button).performClick();
        waitForToast("You are following Emma Clarke");
        // receiveResult hands the card's result back as if the card had finished; the wait then
        // needs both a full list and the followed status "1" on that row.
        shadowOf(speaker).receiveResult(open, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        waitFor(() -> rows(speaker).getCount() == 4 && "1".equals(rows(speaker).getItem(indexOf(speaker, "Emma Clarke")).getConnectStatus()));
        // The result code is set on the speaker screen itself, for whatever activity started it.
        assertEquals(5557, shadowOf(speaker).getResultCode());
    }

    @Test
    public void followsASpeakerFromTheList() throws Exception {
        Speaker speaker = speakers("sneha.kulkarni@mail.example", "pass1108");
        row(speaker, "Arvind Swamy").findViewById(R.id.connect_btn).performClick();
        waitForToast("You are following Arvind Swamy");
        // The icon switches to bookmarked as soon as the follow succeeds, before any reload.
        assertEquals(R.drawable.bookmarked, icon(row(speaker, "Arvind Swamy")));
        assertEquals(5557, shadowOf(speaker).getResultCode());

        // After a refresh from the server the row is still bookmarked, so the follow was stored by
        // the backend and not only in the row.
        speaker.onRefresh();
        waitFor(() -> rows(speaker).getCount() == 4);
        assertEquals(R.drawable.bookmarked, icon(row(speaker, "Arvind Swamy")));
    }

    @Test
    public void unfollowsAfterConfirming() throws Exception {
        User rahul = signIn("rahul.verma@mail.example", "pass1109");
        // act sends the follow straight to the backend before the screen opens, so the list starts
        // with that speaker already followed.
        act(rahul, "action=speaker&speaker_id=401");
        Speaker speaker = speakers("rahul.verma@mail.example", "pass1109");
        assertEquals(R.drawable.bookmarked, icon(row(speaker, "Dr. Kiran Bedi")));

        row(speaker, "Dr. Kiran Bedi").findViewById(R.id.connect_btn).performClick();
        // Unfollowing needs confirming in a dialog; confirm answers it with the expected question
        // text.
        confirm("Do you want to unfollow Dr. Kiran Bedi?");
        // The status must drop to "0" before the icon is checked, because the change arrives
        // asynchronously.
        waitFor(() -> "0".equals(rows(speaker).getItem(indexOf(speaker, "Dr. Kiran Bedi")).getConnectStatus()));
        assertEquals(R.drawable.unbookmark, icon(row(speaker, "Dr. Kiran Bedi")));
    }

    @Test
    public void anEventWithoutSpeakersShowsTheBlankView() throws Exception {
        User user = enterEvent(signIn("asha@mail.example", "asha1234"));
        // The event id is changed on the saved user and saved through AppController before the
        // activity is built; for this event the screen is expected to show its blank message.
        user.setEvent_id("103");
        AppController.getInstance().saveUser(user);
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        waitFor(() -> shows(speaker.findViewById(R.id.coordinatorLayout), "No Speakers Found"));
    }

    @Test
    public void anEventTheBackendDoesNotKnowEndsTheLoading() throws Exception {
        User user = enterEvent(signIn("asha@mail.example", "asha1234"));
        user.setEvent_id("999"); // the backend answers status code 0
        AppController.getInstance().saveUser(user);
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        // The loading bar must be gone and the list must have no footer view, so an unknown event
        // still ends the loading state.
        waitFor(() -> speaker.findViewById(R.id.loading_bar_inspeaker).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) speaker.findViewById(R.id.speaker_and_visitor_list)).getFooterViewsCount());
    }

    @Test
    public void aServerErrorEndsTheLoadingAndTheRefresh() throws Exception {
        enterEvent(signIn("asha@mail.example", "asha1234"));
        // Only the speakers endpoint fails; signing in and entering the event have already
        // succeeded.
        serverFails("event/speakers");
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        waitFor(() -> speaker.findViewById(R.id.loading_bar_inspeaker).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) speaker.findViewById(R.id.speaker_and_visitor_list)).getFooterViewsCount());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) speaker.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true); // the user pulls the list down
        speaker.onRefresh();
        // The refresh spinner must stop even though the server request failed.
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void organiserButtonOpensThePlansOrTheLogin() throws Exception {
        Speaker speaker = speakers("asha@mail.example", "asha1234");
        // Without a subscription the organiser button opens the login page with ACTION_VIEW, aimed
        // at Chrome's package.
        speaker.findViewById(R.id.action_for_organiser).performClick();
        Intent page = shadowOf(speaker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://login.example/login"), page.getData());
        assertEquals("com.android.chrome", page.getPackage());

        User user = AppController.getInstance().getSavedUser();
        // After a "basic" subscription is saved and the list refreshed, the same button opens the
        // plans page instead.
        user.setOdashSubscription("basic");
        AppController.getInstance().saveUser(user);
        speaker.onRefresh();
        waitFor(() -> rows(speaker).getCount() == 4);
        speaker.findViewById(R.id.action_for_organiser).performClick();
        assertEquals(Uri.parse("https://login.example/plans"), shadowOf(speaker).getNextStartedActivity().getData());
    }

    @Test
    public void basicSubscriptionShowsAnAdInTheThirdRow() throws Exception {
        Speaker speaker = speakers("asha@mail.example", "asha1234");
        User user = AppController.getInstance().getSavedUser();
        // No refresh follows the save; the rows below are inflated anew by getView after it.
        user.setOdashSubscription("basic");
        AppController.getInstance().saveUser(user);
        ListView list = (ListView) speaker.findViewById(R.id.speaker_and_visitor_list);
        // Position 2, the third row, shows the ad view, while position 1 keeps it hidden.
        assertEquals(View.VISIBLE, rows(speaker).getView(2, null, list).findViewById(R.id.publisherAdView).getVisibility());
        assertEquals(View.GONE, rows(speaker).getView(1, null, list).findViewById(R.id.publisherAdView).getVisibility());
    }

    @Test
    public void guestIsAskedToLogInToFollow() throws Exception {
        // A guest session replaces signing in: the list still loads, but following asks the user
        // to log in.
        guest();
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        waitFor(() -> rows(speaker).getCount() == 4);
        row(speaker, "Emma Clarke").findViewById(R.id.connect_btn).performClick();
        assertTrue(dialogShows("Please login"));
    }
}
