/*
 * Robolectric tests for the FloorPlan screen. Each test enters an event through inEvent, may first
 * empty that event's floor list, then opens FloorPlan with a "tab_name" extra. The tests check the
 * hall tabs and pager, pinch zoom on a TouchImageView, the problem view shown when offline, and
 * the empty-list message. Touch input is built by hand: pinch drives touch through a down, a
 * second-finger down, ten moves and two ups, and matrix reads the image matrix so zoom states can
 * be compared.
 */
package com.activity.Fragment;

import static com.activity.Fragment.ExhibitorsTest.inEvent;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.EventModel;
import com.model.FloorModel;
import com.utils.TouchImageView;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

    /**
     * JUnit runs this after every test, so the offline(true) in retryRestartsTheApp does not carry
     * into later tests, even when that test fails before its own offline(false).
     */
    @After
    public void backOnline() {
        offline(false);
    }

    /** Opens the floor plans as MoreTab does (row 17). */
    private FloorPlan open() {
        // setup() drives the activity through create, start and resume, so its views exist when
        // the tests look them up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorPlan.class).putExtra("tab_name", "Floor Plan");
        return Robolectric.buildActivity(FloorPlan.class, intent).setup().get();
    }

    /**
     * Gives the saved event an empty floor list and stores it back, so a FloorPlan opened
     * afterwards finds no plans.
     */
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
        // The plans are not there at once, so the test waits until both pager pages hold a
        // drawable before it switches tabs.
        waitFor(() -> ((TouchImageView) pager.getChildAt(0)).getDrawable() != null && ((TouchImageView) pager.getChildAt(1)).getDrawable() != null);

        tabs.getTabAt(1).select();
        // Selecting the second tab must move the pager to page 1, which shows that the tabs and
        // the pager are linked.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Touches the view with one or two fingers, span apart across the point (x, y); a pointer action is the second finger's. */
    private static void touch(View view, int action, int fingers, float x, float y, float span) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            // The first finger sits half a span left of x and the second half a span right. With x
            // = 100 and span 180 they land at 10 and 190, so a single finger is placed at x -
            // span/2, not at x.
            at[i].x = x + (i == 0 ? -span : span) / 2;
            at[i].y = y;
        }
        // Sleeping before reading the clock gives each event a later time than the one before it.
        SystemClock.sleep(20);
        long now = SystemClock.uptimeMillis();
        // For POINTER_DOWN and POINTER_UP the pointer index goes in the action's upper bits. With
        // two fingers that index is 1, the second finger; with one it is 0. DOWN, MOVE and UP get
        // the same bits, which getActionMasked strips.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | ((fingers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                fingers, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Pinches the view about the point (x, y), the fingers going from one span apart to another. */
    private static void pinch(View view, float x, float y, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, 1, x, y, from);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 2, x, y, from);
        // The span moves in ten equal steps; from 180 to 360 that is 198, 216 and so on up to 360.
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * step / 10);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP, 2, x, y, to);
        touch(view, MotionEvent.ACTION_UP, 1, x, y, to);
    }

    /**
     * Copies the nine matrix values, row by row, so two zoom states of the plan can be compared
     * with array asserts.
     */
    private static float[] matrix(TouchImageView plan) {
        float[] values = new float[9];
        plan.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void zoomBackOutFitsThePlanAgain() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        ViewPager pager = (ViewPager) open().findViewById(R.id.viewPageAndroid);
        waitFor(() -> ((TouchImageView) pager.getChildAt(0)).getDrawable() != null);
        TouchImageView plan = (TouchImageView) pager.getChildAt(0);
        float[] fitted = matrix(plan);
        // Spreading the fingers from 180 to 360 apart zooms in, so the matrix must no longer match
        // the fitted one.
        pinch(plan, 100, 120, 180, 360);
        assertFalse(Arrays.equals(fitted, matrix(plan)));
        // Pinching back by the same ratio at a different point must bring back the fitted matrix
        // to within 0.01. Any leftover offset or scale would fail the assert.
        pinch(plan, 220, 300, 360, 180);
        assertArrayEquals(fitted, matrix(plan), 0.01f);
    }

    @Test
    public void retryRestartsTheApp() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        noFloorPlans();
        offline(true);
        FloorPlan screen = open();
        View problem = screen.findViewById(R.id.con_problem_view);
        // With no plans and no network, the problem view is what the screen shows.
        assertEquals(View.VISIBLE, problem.getVisibility());
        offline(false);
        // The network is back before the click, and the click must start MainActivity, read from
        // the shadow's queue of started intents.
        problem.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFloorPlansOnline() throws Exception {
        inEvent("harish.chandra@mail.example", "pass1125");
        noFloorPlans();
        // When online but with an empty floor list, the blank screen view must carry the no-plans
        // text.
        assertTrue(shows(open().findViewById(R.id.blank_screen_ads), "No Floor Plan Found"));
    }
}
