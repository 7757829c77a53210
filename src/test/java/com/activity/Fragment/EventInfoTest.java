/*
 * Checks the event information screen for a signed-in user who has entered an event. The first
 * test compares the visible text and both tag groups with the event's data. The second toggles the
 * description's line limit and reloads the page through onRefresh. Both tests build the screen
 * through info(), which waits for the first load to end before anything is read.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valvinia.eapp.R;

import me.gujun.android.taggroup.TagGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventInfoTest {

    /**
     * Returns the screen only once its progress bar is GONE, taken as the sign that the first load
     * has filled the page.
     */
    private static EventInfo info() throws Exception {
        enterEvent(signIn("fatima@mail.example", "fatima1234"));
        EventInfo info = Robolectric.buildActivity(EventInfo.class).setup().get();
        waitFor(() -> info.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return info;
    }

    @Test
    public void eventInfoShowsTheEvent() throws Exception {
        EventInfo info = info();
        View page = info.findViewById(R.id.scroll_view);
        assertTrue(shows(page, "India Food & Pack Expo"));
        assertTrue(shows(page, "Mumbai ,India"));
        assertTrue(shows(page, "\"Where food meets packaging\""));
        assertTrue(shows(page, "Three days of food processing and packaging machines"));
        assertTrue(shows(page, "Live packaging lines"));
        assertTrue(shows(page, "TRADE VISITORS"));
        assertTrue(Arrays.asList(((TagGroup) info.findViewById(R.id.tag_group_event_category)).getTags()).contains("#Packaging"));
        // The product tags are polled rather than asserted at once, unlike the category tags on
        // the line above.
        waitFor(() -> Arrays.asList(((TagGroup) info.findViewById(R.id.tag_group_product)).getTags()).contains("Dry Fruits"));
    }

    @Test
    public void descriptionExpandsAndInfoRefreshes() throws Exception {
        EventInfo info = info();
        TextView description = (TextView) info.findViewById(R.id.description_text);
        // The arrow toggles the limit: the first click lifts the description to 100 lines, and the
        // second click sets it back to 3.
        info.findViewById(R.id.more_arrow).performClick();
        assertEquals(100, description.getMaxLines());
        info.findViewById(R.id.more_arrow).performClick();
        assertEquals(3, description.getMaxLines());
        ((TextView) info.findViewById(R.id.event_name)).setText("");
        info.onRefresh();
        waitFor(() -> shows(info.findViewById(R.id.scroll_view), "India Food & Pack Expo"));
    }
}
