package com.activity.Fragment;

import static com.activity.Fragment.ExhibitorsTest.inEvent;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.EventModel;
import com.model.FloorModel;
import com.utils.TouchImageView;
import com.valvinia.eapp.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

    @After
    public void backOnline() {
        offline(false);
    }

    /** Opens the floor plans as MoreTab does (row 17). */
    private FloorPlan open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorPlan.class).putExtra("tab_name", "Floor Plan");
        return Robolectric.buildActivity(FloorPlan.class, intent).setup().get();
    }

    private static void noFloorPlans() {
        EventModel event = AppController.getInstance().getEventModel();
        event.setFloorModels(new ArrayList<FloorModel>());
        AppController.getInstance().setEventModel(event);
    }

    @Test
    public void floorPlansByHall() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        FloorPlan screen = open();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs_floorPlan);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Hall 1", tabs.getTabAt(0).getText());
        assertEquals("Hall 2", tabs.getTabAt(1).getText());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPageAndroid);
        waitFor(() -> ((TouchImageView) pager.getChildAt(0)).getDrawable() != null && ((TouchImageView) pager.getChildAt(1)).getDrawable() != null);

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void retryRestartsTheApp() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        noFloorPlans();
        offline(true);
        FloorPlan screen = open();
        View problem = screen.findViewById(R.id.con_problem_view);
        assertEquals(View.VISIBLE, problem.getVisibility());
        offline(false);
        problem.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFloorPlansOnline() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        noFloorPlans();
        assertTrue(shows(open().findViewById(R.id.blank_screen_ads), "No Floor Plan Found"));
    }
}
