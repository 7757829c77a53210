package com.activity.Fragment;

import static com.activity.MyConnectionListTest.eventContact;
import static com.activity.MyConnectionListTest.exported;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.activity.MainActivity;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyConnectionNotesTest {

    @Test
    public void exportConnectionsAndNotes() throws Exception {
        eventContact();
        MyConnectionNotes notes = new MyConnectionNotes();
        Bundle arguments = new Bundle();
        arguments.putString("notesEnable", "notes");
        notes.setArguments(arguments);
        MainActivity screen = host(notes);
        RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.list_by_recycler);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        row(list, R.id.name, "Nikhil Sharma");
        shadowOf(screen).clickMenuItem(R.id.export_contact);
        waitFor(() -> exported() != null);
        assertTrue(exported().contains("Nikhil Sharma") && exported().contains("Met at H1-12; wants a quote for 2 fillers."));
    }
}
