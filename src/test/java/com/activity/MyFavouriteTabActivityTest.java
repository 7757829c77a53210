/*
 * Drives MyFavouriteTabActivity under Robolectric against the live backend. Each test signs a user
 * in, records reminders, bookmarks or follows through act, and saves the event's tabs. It then
 * builds the activity and runs the main looper until the favourites pages show what the backend
 * returns. The pages sit in one ViewPager, so tests switch pages with setCurrentItem and reach a
 * page's fragment through page. Going offline and failing calls are process-wide settings in
 * TestSupport and the backend, so every test relies on the @After method to undo them.
 * Pull-to-refresh is exercised by calling each fragment's onRefresh directly.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.backendAnswer;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.saveTabs;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.Fragment.ExhibitorFavourite;
import com.activity.Fragment.Login;
import com.activity.Fragment.SpeakerFavourite;
import com.model.EventModel;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the Android framework in the JVM, so activities are built in-process and
 * their Volley answers arrive only while waitFor runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavouriteTabActivityTest {

    /**
     * Runs after every test, pass or fail. It puts the network back on and clears the backend's
     * failure list, since serverFails with no parts answers all calls again. Both settings are
     * global and would otherwise leak into the next test.
     */
    @After
    public void online() throws Exception {
        offline(false);
        serverFails();
    }

    /** Sends the user's actions (a reminder, a bookmark, a follow) and opens the favourites of the event's tabs. */
    static MyFavouriteTabActivity favourites(User user, String... actions) throws Exception {
        // The actions are posted synchronously before the activity exists, so the screen's first
        // load already sees them.
        for (String action : actions) {
            act(user, action);
        }
        // The four names get tab ids 10 to 13, which the screen reads when it builds its pages.
        // From these four, the first test expects three favourites tabs.
        saveTabs("Agenda", "Visitors", "Exhibitors", "Speakers");
        // setup() runs create, start, resume and the first layout, so the pages exist and their
        // requests are under way when this returns.
        return Robolectric.buildActivity(MyFavouriteTabActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test with
     * AssertionError. A page the ViewPager has not created yet is not found, so callers move the
     * pager first.
     */
    static <T extends Fragment> T page(MyFavouriteTabActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Records one favourite of each kind, then checks the tab strip and that pages 0, 1 and 2 each
     * list the item that was added.
     */
    @Test
    public void showsMyRemindedSessionsBookmarkedExhibitorsAndFollowedSpeakers() throws Exception {
        MyFavouriteTabActivity screen = favourites(enterEvent(signIn("karan.mehta@mail.example", "pass1103")),
                "action=agenda_follow&entity=agenda_303&alert_time=", "action=exhibitorconnect&exhibitor=503",
                "action=speaker&speaker_id=403&status=1");
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_favourite);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Speakers", tabs.getTabAt(2).getText().toString());
        ViewPager pages = (ViewPager) screen.findViewById(R.id.non_swipe_page);
        // Each check must wait, because the page's data comes through Volley and is delivered only
        // as the looper runs.
        waitFor(() -> shows(pages, "Exporting to UK Retail"));
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Apex Packaging"));
        pages.setCurrentItem(2);
        waitFor(() -> shows(pages, "Emma Clarke"));
    }

    /**
     * Bookmarks two exhibitors, removes the one in the first row through its connect button and
     * the confirming dialog, and expects one row left with the other exhibitor still shown.
     */
    @Test
    public void unbookmarkingAnExhibitorTakesItOffTheList() throws Exception {
        MyFavouriteTabActivity screen = favourites(enterEvent(signIn("vikram.singh@mail.example", "pass1105")),
                "action=exhibitorconnect&exhibitor=502", "action=exhibitorconnect&exhibitor=504");
        ViewPager pages = (ViewPager) screen.findViewById(R.id.non_swipe_page);
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Frost Cold Chain"));
        ListView list = (ListView) pages.findViewById(R.id.speaker_and_visitor_list);
        // getChildAt(0) is the first laid-out row, so which bookmark gets removed depends on the
        // order of the backend's list.
        list.getChildAt(0).findViewById(R.id.connect_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits on the adapter count dropping from 2 to 1, not on text, before checking which name
        // is gone.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(shows(pages, "Sheikh Traders"));
        assertTrue(shows(pages, "Frost Cold Chain"));
    }

    /**
     * A guest gets a sign-in prompt instead of the tabs. The tab layout is GONE, and the enter
     * button starts Login with guest_user set to true.
     */
    @Test
    public void aGuestIsAskedToSignIn() throws Exception {
        MyFavouriteTabActivity screen = favourites(guest());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        screen.findViewById(R.id.enter).performClick();
        // getNextStartedActivity takes the intent out of Robolectric's record, so it can be read
        // only once.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("guest_user", false));
    }

    /**
     * The reminder is recorded while online. The device then goes offline before the activity is
     * built, so the sessions page's load fails and shows the connection-problem view. Back online,
     * clicking that view retries the load.
     */
    @Test
    public void withoutAConnectionMySessionsOfferARetry() throws Exception {
        User user = enterEvent(signIn("kavya.pillai@mail.example", "pass1118"));
        act(user, "action=agenda_follow&entity=agenda_306");
        offline(true);
        MyFavouriteTabActivity screen = favourites(user);
        View sessions = ((ViewPager) screen.findViewById(R.id.non_swipe_page)).getChildAt(0);
        waitFor(() -> sessions.findViewById(R.id.con_problem_view).isShown());
        // The network must be back before the click, or the retry would fail the same way.
        offline(false);
        sessions.findViewById(R.id.con_problem_view).performClick();
        waitFor(() -> shows(sessions, "Labelling Rules Explained"));
    }

    /**
     * Starts with no exhibitor bookmarks to cover the empty case. The first refresh must replace
     * the empty message with the new bookmark. The second must show its spinner while loading and
     * stop it after the answer.
     */
    @Test
    public void pullingMyExhibitorsShowsNewBookmarksEvenFromEmptyAndEndsTheSpinner() throws Exception {
        User user = enterEvent(signIn("bhavna.trivedi@mail.example", "pass1135"));
        MyFavouriteTabActivity screen = favourites(user);
        ((ViewPager) screen.findViewById(R.id.non_swipe_page)).setCurrentItem(1);
        ExhibitorFavourite exhibitors = page(screen, ExhibitorFavourite.class);
        View view = exhibitors.getView();
        waitFor(() -> shows(view, "You have not bookmarked any exhibitors yet"));
        act(user, "action=exhibitorconnect&exhibitor=503");
        // Called directly, as a pull on refresh_layout would call it.
        exhibitors.onRefresh();
        waitFor(() -> shows(view, "Apex Packaging"));

        act(user, "action=exhibitorconnect&exhibitor=504");
        exhibitors.onRefresh();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Checked before any looper run, so onRefresh itself must turn the spinner on.
        assertTrue(spinner.isRefreshing());
        waitFor(() -> shows(view, "Frost Cold Chain"));
        // After the answer the spinner is off yet still enabled, so the list can be pulled again.
        assertFalse(spinner.isRefreshing());
        assertTrue(spinner.isEnabled());
    }

    /**
     * The same empty-to-filled path for speakers on the third page. shows counts only visible
     * text, so the empty message must be hidden or removed once the speaker appears.
     */
    @Test
    public void pullingMySpeakersFromEmptyTakesAwayTheEmptyText() throws Exception {
        User user = enterEvent(signIn("farhan.ali@mail.example", "pass1115"));
        MyFavouriteTabActivity screen = favourites(user);
        ((ViewPager) screen.findViewById(R.id.non_swipe_page)).setCurrentItem(2);
        SpeakerFavourite speakers = page(screen, SpeakerFavourite.class);
        View view = speakers.getView();
        waitFor(() -> shows(view, "You have not bookmarked any speakers yet"));
        act(user, "action=speaker&speaker_id=403&status=1");
        speakers.onRefresh();
        waitFor(() -> shows(view, "Emma Clarke"));
        assertFalse(shows(view, "You have not bookmarked any speakers yet"));
    }

    @Test
    public void aBookmarkedExhibitorWithoutALocationIsListed() throws Exception {
        // Registered before the activity is built, because backendAnswer swaps in a new request
        // queue and only requests made after that pass through the edit. Here it removes the first
        // exhibitor's location from the bookmarks answer.
        backendAnswer("bookmarks", answer -> answer.getJSONObject("data").getJSONArray("exhibitors").getJSONObject(0).remove("location"));
        MyFavouriteTabActivity screen = favourites(enterEvent(signIn("manish.tiwari@mail.example", "pass1119")), "action=exhibitorconnect&exhibitor=501");
        ViewPager pages = (ViewPager) screen.findViewById(R.id.non_swipe_page);
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Pack Pro Machines"));
    }

    @Test
    public void aRemindedSessionWithoutAStartTimeSetsNoReminder() throws Exception {
        User user = enterEvent(signIn("pooja.bhat@mail.example", "pass1114"));
        // The event is moved to prior-to-event status and set back on AppController before the
        // screen starts, because the screen reads the model from there.
        EventModel event = AppController.getInstance().getEventModel();
        event.setEventStatus("priorToEvent"); // before the event a session offers its reminder
        AppController.getInstance().setEventModel(event);
        // Only the first agenda item of the bookmarks answer loses its startTime.
        backendAnswer("bookmarks", answer -> answer.getJSONObject("data").getJSONArray("agenda").getJSONObject(0).remove("startTime"));
        MyFavouriteTabActivity screen = favourites(user, "action=agenda_follow&entity=agenda_302&alert_time=");
        View sessions = ((ViewPager) screen.findViewById(R.id.non_swipe_page)).getChildAt(0);
        waitFor(() -> shows(sessions, "Flexible Packaging Trends"));
        sessions.findViewById(R.id.agendaReminder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ten_minutes).performClick();
        // Picking the ten-minute option for a session without a start time must end in the generic
        // error toast.
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With all three pages loaded, every bookmarks call then fails with HTTP 500. Each fragment's
     * refresh must stop its spinner and toast the server message.
     */
    @Test
    public void aServerErrorEndsEachFavouritesRefreshWithAMessage() throws Exception {
        MyFavouriteTabActivity screen = favourites(enterEvent(signIn("ankit.bansal@mail.example", "pass1134")),
                "action=agenda_follow&entity=agenda_304&alert_time=", "action=exhibitorconnect&exhibitor=501",
                "action=speaker&speaker_id=404&status=1");
        ViewPager pages = (ViewPager) screen.findViewById(R.id.non_swipe_page);
        // Moving to page 1 makes the pager create the third page as well, so all three fragments
        // exist for the loop below.
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Cold Chain for Farm Produce") && shows(pages, "Pack Pro Machines") && shows(pages, "Arvind Swamy"));
        serverFails("bookmarks");
        // Every attached fragment is cast to OnRefreshListener, so a fragment that is not one
        // would fail the test with ClassCastException.
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) tab.getView().findViewById(R.id.refresh_layout);
            spinner.setRefreshing(true); // the user pulls the list
            ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
            // Clears the toasts left by earlier pages, so the asserted toast comes from this
            // page's failed refresh.
            ShadowToast.reset();
            waitFor(() -> !spinner.isRefreshing());
            assertEquals("Server is not responding. Please try again later.", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Removes both favourites at the backend, refreshes both pages, and destroys the activity
     * before the answers are handled. The late answers must still end with each page's message
     * view showing its empty text.
     */
    @Test
    public void leavingBeforeARefreshIsAnsweredIsSafe() throws Exception {
        User user = enterEvent(signIn("li.wei@mail.example", "pass1131"));
        act(user, "action=exhibitorconnect&exhibitor=502");
        act(user, "action=speaker&speaker_id=401&status=1");
        saveTabs("Agenda", "Visitors", "Exhibitors", "Speakers");
        // Built by hand instead of through favourites, so the controller is kept for pause, stop
        // and destroy.
        ActivityController<MyFavouriteTabActivity> controller = Robolectric.buildActivity(MyFavouriteTabActivity.class).setup();
        ViewPager pages = (ViewPager) controller.get().findViewById(R.id.non_swipe_page);
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Sheikh Traders") && shows(pages, "Dr. Kiran Bedi"));
        // both taken off elsewhere; the user pulls each list and leaves before the answers come
        act(user, "action=exhibitorconnect&exhibitor=502&status=0");
        act(user, "action=speaker&speaker_id=401&status=2");
        ExhibitorFavourite exhibitors = page(controller.get(), ExhibitorFavourite.class);
        SpeakerFavourite speakers = page(controller.get(), SpeakerFavourite.class);
        // The message views are captured before destroy, so they can still be read after the
        // activity is gone.
        TextView exhibitorsText = (TextView) exhibitors.getView().findViewById(R.id.defualt_message);
        TextView speakersText = (TextView) speakers.getView().findViewById(R.id.defualt_message);
        exhibitors.onRefresh();
        speakers.onRefresh();
        // Nothing has run the looper since the two onRefresh calls, so both answers arrive after
        // destroy.
        controller.pause().stop().destroy();
        waitFor(() -> exhibitorsText.getText().toString().equals("You have not bookmarked any exhibitors yet")
                && speakersText.getText().toString().equals("You have not bookmarked any speakers yet"));
    }
}
