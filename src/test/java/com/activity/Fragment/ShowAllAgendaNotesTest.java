package com.activity.Fragment;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.post;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.activity.SaveNotes;
import com.model.User;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowAllAgendaNotesTest {

    @Test
    public void readASessionsNotesAndAddOne() throws Exception {
        User user = enterEvent(signIn("gaurav.malhotra@mail.example", "pass1123"));
        post("https://api.eventapp.example/index.php/v1/user/notes/demo-api-key",
                "key=demo-api-key&entityType=agenda&entityId=302&note=Ask+about+pouches&user=" + user.getUserID());
        // the notes screen's agenda tab: argument "notes_array", the sessions with notes
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowAllAgendaNotes notes = new ShowAllAgendaNotes();
        Bundle arguments = new Bundle();
        arguments.putIntegerArrayList("notes_array", new ArrayList<>(Arrays.asList(302)));
        notes.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();
        RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.agenda_notes);
        waitFor(() -> shows(list, "Ask about pouches"));
        assertTrue(shows(list, "Flexible Packaging Trends"));

        list.getChildAt(0).findViewById(R.id.total_row).performClick();
        SaveNotes session = Robolectric.buildActivity(SaveNotes.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(shows(session.findViewById(R.id.sender_name), "Flexible Packaging Trends"));
        RecyclerView saved = (RecyclerView) session.findViewById(R.id.notes_list);
        waitFor(() -> shows(saved, "Ask about pouches"));
        ((EditText) session.findViewById(R.id.noteText)).setText("Follow up with Nikhil");
        session.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> shows(saved, "Follow up with Nikhil") && shows(saved, "Ask about pouches"));
    }
}
