/*
 * Robolectric tests of how the app reacts to push notifications, driven through OneSignal's
 * deliverNotification and openNotification. The payload's "activity" field selects the reaction. A
 * chat push arriving while the app runs produces toasts and a package-scoped broadcast. Opening a
 * pending, chat, visitor or announcement push starts the matching screen. Several pushes carry the
 * signed-in user's id as "receiver".
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.activity.Fragment.Login;
import com.activity.Fragment.MyPendingRequests;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chatPushWhileTheAppIsOpen() throws Exception {
        // Sets up an activity first so that the push arrives while a screen of the app is resumed.
        Robolectric.buildActivity(Login.class).setup();
        OneSignal.deliverNotification("Asha Rao", "Hello there", new JSONObject().put("activity", "chat")
                .put("id", "90001").put("message", "Hello there").put("time", "2024-01-01 10:00:00"));
        // Runs the work posted to the main thread before the assertions inspect toasts and
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Asha Rao"));
        assertTrue(ShadowToast.showedToast("Hello there"));
        // The first broadcast sent must be the new-message one, limited to this app's package. It
        // must carry the payload's id under "conection_id" and the message text.
        Intent message = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("new_message", message.getAction());
        assertEquals(app.getPackageName(), message.getPackage());
        assertEquals("90001", message.getStringExtra("conection_id"));
        assertEquals("Hello there", message.getStringExtra("message"));
    }

    @Test
    public void openingAPendingRequestPushOpensTheConnections() throws Exception {
        // Signs in and enters an event through the test helpers; the resulting user id becomes the
        // push's receiver.
        String me = enterEvent(signIn("asha@mail.example", "asha1234")).getUserID();
        OSNotification push = OneSignal.deliverNotification("New request", "Nikhil wants to connect",
                new JSONObject().put("activity", "pending").put("receiver", me));
        OneSignal.openNotification(push);
        // Opening the push starts MainActivity with the "connectionfrag" work extra instead of
        // showing the requests directly.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("connectionfrag", opened.getStringExtra("work"));
        // MainActivity is built from that exact intent so it acts on the extra. waitFor then polls
        // until the pending-requests fragment is attached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.add_more_fragment) instanceof MyPendingRequests);
        // The bottom bar must then be at position 2.
        assertEquals(2, main.bottomTabPos);
    }

    @Test
    public void openingAVisitorPushShowsTheirCardAndAnAnnouncementTheAnnouncements() throws Exception {
        String me = enterEvent(signIn("asha@mail.example", "asha1234")).getUserID();
        OneSignal.openNotification(OneSignal.deliverNotification("Nikhil Sharma", "Hi",
                new JSONObject().put("activity", "chat").put("id", "901").put("receiver", me)));
        // An opened chat push goes straight to ChatActivity.
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        OneSignal.openNotification(OneSignal.deliverNotification("Deepak Jain", "Deepak Jain visited your profile",
                new JSONObject().put("activity", "visitor").put("id", "1117")));
        // A visitor push without a receiver still opens MainActivity, which then starts the
        // visitor card itself. The card is built from the intent that MainActivity started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        VBCard card = Robolectric.buildActivity(VBCard.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Once its data loads, the card shows the visitor's job and company, and its action button
        // reads Connect.
        waitFor(() -> shows(card.findViewById(R.id.coordinatorLayout), "Accountant, Jain and Co"));
        assertEquals("Connect", ((Button) card.findViewById(R.id.action_button)).getText().toString());

        OneSignal.openNotification(OneSignal.deliverNotification("Hall 2 opens at 10", "Come early",
                new JSONObject().put("activity", "announcement").put("id", "7").put("receiver", me)));
        // An announcement push opens MainActivity on the notification list, showing the
        // announcement's message, with the bottom bar at position 4.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> again.findViewById(R.id.notification_list) != null);
        assertTrue(shows(again.findViewById(R.id.notification_list), "Come early"));
        assertEquals(4, again.bottomTabPos);
    }
}
