/*
 * Tests the list of exhibitors that offer one product, opened with the same product_id and
 * product_name extras the products tab sends. Users enter the event through
 * ExhibitorsTest.inEvent, and rows are read through its names and row helpers, so this screen must
 * use the same list id. The tests cover a row's card and website, a failing refresh, the meeting
 * dialog without saved dates, and bookmarking. backOnline runs after each test so that offline
 * mode or a failing server path does not carry over into the next.
 */
package com.activity.Fragment;

import static com.activity.Fragment.ExhibitorsTest.inEvent;
import static com.activity.Fragment.ExhibitorsTest.names;
import static com.activity.Fragment.ExhibitorsTest.row;
import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.confirm;
import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.enterEvent;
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

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.activity.AppController;
import com.activity.VBCard;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.valvinia.eapp.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorProductListTest {

    /**
     * Runs after every test, even one that failed, so offline mode and any path made to fail with
     * serverFails(path) are cleared; serverFails() with no path is used as the reset.
     */
    @After
    public void backOnline() throws Exception {
        offline(false);
        serverFails();
    }

    /** Opens the exhibitors offering a product ("Dry Fruits" 803, "Labels" 804) as the products tab does. */
    private ExhibitorProductList open(String id, String name) {
        // Both extras are strings, and the product id is passed as text such as "803".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorProductList.class)
                .putExtra("product_id", id).putExtra("product_name", name);
        return Robolectric.buildActivity(ExhibitorProductList.class, intent).setup().get();
    }

    @Test
    public void exhibitorsOfferingAProduct() throws Exception {
        User user = inEvent("harish.chandra@mail.example", "pass1125");
        blockCleartext();
        ExhibitorProductList screen = open("803", "Dry Fruits");
        View view = screen.getWindow().getDecorView();
        waitFor(() -> names(view).size() == 2);
        assertEquals(Arrays.asList("Sheikh Traders", "Gulf Link Trading"), names(view));
        assertTrue(shows(view, "Dry Fruits"));

        // Tapping the exhibitor block of the second row opens its card for a result, with request
        // code 5554 and the row's model under listData.
        row(view, 1).findViewById(R.id.rl_exhibitor).performClick();
        ShadowActivity.IntentForResult card = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5554, card.requestCode);
        assertEquals(VBCard.class.getName(), card.intent.getComponent().getClassName());
        assertEquals("Gulf Link Trading", ((SpeakerAndVisitorModel) card.intent.getSerializableExtra("listData")).getName());

        ListView list = (ListView) screen.findViewById(R.id.speaker_and_visitor_list);
        // A click on the whole row, rather than its exhibitor block, opens the exhibitor's website
        // as the started intent's data.
        list.performItemClick(row(view, 0), 0, 0);
        assertEquals("https://sheikhtraders.example", shadowOf(screen).getNextStartedActivity().getDataString());

        ExhibitorProductList labels = open("804", "Labels");
        ListView labelsList = (ListView) labels.findViewById(R.id.speaker_and_visitor_list);
        waitFor(() -> names(labelsList).size() == 3);
        int noWebsite = names(labelsList).indexOf("Label House");
        shadowOf(labels).clearNextStartedActivities(); // the card opened above
        // The exhibitor without a website is found by name rather than by a fixed position;
        // clicking its row must start nothing at all.
        labelsList.performItemClick(labelsList.getAdapter().getView(noWebsite, null, labelsList), noWebsite, 0);
        assertEquals(null, shadowOf(labels).getNextStartedActivity());

        user.setEvent_id("102"); // its one spice exhibitor gives its website without a scheme
        AppController.getInstance().saveUser(user);
        ExhibitorProductList spices = open("806", "Whole Spices");
        ListView spicesList = (ListView) spices.findViewById(R.id.speaker_and_visitor_list);
        waitFor(() -> names(spicesList).size() == 1);
        spicesList.performItemClick(spicesList.getAdapter().getView(0, null, spicesList), 0, 0);
        // The website stored without a scheme is opened with https put in front of it.
        assertEquals("https://malabar.example", shadowOf(spices).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshStopsWhenTheServerFails() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        ExhibitorProductList screen = open("803", "Dry Fruits");
        View view = screen.getWindow().getDecorView();
        waitFor(() -> names(view).size() == 2);
        serverFails("listing/exhibitors");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true); // as the pull does, before it calls onRefresh
        // onRefresh is called directly while the list path fails, so the failure message must come
        // from this reload.
        screen.onRefresh();
        waitFor(() -> shows(view, "Server is not responding"));
        // The failure path must also switch the indicator off, or it would stay spinning after the
        // error.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void meetingDialogWithoutTheEventDates() throws Exception {
        enterEvent(signIn("tanvi.shetty@mail.example", "pass1128")); // the event's home has not saved its dates
        View view = open("803", "Dry Fruits").getWindow().getDecorView();
        waitFor(() -> names(view).size() == 2);
        // Even without the event dates the invite must open the meeting dialog.
        row(view, 0).findViewById(R.id.exhibitor_invite).performClick();
        assertTrue(dialogShows("Schedule Meeting"));
    }

    @Test
    public void bookmarkAndUnbookmarkFromTheProductList() throws Exception {
        inEvent("rohan.das@mail.example", "pass1127");
        View view = open("803", "Dry Fruits").getWindow().getDecorView();
        waitFor(() -> names(view).size() == 2);
        // The same button toggles the bookmark: the first tap bookmarks, and the second asks for
        // confirmation before removing it.
        row(view, 1).findViewById(R.id.connect_btn).performClick();
        waitForToast("Successfully bookmarked");
        row(view, 1).findViewById(R.id.connect_btn).performClick();
        confirm("Do you want to unbookmark Gulf Link Trading?");
        waitForToast("Successfully unbookmarked");
    }
}
