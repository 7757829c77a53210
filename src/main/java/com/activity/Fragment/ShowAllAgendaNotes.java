/*
 * Shows the signed-in user's notes for a chosen set of agenda items in a swipe-to-refresh list.
 * onCreateView reads the wanted agenda ids from the fragment arguments and calls loadData.
 * loadData builds the notes URL and drops any cached copy when online, then hands the URL to
 * getData. getData's Volley callback parses the JSON, builds one AgendaNotesAll per requested id,
 * and installs a fresh adapter. onRefresh reruns loadData, and the fields agendaNotesAlls,
 * showAllNotesAdapter and swipeRefreshLayout are shared between these callbacks.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.adapter.ShowAllNotesAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.AgendaNotesAll;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the refresh listener for its own SwipeRefreshLayout, so pulling down the list calls
 * onRefresh on this fragment.
 */
public class ShowAllAgendaNotes extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView listOfAgendaNotes;
    private ShowAllNotesAdapter showAllNotesAdapter;
    private User user;
    private ChatActivity chatActivity;
    /**
     * Replaced in onCreateView by the "notes_array" argument, so the fragment must be created with
     * that argument set.
     */
    private ArrayList<Integer> agendaIds = new ArrayList<>();
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rebuilt as a new list on every getData call, so onRefresh clears only the list from the most
     * recent load.
     */
    private List<AgendaNotesAll> agendaNotesAlls;
    private View no_connection;
    private TextView defaultText;
    private String tabname;
    /**
     * Written by the success callback and kept between requests.
     */
    NetworkResponse lastResponse = null;
    String responseBody = null;

    public ShowAllAgendaNotes() {

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_agenda_notes, container, false);
        listOfAgendaNotes = (RecyclerView) view.findViewById(R.id.agenda_notes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listOfAgendaNotes.setLayoutManager(linearLayoutManager);
        user = AppController.getInstance().getSavedUser();
        chatActivity = new ChatActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        no_connection = view.findViewById(R.id.con_problem_view);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        defaultText = (TextView) view.findViewById(R.id.default_text);
        // Label used in the empty-state prompt. A blank value falls back to "Agenda", so the
        // prompt reads "Create notes from Agenda".
        tabname = AppController.getInstance().getEventModel().getTabName().getAgendaTab();
        if (StringChecker.isBlank(tabname)) {
            tabname = "Agenda";
        }

        // Throws if getArguments() is null, and the size log below throws if the list is missing.
        agendaIds = getArguments().getIntegerArrayList("notes_array");
        System.out.println("notes array in fragment" + agendaIds.size());
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadData();
        return view;

    }

    private void loadData() {
        // The user id and event id come from the saved user, so the query covers all agenda notes
        // of that user for the current event.
        String private_notes_url = "https://api.eventapp.example/index.php/v1/user/notes/" + getString(R.string.api_key) + "?user=" + user.getUserID() + "&entityType=agenda&event=" + user.getEvent_id();
        System.out.println(private_notes_url);
        // Online, the cached entry for this exact URL is removed first so the request goes to the
        // network. Offline, the same request is queued and any existing cache entry stays in
        // place.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                //remove cache if available
                Cache cache = AppController.getInstance().getRequestQueue().getCache();
                Cache.Entry entry = cache.get(private_notes_url);
                if (entry != null)
                    cache.remove(private_notes_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData(private_notes_url);
        } else {
            getData(private_notes_url);
        }
    }

    private void getData(String url) {
        agendaNotesAlls = new ArrayList<>();
        // CacheRequest takes the method, URL, a 60 * 1000L millisecond value and the two listeners
        // below.
        CacheRequest request = new CacheRequest(Request.Method.GET, url, 60 * 1000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                if (response != null) {
                    lastResponse = response;
                    try {
                        // Decodes the raw bytes with the charset named in the response headers.
                        responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (responseBody != null) {

                        JSONObject response_jsonObject = null;
                        try {
                            response_jsonObject = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (response_jsonObject != null) {
                            JSONObject status_jsonObject = response_jsonObject.optJSONObject("status");
                            int status = status_jsonObject.optInt("code");
                            // Only a status code of 1 fills the list. Any other code shows the
                            // "Create notes from" prompt instead.
                            if (status == 1) {
                                JSONObject data_jsonObject = response_jsonObject.optJSONObject("data");
                                // Event data sits under a key equal to the user's event id, and a
                                // missing key leaves the screen unchanged.
                                JSONObject event_data_jsonObject = data_jsonObject.optJSONObject(user.getEvent_id());
                                if (event_data_jsonObject != null) {
                                    if (agendaIds.size() > 0) {
                                        // Output order follows agendaIds, not the server's order.
                                        // For ids [5, 9] and notes with entityId 9 then 5, note 5
                                        // is listed first and note 9 second.
                                        for (int i = 0; i < agendaIds.size(); i++) {
                                            AgendaNotesAll agendaNotesAll = new AgendaNotesAll();

                                            JSONArray agenda_notes_jsonArray = event_data_jsonObject.optJSONArray("notes");
                                            // An entry is added for each id only when the notes
                                            // array has at least one element.
                                            if (agenda_notes_jsonArray.length() > 0) {
                                                for (int j = 0; j < agenda_notes_jsonArray.length(); j++) {
                                                    int entityId = agenda_notes_jsonArray.optJSONObject(j).optInt("entityId");
                                                    // Compares the Integer id with the boxed int, so the
                                                    // match is by value. If several notes share an id,
                                                    // the last one with an "agenda" object sets the
                                                    // fields.
                                                    if (agendaIds.get(i).equals(entityId)) {
                                                        String note = agenda_notes_jsonArray.optJSONObject(j).optString("note");
                                                        JSONObject agenda_events_jsonobject = agenda_notes_jsonArray.optJSONObject(j).optJSONObject("agenda");
                                                        if (agenda_events_jsonobject != null) {
                                                            String agendaTitle = agenda_events_jsonobject.optString("title");
                                                            String agendaDescription = agenda_events_jsonobject.optString("description");
                                                            System.out.println(entityId + "========================" + note);
                                                            agendaNotesAll.setId(entityId);
                                                            agendaNotesAll.setNote(note);
                                                            agendaNotesAll.setAgendaTitle(agendaTitle);
                                                            agendaNotesAll.setAgendaDescrition(agendaDescription);
                                                        }

                                                    }

                                                }
                                                // Added after the scan even when no note matched, so
                                                // that entry keeps its default field values.
                                                agendaNotesAlls.add(agendaNotesAll);
                                            }

                                        }
                                        // A new adapter is made on each load instead of updating
                                        // the old one.
                                        showAllNotesAdapter = new ShowAllNotesAdapter(getContext(), agendaNotesAlls);
                                        listOfAgendaNotes.setAdapter(showAllNotesAdapter);
                                        // Stops the spinner started by a pull-to-refresh. Only
                                        // this branch and the error listener stop it.
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                        if (defaultText.getVisibility() == View.VISIBLE) {
                                            defaultText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An empty id list means nothing was chosen, so the prompt
                                        // replaces the list.
                                        if (defaultText.getVisibility() == View.GONE) {
                                            defaultText.setVisibility(View.VISIBLE);
                                        }
                                        defaultText.setText("Create notes from " + tabname);
                                    }
                                }
                            } else {
                                if (defaultText.getVisibility() == View.GONE) {
                                    defaultText.setVisibility(View.VISIBLE);
                                }
                                defaultText.setText("Create notes from " + tabname);

                            }
                        }

                    }
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner on any network or server error and shows a toast with a
                // message built by BaseActivity.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(AppController.getInstance(), new BaseActivity().getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Adds no headers of its own, so the request uses Volley's default headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        AppController.getInstance().addToRequestQueue(request);

    }

    @Override
    public void onRefresh() {
        // When items are shown, the list is emptied and the adapter notified before reloading, so
        // old notes disappear while the request runs.
        if (agendaNotesAlls.size() > 0) {
            agendaNotesAlls.clear();
            showAllNotesAdapter.notifyDataSetChanged();

            loadData();
        } else {
            // Here there is nothing to clear, so the spinner is stopped at once before the new
            // load.
            swipeRefreshLayout.setRefreshing(false);
            loadData();
        }
    }
}
