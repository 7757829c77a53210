package com.activity.Fragment;

import static com.activity.MyConnectionListTest.exported;
import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.host;
import static com.valvinia.eapp.TestSupport.row;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.User;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyConnectionNotesTest {

    @Test
    public void exportConnectionsAndNotes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User organiser = enterEvent(signIn("asha@mail.example", "asha1234"));
        organiser.setEventContact(true);
        AppController.getInstance().saveUser(organiser);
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
