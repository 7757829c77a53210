/*
 * Shows one event organiser's details and contact list, and lets the user send the organiser a
 * message or a stall booking request. The organiser comes from a serialized Intent extra and fills
 * the header views, while the contacts are fetched from a listing endpoint and appended to
 * organiserContacts, which is the same list the ListView adapter reads. The floating button opens
 * a single-choice dialog; the chosen index is kept in the position field, and OK routes to
 * messageDialog (then sendMessage) or to sendStallBooking. Both of those POST to an auth endpoint
 * and report the outcome through Snackbar, Toast or an alert. retry re-runs loadData once a
 * connection is back.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.OrganiserContactDetail;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.OrganiserContact;
import com.model.OrganiserModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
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

/**
 * Each network callback below runs on the main thread through Volley and changes the views
 * directly, so onCreate must have bound every view before loadData starts a request.
 */
public class Organiser extends BaseActivity {
    private OrganiserModel organiserModel;
    private TextView tvOrgName, tvOrgAdd, tvOrgLoc, default_message;
    private ListView contactList;
    /**
     * This list is passed by reference to the OrganiserContactDetail adapter, so getData only adds
     * to it and then calls notifyDataSetChanged; it never replaces the list.
     */
    private List<OrganiserContact> organiserContacts;
    private OrganiserContactDetail organiserContactDetail;
    private Toolbar toolbar;
    private User user;
    /**
     * Holds the decoded body of the latest contacts response; if decoding throws, the previous
     * value (or null) is what gets parsed.
     */
    String responseBody;
    private TextView tvTitleOrg, tvTitleDes;
    private String query, tabName;
    private View v_conProbelm;
    private ProgressBar progressBar;
    private LinearLayout llOrgDetail;
    private ImageView logo;
    private FloatingActionButton contactOption;
    private CoordinatorLayout coordinateLayout;
    /**
     * Index chosen in the contact dialog: 0 is stall booking, 1 is sponsorship, 2 is other, and -1
     * means nothing is selected yet.
     */
    private int position = -1;
    /**
     * Overwritten for each invalidData entry in a failed response, so after the loop they hold the
     * last entry examined.
     */
    String invalidWhat, invalidWhy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organiser);
        organiserContacts = new ArrayList<OrganiserContact>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        user = AppController.getInstance().getSavedUser();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        llOrgDetail = (LinearLayout) findViewById(R.id.ll_org_detail);
        tvOrgName = (TextView) findViewById(R.id.tv_org_name);
        tvOrgAdd = (TextView) findViewById(R.id.tv_org_add);
        tvOrgLoc = (TextView) findViewById(R.id.tv_org_loc);
        default_message = (TextView) findViewById(R.id.defualt_message);
        v_conProbelm = findViewById(R.id.con_problem_view);
        contactList = (ListView) findViewById(R.id.organiser_contact_list);
        logo = (ImageView) findViewById(R.id.logo);
        contactOption = (FloatingActionButton) findViewById(R.id.contact_option);
        coordinateLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // The adapter is built on the still-empty list; rows appear only after getData fills it
        // and notifies.
        organiserContactDetail = new OrganiserContactDetail(this, R.layout.organiser_contact_row, organiserContacts);
        contactList.setAdapter(organiserContactDetail);
        // The organiser tab label from the shared event model is the toolbar title; a blank label
        // falls back to "Organiser", so the title check below always sees a non-blank value.
        tabName = AppController.getInstance().getEventModel().getTabName().getOrganiserTab();
        if (StringChecker.isBlank(tabName)) {
            tabName = "Organiser";
        }
        if (StringChecker.isNotBlank(tabName)) {
            toolbar.setTitle(tabName);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The result is kept in query and later appended to the auth URL used by sendMessage.
        query = AppController.getInstance().withQuestion("abc");

        // loadData needs user and the views assigned above, because it reads user.getEvent_id()
        // and toggles these views.
        loadData();
        // The connection-problem view doubles as a retry button once getData's error path has
        // shown it.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        // list of single item select
        final CharSequence[] items = {"Stall Booking Request", "Sponsorship", "Other"};


        // The button is hidden by loadData when no organiser was passed in, so the dialog and
        // messageDialog only run with a non-null organiserModel.
        contactOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id = user.getUserID();
                // get user_id
                if (!user_id.equals("123456789")) {
                    // Reset on each open so a choice left over from an earlier dialog cannot be
                    // sent again.
                    position = -1;
                    // Create the required Alert diolog
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Organiser.this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Contact Organiser").setIcon(R.drawable.message_alert).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        @Override
                        // capture the position of list of item when user click on any item
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only records the tapped row; nothing is sent until OK is pressed.
                            position = i;
                        }
                        // set the positive action when user click ok
                    }).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // When offline, OK does nothing beyond closing the dialog.
                            if (ConnectionProvider.isConnectingToInternet(Organiser.this)) {
                                // Other sends the user's text unchanged, while sponsorship appends
                                // the marker string that sendMessage later compares against for
                                // event tracking.
                                if (position == 2) { // Other request
                                    messageDialog("");
                                } else if (position == 1) { // sponsorship request
                                    messageDialog("/*Sponsorship request*/");
                                } else if (position == 0) { // stall booking request
                                    sendStallBooking();
                                } else if (position == -1) { // no option selected
                                    // OK has already closed the dialog, so it is shown again from
                                    // the same builder and the user can pick an option.
                                    builder.show();
                                    Snackbar.make(coordinateLayout, "Please select any option", Snackbar.LENGTH_SHORT).show();
                                }

                            }
                        }
                        // when user select cancel button
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                } else {
                    // Reached only for the fixed user ID checked above.
                    AlertDialogController.AlertDialogController(Organiser.this, "login");
                }


            }


        });


    }


    /**
     * Fills the organiser header from the Intent and then requests the contact list; retry also
     * calls this.
     */
    private void loadData() {

        // Replaced by the extra when an Intent exists; the extra may be missing, and then
        // organiserModel becomes null.
        organiserModel = new OrganiserModel();
        if (getIntent() != null) {
            organiserModel = (OrganiserModel) getIntent().getSerializableExtra("organiserModel");
        }

        // With no organiser, the details block and the contact button are hidden and the empty
        // default message is shown instead.
        if (organiserModel == null) {
            if (llOrgDetail.getVisibility() == View.VISIBLE) {
                llOrgDetail.setVisibility(View.GONE);
            }
            if (default_message.getVisibility() == View.GONE) {
                default_message.setVisibility(View.VISIBLE);
            }
            default_message.setText("");
            contactOption.setVisibility(View.GONE);
        } else {
            tvOrgName.setText(organiserModel.getOrganiserName());
            tvOrgAdd.setText(organiserModel.getOrganiseAddress());
            String city = organiserModel.getCity();
            String country = organiserModel.getCountry();
            // Builds "city, country" when both are present, for example "Paris" and "France" give
            // "Paris, France"; if only one is null the other is shown alone, and if both are null
            // the text is set to null.
            if (city != null && country != null) {
                tvOrgLoc.setText(city + ", " + country);
            } else {
                if (city == null) {
                    tvOrgLoc.setText(country);
                }
                if (country == null) {
                    tvOrgLoc.setText(city);
                }
            }
            // The logo view is removed when the model has no logo URL, so no empty image area is
            // left.
            if (StringChecker.isNotBlank(organiserModel.getLogo())) {
                Picasso.with(this).load(organiserModel.getLogo()).into(logo);
            } else {
                logo.setVisibility(View.GONE);
            }
        }
        // This local query shadows the field and is appended directly after the event ID in the
        // listing URL.
        String query = AppController.getInstance().withoutQuestion("abc");
        String url = "https://api.events.example/index.php/listing/organizer_contacts?event=" +
                user.getEvent_id() + query;

        // Online, any cached response for this exact URL is removed first so the request fetches
        // fresh data; offline, the cached entry, if any, is left in place and the same request is
        // made.
        if (ConnectionProvider.isConnectingToInternet(this)) {
            try {
                // Cache access is wrapped so a failure there is only logged and does not stop the
                // fetch.
                if (AppController.getInstance().getRequestQueue().getCache().get(url) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData(url);
        } else {
            getData(url);
        }
    }

    /**
     * Hides the problem view and reloads only when a connection exists; otherwise it keeps the
     * problem view visible so the user can tap again.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(this)) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (llOrgDetail.getVisibility() == View.GONE) {
                llOrgDetail.setVisibility(View.VISIBLE);
            }
            // loadData re-reads the Intent and requests the contacts again; the parsed results are
            // appended to organiserContacts.
            loadData();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // The screen view is reported as the package name followed by ",Organiser" each time the
        // activity resumes.
        String packageName = AppController.getInstance().getPackageName("abc");
        AppController.getInstance().trackScreenView(packageName + ",Organiser");
        super.onResume();
    }

    /**
     * Makes a GET CacheRequest for the contact list; the success path parses and shows contacts,
     * and the error path chooses between the problem view and a Snackbar depending on whether
     * contacts are already listed.
     */
    private void getData(String url) {
        final String userAgent = AppController.getInstance().UserAgent("abc");
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET
                , url, 0L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                if (response != null) {
                    try {
                        // The charset comes from the response headers, so the bytes are decoded
                        // with the encoding the server declares.
                        responseBody = new String(response.data
                                , HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The body must be a JSON object with a "contacts" array; anything else
                        // throws JSONException and ends in the catch below.
                        JSONObject jsonObject = new JSONObject(responseBody);
                        JSONArray jsonArray=jsonObject.getJSONArray("contacts");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject object = jsonArray.optJSONObject(k);

                            OrganiserContact organiserContact = new OrganiserContact();
                            String name = object.optString("name");
                            // Entries named "Booth Manager" are skipped; for example, an array of
                            // three contacts with one such entry adds two rows.
                            if (!name.equals("Booth Manager")) {
                                // name, email and phone use getString, so a missing key throws and
                                // stops the loop; contacts added before that point stay in the
                                // list, but notifyDataSetChanged is not called.
                                organiserContact.setName(object.getString("name"));
                                organiserContact.setEmail(object.getString("email"));
                                organiserContact.setContactNmbr(object.getString("phone"));
                                organiserContact.setDesignation(object.optString("designation"));
                                organiserContact.setProfilePicture(object.optString("profilepicture"));

                                organiserContacts.add(organiserContact);
                            }
                        }
                        // An empty result, whether every entry was skipped or the array was empty,
                        // hides the spinner and shows the default message instead of the list.
                        if (organiserContacts.size() == 0) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (default_message.getVisibility() == View.GONE) {
                                default_message.setVisibility(View.VISIBLE);
                            }
                            default_message.setText("");
                        } else {
                            // The adapter shares organiserContacts, so this notify makes the new
                            // rows appear.
                            organiserContactDetail.notifyDataSetChanged();
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (contactList.getVisibility() == View.GONE) {
                                contactList.setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (JSONException e) {
                        // Parse failure is treated like an empty result: the spinner is hidden and
                        // the default message shown.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (default_message.getVisibility() == View.GONE) {
                            default_message.setVisibility(View.VISIBLE);
                        }
                        default_message.setText("");
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A new BaseActivity instance is used only to turn the Volley error into display
                // text.
                String errorMsg = new BaseActivity().getMessage(error);
                // With nothing listed yet, the details are hidden and the tappable problem view is
                // shown; if contacts are already shown they stay, and an indefinite Snackbar
                // carries the error.
                if (organiserContacts.size() == 0) {
                    if (llOrgDetail.getVisibility() == View.VISIBLE) {
                        llOrgDetail.setVisibility(View.GONE);
                    }

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);

                    }
                } else {
                    Snackbar.make(coordinateLayout, errorMsg, Snackbar.LENGTH_INDEFINITE).show();
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                AppController.getInstance().getPackageVersion("abc");

                // Only a User-Agent header is sent, built once when getData runs and captured by
                // this request.
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    // message dialog when user select sponsorship or other option
    private void messageDialog(final String msgType) {

        // Inflated with no parent because the view becomes the dialog's content through setView.
        View v = LayoutInflater.from(this).inflate(R.layout.message_box, null);
        final EditText messageBox = (EditText) v.findViewById(R.id.message_box);
        Button send = (Button) v.findViewById(R.id.send);
        TextView notGettingRes = (TextView) v.findViewById(R.id.add_other_venue);
        // The layout's extra venue link is not used for messages, so it is hidden.
        notGettingRes.setVisibility(View.GONE);


        AlertDialog.Builder builder = new AlertDialog.Builder(Organiser.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Send Message");


        builder.setView(v);
        // The dialog is created from the builder so the Send button inside the custom view can
        // dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.show();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text is rejected with a field error and a Snackbar, and the dialog stays
                // open; non-blank text gets msgType appended and is sent to the organiser's ID.
                String message = messageBox.getText().toString();
                if (StringChecker.isNotBlank(message)) {

                    // get the entity message
                    sendMessage(message + msgType, organiserModel.getOrganiser_id(), "defaulMsg");
                    // Closed only after a send is queued, so the user is not left waiting on an
                    // open dialog while the request runs.
                    dialog.dismiss();
                } else {
                    messageBox.setError("Please enter message");
                    Snackbar.make(coordinateLayout, "Please enter message",
                            Snackbar.LENGTH_LONG).show();
                }


            }
        });

    }

    // calling api when user send sponsorship or other request
    private void sendMessage(final String message, final String entityId, String flag) {
        // The user's details travel in the POST body; the URL carries only the query captured in
        // onCreate.
        String url = "https://api.events.example/index.php/v2/auth/" + query;
        final ProgressDialog progressDialog = new ProgressDialog(Organiser.this);
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        // Set non-cancelable so the user waits until the success or error listener dismisses it.
        progressDialog.setCancelable(false);

        // The message is sent as an enquiry about a company entity identified by entityId, with
        // the user encoded as "encode_" + user ID + "_" + encode key.
        HashMap<String, String> params = new HashMap<>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("entity_id", entityId);
        params.put("action", "enquiry");
        params.put("message", message);
        params.put("euser", "1");
        params.put("entity_type", "company");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppLog.d("in on responce ==>" + response);
                // A status of "1" means success; "0" means failure with details under
                // error.invalidData; any other status shows nothing.
                if (response != null) {
                    String status = response.optString("status");
                    if (status.equals("1")) {

                        // The event is tracked as a sponsorship request only when the whole
                        // message equals the marker string; any other text is tracked as an
                        // enquiry.
                        if(message.equals("/*Sponsorship request*/")) {
                            AppController.getInstance().trackEvent("Organiser", "Sponsorship request", user.getUserID());
                        }
                        else {
                            AppController.getInstance().trackEvent("Organiser", "enquiry", user.getUserID());
                        }

                        Snackbar.make(coordinateLayout, "Successfully sent", Snackbar.LENGTH_LONG).show();
                        Toast.makeText(Organiser.this, "Successfully sent", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("0")) {
                        // Each invalidData entry is handled only when both its "what" and "why"
                        // are non-blank.
                        try {
                            JSONObject responseObject = response.getJSONObject("error");
                            JSONArray invalidData = responseObject.getJSONArray("invalidData");
                            for (int i = 0; i < invalidData.length(); i++) {
                                JSONObject object = invalidData.getJSONObject(i);
                                invalidWhat = object.optString("what");
                                invalidWhy = object.optString("why");
                                if (StringChecker.isNotBlank(invalidWhat) && StringChecker.isNotBlank(invalidWhy)) {
                                    // A missing city or country sends the user to CompleteProfile
                                    // with a reminder; for an "exceed-limit" entry, the server's
                                    // "why" text is shown in an alert titled with "what".
                                    if (invalidWhat.equals("city") || invalidWhat.equals("country")) {
                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        Intent profile = new Intent(Organiser.this, CompleteProfile.class);
                                        startActivity(profile);
                                        Toast.makeText(Organiser.this, "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
                                    } else if(invalidWhat.equals("exceed-limit")){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Organiser.this,R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle( invalidWhat)
                                                .setMessage( invalidWhy).show();
                                    }
                                    else {
                                        // Any other reason shows a generic failure; if several
                                        // entries qualify, one message appears for each of them.
                                        Snackbar.make(coordinateLayout, "Failed to send", Snackbar.LENGTH_SHORT).show();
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
                // On a network error only the progress dialog is closed; no message is shown.
                progressDialog.dismiss();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The User-Agent is fetched again each time the request asks for its headers.
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    // stall booking for attending the event
    private void sendStallBooking() {
      // The event ID goes into both the URL query and the POST body of the attend request.
      final   String eventId = user.getEvent_id();
        // The query string carries the user ID, event ID, the attend action and the user's encode
        // key as c_token.
        String query = "?Screen=Event_Detail" + "&user_id=" + user.getUserID()
                + "&event_id=" + eventId + "&action=attend" + "&c_token=" + user.getEncodeKey();
        String url = "https://api.events.example/index.php/v2/auth/" + query;

        final ProgressDialog progressDialog = new ProgressDialog(Organiser.this);
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // These match the message parameters except that the action is "attend", the source is
        // "stall", and event_id replaces entity_id.
        Map<String, String> params = new HashMap<>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("event_id", eventId);
        params.put("euser", "1");
        params.put("action", "attend");
        params.put("source", "stall");
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppLog.d("in on responce ==>" + response + eventId);
                if (response != null) {

                    String status = response.optString("status");
                    // On success a stall-booking event is tracked and both a Snackbar and a Toast
                    // confirm it.
                    if (status.equals("1")) {
                        AppController.getInstance().trackEvent("Organiser", "stall booking", user.getUserID());
                        Snackbar.make(coordinateLayout, "Successfully send", Snackbar.LENGTH_LONG).show();

                        Toast.makeText(Organiser.this, "Successfully sent", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("0")) {
                        try {
                            JSONObject responseObject = response.getJSONObject("error");
                            JSONArray invalidData = responseObject.getJSONArray("invalidData");
                            for (int i = 0; i < invalidData.length(); i++) {
                                JSONObject object = invalidData.getJSONObject(i);
                                invalidWhat = object.optString("what");
                                invalidWhy = object.optString("why");
                                if (StringChecker.isNotBlank(invalidWhat) && StringChecker.isNotBlank(invalidWhy)) {
                                    if (invalidWhat.equals("city") || invalidWhat.equals("country")) {
                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        // Unlike sendMessage, a missing city or country here shows
                                        // only the reminder Toast and does not open
                                        // CompleteProfile.
                                        Toast.makeText(Organiser.this, "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
                                    } else if(invalidWhat.equals("exceed-limit")){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Organiser.this,R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle( invalidWhat)
                                                .setMessage( invalidWhy).show();
                                    }
                                    else {
                                        Snackbar.make(coordinateLayout, "Failed to send", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed error body also shows the generic failure, which
                            // sendMessage does not do.
                            e.printStackTrace();
                            Snackbar.make(coordinateLayout, "Failed to send", Snackbar.LENGTH_LONG).show();
                        }


                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with sendMessage, a network error only closes the progress dialog.
                progressDialog.dismiss();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

}
