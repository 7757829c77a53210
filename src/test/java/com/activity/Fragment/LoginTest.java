/*
 * Robolectric tests for the main Login screen and each way into the app from it: guest, account
 * picker, Facebook, LinkedIn, e-mail sign-up with OTP, password sign-in, password reset,
 * cancelling the forms, and the exit prompt. Each test builds a fresh Login and drives it with
 * clicks and with activity results fed through the Robolectric shadow. It then waits for the next
 * started activity or for text on screen, and checks success by MainActivity being opened and by
 * the user AppController saved.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.confirm;
import static com.valvinia.eapp.TestSupport.dialogShows;
import static com.valvinia.eapp.TestSupport.lastOtp;
import static com.valvinia.eapp.TestSupport.opened;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Social_Login.Facebook_Login;
import com.activity.AppController;
import com.activity.MainActivity;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Built with no extras, so no gate mode is set and the full set of login buttons shows.
     */
    private Login login() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newUserStartsAtLogin() {
        // A fresh MainActivity with no saved user forwards to Login and finishes itself.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login.class.getName(), opened(start));
        assertTrue(start.isFinishing());
        assertEquals(View.VISIBLE, login().findViewById(R.id.guest_login).getVisibility());
    }

    @Test
    public void guestIsSavedAndEntersTheApp() {
        Login login = login();
        login.findViewById(R.id.guest_login).performClick();
        // Guest entry saves a user with a fixed ID and opens MainActivity straight away, so no
        // wait is needed.
        assertEquals("123456789", AppController.getInstance().getSavedUser().getUserID());
        assertEquals(MainActivity.class.getName(), opened(login));
    }

    @Test
    public void googleAccountSignsUp() {
        Login login = login();
        login.findViewById(R.id.email_login_btn).performClick();
        // The click starts an account picker. The test answers it with RESULT_OK and the account
        // name under "authAccount", the key the platform's account chooser returns.
        Intent picker = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", "gina@gmail.example"));
        waitFor(() -> MainActivity.class.getName().equals(opened(login)));
        assertEquals("gina@gmail.example", AppController.getInstance().getSavedUser().getEmailID());
    }

    @Test
    public void facebookResultsAreHandled() {
        Login login = login();
        login.findViewById(R.id.fb_login_button).performClick();
        Intent fb = shadowOf(login).getNextStartedActivity();
        // The Facebook screen runs with the intent Login sent and finishes at once. Its result
        // code and data go back to Login, which must show the generic error.
        Facebook_Login screen = Robolectric.buildActivity(Facebook_Login.class, fb).setup().get();
        assertTrue(screen.isFinishing());
        shadowOf(login).receiveResult(fb, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> shows(login.findViewById(R.id.coordinatorLayout), "Something went wrong. Please try again"));

        // Result code 1001 with a JSON "callBack" extra is the success path; the name in that JSON
        // becomes the saved user's name.
        shadowOf(login).receiveResult(fb, 1001, new Intent().putExtra("callBack", "{\"id\":\"7001\",\"name\":\"Fay Book\",\"email\":\"fay@fb.example\"}"));
        waitFor(() -> MainActivity.class.getName().equals(opened(login)));
        assertEquals("Fay Book", AppController.getInstance().getSavedUser().getUserName());
    }

    @Test
    public void linkedInStaysOnLoginWhenItsServiceAnswersNo() {
        Login login = login();
        login.findViewById(R.id.linkedin_login_btn).performClick();
        // When the LinkedIn service answers no, nothing is started and no user is saved.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, AppController.getInstance().getSavedUser());
    }

    @Test
    public void signUpWithOtp() throws Exception {
        Login login = login();
        // custom_email opens the sign-up form with name and e-mail fields.
        login.findViewById(R.id.custom_email).performClick();
        type(login, R.id.login_email_edit_text, "Otto Pass");
        type(login, R.id.login_password_edit_text, "otto@mail.example");
        login.findViewById(R.id.signup_btn).performClick();
        waitFor(() -> login.findViewById(R.id.event_code_base_login).getVisibility() == View.VISIBLE);
        String first = lastOtp("otto@mail.example");

        // Picks a code certain to be wrong: "000000", unless that is the issued code, in which
        // case "111111".
        type(login, R.id.event_code, "000000".equals(first) ? "111111" : "000000");
        login.findViewById(R.id.enter).performClick();
        waitForToast("verification failed");

        // Resend must issue a new code. The wait polls lastOtp and treats a failed read as not yet
        // changed.
        login.findViewById(R.id.resent_otp).performClick();
        waitFor(() -> {
            try {
                return !lastOtp("otto@mail.example").equals(first);
            } catch (Exception e) {
                return false;
            }
        });
        // The latest code completes sign-up, and the typed name becomes the saved user's name.
        type(login, R.id.event_code, lastOtp("otto@mail.example"));
        login.findViewById(R.id.enter).performClick();
        waitFor(() -> MainActivity.class.getName().equals(opened(login)));
        assertEquals("Otto Pass", AppController.getInstance().getSavedUser().getUserName());
    }

    @Test
    public void signInWithPassword() {
        Login login = login();
        // sign_in_msg switches the form to sign-in, where the same button submits e-mail and
        // password.
        login.findViewById(R.id.sign_in_msg).performClick();
        type(login, R.id.login_email_edit_text, "asha@mail.example");
        type(login, R.id.login_password_edit_text, "wrong");
        login.findViewById(R.id.signup_btn).performClick();
        // A wrong password keeps the user on Login and shows the error message.
        waitFor(() -> shows(login.findViewById(R.id.coordinatorLayout), "Invalid password !!!"));

        type(login, R.id.login_password_edit_text, "asha1234");
        login.findViewById(R.id.signup_btn).performClick();
        waitFor(() -> MainActivity.class.getName().equals(opened(login)));
        assertEquals("1002", AppController.getInstance().getSavedUser().getUserID());
    }

    @Test
    public void forgotPasswordConfirms() {
        Login login = login();
        login.findViewById(R.id.sign_in_msg).performClick();
        type(login, R.id.login_email_edit_text, "li.wei@mail.example");
        // Reset uses the e-mail typed into the form and answers with a dialog.
        login.findViewById(R.id.forgot_password).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogShows("Password reset link is sent to your email id"));
    }

    @Test
    public void backingOutOfTheFormsShowsTheButtonsAgain() {
        Login login = login();
        login.findViewById(R.id.sign_in_msg).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.custom_signUp_view).getVisibility());
        // ll_cancel closes whichever form is open and brings back the buttons and the "Sign in
        // with" header.
        login.findViewById(R.id.ll_cancel).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.custom_signUp_view).getVisibility());
        login.findViewById(R.id.custom_email).performClick();
        login.findViewById(R.id.ll_cancel).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.or_view).getVisibility());
        assertEquals("Sign in with", ((TextView) login.findViewById(R.id.option_text)).getText().toString());
        login.findViewById(R.id.sign_in_msg).performClick();
        assertEquals("Enter your Email and Password", ((TextView) login.findViewById(R.id.option_text)).getText().toString());

        // In app code mode the login buttons start hidden; cancel_otp brings them back and hides
        // the code entry.
        Login gate = LoginGatesTest.gate("3");
        assertEquals(View.GONE, gate.findViewById(R.id.ll_login_btn).getVisibility());
        gate.findViewById(R.id.cancel_otp).performClick();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_login_btn).getVisibility());
        assertEquals(View.GONE, gate.findViewById(R.id.event_code_base_login).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Login login = login();
        // Back opens a confirm dialog, and confirming starts a home-category intent that leaves
        // the app.
        login.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        confirm("Are you sure you want to exit ?");
        // peek leaves the intent in the queue for the get call below to read.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
