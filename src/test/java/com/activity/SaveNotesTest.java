package com.activity;

import static com.valvinia.eapp.TestSupport.enterEvent;
import static com.valvinia.eapp.TestSupport.shows;
import static com.valvinia.eapp.TestSupport.signIn;
import static com.valvinia.eapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.model.Agenda;
import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveNotesTest {

    @Test
    public void aSessionWithoutNotesSaysSo() throws Exception {
        enterEvent(signIn("gaurav.malhotra@mail.example", "pass1123"));
        Agenda agenda = new Agenda();
        agenda.setAgendaID("306");
        agenda.setTitle("Labelling Rules Explained");
        SaveNotes screen = Robolectric.buildActivity(SaveNotes.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveNotes.class).putExtra("agenda_model", agenda)).setup().get();
        waitFor(() -> shows(screen.findViewById(R.id.default_text), "No notes for this session"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }
}
