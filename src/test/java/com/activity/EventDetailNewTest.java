package com.activity;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.model.TabsInfo;
import com.model.User;
import com.utils.TabsDataController;
import com.valvinia.eapp.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDetailNewTest {

    /** Saves the event's tabs as picking the event does, and starts the main screen. */
    static MainActivity home(User user) {
        ArrayList<TabsInfo> tabs = new ArrayList<>();
        String[] names = {"Agenda", "Visitors", "Exhibitors", "Speakers", "Badge", "Map", "Sponsors", "Floor Plan", "Organiser"};
        for (int i = 0; i < names.length; i++) {
            TabsInfo tab = new TabsInfo();
            tab.setTabId(String.valueOf(10 + i));
            tab.setTabName(names[i]);
            tabs.add(tab);
        }
        new TabsDataController().SaveTabsData(tabs, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static boolean loaded(MainActivity main) {
        return main.findViewById(R.id.ll_detail_view) != null && main.findViewById(R.id.ll_detail_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeShowsTheEvent() throws Exception {
        MainActivity main = home(enterEvent(signIn("fatima@mail.example", "fatima1234")));
        waitFor(() -> loaded(main));
        View root = main.findViewById(R.id.event_detail_main);
        assertTrue(shows(root, "India Food & Pack Expo"));
        assertTrue(shows(root, "Mumbai, India"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabBottom).getVisibility());
    }
}
