/*
 * Shows the documents of the saved user's event in a vertical list. onCreate sets up the views and
 * toolbar, then loadData checks connectivity and either shows the no-connection view or calls
 * getData, which queues a Volley GET for the event's documents. A response with status code 1 goes
 * to handleData, which maps it into DocsModel rows for EventDocsAdapter. Any other code passes
 * screenName to the BaseFragment blank-screen view, and a network error shows a Snackbar plus the
 * no-connection view.
 */
package com.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.activity.Fragment.BaseFragment;
import com.adapter.EventDocsAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.DocsModel;
import com.model.ResDocs;
import com.model.User;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventDocs extends BaseActivity {


    private RecyclerView docsList;
    private EventDocsAdapter eventDocsAdapter;
    /**
     * Rows for the adapter. handleData appends to this list and never clears it, so it grows with
     * each successful response this instance handles.
     */
    private List<DocsModel> docsModels = new ArrayList<>();
    private Toolbar toolbar;
    private User user;
    private String screenName;
    private ProgressBar progressBar;
    private View noInternetConnection;
    private BaseFragment baseFragment;
    private View blank_adsView;
    ResDocs docsResponse;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docs_activity);

        /* Widgets */
        this.docsList = (RecyclerView) findViewById(R.id.docs_list);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.blank_adsView = findViewById(R.id.blank_screen_ads);

        /* Initialization */
        this.user = AppController.getInstance().getSavedUser();

        // The tab_name extra becomes the toolbar title. It is also passed to the blank-screen view
        // when the server reports a non-success status.
        if (getIntent() != null) {
            screenName = getIntent().getStringExtra("tab_name");
        }

        noInternetConnection = findViewById(R.id.con_problem_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        this.docsList.setHasFixedSize(true);

        this.baseFragment = new BaseFragment();
        // BaseFragment is used here only as a helper bound to the blank_screen_ads view and this
        // activity. It is not attached through a fragment transaction.
        this.baseFragment.setView(blank_adsView, this);

        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        this.docsList.setLayoutManager(layoutManager);

        // A null or blank extra falls back to the fixed title "Event Docs".
        if (StringChecker.isNotBlank(screenName)) {
            this.toolbar.setTitle(screenName);
        } else {
            this.toolbar.setTitle("Event Docs");
        }

        /* Toolbar */

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDocs.this.finish();
            }
        });


        loadData();
    }

    private void loadData() {
        if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
            getData();
        } else {
            // Offline, the list is hidden and no request is queued. loadData runs only from
            // onCreate, so nothing retries later.
            this.docsList.setVisibility(View.GONE);
            showNoInternetConnection(noInternetConnection);
        }

    }


    private void getData() {

        docsResponse = new ResDocs();

        // The event id comes from the saved user, and infoType=documents asks the event detail
        // endpoint for its documents section.
        String api = "https://api.events.example/index.php/v1/event/detail/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&infoType=documents";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, api, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null body runs neither branch, so the progress bar stays visible.
                if (response != null) {
                    docsResponse = gson.fromJson(response.toString(), ResDocs.class);

                    // Only status code 1 counts as success. Every other code hides the progress
                    // bar and shows the blank-screen view titled with screenName.
                    if (docsResponse.status.code == 1) {
                        handleData(docsResponse.data);
                    } else {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        baseFragment.showView(screenName);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The text from getMessage is shown in a Snackbar. The no-connection view is shown
                // for every error type, not only for connectivity failures.
                String message = getMessage(error);
                Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                showNoInternetConnection(noInternetConnection);

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void handleData(List<ResDocs.Data> data) {

        // An empty list sets no adapter, so the RecyclerView stays empty. The progress bar is
        // still hidden below.
        if (data.size() > 0) {

            for (ResDocs.Data dataRes : data) {
                DocsModel docsModel = new DocsModel();
                // The row's name is taken from cdnUrl and its link from value. A null or blank
                // cdnUrl becomes "", so the adapter always gets a non-null name.
                String name = dataRes.cdnUrl;
                if (!StringChecker.isNotBlank(name)) {
                    name = "";
                }
                docsModel.setName(name);
                docsModel.setUrl(dataRes.value);
                docsModels.add(docsModel);
            }

            this.eventDocsAdapter = new EventDocsAdapter(this, docsModels);
            this.docsList.setAdapter(eventDocsAdapter);

        }
        this.progressBar.setVisibility(View.GONE);

    }

}
