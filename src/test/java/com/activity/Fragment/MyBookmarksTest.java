package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;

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
        User user = enterEvent(signIn("arjun.reddy@mail.example", "pass1107"));
        act(user, "action=exhibitorconnect&exhibitor=505");
        MainActivity main = MoreTabTest.more(user).get();

        main.bottomTab.getTabAt(3).select();
        assertEquals(MyFavouriteTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shows(main.bottomVpager, "Label House"));
        assertFalse(shows(main.bottomVpager, "Gulf Link Trading"));

        // an exhibitor bookmarked from the More tab's exhibitor list: the tab is refreshed when shown again
        main.bottomTab.getTabAt(4).select();
        act(user, "action=exhibitorconnect&exhibitor=506");
        ((TableLayout) main.findViewById(R.id.moreTab)).getChildAt(2).performClick();
        Intent exhibitors = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(exhibitors, 5554, new Intent().putExtra("request_sent", true));
        main.bottomTab.getTabAt(3).select();
        waitFor(() -> shows(main.bottomVpager, "Gulf Link Trading"));
    }
}
