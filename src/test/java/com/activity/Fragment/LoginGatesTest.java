/*
 * Robolectric tests for the gate modes of the Login screen, chosen by the "showLoginPage" extra:
 * "1" is an e-mail form with OTP, "2" an event code, "3" an app access code. gate builds the
 * screen in one mode, and enter types a code and presses enter. member signs in and saves a user
 * pinned to edition 5101 before the gate opens, and the event code test then enters that edition
 * ID as the valid code. The @After hook puts the network state back.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.lastOtp;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.opened;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activity.AppController;
import com.activity.EventDetailNewTest;
import com.activity.MainActivity;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginGatesTest {

    /**
     * Package-visible so LoginTest can open a gate too; it builds Login with the mode string and
     * runs it up to resumed.
     */
    static Login gate(String mode) {
        return Robolectric.buildActivity(Login.class, new Intent().putExtra("showLoginPage", mode)).setup().get();
    }

    private static void enter(Login login, String code) {
        ((EditText) login.findViewById(R.id.event_code)).setText(code);
        // The enter button submits whatever is in the event_code field.
        login.findViewById(R.id.enter).performClick();
    }

    /**
     * Signs in, pins the user to event 101 and edition 5101, and saves it, so the gate screen
     * opened next reads this user.
     */
    private static User member(String email, String password) throws Exception {
        User user = signIn(email, password);
        user.setEvent_id("101");
        user.setEditionID("5101");
        AppController.getInstance().saveUser(user);
        return user;
    }

    @After
    public void online() {
        offline(false);
    }

    @Test
    public void registeredEmailGateLetsAnInvitedEmailIntoItsEvent() throws Exception {
        Login login = gate("1");
        // Mode 1 hides the account, Facebook and guest buttons and shows only the sign-up form,
        // with its button reading "Send OTP".
        assertEquals(View.GONE, login.findViewById(R.id.email_login_btn).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.fb_login_button).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.guest_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.custom_signUp_view).getVisibility());
        assertEquals("Send OTP", ((Button) login.findViewById(R.id.signup_btn)).getText().toString());

        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText("Fatima Sheikh");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("fatima@mail.example");
        // Here the form's first field gets the name and the second gets the e-mail. Sending
        // reveals the code entry, and lastOtp reads the code issued for that e-mail.
        login.findViewById(R.id.signup_btn).performClick();
        waitFor(() -> login.findViewById(R.id.event_code_base_login).getVisibility() == View.VISIBLE);
        enter(login, lastOtp("fatima@mail.example"));
        waitFor(() -> MainActivity.class.getName().equals(opened(login)));

        // she picks the private event 103 again, which invited her e-mail: its home lets her in
        User fatima = AppController.getInstance().getSavedUser();
        // Moving the saved user to private event 103, with privacy "1", and opening its home
        // checks that the invited e-mail gets in. The test ends once loaded reports the home
        // filled.
        fatima.setEvent_id("103");
        fatima.setEditionID("5103");
        fatima.setEventPrivacy("1");
        AppController.getInstance().saveUser(fatima);
        MainActivity home = EventDetailNewTest.home(fatima);
        waitFor(() -> EventDetailNewTest.loaded(home));
    }

    @Test
    public void eventCodeGate() throws Exception {
        member("nikhil@mail.example", "nikhil1234");
        blockCleartext(); // attending sends the user's key
        Login login = gate("2");
        // A code that does not match the saved edition is refused with a field error and starts
        // nothing.
        enter(login, "1234");
        assertEquals("Invalid event code", ((EditText) login.findViewById(R.id.event_code)).getError().toString());
        assertEquals(null, opened(login));

        // The saved edition ID is accepted: it opens MainActivity and shows the attending message.
        enter(login, "5101");
        waitFor(() -> MainActivity.class.getName().equals(opened(login)));
        assertTrue(shows(login.findViewById(R.id.coordinatorLayout), "You are Attending this event"));
    }

    @Test
    public void eventCodeGateSendsAnIncompleteProfileToCompleteProfile() throws Exception {
        User user = member("asha@mail.example", "asha1234");
        // An empty designation makes the profile incomplete, so the same valid code opens
        // CompleteProfile instead of MainActivity, with no wait.
        user.setDesignation("");
        AppController.getInstance().saveUser(user);
        Login login = gate("2");
        enter(login, "5101");
        assertEquals(CompleteProfile.class.getName(), opened(login));
    }

    @Test
    public void appAccessCodeGate() {
        // A bare user with only the guest ID, so the app code gate runs without any sign-in.
        User guest = new User();
        guest.setUserID("123456789");
        AppController.getInstance().saveUser(guest);
        Login login = gate("3");
        enter(login, "0001");
        assertEquals("Invalid app code", ((EditText) login.findViewById(R.id.event_code)).getError().toString());

        // The test expects "0001" to be refused and "00-1" to pass. A pass opens MainActivity and
        // marks the saved user verified.
        enter(login, "00-1");
        assertEquals(MainActivity.class.getName(), opened(login));
        assertTrue(AppController.getInstance().getSavedUser().isVerifiedUser());
    }
}
