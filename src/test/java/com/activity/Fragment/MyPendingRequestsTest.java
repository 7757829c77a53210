package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvinia.eapp.R;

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

    @Test
    public void seePendingRequests() throws Exception {
        open("meera.iyer@mail.example", "pass1106");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View request = row(list, R.id.name, "Vikram Singh");
        assertEquals(View.VISIBLE, request.findViewById(R.id.rl_request_layout).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_no_request).getVisibility());
    }

    @Test
    public void noRequestsSaysSo() throws Exception {
        open("arjun.reddy@mail.example", "pass1107");
        waitFor(() -> tab.getView().findViewById(R.id.layout_no_request).getVisibility() == View.VISIBLE);
    }

    @Test
    public void acceptAndRejectRequests() throws Exception {
        open("john@mail.example", "john1234");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, R.id.name, "Karan Mehta").findViewById(R.id.confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("You are now connected with Karan Mehta", ShadowToast.getTextOfLatestToast());
        row(list, R.id.name, "Priya Nair").findViewById(R.id.cancel).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
