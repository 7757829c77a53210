/*
 * Tests `MyPendingRequests` hosted alone. `open` signs in, enters the event, hosts the fragment
 * and keeps its recycler list. Each test then waits on the list count or on the no-request layout.
 * `offline(false)` runs after each test to put the network back.
 */
package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.blockCleartext;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.offline;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvinia.eapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPendingRequestsTest {

    private final MyPendingRequests tab = new MyPendingRequests();
    private RecyclerView list;

    /** The connection tab that the "pending" push opens. */
    private void open(String email, String password) throws Exception {
        enterEvent(signIn(email, password));
        host(tab);
        list = (RecyclerView) tab.getView().findViewById(R.id.list_by_recycler);
    }

    @After
    public void backOnline() {
        offline(false);
    }

    @Test
    public void seePendingRequests() throws Exception {
        // `blockCleartext()` is called before anything loads, so the request listed below is
        // fetched with it in force.
        blockCleartext();
        open("meera.iyer@mail.example", "pass1106");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View request = row(list, R.id.name, "Vikram Singh");
        // A pending row shows its request layout, and the empty-state layout stays gone.
        assertEquals(View.VISIBLE, request.findViewById(R.id.rl_request_layout).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_no_request).getVisibility());
    }

    @Test
    public void noRequestsSaysSo() throws Exception {
        open("arjun.reddy@mail.example", "pass1107");
        // This user has no pending requests, so the empty layout becomes visible once the answer
        // arrives.
        waitFor(() -> tab.getView().findViewById(R.id.layout_no_request).getVisibility() == View.VISIBLE);
    }

    @Test
    public void acceptAndRejectRequests() throws Exception {
        open("john@mail.example", "john1234");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Both row views are taken before any click, because answered rows leave the list and
        // positions shift.
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        // The name is read before accepting, since the row disappears afterwards.
        String accepted = ((TextView) first.findViewById(R.id.name)).getText().toString();
        // Clicking both before any answer checks that two requests in flight are each handled.
        first.findViewById(R.id.confirm).performClick(); // both tapped before either answer
        second.findViewById(R.id.cancel).performClick();
        // Both the accept and the reject remove their rows, taking the count from 2 to 0.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The latest toast still names the accepted sender, so the reject clicked after it does
        // not replace that toast.
        assertEquals("You are now connected with " + accepted, ShadowToast.getTextOfLatestToast());
    }
}
