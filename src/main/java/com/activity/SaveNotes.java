/*
 * Shows the notes saved for one agenda session and lets the user add new ones. onCreate reads the
 * session from the "agenda_model" extra, binds a RecyclerView adapter to agendaNotesList and calls
 * loadData. loadData checks connectivity and either shows the connection-problem view or calls
 * getData, which clears the list and refills it from a GET request queued through AppController.
 * The send button posts the typed note through saveNotesToData, and on success reloads the list
 * the same way. Both request paths share the list, adapter, progress bar and default text.
 */
package com.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.SaveNotesAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.Agenda;
import com.model.AgendaNotes;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveNotes extends BaseActivity {


    private TextView sessionName;
    private TextView defaultText;
    private TextView sessionDes;
    private EditText typeNotes;
    private Agenda agenda;
    private RecyclerView listOfNotes;
    private Toolbar toolbar;
    private String urlExtend;
    /**
     * User-Agent value sent as the header of the notes GET request.
     */
    private String header;
    private CoordinatorLayout coordinatorLayout;
    private List<AgendaNotes> agendaNotesList = new ArrayList<>();
    private SaveNotesAdapter saveNotesAdapter;
    private ProgressBar progressBar;
    private LinearLayoutManager manager;
    private Button saveNotes;
    private View noInternetConnection;
    /**
     * Used for its getDate helper, which reformats each note's creation time.
     */
    private ChatActivity chatActivity;

    private User user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notes_agenda);
        sessionName = (TextView)findViewById(R.id.sender_name);
        sessionDes = (TextView)findViewById(R.id.sender_title);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        listOfNotes = (RecyclerView)findViewById(R.id.notes_list);
        noInternetConnection = findViewById(R.id.con_problem_view);
        toolbar.setTitle("");
        saveNotes = (Button)findViewById(R.id.buttonSend);
        typeNotes = (EditText)findViewById(R.id.noteText);
        defaultText = (TextView)findViewById(R.id.default_text);
        chatActivity = new ChatActivity();

        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        user = AppController.getInstance().getSavedUser();
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        urlExtend = AppController.getInstance().withoutQuestion("abc");
        // Computed once here and reused by getHeaders for every GET request.
        header = AppController.getInstance().UserAgent("abc");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // agenda stays null when the extra is absent, and the labels are then left unset. getData
        // and saveNotesToData both read agenda's id, so the screen needs this extra.
        if(getIntent() != null) {
            agenda = (Agenda) getIntent().getSerializableExtra("agenda_model");

        }
        if(agenda != null)
        {
            sessionName.setText(agenda.getTitle());
            sessionDes.setText(agenda.getDes());
        }
        // The adapter receives agendaNotesList. getData clears and refills that list and then
        // calls notifyDataSetChanged.
        saveNotesAdapter = new SaveNotesAdapter(getBaseContext(),agendaNotesList);
        listOfNotes.setAdapter(saveNotesAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listOfNotes.setLayoutManager(manager);

        // Tapping the connection-problem view retries the load.
        noInternetConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        saveNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text that fails StringChecker.isNotBlank is ignored. Without a connection the
                // problem view is shown and no request is sent.
                if(StringChecker.isNotBlank(typeNotes.getText().toString())) {

                    if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
                        saveNotesToData();
                    } else {

                        showNoInternetConnection(noInternetConnection);
                    }
                }
            }
        });

        // Loads the existing notes as soon as the screen is built.
        loadData();
    }

    /**
     * Connectivity is checked before each load, so no request is queued while offline.
     */
    private void loadData(){
        if(!ConnectionProvider.isConnectingToInternet(getBaseContext()))
        {
            showNoInternetConnection(noInternetConnection);
        }
        else
        {
            getData();
        }
    }

    private void getData(){

        if(progressBar.getVisibility() == View.GONE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The list is emptied and the adapter notified at once, so old notes disappear while the
        // request runs.
        agendaNotesList.clear();
        saveNotesAdapter.notifyDataSetChanged();

        // The query asks for up to 500 notes of entity type agenda for this user, session and
        // event. The API key resource forms part of the path.
        String url = "https://api.eventapp.example/index.php/v1/user/notes/"+getString(R.string.api_key)+"?user="+user.getUserID()+"&entityType=agenda"+ "&entityId=" + agenda.getAgendaID()+"&event="+user.getEvent_id()+"&max=500";

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (!(response == null)) {
                    // A status code other than 1 is treated as having no notes: the spinner stops
                    // and the empty message is shown.
                    if (response.optJSONObject("status").optInt("code") == 1) {
                        // Notes sit under "data", keyed by the user's event id. If that key is
                        // missing the callback returns early and the spinner stays visible.
                        JSONObject eventObject = response.optJSONObject("data").optJSONObject(user.getEvent_id());

                        if(eventObject == null)
                        {
                            return;
                        }
                        JSONArray notesArray = eventObject.optJSONArray("notes");
                        if(notesArray.length() <= 0)
                        {
                        }
                        // Copies each note's id, entity id, text and created time. The created
                        // time is reformatted through chatActivity.getDate before it is stored.
                        for(int i =0; i< notesArray.length();i++)
                        {

                            AgendaNotes agendaNotes = new AgendaNotes();
                            int id = notesArray.optJSONObject(i).optInt("id");
                            String entityType = notesArray.optJSONObject(i).optString("entityType");
                            int entityId = notesArray.optJSONObject(i).optInt("entityId");
                            String date = notesArray.optJSONObject(i).optString("created");
                            String note = notesArray.optJSONObject(i).optString("note");


                            agendaNotes.setId(id);
                            String dateRedefined = chatActivity.getDate(date);
                            agendaNotes.setCreated(dateRedefined);
                            agendaNotes.setEntityId(entityId);
                            agendaNotes.setNote(note);
                            agendaNotesList.add(agendaNotes);


                        }
                        saveNotesAdapter.notifyDataSetChanged();
                        // Scrolls to the last note so the end of the list is in view after the
                        // refresh.
                        listOfNotes.scrollToPosition(agendaNotesList.size()-1);
                        // After a successful parse the problem view and spinner are hidden and the
                        // list is made visible.
                        if(noInternetConnection.getVisibility() == View.VISIBLE)
                        {
                            noInternetConnection.setVisibility(View.GONE);
                        }
                        if(listOfNotes.getVisibility() == View.GONE)
                        {
                            listOfNotes.setVisibility(View.VISIBLE);
                        }
                        if(progressBar.getVisibility() == View.VISIBLE)
                        {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The default text is hidden when notes exist. Otherwise it shows the
                        // empty-session message.
                        if(agendaNotesList.size() != 0)
                        {
                            defaultText.setVisibility(View.GONE);
                        }
                        else
                        {
                            defaultText.setText("No notes for this session");

                        }
                    } else {
                        if(progressBar.getVisibility() == View.VISIBLE)
                        {
                            progressBar.setVisibility(View.GONE);
                        }
                        defaultText.setText("No notes for this session");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only the "No Internet connection." message from getMessage switches to the
                // problem view. Other errors change nothing on screen, so the spinner keeps
                // running.
                String errorMessage = getMessage(error);
                if (errorMessage.equals("No Internet connection.")) {
                    showNoInternetConnection(noInternetConnection);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the User-Agent value computed in onCreate as the request's only header.
                params.put("User-Agent", header);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * Posts the typed note as form parameters through CustomRequest and shows the spinner while it
     * runs. On status code 1 the field is cleared and loadData fetches the whole list again, so
     * the new note appears through getData and is never added locally.
     */
    private void saveNotesToData(){


        if(progressBar.getVisibility() == View.GONE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        String url =  "https://api.eventapp.example/index.php/v1/user/notes/"+getString(R.string.api_key);
        Map<String,String> params = new HashMap<>();
        params.put("user",user.getUserID());
        params.put("entityType","agenda");
        params.put("entityId",agenda.getAgendaID());
        params.put("note",typeNotes.getText().toString());
        // "published", "euser" and "source" are fixed for every note. "key" repeats the API key
        // that already appears in the URL.
        params.put("published","1");
        params.put("key",getString(R.string.api_key));
        params.put("euser","1");
        params.put("source",getString(R.string.api_user)+getString(R.string.app_id));

        final CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Any status other than 1 also clears the field, so the typed text is discarded,
                // and a generic retry snackbar is shown.
                int status_code = response.optJSONObject("status").optInt("code");
                if(status_code == 1)
                {
                    typeNotes.setText("");
                    loadData();

                }
                else
                {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    typeNotes.setText("");
                    Snackbar.make(coordinatorLayout,"Connection error.Please try again.",Snackbar.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the spinner stops and the offline message brings up the
                // problem view. Every error message is also shown in a snackbar, and the typed
                // text is kept.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                String erroMessage = getMessage(error);
                if (erroMessage.equals("No Internet connection.")) {
                    showNoInternetConnection(noInternetConnection);
                }

                Snackbar.make(coordinatorLayout,erroMessage,Snackbar.LENGTH_SHORT).show();

            }
        }) {};
        AppController.getInstance().addToRequestQueue(request);

    }

}
