package com.activity;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.saveTabs;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.activity.Fragment.Login;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFavouriteTabActivityTest {

    @After
    public void online() {
        offline(false);
    }

    /** Sends the user's actions (a reminder, a bookmark, a follow) and opens the favourites of the event's tabs. */
    static MyFavouriteTabActivity favourites(User user, String... actions) throws Exception {
        for (String action : actions) {
            act(user, action);
        }
        saveTabs("Agenda", "Visitors", "Exhibitors", "Speakers");
        return Robolectric.buildActivity(MyFavouriteTabActivity.class).setup().get();
    }

    @Test
    public void showsMyRemindedSessionsBookmarkedExhibitorsAndFollowedSpeakers() throws Exception {
        MyFavouriteTabActivity screen = favourites(enterEvent(signIn("karan.mehta@mail.example", "pass1103")),
                "action=agenda_follow&entity=agenda_303&alert_time=", "action=exhibitorconnect&exhibitor=503",
                "action=speaker&speaker_id=403&status=1");
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_favourite);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Speakers", tabs.getTabAt(2).getText().toString());
        ViewPager pages = (ViewPager) screen.findViewById(R.id.non_swipe_page);
        waitFor(() -> shows(pages, "Exporting to UK Retail"));
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Apex Packaging"));
        pages.setCurrentItem(2);
        waitFor(() -> shows(pages, "Emma Clarke"));
    }

    @Test
    public void unbookmarkingAnExhibitorTakesItOffTheList() throws Exception {
        MyFavouriteTabActivity screen = favourites(enterEvent(signIn("vikram.singh@mail.example", "pass1105")),
                "action=exhibitorconnect&exhibitor=502", "action=exhibitorconnect&exhibitor=504");
        ViewPager pages = (ViewPager) screen.findViewById(R.id.non_swipe_page);
        pages.setCurrentItem(1);
        waitFor(() -> shows(pages, "Frost Cold Chain"));
        ListView list = (ListView) pages.findViewById(R.id.speaker_and_visitor_list);
        list.getChildAt(0).findViewById(R.id.connect_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(shows(pages, "Sheikh Traders"));
        assertTrue(shows(pages, "Frost Cold Chain"));
    }

    @Test
    public void aGuestIsAskedToSignIn() throws Exception {
        MyFavouriteTabActivity screen = favourites(guest());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        screen.findViewById(R.id.enter).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("guest_user", false));
    }

    @Test
    public void withoutAConnectionMySessionsOfferARetry() throws Exception {
        User user = enterEvent(signIn("kavya.pillai@mail.example", "pass1118"));
        act(user, "action=agenda_follow&entity=agenda_306");
        offline(true);
        MyFavouriteTabActivity screen = favourites(user);
        View sessions = ((ViewPager) screen.findViewById(R.id.non_swipe_page)).getChildAt(0);
        waitFor(() -> sessions.findViewById(R.id.con_problem_view).isShown());
        offline(false);
        sessions.findViewById(R.id.con_problem_view).performClick();
        waitFor(() -> shows(sessions, "Labelling Rules Explained"));
    }
}
