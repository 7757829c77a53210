package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.activity.AppController;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    @Test
    public void completesTheProfileWithACityFromTheSearch() throws Exception {
        User user = signIn("nikhil@mail.example", "nikhil1234");
        user.setDesignation("");
        AppController.getInstance().saveUser(user);
        CompleteProfile screen = Robolectric.buildActivity(CompleteProfile.class).setup().get();

        screen.findViewById(R.id.save_profile).performClick();
        assertEquals("Please enter your designation", ((EditText) screen.findViewById(R.id.designation)).getError().toString());

        ((EditText) screen.findViewById(R.id.designation)).setText("Plant Manager");
        AutoCompleteTextView city = (AutoCompleteTextView) screen.findViewById(R.id.city);
        ((android.widget.Filterable) city.getAdapter()).getFilter().filter("Chen");
        waitFor(() -> city.getAdapter().getCount() > 0);
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        screen.findViewById(R.id.save_profile).performClick();
        waitFor(screen::isFinishing);

        User saved = AppController.getInstance().getUser_2();
        assertEquals("Plant Manager", saved.getDesignation());
        assertEquals("Chennai", saved.getCityName());
    }
}
