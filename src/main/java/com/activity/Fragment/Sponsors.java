/*
 * Shows a scrollable list of sponsors for the signed-in user's event and edition, and lets the
 * user send a sponsorship enquiry. onCreate wires the views and calls loadData, which builds the
 * listing URL, drops any cached copy when online, and passes it to getData. getData's callback
 * turns each response entry into a Sponsers model and appends it to sponsersList, which the
 * adapter displays. Pull-to-refresh (onRefresh) clears that shared list before reloading, while
 * retry reloads without clearing it. The "want to sponsor" link opens messageDialog, whose send
 * button passes the typed text plus a marker suffix to sendMessage; sendMessage posts an enquiry
 * and reacts to the status in the reply.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResSponsors;
import com.model.Sponsers;
import com.model.SponsersListAdapter;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sponsors extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Written while sendMessage walks the "invalidData" array of a failed reply; they hold the
     * field name and reason of the entry last read.
     */
    String invalidReason, invalidField;
    /**
     * Backing list shared with the adapter. getData only appends to it, and onRefresh is the one
     * place that empties it.
     */
    private List<Sponsers> sponsersList = new ArrayList<>();
    private RecyclerView sponsersRecycleview;
    private SponsersListAdapter adapter;
    private static final String TAG = "RecyclerViewExample";
    private Toolbar toolbar;
    private User user;
    private String tabName;
    private String apiUrlWithQes;
    private String apiUrlWoutQues;
    private String apiUrl;
    /**
     * Path segment appended to the v2 auth URL that sendMessage posts to.
     */
    private String authPath;
    private TextView wantToSposors;
    /**
     * User-Agent value captured once in onCreate and sent with every listing request from getData.
     */
    private String header;
    private ProgressBar progressBar;
    private View v_conProbelm;
    /**
     * Given the blank-screen view in onCreate so that showView(tabName) can display the empty
     * state when a load returns no sponsors.
     */
    private BaseFragment baseFragment = new BaseFragment();
    private TextView default_message;
    private LinearLayout eventSwitch;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View blank_screen_ads;
    /**
     * Response state reused by getData; sponsorsResponse is replaced with a new empty object at
     * the start of each call.
     */
    ResSponsors sponsorsResponse;
    Gson gson;
    String responseJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsors);
        user = AppController.getInstance().getSavedUser();
        authPath = AppController.getInstance().withQuestion("abc");
        sponsersRecycleview = (RecyclerView) findViewById(R.id.recycler_view);
        sponsersRecycleview.setLayoutManager(new LinearLayoutManager(this));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar title comes from the event's sponsors tab name, with "Sponsors" as the fallback
        // when that name is blank.
        tabName = AppController.getInstance().getEventModel().getTabName().getSponsorsTab();
        if (StringChecker.isBlank(tabName)) {
            tabName = "Sponsors";
        }
        if (StringChecker.isNotBlank(tabName)) {
            toolbar.setTitle(tabName);
        }
        setSupportActionBar(toolbar);
        blank_screen_ads = findViewById(R.id.blank_screen_ads);
        // Must follow setSupportActionBar, because getSupportActionBar returns the toolbar
        // installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        default_message = (TextView) findViewById(R.id.defualt_message);
        eventSwitch = (LinearLayout) findViewById(R.id.event_switch);
        // The event switch row is hidden on this screen.
        eventSwitch.setVisibility(View.GONE);
        v_conProbelm = findViewById(R.id.con_problem_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        wantToSposors = (TextView) findViewById(R.id.want_to_sponsor);
        wantToSposors.setVisibility(View.VISIBLE);
        // Pull-to-refresh gestures are routed to onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Must run before loadData so that the empty-state view is in place if the first response
        // has no data.
        baseFragment.setView(blank_screen_ads, Sponsors.this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The adapter is built over sponsersList now but attached to the RecyclerView only after
        // the first non-empty response.
        adapter = new SponsersListAdapter(this, sponsersList);
        // Runs after progressBar and adapter are assigned, because loadData reads the progress
        // bar's visibility and the response callbacks use both.
        loadData();
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        wantToSposors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the saved user's ID equals this fixed value, AlertDialogController shows
                // its "login" alert instead of the message dialog.
                if (!user.getUserID().equals("123456789")) {
                    // The marker is appended to whatever the user types. sendMessage checks for it
                    // with endsWith to decide whether to record a sponsor tracking event.
                    messageDialog("/*Sponsorship request*/");
                } else {
                    AlertDialogController.AlertDialogController(Sponsors.this, "login");
                }
            }
        });
    }

    private void loadData() {
        // The URL requests sponsors for the user's event id and edition id, sorted by position in
        // ascending order. The same string is the key used for the cache lookup below.
        apiUrl = "https://api.eventapp.example/index.php/v1/event/detail/" + getString(R.string.api_key)
                + "?id=" + user.getEvent_id() + "&edition=" + user.getEditionID() + "&infoType="
                + "sponsors&sortBy=position&sortOrder=asc&publised=1";
        // The spinner is shown only if it is hidden and no swipe refresh is running, so a
        // pull-to-refresh never shows two loading indicators.
        if (progressBar.getVisibility() == View.GONE) {
            if (!swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        if (ConnectionProvider.isConnectingToInternet(Sponsors.this)) {
            // Drop the cached response so fresh data is fetched while online
            try {
                // Cache access is wrapped so that any failure is only logged and the request is
                // still issued. When offline, the cached entry is left in place.
                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData(apiUrl);
        } else
            getData(apiUrl);
    }

    private void getData(String url) {
        // A fresh ResSponsors is created on each call, so a failed decode leaves an empty object
        // rather than the previous call's response.
        sponsorsResponse = new ResSponsors();
        gson = new Gson();
        // The listener receives the raw NetworkResponse, and decoding to JSON is done by hand
        // below.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, url, 0,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        if (response != null) {
                            try {
                                // The body bytes are decoded with the charset named in the
                                // response headers before Gson maps them to ResSponsors.
                                responseJson = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                sponsorsResponse = gson.fromJson(responseJson, ResSponsors.class);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            try {
                                // An empty data array leads to the empty-state branch. A non-empty
                                // array whose status code is not "1" matches neither branch, so
                                // the views are left as they are.
                                if (sponsorsResponse.data.size() > 0) {
                                    if (sponsorsResponse.status.code.equals("1")) {
                                        Sponsers model;
                                        for (ResSponsors.Data sponsor : sponsorsResponse.data) {
                                            model = new Sponsers();
                                            model.setTitle(sponsor.company.name);
                                            model.setContent(sponsor.title);
                                            // The sponsor's own logo takes priority over the
                                            // company logo. When both are blank, the picture URL
                                            // is never set on the model.
                                            if (StringChecker.isNotBlank(sponsor.logo)) {
                                                model.setPic_url(sponsor.logo);
                                            } else if (StringChecker.isNotBlank(sponsor.company.logo)) {
                                                model.setPic_url(sponsor.company.logo);
                                            }
                                            // These reads go through company and location. A null
                                            // nested object throws, and the outer catch only logs
                                            // it, which stops the loop after the models already
                                            // added.
                                            model.setCity(sponsor.company.location.cityName);
                                            model.setCountry(sponsor.company.location.countryName);
                                            model.setWebsite(sponsor.company.website);
                                            sponsersList.add(model);
                                        }
                                        if (sponsersList.size() == 0) {
                                            if (progressBar.getVisibility() == View.VISIBLE) {
                                                progressBar.setVisibility(View.GONE);
                                            }
                                            if (wantToSposors.getVisibility() == View.VISIBLE) {
                                                wantToSposors.setVisibility(View.GONE);
                                            }
                                            baseFragment.showView(tabName);
                                        } else {

                                            // Stops the pull-to-refresh spinner, then attaches the
                                            // adapter so that the appended models are bound and
                                            // shown.
                                            if (swipeRefreshLayout.isRefreshing()) {
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                            sponsersRecycleview.setAdapter(adapter);
                                            if (progressBar.getVisibility() == View.VISIBLE) {
                                                progressBar.setVisibility(View.GONE);
                                            }
                                            if (sponsersRecycleview.getVisibility() == View.GONE) {
                                                sponsersRecycleview.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } else {
                                    // No sponsors: the spinner and the "want to sponsor" link are
                                    // hidden, and the blank-screen view is shown with the tab
                                    // name.
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if (wantToSposors.getVisibility() == View.VISIBLE) {
                                        wantToSposors.setVisibility(View.GONE);
                                    }
                                    baseFragment.showView(tabName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path always hides the spinner. The views change only when the device
                // is offline: with an empty list, the RecyclerView gives way to the
                // connection-problem view, which calls retry when tapped.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                BaseActivity baseActivity = new BaseActivity();
                String message = baseActivity.getMessage(error);
                if (!ConnectionProvider.isConnectingToInternet(Sponsors.this)) {
                    if (sponsersList.size() == 0) {
                        if (sponsersRecycleview.getVisibility() == View.VISIBLE) {
                            sponsersRecycleview.setVisibility(View.GONE);
                        }
                        if (v_conProbelm.getVisibility() == View.GONE) {
                            v_conProbelm.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Rows already loaded stay visible, and the error text is shown in a
                        // snackbar that stays until dismissed.
                        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each listing request carries only the User-Agent header captured in onCreate.
                Map<String, String> headers = new HashMap<>();
                AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // The request is queued, and its callbacks run later, so getData returns before any data
        // arrives.
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    public void retry() {
        // When online, the connection-problem view is hidden and the list is shown again before
        // reloading. sponsersList is not cleared here, so new entries are appended to any rows it
        // already holds.
        if (ConnectionProvider.isConnectingToInternet(Sponsors.this)) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (sponsersRecycleview.getVisibility() == View.GONE) {
                sponsersRecycleview.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            // When offline, a snackbar stays up whose Retry action calls retry again. The swipe
            // spinner is stopped here because no request will finish and stop it.
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    })
                    .show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(Sponsors.this)) {
            // The list is emptied and the adapter notified before reloading, so the response's
            // entries replace the old rows instead of being added after them. The RecyclerView
            // stays hidden until getData shows it again.
            sponsersList.clear();
            adapter.notifyDataSetChanged();
            if (sponsersRecycleview.getVisibility() == View.VISIBLE) {
                sponsersRecycleview.setVisibility(View.GONE);
            }
            loadData();
        } else {
            // This offline branch is the same as retry's: a persistent Retry snackbar, plus
            // stopping the spinner that the swipe gesture started.
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    })
                    .show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        // Records a screen view tagged with the package name followed by ",Sponsors" before the
        // superclass resume runs.
        String packageName = AppController.getInstance().getPackageName("abc");
        AppController.getInstance().trackScreenView(packageName + ",Sponsors");
        super.onResume();
    }

    private void messageDialog(final String messageSuffix) {

        LayoutInflater inflater = LayoutInflater.from(Sponsors.this);
        // The dialog uses the message_box layout with its "add other venue" link hidden, and its
        // own send button instead of dialog buttons.
        View promptsView = inflater.inflate(R.layout.message_box, null);
        final EditText messageBox = (EditText) promptsView.findViewById(R.id.message_box);
        Button send = (Button) promptsView.findViewById(R.id.send);
        TextView addVenue = (TextView) promptsView.findViewById(R.id.add_other_venue);
        addVenue.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Sponsors.this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Send Message");
        alertDialogBuilder.setView(promptsView);
        final AlertDialog messageAlert = alertDialogBuilder.create();
        messageAlert.show();
        // The listener is attached after show(). A blank message marks the field with an error and
        // leaves the dialog open. Only a non-blank send dismisses the dialog.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageBox.getText().toString();
                if (StringChecker.isNotBlank(message)) {
                    // The contact id is taken from the saved user's app contact and converted to a
                    // string.
                    sendMessage(message + messageSuffix, String.valueOf(user.getAppContact()), "defaulMsg");
                    messageAlert.dismiss();
                } else {
                    messageBox.setError("Please enter message");
                    Toast.makeText(Sponsors.this, "Please enter message", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void sendMessage(final String sendMsg, final String contactId, String defaultMsg) {

        // The encode key and user ID together form the "user" parameter.
        String timeHash = user.getEncodeKey();
        String userId = user.getUserID();
        final String apiUrl = "https://api.eventapp.example/index.php/v2/auth/" + authPath;
        // The progress dialog cannot be cancelled. It is dismissed on both the success path and
        // the error path of the request.
        final ProgressDialog pd = new ProgressDialog(Sponsors.this);
        pd.setMessage("Please Wait.....");
        pd.show();
        pd.setCancelable(false);
        Map<String, String> params = new HashMap<>();
        // The value has the form "encode_<id>_<key>"; for example, ID 42 with key k1 gives
        // "encode_42_k1".
        params.put("user", "encode_" + userId + "_" + timeHash);
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        // These parameters send the message as an enquiry about a company entity identified by the
        // contact id.
        params.put("entity_id", contactId);
        params.put("action", "enquiry");
        params.put("message", sendMsg);
        params.put("euser", "1");
        params.put("entity_type", "company");
        // Source is the api_user string resource followed directly by the app_id string resource.
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, apiUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.dismiss();
                        AppLog.d("in on responce ==>" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            // A status of "1" means success. A tracking event is recorded only
                            // when the text carries the sponsorship marker, and it is labelled
                            // with the package name, the contact and the user ID.
                            if (status.equals("1")) {
                                if (sendMsg.endsWith("/*Sponsorship request*/")) {
                                    String appName = getPackageName();
                                    AppController.getInstance().trackEvent("Sponsor " + appName, String.valueOf(user.getAppContact()), user.getUserID());
                                }
                                Toast.makeText(Sponsors.this, "Successfully sent", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("0")) {

                                // A status of "0" is handled by walking error.invalidData. Each
                                // entry with a non-blank field and reason gives its own reaction,
                                // so several entries produce several toasts or screens. A missing
                                // "error" or "invalidData" key throws a JSONException, which is
                                // only logged.
                                try {
                                    JSONObject errorObj = response.getJSONObject("error");
                                    JSONArray invalidArr = errorObj.getJSONArray("invalidData");
                                    for (int i = 0; i < invalidArr.length(); i++) {
                                        JSONObject jsonObj = invalidArr.getJSONObject(i);
                                        invalidField = jsonObj.optString("what");
                                        invalidReason = jsonObj.optString("why");
                                        if (StringChecker.isNotBlank(invalidField) && StringChecker.isNotBlank(invalidReason)) {
                                            // A missing city or country sends the user to
                                            // CompleteProfile. A limit error shows its field name
                                            // as the dialog title and its reason as the message.
                                            if (invalidField.equals("city") || invalidField.equals("country")) {
                                                if (progressBar.getVisibility() == View.VISIBLE) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                                Toast.makeText(Sponsors.this, "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(Sponsors.this, CompleteProfile.class);
                                                startActivity(intent);
                                            } else if (invalidField.equals("exceed-limit")) {
                                                new AlertDialog.Builder(Sponsors.this, R.style.AppCompatAlertDialogStyle)
                                                        .setTitle(invalidField).setMessage(invalidReason).show();
                                            } else {
                                                Toast.makeText(Sponsors.this, "Failed to send", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error, the progress dialog is closed and a "Failed to
                // send" toast is shown.
                pd.dismiss();
                Toast.makeText(Sponsors.this, "Failed to send", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The User-Agent is computed again here instead of reusing the header field set in
                // onCreate.
                String header = AppController.getInstance().UserAgent("abc");
                headers.put("User-Agent", header);
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


}
