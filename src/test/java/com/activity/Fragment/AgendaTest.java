/*
 * Drives the agenda screen under Robolectric. A helper fetches the event schedule and turns each
 * session into an agenda model and a tab filter, the way the event's home would, then launches
 * Agenda with them. Further helpers pick a tab's list, the FilterAgenda fragment behind it, an
 * adapter item or a laid-out row. The tests cover day tabs, regrouping by venue and type, refresh
 * after connection problems, server errors and empty schedules, notes and reminders, the result
 * returned from a session card, guest prompts and the blank screen. open stores the tab filter on
 * the shared event model in AppController before the activity starts.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.backendAnswer;
import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.get;
import static com.valvinia.eapp.TestSupport.guest;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.serverFails;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.AppController;
import com.activity.SaveNotes;
import com.activity.VBCard;
import com.model.AgendaTabFilter;
import com.model.EventModel;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.valvinia.eapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @After
    public void online() throws Exception {
        // Runs after every test, pass or fail, undoing the offline switch and the server failure
        // that single tests turn on, so neither carries into the next test.
        offline(false);
        serverFails();
    }

    /** Starts the agenda as the event's home does: extra "list" and the tab filter, both built from the schedule. */
    static Agenda open(User user) throws Exception {
        // The user id goes into the query, and each session's follow block below is read from this
        // answer.
        JSONArray schedule = get("https://api.eventapp.example/index.php/v1/event/detail/demo-api-key?id=101&include=schedule&user="
                + user.getUserID()).getJSONObject("data").getJSONArray("schedule");
        ArrayList<com.model.Agenda> list = new ArrayList<>();
        // Insertion order matters here, because a date's position in this set becomes its day
        // number. The TreeSets keep venues and types sorted and without duplicates.
        LinkedHashSet<String> dates = new LinkedHashSet<>();
        TreeSet<String> venues = new TreeSet<>(), types = new TreeSet<>();
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject s = schedule.getJSONObject(i), follow = s.getJSONObject("follow");
            String day = s.getString("days"), start = s.getString("Start_time"), end = s.getString("end_time");
            com.model.Agenda agenda = new com.model.Agenda();
            dates.add(day);
            // The label uses the set's size right after adding, so the schedule must list sessions
            // grouped by date in day order. For dates D1, D1, D2 the labels are Day 1, Day 1, Day
            // 2, but for D1, D2, D1 the third session is also labelled Day 2.
            agenda.setDays("Day " + dates.size());
            agenda.setDateSimple(day);
            // Reformats the yyyy-MM-dd date into a heading made of the weekday, the day of the
            // month and the month name.
            agenda.setDate(new SimpleDateFormat("EEEE, dd MMMM").format(new SimpleDateFormat("yyyy-MM-dd").parse(day)));
            agenda.setAgendaID(s.getString("id"));
            agenda.setTitle(s.getString("title"));
            agenda.setDes(s.getString("description"));
            agenda.setHall(s.getString("hall"));
            agenda.setType(s.getString("type"));
            agenda.setColor(s.getString("color"));
            agenda.setStartTime(start);
            agenda.setEndTime(end);
            agenda.setTime(start + " to " + end);
            agenda.setStatus(follow.getString("status"));
            agenda.setAlertTime(follow.getString("alertTime"));
            agenda.setSetBefore(follow.getString("setBefore"));
            long now = System.currentTimeMillis();
            // Times must be in the 12-hour form with AM or PM that the pattern expects. A session
            // is priorToSession before its start and sessionStarted from its start up to and
            // including its end millisecond. After that it is sessionEnd, so a session ending at
            // exactly the instant read into now still counts as started.
            agenda.setSessionType(now < at.parse(day + " " + start).getTime() ? "priorToSession"
                    : now <= at.parse(day + " " + end).getTime() ? "sessionStarted" : "sessionEnd");
            ArrayList<SpeakerAndVisitorModel> speakers = new ArrayList<>();
            // Only each delegate's name is copied into the speaker list.
            for (int k = 0; k < s.getJSONArray("delegate").length(); k++) {
                SpeakerAndVisitorModel speaker = new SpeakerAndVisitorModel();
                speaker.setName(s.getJSONArray("delegate").getJSONObject(k).getString("name"));
                speakers.add(speaker);
            }
            agenda.setSpeaker(speakers);
            // Both sets gather every hall and every type across the schedule, with one entry each
            // however many sessions share it.
            venues.add(agenda.getHall());
            types.add(agenda.getType());
            list.add(agenda);
        }
        AgendaTabFilter filter = new AgendaTabFilter();
        filter.setDays(new ArrayList<>());
        // The day tabs are All days followed by Day 1 to Day n, where n is the number of distinct
        // dates. Three dates give four entries, matching the four tabs expected below.
        filter.getDays().add("All days");
        for (int i = 1; i <= dates.size(); i++) {
            filter.getDays().add("Day " + i);
        }
        // These labels are added to the sorted sets, so they take their alphabetical place. All
        // venues comes before Hall 1 because A sorts before H, but it would follow any venue name
        // that sorts before it.
        venues.add("All venues");
        types.add("All types");
        filter.setVenues(new ArrayList<>(venues));
        filter.setTypes(new ArrayList<>(types));
        // The filter travels on the shared event model rather than in the intent, and the changed
        // model is set back on AppController.
        EventModel event = AppController.getInstance().getEventModel();
        event.setAgendaTabFilter(filter);
        AppController.getInstance().setEventModel(event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Agenda.class).putExtra("list", list);
        return Robolectric.buildActivity(Agenda.class, intent).setup().get();
    }

    /** The list of the agenda's tab with this text, after choosing that tab. */
    static ListView tab(Agenda agenda, String text) {
        TabLayout tabs = (TabLayout) agenda.findViewById(R.id.tabs_agenda);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are matched ignoring case. Every matching tab is selected, so if titles
            // repeat, the last match stays selected.
            if (tabs.getTabAt(i).getText().toString().equalsIgnoreCase(text)) {
                tabs.getTabAt(i).select();
            }
        }
        // The condition is already true, so this call only gives waitFor its pass before the
        // fragments are read, letting the selection settle.
        waitFor(() -> true);
        for (Fragment f : agenda.getSupportFragmentManager().getFragments()) {
            // Only fragments currently added are considered, and each is matched by its text
            // argument ignoring case, like the tab titles.
            if (f.isAdded() && f.getArguments().getString("text").equalsIgnoreCase(text)) {
                return (ListView) f.getView().findViewById(R.id.lv_agenda);
            }
        }
        // Reached when no added fragment carries that text, so a missing tab fails the test at
        // once instead of returning null.
        throw new AssertionError("no tab " + text);
    }

    /**
     * Finds the FilterAgenda whose own view holds this very ListView, compared by identity, so
     * tests can call onRefresh on the fragment behind a list.
     */
    static FilterAgenda fragment(ListView rows) {
        for (Fragment f : ((Agenda) rows.getContext()).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.lv_agenda) == rows) {
                return (FilterAgenda) f;
            }
        }
        throw new AssertionError();
    }

    static com.model.Agenda item(ListView rows, int i) {
        // Reads from the adapter by position, so it also works for rows that are not laid out on
        // screen.
        return (com.model.Agenda) rows.getAdapter().getItem(i);
    }

    static View row(ListView rows, int i, int id) {
        // getChildAt counts laid-out rows, not adapter positions, so the test first waits until
        // row i exists.
        waitFor(() -> rows.getChildCount() > i);
        return rows.getChildAt(i).findViewById(id);
    }

    @Test
    public void fullAgendaInDayTabs() throws Exception {
        Agenda agenda = open(enterEvent(signIn("swati.deshpande@mail.example", "pass1124")));
        TabLayout tabs = (TabLayout) agenda.findViewById(R.id.tabs_agenda);
        // Four tabs: All days plus one tab for each of the three distinct dates.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Day 3", tabs.getTabAt(3).getText());
        // All days lists all eight sessions of the schedule, and Day 1 holds three of them.
        assertEquals(8, tab(agenda, "All days").getCount());
        ListView day1 = tab(agenda, "Day 1");
        assertEquals(3, day1.getCount());
        assertTrue(shows(day1, "Opening Keynote"));
        assertFalse(shows(day1, "Closing Panel"));
        assertEquals(View.GONE, row(day1, 0, R.id.agendaReminder).getVisibility());
    }

    @Test
    public void regroupByVenuesAndTypes() throws Exception {
        Agenda agenda = open(enterEvent(signIn("swati.deshpande@mail.example", "pass1124")));
        TabLayout tabs = (TabLayout) agenda.findViewById(R.id.tabs_agenda);
        // The filter button opens a chooser titled Show Topics, and choosing item 1 and confirming
        // regroups the tabs by venue.
        agenda.findViewById(R.id.filter).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Show Topics", shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Regrouping happens asynchronously, so the test waits for four tabs with Hall 2 third,
        // which is the sorted order of the venue labels.
        waitFor(() -> tabs.getTabCount() == 4 && tabs.getTabAt(2).getText().equals("Hall 2"));
        ListView hall2 = tab(agenda, "Hall 2");
        assertEquals(1, hall2.getCount());
        assertTrue(shows(hall2, "Cold Chain for Farm Produce"));
        agenda.findViewById(R.id.filter).performClick();
        // Choosing item 2 regroups by type, which gives six tabs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> tabs.getTabCount() == 6);
        assertEquals(2, tab(agenda, "Panel").getCount());
    }

    @Test
    public void retryAfterAConnectionProblemAndRefresh() throws Exception {
        User user = enterEvent(signIn("ritu.saxena@mail.example", "pass1120"));
        Agenda agenda = open(user);
        ListView day3 = tab(agenda, "Day 3");
        assertEquals("0", item(day3, 0).getStatus());
        String day = item(day3, 0).getDateSimple();
        // Follows session agenda_307 with an alert at 10:00 on its own day. The plus sign is a
        // form-encoded space between the date and the time.
        act(user, "action=agenda_follow&entity=agenda_307&alert_time=" + day + "+10:00:00");
        // Refreshing directly through the fragment reloads the list, and the server then reports
        // the alert as 30 minutes before.
        fragment(day3).onRefresh();
        waitFor(() -> day3.getAdapter().getCount() == 2 && "30 minutes".equals(item(day3, 0).getSetBefore()));

        // Moves the alert half an hour earlier, which the server reports as 60 minutes before. The
        // app goes offline right after, so it cannot see the change yet.
        act(user, "action=agenda_follow&entity=agenda_307&alert_time=" + day + "+09:30:00");
        offline(true);
        View problem = fragment(day3).getView().findViewById(R.id.con_problem_view);
        // Tapping the problem view while offline retries and fails, so the view stays visible.
        // Once back online, the same tap hides it and reloads.
        problem.performClick();
        assertEquals(View.VISIBLE, problem.getVisibility());
        offline(false);
        problem.performClick();
        assertEquals(View.GONE, problem.getVisibility());
        // the fresh answer alone is listed, not the cached one before it
        waitFor(() -> day3.getAdapter().getCount() > 0 && "60 minutes".equals(item(day3, 0).getSetBefore()));
        // Still two rows after the retry, so the reload replaced the list rather than adding to
        // it.
        assertEquals(2, day3.getAdapter().getCount());
        assertTrue(shows(day3, "Closing Panel"));
    }

    @Test
    public void aServerErrorEndsTheRefreshWithAMessage() throws Exception {
        Agenda agenda = open(enterEvent(signIn("swati.deshpande@mail.example", "pass1124")));
        FilterAgenda day3 = fragment(tab(agenda, "Day 3"));
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) day3.getView().findViewById(R.id.refresh_layout);
        // Makes the backend call named pastEditions fail, so the refresh below ends in the error
        // path.
        serverFails("pastEditions");
        spinner.setRefreshing(true); // the user pulls the list
        // onRefresh is the swipe listener's callback, and calling it directly does not start the
        // spinner, hence the setRefreshing call just before it.
        day3.onRefresh();
        waitFor(() -> !spinner.isRefreshing());
        // The toast text is compared exactly, including punctuation.
        assertEquals("Server is not responding. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshThatBringsAnEmptyScheduleEndsItsSpinner() throws Exception {
        Agenda agenda = open(enterEvent(signIn("swati.deshpande@mail.example", "pass1124")));
        FilterAgenda day3 = fragment(tab(agenda, "Day 3"));
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) day3.getView().findViewById(R.id.refresh_layout);
        // Rewrites the schedule answer to an empty array, so the refresh succeeds but has nothing
        // to list.
        backendAnswer("include=schedule", answer -> answer.getJSONObject("data").put("schedule", new JSONArray()));
        spinner.setRefreshing(true); // the user pulls the list
        day3.onRefresh();
        waitFor(() -> day3.getView().findViewById(R.id.defualt_message).isShown());
        // Checked only after the empty message shows, so the spinner must also be stopped on this
        // empty path.
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void writeASessionsFirstNoteFromItsCard() throws Exception {
        Agenda agenda = open(enterEvent(signIn("tanvi.shetty@mail.example", "pass1128")));
        // Row 1 of Day 3 starts the session card for a result, and that intent is replayed here to
        // build the card.
        row(tab(agenda, "Day 3"), 1, R.id.ll_main).performClick();
        VBCard card = Robolectric.buildActivity(VBCard.class, shadowOf(agenda).getNextStartedActivityForResult().intent).setup().get();
        card.findViewById(R.id.note_button).performClick();
        SaveNotes notes = Robolectric.buildActivity(SaveNotes.class, shadowOf(card).getNextStartedActivity()).setup().get();
        // The session has no notes for this user yet, so the empty text shows and the progress bar
        // is gone once loading ends.
        waitFor(() -> shows(notes.findViewById(R.id.default_text), "No notes for this session"));
        assertEquals(View.GONE, notes.findViewById(R.id.progress_bar).getVisibility());
        ((EditText) notes.findViewById(R.id.noteText)).setText("Ask the panel about robots");
        notes.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> shows(notes.findViewById(R.id.notes_list), "Ask the panel about robots"));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Clears anything Settings started while being set up, so the peek below sees only what
        // the My notes tap starts.
        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(R.id.my_notes).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        // Compares the whole integer list extra, so an extra entry or a different value fails.
        assertEquals(Arrays.asList(308), shadowOf(settings).getNextStartedActivity().getIntegerArrayListExtra("notes_count"));
    }

    @Test
    public void sessionCardResultRefreshesTheAgenda() throws Exception {
        Agenda agenda = open(enterEvent(signIn("suresh.babu@mail.example", "pass1121")));
        ListView day3 = tab(agenda, "Day 3");
        row(day3, 1, R.id.ll_main).performClick();
        ShadowActivity.IntentForResult card = shadowOf(agenda).getNextStartedActivityForResult();
        // The card is started for a result with this request code, and its activity extra names
        // the agenda list as the caller.
        assertEquals(5553, card.requestCode);
        assertEquals("agenda_list", card.intent.getStringExtra("activity"));
        VBCard screen = Robolectric.buildActivity(VBCard.class, card.intent).setup().get();
        assertTrue(shows(screen.findViewById(R.id.name), "Closing Panel"));
        screen.findViewById(R.id.action_button).performClick();
        // Choosing sixty minutes in the reminder dialog saves a reminder from the card itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.sixty_minutes).performClick();
        waitForToast("Your reminder is successfully added ");
        // Keeps the current row object so the wait below can demand a different one.
        com.model.Agenda before = item(day3, 1);
        // Hands the card's result code and intent back to the agenda, as if the card had finished.
        shadowOf(agenda).receiveResult(card.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // A new object at position 1 shows the list was reloaded, not just the old row updated in
        // place.
        waitFor(() -> day3.getAdapter().getCount() == 2 && item(day3, 1) != before && "60 minutes".equals(item(day3, 1).getSetBefore()));
        // The agenda also sets its own result code, to the same value as the card's request code.
        assertEquals(5553, shadowOf(agenda).getResultCode());
    }

    @Test
    public void setChangeAndRemoveAReminder() throws Exception {
        Agenda agenda = open(enterEvent(signIn("nisha.kapoor@mail.example", "pass1122")));
        ListView day3 = tab(agenda, "Day 3");
        // Tapping the reminder button of a session without a reminder opens the Set dialog, and
        // choosing ten minutes saves one, so the status becomes 1.
        row(day3, 0, R.id.agendaReminder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.findViewById(R.id.text_subject), "Set Reminder Alert?"));
        dialog.findViewById(R.id.ten_minutes).performClick();
        waitForToast("Your reminder is successfully added ");
        assertEquals("1", item(day3, 0).getStatus());

        row(day3, 0, R.id.agendaReminder).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // With a reminder set, the dialog switches to Modify and ticks the current choice.
        assertTrue(shows(dialog.findViewById(R.id.text_subject), "Modify Reminder Alert?"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tick_ten).getVisibility());
        dialog.findViewById(R.id.thirty_minutes).performClick();
        waitFor(() -> "30 minutes".equals(item(day3, 0).getSetBefore()));
        // A refresh reloads from the server and must still show thirty minutes, proving the change
        // was saved and not only displayed.
        fragment(day3).onRefresh();
        waitFor(() -> day3.getAdapter().getCount() == 2 && "30 minutes".equals(item(day3, 0).getSetBefore()));

        row(day3, 0, R.id.agendaReminder).performClick();
        // No alert removes the reminder, and the status goes back to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_alert).performClick();
        waitForToast("Your reminder is successfully removed ");
        assertEquals("0", item(day3, 0).getStatus());
    }

    @Test
    public void guestIsAskedToLogInForAReminderAndASessionNote() throws Exception {
        // Opened for a guest user; the agenda still opens, but reminder and note taps must ask for
        // login.
        Agenda agenda = open(guest());
        ListView day3 = tab(agenda, "Day 3");
        row(day3, 0, R.id.agendaReminder).performClick();
        assertTrue(dialogShows("Please login"));

        row(day3, 1, R.id.ll_main).performClick();
        VBCard card = Robolectric.buildActivity(VBCard.class, shadowOf(agenda).getNextStartedActivityForResult().intent).setup().get();
        // Drops the dialog from the reminder tap, so the next check can only pass on a new login
        // dialog.
        ShadowDialog.reset();
        // Cleared first, so the null check below proves the note tap started nothing.
        shadowOf(card).clearNextStartedActivities();
        card.findViewById(R.id.note_button).performClick();
        assertTrue(dialogShows("Please login"));
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void withoutFilterDataTheBlankViewShows() throws Exception {
        enterEvent(signIn("swati.deshpande@mail.example", "pass1124"));
        // Launched with an empty session list instead of through open, so this test builds no tab
        // filter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Agenda.class).putExtra("list", new ArrayList<>());
        Agenda agenda = Robolectric.buildActivity(Agenda.class, intent).setup().get();
        // With nothing to show, the filter button is hidden and the blank view says that no agenda
        // was found.
        assertEquals(View.GONE, agenda.findViewById(R.id.filter).getVisibility());
        assertTrue(shows(agenda.findViewById(R.id.blank_screen_ads), "No Agenda Found"));
    }
}
