/*
 * Checks that the map view on a loaded event home starts MapActivity. It then runs that activity
 * with the same intent and asserts its toolbar title and the venue name and address in its
 * content.
 */
package com.activity.Fragment;

import static com.activity.EventDetailNewTest.loadedHome;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.activity.MainActivity;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void homeOpensTheVenueMap() throws Exception {
        MainActivity main = loadedHome(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        main.findViewById(R.id.map_view).performClick();
        // The intent the click started is reused to build MapActivity, so any extras the home put
        // in it reach the map screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        assertEquals("Map", ((Toolbar) map.findViewById(R.id.toolbar)).getTitle().toString());
        // android.R.id.content is the root of the activity's own layout, so the text search covers
        // the whole screen.
        View page = map.findViewById(android.R.id.content);
        assertTrue(shows(page, "Bombay Exhibition Centre"));
        assertTrue(shows(page, "Western Express Highway, Goregaon East"));
    }
}
