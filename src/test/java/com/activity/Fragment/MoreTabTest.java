/*
 * Robolectric tests for the More tab of MainActivity. more saves thirteen tab records (the twelve
 * modules in TABS plus one web link), starts MainActivity, waits for its event, selects bottom tab
 * 4, and drains the intents the home starts on its own. next and started read the shadow's
 * started-activity queue, and guide finds a coach-mark view in the window. Tests cover the profile
 * header, settings, guest prompts, tab rows, links, notifications with swipe delete, and the
 * one-time coach marks.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.activity.EventDocs;
import com.activity.MainActivity;
import com.activity.OpenPDF;
import com.activity.SelectEventScreen;
import com.model.TabsInfo;
import com.model.User;
import com.onesignal.OneSignal;
import com.utils.TabsDataController;
import com.valvinia.eapp.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * The order matters: eachEventTabRowOpensItsScreen matches the tab's rows to expected screens
     * by this index.
     */
    private static final String[] TABS = {"Agenda", "Visitors", "Exhibitors", "Speakers", "Badge", "Map", "Sponsors",
            "Floor Plan", "Organiser", "Share", "Feeds", "Documents"};
    /**
     * Value of the extra web-link tab; the rows test expects it back as the "url" extra.
     */
    private static final String GUIDE = "https://api.events.example/media/pages/venue-guide.html";

    /** Saves the event's tabs as picking the event does, starts the main screen and opens its More tab. */
    static ActivityController<MainActivity> more(User user) {
        ArrayList<TabsInfo> tabs = new ArrayList<>();
        // Runs one past the end of TABS: indexes 0 to 11 make modules with IDs "10" to "21" and
        // empty values, and index 12 makes the web link with ID "30".
        for (int i = 0; i <= TABS.length; i++) {
            TabsInfo tab = new TabsInfo();
            tab.setTabId(i < TABS.length ? String.valueOf(10 + i) : "30");
            tab.setTabName(i < TABS.length ? TABS[i] : "Venue Guide");
            tab.setType(i < TABS.length ? "module" : "weblink");
            tab.setValue(i < TABS.length ? "" : GUIDE);
            tabs.add(tab);
        }
        // Saved before MainActivity is built, so the screen created next finds these tabs.
        new TabsDataController().SaveTabsData(tabs, RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.getEventModel() != null);
        // Selecting index 4 is what makes moreTab shown, as the wait below requires.
        main.bottomTab.getTabAt(4).select();
        waitFor(() -> main.findViewById(R.id.moreTab) != null && main.findViewById(R.id.moreTab).isShown());
        // Empties the queue of started intents, so later next calls return only what the test's
        // own clicks start.
        while (next(main) != null) {
            // the home's own requests (location permission)
        }
        return controller;
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Returns the simple class name of the started component (the text after the last dot), or the
     * action when the intent has no component, as with the chooser.
     */
    private static String started(MainActivity main) {
        Intent intent = next(main);
        return intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "") : intent.getAction();
    }

    @Test
    public void showsMyProfileHeader() throws Exception {
        MainActivity main = more(enterEvent(signIn("divya.menon@mail.example", "pass1110"))).get();
        assertTrue(shows(main.findViewById(R.id.ll_profile), "Divya Menon"));
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void settingsEditTheProfileShownInTheHeader() throws Exception {
        ActivityController<MainActivity> controller = more(enterEvent(signIn("kavya.pillai@mail.example", "pass1118")));
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_profile).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, next(main)).setup().get();
        settings.findViewById(R.id.edit_profile).performClick();
        CompleteProfile profile = Robolectric.buildActivity(CompleteProfile.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.designation)).setText("Head of Quality");
        profile.findViewById(R.id.save_profile).performClick();
        waitFor(profile::isFinishing);
        // Pausing and resuming makes the tab redraw its header, which must now show the saved
        // designation.
        controller.pause().resume();
        assertTrue(shows(main.findViewById(R.id.ll_profile), "Head of Quality"));
        main.findViewById(R.id.rl_setting).performClick();
        // The settings row starts the same Settings screen as the profile header.
        assertEquals("Settings", started(main));
    }

    @Test
    public void aGuestIsWelcomedAndAskedToLogInForSettingsAndTheDemo() throws Exception {
        MainActivity main = more(guest()).get();
        assertTrue(shows(main.findViewById(R.id.ll_profile), "Welcome Guest!"));
        assertTrue(shows(main.findViewById(R.id.ll_profile), "Login / Signup"));
        main.findViewById(R.id.rl_setting).performClick();
        assertTrue(dialogShows("Please login to use this feature"));
        // Clears the recorded dialogs, so the second check sees the dialog from the demo click,
        // not the first one.
        ShadowDialog.reset();
        main.findViewById(R.id.demo_book).performClick();
        assertTrue(dialogShows("Please login to use this feature"));
    }

    @Test
    public void eachEventTabRowOpensItsScreen() throws Exception {
        MainActivity main = more(enterEvent(signIn("omar.haddad@mail.example", "pass1132"))).get();
        waitFor(() -> main.getOrganiserModel() != null);
        TableLayout rows = (TableLayout) main.findViewById(R.id.moreTab);
        // The expected start for each row, by index. The Share row starts a chooser, seen by its
        // action. The Feeds row, marked null, starts nothing and swaps in the Feeds fragment,
        // which is checked after the loop.
        String[] screens = {"Agenda", "Visitors", "ExhibitorsFragment", "Speaker", "Badge", "MapActivity", "Sponsors",
                "FloorPlan", "Organiser", Intent.ACTION_CHOOSER, null, "EventDocs"};
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            if (screens[i] != null) {
                assertEquals(screens[i], started(main));
            }
        }
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.add_more_fragment) instanceof Feeds);
        // Row 11 takes its label from the tab name saved for it.
        assertEquals("Documents", ((TextView) ((ViewGroup) rows.getChildAt(11)).findViewById(R.id.tab_name)).getText().toString());
        // Row 12 is the web-link tab; it passes its value and name on as the "url" and "headline"
        // extras.
        rows.getChildAt(12).performClick();
        Intent web = next(main);
        assertEquals(GUIDE, web.getStringExtra("url"));
        assertEquals("Venue Guide", web.getStringExtra("headline"));
    }

    @Test
    public void theEventsLinksTheEventListTheDemoAndTheVendorApp() throws Exception {
        MainActivity main = more(enterEvent(signIn("sofia.rossi@mail.example", "pass1133"))).get();
        main.findViewById(R.id.facebook_url).performClick();
        assertEquals("https://www.facebook.com/ifpe.example", next(main).getDataString());
        main.findViewById(R.id.twitter_url).performClick();
        assertEquals("https://twitter.com/ifpe_expo", next(main).getDataString());
        main.findViewById(R.id.website_url).performClick();
        Intent website = next(main);
        assertEquals(OpenPDF.class.getName(), website.getComponent().getClassName());
        assertEquals("https://www.ifpe.example", website.getStringExtra("url"));
        main.findViewById(R.id.rl_select_event).performClick();
        assertEquals(SelectEventScreen.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.tentimesApp).performClick();
        // The vendor app row opens the app's store page through a market URI.
        assertEquals("market://details?id=com.valvinia", next(main).getDataString());
        main.findViewById(R.id.demo_book).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button sends the demo request, which is confirmed by a toast.
        waitForToast("Demo request sent");
    }

    @Test
    public void theEventListRowIsHiddenWithASingleEvent() throws Exception {
        User user = enterEvent(signIn("deepak.jain@mail.example", "pass1117"));
        // An event count of 1 is saved before the tab opens, and the event list row must then stay
        // hidden.
        user.setEventCount(1);
        com.activity.AppController.getInstance().saveUser(user);
        MainActivity main = more(user).get();
        assertFalse(main.findViewById(R.id.rl_select_event).isShown());
    }

    @Test
    public void announcementsAreListedAChatOneOpensTheChatAndASwipeDeletesOne() throws Exception {
        User user = enterEvent(signIn("amit.shah@mail.example", "pass1113"));
        // Two notifications are delivered before the tab opens, an announcement and a chat with ID
        // 901, and the badge must count both.
        OneSignal.deliverNotification("Hall 2 opens at 10", "Come early", new JSONObject().put("activity", "announcement").put("id", "1"));
        OneSignal.deliverNotification("Asha Rao", "See you at H1-12", new JSONObject().put("activity", "chat").put("id", "901"));
        MainActivity main = more(user).get();
        assertEquals("2", ((TextView) main.findViewById(R.id.announcement_text)).getText().toString());
        main.findViewById(R.id.rl_notification).performClick();
        waitFor(() -> main.findViewById(R.id.notification_list) != null);
        ViewGroup list = (ViewGroup) main.findViewById(R.id.notification_list);
        waitFor(() -> shows(list, "Hall 2 opens at 10") && shows(list, "See you at H1-12"));
        // Opening the list clears the badge.
        assertFalse(main.findViewById(R.id.announcement_text).isShown());
        // The chat, delivered last, is child 0 and starts ChatActivity with its ID; the
        // announcement, child 1, starts nothing.
        list.getChildAt(1).performClick();
        assertEquals(null, next(main));
        list.getChildAt(0).performClick();
        Intent chat = next(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("901", chat.getStringExtra("id"));

        View hall = list.getChildAt(1);
        // Swipes across the vertical middle of the announcement row, from x 10 to the list's width
        // in steps of 10. Each event's time rises by its x distance, so the gesture has increasing
        // times.
        float y = hall.getTop() + hall.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x <= list.getWidth(); x += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // The swiped row must leave the list, and a freshly opened More tab must still lack it, so
        // the deletion is stored.
        waitFor(() -> !shows(list, "Hall 2 opens at 10"));
        MainActivity again = more(user).get();
        again.findViewById(R.id.rl_notification).performClick();
        waitFor(() -> again.findViewById(R.id.notification_list) != null);
        ViewGroup stored = (ViewGroup) again.findViewById(R.id.notification_list);
        waitFor(() -> shows(stored, "See you at H1-12"));
        assertFalse(shows(stored, "Hall 2 opens at 10"));
    }

    @Test
    public void theCoachMarksTourTheTabOnce() throws Exception {
        ActivityController<MainActivity> controller = more(enterEvent(signIn("anita.desai@mail.example", "pass1102")));
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The four coach marks are found by their text and clicked away in order; if a step is
        // missing, guide returns null and the click throws.
        for (String step : new String[] {"Info", "Announcements", "Settings", "Event Lists"}) {
            GuideView guide = guide(decor, step);
            guide.performClick();
        }
        assertEquals(null, guide(decor, "Info"));
        // Signing in again and opening a new main screen shows no tour, so the tour runs only
        // once.
        MainActivity again = more(enterEvent(signIn("anita.desai@mail.example", "pass1102"))).get();
        assertEquals(null, guide((ViewGroup) again.getWindow().getDecorView(), "Info"));
    }

    /**
     * Searches only the decor view's direct children and returns null when none is a GuideView
     * showing the text.
     */
    private static GuideView guide(ViewGroup decor, String text) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView && shows(decor.getChildAt(i), text)) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
