/*
 * Drives the profile gate from the home screen to CompleteProfile and back, twice, for a member
 * whose designation is empty. In the first pass the form is backed out of, and its result is
 * handed to that home screen, which must then finish. In the second pass the form is filled in,
 * both validation errors are checked, and it is saved. The saved user is then read back from
 * AppController, and the form's result is given to the second home screen, which must show the
 * attending message and finish loading.
 */
package com.activity.Fragment;

import static com.activity.EventDetailNewTest.home;
import static com.activity.EventDetailNewTest.loaded;
import static com.activity.EventDetailNewTest.newMember;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.GooglePlaceDetailHolder;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    @Test
    public void theHomeSendsAnIncompleteProfileHereAndRegistersOnceItIsSaved() throws Exception {
        User user = newMember("profile.gate@mail.example");
        // An empty designation is what makes the profile incomplete, so home() starts the form
        // instead of showing the event.
        user.setDesignation("");
        user.setCityID("3001"); // Mumbai, as signing in gives it
        AppController.getInstance().saveUser(user);
        MainActivity declined = home(user);
        // The form is started after the home screen is built rather than during it, so the test
        // polls until a started activity is queued before taking it.
        waitFor(() -> shadowOf(declined).peekNextStartedActivity() != null);
        Intent left = shadowOf(declined).getNextStartedActivity();
        CompleteProfile back = Robolectric.buildActivity(CompleteProfile.class, left).setup().get();
        back.onBackPressed();
        // Robolectric does not pass results between activities by itself, so the backed-out form's
        // result code and intent are delivered to the home screen by hand.
        shadowOf(declined).receiveResult(left, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertTrue(declined.isFinishing());

        MainActivity main = home(user);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(CompleteProfile.class.getName(), form.getComponent().getClassName());
        CompleteProfile screen = Robolectric.buildActivity(CompleteProfile.class, form).setup().get();

        screen.findViewById(R.id.save_profile).performClick();
        // Saving with no designation must set this exact error on the field and leave the form
        // open.
        assertEquals("Please enter your designation", ((EditText) screen.findViewById(R.id.designation)).getError().toString());

        ((EditText) screen.findViewById(R.id.designation)).setText("Plant Manager");
        AutoCompleteTextView city = (AutoCompleteTextView) screen.findViewById(R.id.city);
        ((android.widget.Filterable) city.getAdapter()).getFilter().filter("Chen");
        waitFor(() -> city.getAdapter().getCount() > 0);
        // Picking the first suggestion records a selected place; the overwrite on the next line
        // then leaves text that matches no selection.
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        city.setText("Pune"); // typed over the picked city: neither its id nor the saved one names it
        waitFor(() -> city.getAdapter().getCount() > 0 && ((GooglePlaceDetailHolder) city.getAdapter().getItem(0)).getDescrpition().startsWith("Pune"));
        screen.findViewById(R.id.save_profile).performClick();
        // The typed text matches neither the picked place nor the city saved at sign-in, so saving
        // is refused with a city error instead of keeping a wrong id.
        assertEquals("Please choose your city", city.getError().toString());
        // Picking the first suggestion, which the wait above made sure starts with "Pune", brings
        // the text and the selection back into agreement, so this save goes through and the form
        // finishes.
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        screen.findViewById(R.id.save_profile).performClick();
        waitFor(screen::isFinishing);

        User saved = AppController.getInstance().getSavedUser();
        assertEquals("Plant Manager", saved.getDesignation());
        assertEquals("Pune", saved.getCityName());
        // The second home screen only moves on to registering once it is given the saved form's
        // result, which is why the attending message is awaited after this call.
        shadowOf(main).receiveResult(form, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> shows(main.getWindow().getDecorView(), "You are Attending this event"));
        waitFor(() -> loaded(main));
    }
}
