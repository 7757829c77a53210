/*
 * Tests the exhibitors screen, a tabbed activity whose first page lists exhibitors and whose
 * second lists products. The tests cover tabs, search, sorting, paging with retry, cards and their
 * results, bookmarks, meeting and stall requests, guest prompts and expanding a row's products.
 * inEvent saves the state the event's home screen would save. list, names and row read the
 * exhibitor list and are shared with ExhibitorProductListTest. open() sets the screen field that
 * page() reads, so a page can only be looked up after open().
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.confirm;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.VBCard;
import com.model.EventModel;
import com.model.ExhibitorModel;
import com.model.FloorModel;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.utils.Datepicker;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    /**
     * Set by open() and read by page(); it stays null until a test opens the screen.
     */
    private ExhibitorsFragment screen;

    @After
    public void backOnline() throws Exception {
        offline(false);
        serverFails();
    }

    /**
     * Signs the user in to event 101 and saves what its home screen saves: the event's dates and floor
     * plans (EventDetailNew builds them from the event detail) and the user's registration as visitor_id.
     */
    static User inEvent(String email, String password) throws Exception {
        // Fetches event 101's detail with its floor plans directly, because the home screen that
        // would fetch and save it is never opened in these tests.
        User user = enterEvent(signIn(email, password));
        JSONObject data = get("https://api.events.example/index.php/v1/event/detail/demo-api-key?id=101&include=floorPlan&user="
                + user.getUserID() + AppController.getInstance().withoutQuestion("abc")).getJSONObject("data");
        // Datepicker splits the start and end date strings; their year, month and day parts are
        // joined back below as year-month-day with hyphens.
        Datepicker dates = new Datepicker(data.getJSONObject("basic").getString("startDate"), data.getJSONObject("basic").getString("endDate"));
        EventModel event = AppController.getInstance().getEventModel();
        event.setFullStartDate(dates.getEventStartYear() + "-" + dates.getEventStartMonth() + "-" + dates.getEventStartDate());
        event.setFullEndDate(dates.getEventEndYear() + "-" + dates.getEventEndMonth() + "-" + dates.getEventEndDate());
        event.setEventStartMonth(dates.getEventStartMonth());
        event.setEventEndMonth(dates.getEventEndMonth());
        // Builds one FloorModel per floorPlan entry, keeping the server's order, with the title as
        // hall name and the url as image.
        List<FloorModel> floors = new ArrayList<>();
        JSONArray plans = data.getJSONArray("floorPlan");
        for (int i = 0; i < plans.length(); i++) {
            FloorModel floor = new FloorModel();
            floor.setHallName(plans.getJSONObject(i).getString("title"));
            floor.setHallImage(plans.getJSONObject(i).getString("url"));
            floors.add(floor);
        }
        event.setFloorModels(floors);
        // The changed model is set back on AppController so that screens opened later read these
        // dates and floor plans.
        AppController.getInstance().setEventModel(event);
        // The registration id from the stats block becomes visitor_id, and saveUser keeps it for
        // the screens opened next.
        user.setVisitor_id(data.getJSONObject("stats").getString("userRegistrationId"));
        AppController.getInstance().saveUser(user);
        return user;
    }

    /** Opens the exhibitors screen as MoreTab does (row 12). */
    private View open() {
        // The tab_name extra supplies the title that browseExhibitorsAndProducts checks on the
        // toolbar and the first tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorsFragment.class).putExtra("tab_name", "Exhibitors");
        screen = Robolectric.buildActivity(ExhibitorsFragment.class, intent).setup().get();
        // Returns the Exhibitors fragment's view rather than the activity's, because the list and
        // its controls live in that fragment.
        return page(Exhibitors.class).getView();
    }

    /**
     * Returns the first attached fragment of the given type; if none is attached it throws
     * AssertionError, so a missing page fails the test instead of returning null.
     */
    private Fragment page(Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }

    static ListView list(View root) {
        return (ListView) root.findViewById(R.id.speaker_and_visitor_list);
    }

    /**
     * Only items that are ExhibitorModel instances are counted, in adapter order, so any other
     * item in the adapter does not change the size the tests wait for.
     */
    static List<String> names(View root) {
        ListAdapter adapter = list(root).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ExhibitorModel) {
                names.add(((ExhibitorModel) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    /**
     * Waits until the list has more children than position, then turns the adapter position into a
     * child index; for example, position 1 with first visible position 0 gives child 1. This only
     * works for rows on screen.
     */
    static View row(View root, int position) {
        waitFor(() -> list(root).getChildCount() > position);
        return list(root).getChildAt(position - list(root).getFirstVisiblePosition());
    }

    @Test
    public void browseExhibitorsAndProducts() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        View view = open();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        assertEquals("Exhibitors", tabs.getTabAt(0).getText());
        assertTrue(shows(screen.findViewById(R.id.toolbar), "Exhibitors"));
        // Event 101 lists six exhibitors, and every test here waits for all six before touching a
        // row.
        waitFor(() -> names(view).size() == 6);
        assertTrue(shows(row(view, 0), "Pack Pro Machines") && shows(row(view, 0), "Booth# H1-12") && shows(row(view, 0), "Pune, India"));

        assertEquals("Products", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        ListView products = (ListView) page(ExhibitorsProducts.class).getView().findViewById(R.id.products_list);
        waitFor(() -> products.getCount() > 0);
        int labels = 0;
        // Finds the "Labels" entry by scanning the items, since its index follows the server's
        // order.
        while (!"Labels".equals(products.getItemAtPosition(labels))) {
            labels++;
        }
        // The item click is by position alone, and the started activity must carry product id 804
        // and the name "Labels".
        products.performItemClick(null, labels, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExhibitorProductList.class.getName(), next.getComponent().getClassName());
        assertEquals("804", next.getStringExtra("product_id"));
        assertEquals("Labels", next.getStringExtra("product_name"));

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0); // as a swipe back does
        // Moving the pager back must also move the tab selection to the first tab.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void searchAndCancel() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        EditText search = (EditText) view.findViewById(R.id.search_exhibitors);
        search.setText("Label House");
        // The search runs on the keyboard's search action, not on each change to the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(view).equals(Arrays.asList("Label House")));
        // The query ends with a space, and the no-match message is checked only for the text
        // before it.
        search.setText("Frost & Fish ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(view, "0 result found with Frost & Fish"));

        search.setText("zzz");
        view.findViewById(R.id.clearable_button_clear).performClick();
        // With "zzz" typed, the clear button must end with the no-match message for that text.
        waitFor(() -> shows(view, "0 result found with zzz"));

        // Cancel must bring back all six exhibitors and also empty the search field.
        view.findViewById(R.id.cancel).performClick();
        waitFor(() -> names(view).size() == 6);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void sortByNameAndBooth() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        assertEquals("Pack Pro Machines", names(view).get(0));
        // The filter button shows the sort panel, which is opened again before the booth sort.
        view.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.filter_view).getVisibility());
        view.findViewById(R.id.name_sort).performClick();
        // Sorting by name changes the second entry, which is how the wait tells the sorted list
        // from the first one.
        waitFor(() -> names(view).size() == 6 && names(view).get(1).equals("Frost Cold Chain"));
        view.findViewById(R.id.filter).performClick();
        view.findViewById(R.id.booth_sort).performClick();
        waitFor(() -> names(view).size() == 6 && names(view).get(1).equals("Label House"));
        // The booth sort changes both the first and the second entry compared with the name sort.
        assertEquals("Apex Packaging", names(view).get(0));
    }

    @Test
    public void refreshLoadMoreAndRetry() throws Exception {
        User user = inEvent("harish.chandra@mail.example", "pass1125");
        // Event 103 with edition 5103 has more than one page of exhibitors, with 30 on the first
        // page and 31 once the next page is loaded.
        user.setEvent_id("103");
        user.setEditionID("5103");
        AppController.getInstance().saveUser(user);
        // Going offline before opening makes the first load fail and show the problem view;
        // tapping it once back online retries the load.
        offline(true);
        View view = open();
        View problem = view.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        offline(false);
        problem.performClick();
        waitFor(() -> names(view).size() == 30 && list(view).isShown());

        list(view).setSelection(29);
        waitFor(() -> list(view).getLastVisiblePosition() >= 29);
        ((Exhibitors) page(Exhibitors.class)).onScrollStateChanged(list(view), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> names(view).size() == 31);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        ((Exhibitors) page(Exhibitors.class)).onRefresh();
        // A refresh turns the indicator on at once and reloads only the first page, so the count
        // falls back from 31 to 30.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing() && names(view).size() == 30);
    }

    @Test
    public void exhibitorCardAndItsResult() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        list(view).performItemClick(row(view, 0), 0, 0);
        ShadowActivity.IntentForResult card = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5554, card.requestCode);
        assertEquals(VBCard.class.getName(), card.intent.getComponent().getClassName());
        assertEquals("exhibitor_list", card.intent.getStringExtra("activity"));
        assertEquals("Pack Pro Machines", ((SpeakerAndVisitorModel) card.intent.getSerializableExtra("listData")).getName());

        // A result with request code 5554, position 0 and request_sent true makes the screen
        // reload: the indicator is on at once and the six exhibitors come back.
        shadowOf(screen).receiveResult(card.intent, 5554, new Intent().putExtra("position", 0).putExtra("request_sent", true));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing() && names(view).size() == 6);
    }

    @Test
    public void bookmarkAndUnbookmark() throws Exception {
        inEvent("isha.arora@mail.example", "pass1126");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        row(view, 0).findViewById(R.id.connect_btn).performClick();
        waitForToast("Successfully bookmarked");
        ImageView icon = (ImageView) row(view, 0).findViewById(R.id.connect_btn);
        // The icon's drawable is checked by the resource it was made from, bookmarked after the
        // first tap and unbookmark after the second.
        assertEquals(R.drawable.bookmarked, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        // Removing a bookmark asks first, and only the confirmed answer sends it.
        confirm("Do you want to unfollow Pack Pro Machines?");
        waitForToast("Successfully unbookmarked");
        icon = (ImageView) row(view, 0).findViewById(R.id.connect_btn);
        assertEquals(R.drawable.unbookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void requestAMeeting() throws Exception {
        inEvent("tanvi.shetty@mail.example", "pass1128");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        row(view, 1).findViewById(R.id.exhibitor_invite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Schedule Meeting"));
        // Scheduling from the dialog sends the request with whatever the dialog holds by default.
        dialog.findViewById(R.id.schedule_meeting).performClick();
        waitForToast("Meeting request successfully sent");
    }

    @Test
    public void meetingDialogWithoutTheEventDates() throws Exception {
        enterEvent(signIn("tanvi.shetty@mail.example", "pass1128")); // the event's home has not saved its dates
        View view = open();
        waitFor(() -> names(view).size() == 6);
        row(view, 1).findViewById(R.id.exhibitor_invite).performClick();
        assertTrue(dialogShows("Schedule Meeting"));
    }

    @Test
    public void meetingDayAfterTheEventIsRefused() throws Exception {
        inEvent("tanvi.shetty@mail.example", "pass1128");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        row(view, 0).findViewById(R.id.exhibitor_invite).performClick();
        // The day cells sit two levels inside the picker, and the last cell is taken as a day past
        // the event's end, which must be refused with a toast.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
        ViewGroup days = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
        days.getChildAt(days.getChildCount() - 1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Select date between events dates"));
    }

    /** Opens the exhibitors screen, asks for a corner stall and waits for the answer's toast. */
    private void askForAStall(String answer) {
        View view = open();
        waitFor(() -> names(view).size() == 6);
        view.findViewById(R.id.want_to_exhibit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AppCompatSpinner) dialog.findViewById(R.id.space_spinner)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.comment_box)).setText("A corner stall, please");
        dialog.findViewById(R.id.submit_request).performClick();
        // Each call opens the screen afresh, so this helper can be run several times in one test.
        waitForToast(answer);
    }

    @Test
    public void askForAStall() throws Exception {
        User user = inEvent("yusuf.khan@mail.example", "pass1129");
        askForAStall("Successfully sent");
        // Only the sendStallMail path fails, so the screen still loads and just the request
        // reports failure; serverFails() then clears it.
        serverFails("sendStallMail");
        askForAStall("Failed to send");
        serverFails();

        user.setVisitor_id(null); // none stored on this device
        AppController.getInstance().saveUser(user);
        // Even without a stored visitor id the request must still be sent.
        askForAStall("Successfully sent");
    }

    @Test
    public void guestIsAskedToLogInToBookmarkOrExhibit() throws Exception {
        guest();
        View view = open();
        waitFor(() -> names(view).size() == 6);
        row(view, 0).findViewById(R.id.connect_btn).performClick();
        assertTrue(dialogShows("Please login to use this feature"));
        // The first prompt is dismissed so that dialogShows checks the one raised by the exhibit
        // button.
        ShadowDialog.getLatestDialog().dismiss();
        view.findViewById(R.id.want_to_exhibit).performClick();
        assertTrue(dialogShows("Please login to use this feature"));
    }

    @Test
    public void showMoreAndLessProducts() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        View view = open();
        waitFor(() -> names(view).size() == 6);
        // Products start at one line; show lifts only the tapped row to Integer.MAX_VALUE while
        // the next row stays at one, and a second tap collapses it.
        assertEquals(1, ((TextView) row(view, 0).findViewById(R.id.products)).getMaxLines());
        row(view, 0).findViewById(R.id.show).performClick();
        waitFor(() -> ((TextView) row(view, 0).findViewById(R.id.products)).getMaxLines() == Integer.MAX_VALUE);
        assertEquals(1, ((TextView) row(view, 1).findViewById(R.id.products)).getMaxLines());
        row(view, 0).findViewById(R.id.show).performClick();
        waitFor(() -> ((TextView) row(view, 0).findViewById(R.id.products)).getMaxLines() == 1);
    }
}
