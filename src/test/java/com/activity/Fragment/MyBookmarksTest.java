/*
 * Robolectric tests of the bookmarked-exhibitor list. Each test signs a user in, enters an event
 * and bookmarks exhibitors through `act` or direct posts before any screen is built, so the first
 * load already reflects them. The first test checks the main screen's favourites tab, including a
 * reload after a result comes back from the More tab's exhibitor list. The other two host a
 * `MyBookmarks` fragment alone, once with a reshaped backend answer and once to page past thirty
 * rows and pull to refresh.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.backendAnswer;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.MyFavouriteTabActivity;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBookmarksTest {

    @Test
    public void theBookmarksTabShowsMyBookmarkedExhibitorsAndOpensMyFavourites() throws Exception {
        // `act` takes this user, so the user must be signed in and inside the event before any
        // exhibitor action is posted.
        User user = enterEvent(signIn("arjun.reddy@mail.example", "pass1107"));
        // Exhibitor 505 is bookmarked before the main screen exists, so the tab's first load must
        // list "Label House" but not "Gulf Link Trading".
        act(user, "action=exhibitorconnect&exhibitor=505");
        // `MoreTabTest.more` hands back a controller; `get()` gives the running `MainActivity`
        // whose tabs and pager are driven below.
        MainActivity main = MoreTabTest.more(user).get();

        // Selecting tab index 3 both starts `MyFavouriteTabActivity`, read from the shadow's queue
        // of started activities, and fills the bottom pager.
        main.bottomTab.getTabAt(3).select();
        assertEquals(MyFavouriteTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shows(main.bottomVpager, "Label House"));
        assertFalse(shows(main.bottomVpager, "Gulf Link Trading"));

        // an exhibitor bookmarked from the More tab's exhibitor list: the tab is refreshed when shown again
        main.bottomTab.getTabAt(4).select();
        // Bookmark 506 is added while the favourites tab is hidden, so only a reload can make it
        // appear.
        act(user, "action=exhibitorconnect&exhibitor=506");
        ((TableLayout) main.findViewById(R.id.moreTab)).getChildAt(2).performClick();
        // The started intent is kept because `receiveResult` needs it to route the result back to
        // `main`.
        Intent exhibitors = shadowOf(main).getNextStartedActivity();
        // Request code 5554 with `request_sent` set to true stands for the exhibitor list
        // returning after a change; without this result the tab has no cause to reload.
        shadowOf(main).receiveResult(exhibitors, 5554, new Intent().putExtra("request_sent", true));
        main.bottomTab.getTabAt(3).select();
        // Passing here shows the reselected tab reloaded, because 506 was bookmarked after the
        // first load.
        waitFor(() -> shows(main.bottomVpager, "Gulf Link Trading"));
    }

    @Test
    public void aBookmarkedExhibitorWithoutALocationIsListed() throws Exception {
        User user = enterEvent(signIn("manish.tiwari@mail.example", "pass1119"));
        act(user, "action=exhibitorconnect&exhibitor=501");
        // The "bookmarkedOnly" reply is rewritten before the app reads it: its first data entry
        // loses the "location" key.
        backendAnswer("bookmarkedOnly", answer -> answer.getJSONArray("data").getJSONObject(0).remove("location"));
        MyBookmarks bookmarks = new MyBookmarks();
        // `host` attaches the fragment, so its view exists once the call returns.
        host(bookmarks);
        // The row still shows "Pack Pro Machines", so a missing location does not drop or break
        // the entry.
        waitFor(() -> shows(bookmarks.getView(), "Pack Pro Machines"));
    }

    @Test
    public void thirtyBookmarksStayListedOnceWhenTheNextPageIsEmpty() throws Exception {
        User user = enterEvent(signIn("yusuf.khan@mail.example", "pass1129"));
        // Event 103 and edition 5103 are saved onto the user so the fragment's requests use the
        // same event as the posts below.
        user.setEvent_id("103");
        user.setEditionID("5103");
        AppController.getInstance().saveUser(user);
        // Ids 521 to 550 inclusive give 550 − 521 + 1 = 30 bookmarks, each posted straight to the
        // auth endpoint with event 103 and the user's encoded id and key.
        for (int id = 521; id <= 550; id++) {
            post("https://api.eventapp.example/index.php/v2/auth/", "key=demo-api-key&event_id=103&user=encode_" + user.getUserID()
                    + "_" + user.getEncodeKey() + "&action=exhibitorconnect&exhibitor=" + id);
        }
        MyBookmarks bookmarks = new MyBookmarks();
        host(bookmarks);
        ListView list = (ListView) bookmarks.getView().findViewById(R.id.speaker_and_visitor_list);
        // The list has header or footer views, so its adapter is a `HeaderViewListAdapter`; the
        // wrapped adapter counts only bookmark rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waiting for all 30 rows and a shown list makes sure the first page is complete before
        // scrolling.
        waitFor(() -> rows.getCount() == 30 && list.isShown());

        // stopped at the bottom: the next page is asked for, and it is empty
        list.setSelection(29);
        // Positions are 0-based, so 29 is the last of the 30 rows.
        waitFor(() -> list.getLastVisiblePosition() >= 29);
        // The scroll listener is called directly with `SCROLL_STATE_IDLE`, as the list would call
        // it when scrolling stops at the bottom.
        bookmarks.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View loader = bookmarks.getView().findViewById(R.id.loading_bar_inspeaker);
        // The loader is visible right after the call, so the next-page request has started.
        assertTrue(loader.isShown());
        // The loader hides again once the empty page has been answered.
        waitFor(() -> !loader.isShown());
        // An empty page must neither add rows nor lose or repeat the 30 already shown.
        assertEquals(30, rows.getCount());
        assertTrue(list.isShown());
        // The default message stays hidden because rows exist, even though the last page was
        // empty.
        assertFalse(bookmarks.getView().findViewById(R.id.defualt_message).isShown());

        // pulled to refresh, and dragged back up before the answer
        bookmarks.onRefresh();
        // All event times count from this one `uptimeMillis` value so the gesture forms a single
        // stroke.
        long now = SystemClock.uptimeMillis();
        // Eleven events, i from 0 to 10: DOWN at 0, UP at 10 and MOVE between, each 20 ms later
        // and 40 px lower, so y runs from 100 to 500 over 200 ms.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, 100 + i * 40, 0));
        }
        // After the refresh answer arrives during the drag, the list settles at exactly 30 rows
        // again.
        waitFor(() -> rows.getCount() == 30);
    }
}
