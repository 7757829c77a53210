/*
 * Wires three rows: edit profile starts CompleteProfile, my connections starts MyConnectionList,
 * and my notes first fetches the user's agenda notes for the current event. The notes reply is
 * reduced to the distinct agenda ids that have notes, and NotesTab starts with that list. A failed
 * notes request shows the Volley error in a toast and opens nothing.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MyConnectionList;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.User;
import com.valvinia.eapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user's settings, opened from the More tab's profile header and settings row: edit the
 * profile (the CompleteProfile form), read one's notes (NotesTab, given the sessions that have notes as
 * "notes_count") and see one's connections with their export (MyConnectionList).
 */
public class Settings extends BaseActivity {

    /**
     * Saved user, read once in onCreate; its user and event ids build the notes URL.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user = AppController.getInstance().getSavedUser();

        findViewById(R.id.edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, CompleteProfile.class));
            }
        });
        findViewById(R.id.my_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotes();
            }
        });
        findViewById(R.id.my_connections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, MyConnectionList.class));
            }
        });
    }

    private void openNotes() {
        // Asks for this user's notes on agenda entries of the current event.
        String url = "https://api.eventapp.example/index.php/v1/user/notes/" + getString(R.string.api_key) + "?user=" + user.getUserID()
                + "&entityType=agenda&event=" + user.getEvent_id();
        // Caching is turned off on this request, so each tap fetches the current notes.
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Integer> notesCount = new ArrayList<>();
                JSONObject data = response.optJSONObject("data");
                // Notes sit under data, then under a key equal to the event id. A missing level
                // leaves notes null, and NotesTab then receives an empty list.
                JSONObject event = data != null ? data.optJSONObject(user.getEvent_id()) : null;
                JSONArray notes = event != null ? event.optJSONArray("notes") : null;
                // Duplicate ids are dropped and the order of first appearance is kept, e.g.
                // entityIds 7, 7, 9 give [7, 9].
                for (int i = 0; notes != null && i < notes.length(); i++) {
                    // optInt returns 0 when an entry has no entityId.
                    int agendaId = notes.optJSONObject(i).optInt("entityId");
                    if (!notesCount.contains(agendaId)) {
                        notesCount.add(agendaId);
                    }
                }
                Intent intent = new Intent(Settings.this, NotesTab.class);
                intent.putIntegerArrayListExtra("notes_count", notesCount);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Settings.this, getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }).setShouldCache(false));
    }
}
