/*
 * Exercises the badge screen under Robolectric. It covers showing a loaded badge with its QR code
 * and barcode, the message when the event offers no badge, retrying after a connection problem,
 * and generating a badge. It also covers scanning another attendee's badge to connect and chat,
 * rejecting a scan that is not a badge, and sending the user to the app settings when the camera
 * is denied. Most tests go through the badge helper, which signs in and writes the event's short
 * name and badge switch into the shared event model before launching Badge.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.act;
import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.confirm;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.get;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static com.valvinia.eapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.VBCard;
import com.model.EventModel;
import com.model.User;
import com.valvinia.eapp.R;
import com.squareup.picasso.Picasso;
import com.zxing.CaptureActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    @After
    public void online() {
        // Runs after every test, pass or fail, so the offline switch used by the retry test cannot
        // leak into later tests.
        offline(false);
    }

    /** MoreTab's row 14 and the home's badge icon start the screen with no extras. */
    private static Badge badge(String email, String password, String badgeEnabled) throws Exception {
        // The event model is read, changed and set back on AppController before the activity
        // exists, since the screen is built right after.
        enterEvent(signIn(email, password));
        EventModel event = AppController.getInstance().getEventModel();
        event.setShortName("IFPE");
        event.setBadgeEnabled(badgeEnabled);
        AppController.getInstance().setEventModel(event);
        return Robolectric.buildActivity(Badge.class).setup().get();
    }

    private static boolean showsBadge(Badge badge) {
        // Requires the badge layout to be visible and the loading image gone, so a layout shown
        // while still loading does not count.
        return badge.findViewById(R.id.badgeLayout).getVisibility() == View.VISIBLE
                && badge.findViewById(R.id.loading_bar_img).getVisibility() == View.GONE;
    }

    private static boolean loaded(Badge badge, int id) {
        // An image counts as loaded once its view holds any drawable.
        return ((ImageView) badge.findViewById(id)).getDrawable() != null;
    }

    private static String text(Badge badge, int id) {
        return ((TextView) badge.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyBadge() throws Exception {
        // Picasso's singleton outlives a test's application and its dispatcher thread: start a new one
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so the instance argument is null. Clearing it makes the next use of
        // Picasso build a fresh instance bound to this test's application.
        singleton.set(null, null);
        Badge badge = badge("fatima@mail.example", "fatima1234", "1");
        waitFor(() -> showsBadge(badge));
        assertEquals("IFPE", text(badge, R.id.event_short_name));
        assertEquals("Fatima Sheikh", text(badge, R.id.user_name));
        assertEquals("Sheikh Traders", text(badge, R.id.user_company));
        assertEquals(View.GONE, badge.findViewById(R.id.no_badge_view).getVisibility());
        // The QR code and barcode load after the text, so they get their own wait.
        waitFor(() -> loaded(badge, R.id.qr_code) && loaded(badge, R.id.barcode));
    }

    @Test
    public void badgeNotAvailableWhenTheEventHasNone() throws Exception {
        Badge badge = badge("bhavna.trivedi@mail.example", "pass1135", "0");
        waitFor(() -> badge.findViewById(R.id.no_badge_view).getVisibility() == View.VISIBLE);
        assertEquals("Badge Not Available \nContact Organiser", text(badge, R.id.badge_not_available));
        // With the badge switch at 0, the generate button is hidden as well.
        assertEquals(View.GONE, badge.findViewById(R.id.button_for_badge).getVisibility());
    }

    @Test
    public void retriesAfterAConnectionProblem() throws Exception {
        enterEvent(signIn("fatima@mail.example", "fatima1234"));
        // Offline before the screen is built, so its very first load fails and shows the problem
        // view.
        offline(true);
        Badge badge = Robolectric.buildActivity(Badge.class).setup().get();
        View problem = badge.findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        offline(false);
        // The tap retries now that the connection is back, and the view must then hide while the
        // badge shows.
        problem.performClick();
        waitFor(() -> showsBadge(badge) && problem.getVisibility() == View.GONE);
    }

    @Test
    public void generatesMyBadge() throws Exception {
        Badge badge = badge("ankit.bansal@mail.example", "pass1134", "1");
        Button generate = (Button) badge.findViewById(R.id.button_for_badge);
        // This user has no badge yet, so the screen offers to generate one.
        waitFor(() -> generate.getVisibility() == View.VISIBLE);
        assertEquals("Generate Badge", generate.getText().toString());
        generate.performClick();
        waitFor(() -> showsBadge(badge) && badge.findViewById(R.id.no_badge_view).getVisibility() == View.GONE);
    }

    @Test
    public void scansAnotherAttendeesBadgeToConnect() throws Exception {
        User farhan = signIn("farhan.ali@mail.example", "pass1115");
        // The badge id is read straight from the backend for the first signed-in user; the sign-in
        // inside badge() then makes another user the scanner.
        String badgeId = get("https://api.eventhub.example/index.php/v2/get?type=user&id=" + farhan.getUserID()
                + "&badge=true&ctoken=" + farhan.getEncodeKey() + "&event_id=101")
                .getJSONObject("data").getJSONArray("badge_detail").getJSONObject(0).getString("badge_id");
        Badge badge = badge("pooja.bhat@mail.example", "pass1114", "1");
        act(AppController.getInstance().getSavedUser(), "action=connect&receiver=" + farhan.getUserID() + "&connectStatus=0"); // asked before
        // Granting the camera up front lets the scan button start the scanner without asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        badge.findViewById(R.id.lead_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(badge).getNextStartedActivityForResult();
        // The scanner is started for a result with this request code.
        assertEquals(5010, scan.requestCode);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // CaptureActivity hands the decoding to an external scanner through the SCAN action and
        // waits for its result.
        Intent decoder = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", decoder.getAction());
        // The decoded text is a Registration Number label followed by the badge id, then two more
        // fields separated by semicolons. Feeding it back makes the capture screen finish with a
        // result of its own.
        shadowOf(scanner).receiveResult(decoder, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "Registration Number:" + badgeId + ";Farhan Ali;Swift Cargo"));
        assertTrue(scanner.isFinishing());
        // The capture screen's result is passed on to the badge screen, which connects to the
        // scanned user.
        shadowOf(badge).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        waitForToast("Successfully connected");
        // The connected user's card is opened with badge_scanned as its activity extra.
        Intent open = shadowOf(badge).getNextStartedActivity();
        assertEquals("badge_scanned", open.getStringExtra("activity"));
        blockCleartext(); // the scanned profile carries the user's token: it comes over https only
        VBCard card = Robolectric.buildActivity(VBCard.class, open).setup().get();
        waitFor(() -> shows(card.findViewById(R.id.coordinatorLayout), "Farhan Ali"));
        // The chat button on the card opens a chat, whose form becomes visible once it is ready.
        card.findViewById(R.id.chat_button).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        waitFor(() -> chat.findViewById(R.id.form).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aScanThatIsNoBadgeIsRejected() throws Exception {
        Badge badge = badge("asha@mail.example", "asha1234", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        badge.findViewById(R.id.lead_scan).performClick();
        // Here the scanner intent is taken as a plain start and answered with a web address under
        // the result extra. That text is not in the badge format, so it is refused with a toast.
        shadowOf(badge).receiveResult(shadowOf(badge).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "https://www.ifpe.example"));
        assertEquals("Incorrect Badge", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraLeadsToTheAppSettings() throws Exception {
        Badge badge = badge("asha@mail.example", "asha1234", "1");
        badge.findViewById(R.id.lead_scan).performClick();
        // Reports the camera as denied for request code 401, as the system would after the scan
        // tap asked for it.
        badge.onRequestPermissionsResult(401, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog asking the user to grant the camera permission is confirmed.
        confirm("Grant camera permission");
        // Runs the tasks posted to the main looper, so the settings intent started after
        // confirming is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The user lands on this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(badge).getNextStartedActivity().getAction());
    }
}
