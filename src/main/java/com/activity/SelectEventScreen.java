/*
 * Shows the app's events fetched from a remote API and either lists them or skips straight to the
 * single event's main screen. onCreate wires the views and the two toggles, builds the adapter
 * around eventListArrayList, and starts loadData when online. getData runs one Volley GET whose
 * callback does the rest: it may redirect to Login, saves the tab definitions, and then either
 * fills eventListArrayList and attaches the adapter or stores one event on the saved user and
 * opens MainActivity. The adapter, the refresh handler and the response callback all share
 * eventListArrayList, and checkEventStatus sets the upcomongEvent flag that the upcoming toggle
 * reads.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.activity.Fragment.Login;
import com.adapter.EventListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.EventList;
import com.model.TabsInfo;
import com.model.User;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.Datepicker;
import com.utils.StringChecker;
import com.utils.TabsDataController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class use for select Event Screen.
 * This class get Upcoming and All past events with show the toggle to manage it as per user.
 *
 */

public class SelectEventScreen extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built in onCreate before any request, so the toggle listeners can call changeList on it; it
     * is attached to the RecyclerView only after a response yields at least one event.
     */
    private EventListAdapter adapter;
    /**
     * Only apiUrl is used for the request; the other two are filled in onCreate.
     */
    private String apiUrlWithQes, apiUrl, apiUrlWoutQues;
    /**
     * User-Agent value read once in onCreate and sent by getHeaders on every request.
     */
    private String header;
    private ProgressBar progressBar;
    /**
     * Saved user from AppController; the response handler reads its ID and verified state, and in
     * the single-event case writes event data into it before saving.
     */
    private User user;
    private static final String TAG = "RecyclerViewExample";
    /**
     * The same list instance is handed to the adapter, so items added in the response callback and
     * the clear in onRefresh are what the adapter works with.
     */
    private List<EventList> eventListArrayList = new ArrayList<>();
    private RecyclerView eventAllRecycleView;
    private Toolbar toolbar;
    /**
     * Membership and subscription values from the response; the per-event basic/nonbasic choice
     * reads both, and a membership value stays set until a later non-blank one replaces it.
     */
    private String eventAdded,eventMembership,odashSubscriptionEvent;
    private TextView headline,default_message;
    /**
     * Set by checkEventStatus when any parsed event is ongoing or in the future; the upcoming
     * toggle shows the coming-soon message while it is false.
     */
    private boolean upcomongEvent = false;
    private boolean pastEvent = false;
    /**
     * Parsed start and end times in epoch millis, written by checkEventStatus for each event.
     */
    long startMillis = 0;
    long endMillis = 0;
    private ToggleButton allEventToggle,upcomingEventtoggle;
    private LinearLayout eventToggle;
    /**
     * True when launched with the "activity" extra; then the up button is not shown, the toolbar
     * starts hidden and back presses are ignored.
     */
    private boolean mainActivity=false;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Connection-problem view, shown when offline or when the request fails for lack of internet
     * with nothing listed; tapping it calls retry.
     */
    private View v_conProbelm;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * App contact id from the response, copied onto each listed event or onto the user in the
     * single-event case.
     */
    private int appContactEvent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_event);
        eventAllRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        eventAllRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headline = (TextView)findViewById(R.id.headline);
        default_message = (TextView)findViewById(R.id.defualt_message);
        v_conProbelm = findViewById(R.id.con_problem_view);
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header= AppController.getInstance().UserAgent("abc");
        user = AppController.getInstance().getSavedUser();
        allEventToggle =(ToggleButton)findViewById(R.id.switch_event_upcoming);
        upcomingEventtoggle =(ToggleButton)findViewById(R.id.switch_event_past);
        coordinatorLayout =(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        // With no extras, eventAdded becomes "false" and mainActivity keeps its default false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                eventAdded = bundle.getString("eventAdded");
            }catch (Exception e){e.printStackTrace();}
            try {
                mainActivity = bundle.getBoolean("activity",false);
            }catch (Exception e){e.printStackTrace();}
        }else {
            eventAdded="false";
        }
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        setSupportActionBar(toolbar);
        // Only a screen not opened with the "activity" flag gets an up arrow; onBackPressed also
        // depends on this flag.
        if(!mainActivity) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The all-events toggle starts on, matching the "allEvents" mode the adapter is created
        // with.
        allEventToggle.setChecked(true);
        // A ToggleButton flips its checked state before onClick runs, so isChecked here is the
        // state after the tap.
        allEventToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked now means the tap was on an already-selected toggle; it is turned back
                // on so one of the two toggles always stays selected.
                if (!allEventToggle.isChecked()) {
                    allEventToggle.setChecked(true);
                    upcomingEventtoggle.setChecked(false);
                    adapter.changeList("allEvents");
                } else {
                    // Switching to all events undoes the coming-soon view the upcoming toggle may
                    // have shown.
                    if (default_message.getVisibility() == View.VISIBLE) {
                        default_message.setVisibility(View.GONE);
                    }
                    if(eventAllRecycleView.getVisibility()==View.GONE){
                        eventAllRecycleView.setVisibility(View.VISIBLE);
                    }
                    adapter.changeList("allEvents");
                    allEventToggle.setChecked(true);
                    upcomingEventtoggle.setChecked(false);
                }
            }
        });
        upcomingEventtoggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked now means the user switched from all events to upcoming.
                if (upcomingEventtoggle.isChecked()) {
                    // No upcoming event was seen while parsing, so the list is hidden and a
                    // coming-soon message is shown in its place.
                    if (!upcomongEvent) {
                        if (default_message.getVisibility() == View.GONE) {
                            default_message.setVisibility(View.VISIBLE);
                        }
                        if(eventAllRecycleView.getVisibility()==View.VISIBLE){
                            eventAllRecycleView.setVisibility(View.GONE);
                        }
                        default_message.setText(getString(R.string.coming_soon));
                        upcomingEventtoggle.setChecked(true);
                        allEventToggle.setChecked(false);
                    } else {
                        if (default_message.getVisibility() == View.VISIBLE) {
                            default_message.setVisibility(View.GONE);
                        }
                        if(eventAllRecycleView.getVisibility()==View.GONE){
                            eventAllRecycleView.setVisibility(View.VISIBLE);
                        }
                        adapter.changeList("upcoming");
                        upcomingEventtoggle.setChecked(true);
                        allEventToggle.setChecked(false);
                    }
                } else {
                        // Tapping upcoming while it is already selected turns it back on and
                        // reapplies the upcoming list.
                        adapter.changeList("upcoming");
                        upcomingEventtoggle.setChecked(true);
                        allEventToggle.setChecked(false);
                }
            }

        });
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        adapter = new EventListAdapter(this, eventListArrayList,"allEvents");
        // Offline at start: no request is sent, the list is hidden and the connection-problem view
        // waits for a tap that calls retry.
        if(ConnectionProvider.isConnectingToInternet(getBaseContext())) {
            if(progressBar.getVisibility()==View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            loadData();
        }else{
            if(eventAllRecycleView.getVisibility()==View.VISIBLE) {
                eventAllRecycleView.setVisibility(View.GONE);
            }
            if(v_conProbelm.getVisibility()==View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * Builds the request URL from the app id and key string resources and starts the fetch; called
     * from onCreate, retry and onRefresh.
     */
    private void loadData(){
        // In the "activity" mode the toolbar and spinner are hidden; the toolbar is shown again
        // when events are added to the list.
        if(mainActivity){
            toolbar.setVisibility(View.GONE);
            if(progressBar.getVisibility()==View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
        apiUrl = "https://api.eventhub.example/index.php/v2/app_events?appid=" + getString(R.string.app_id) + "&appkey="
                + getString(R.string.api_key);
        getData(apiUrl);
    }

    /**
     * This method requests the event list with Volley, on success reads the tabs data and the events
     * (name, id, privacy, location, logo and dates).
     *
     */
    private void getData(String apiUrl){
        final List<TabsInfo> tabsInfoList = new ArrayList<>();
        // The listeners run on the main thread when Volley delivers the result, so they update
        // views directly.
        JsonObjectRequest eventListRequest = new JsonObjectRequest(Request.Method.GET, apiUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Both arrays are required; if either key is missing, the
                                // JSONException goes to the outer catch, which only stops the
                                // spinner and refresh indicator.
                                JSONArray eventAll = response.getJSONArray("events");
                                JSONArray tabsList = response.getJSONArray("tabs");
                                // private apps send unverified users to the login page, except this one account
                                try{
                                    // Only an app_privacy of "1" triggers the check; a missing key
                                    // gives an empty string and lets every user through.
                                    String app_privacy = response.optString("app_privacy");
                                    if(app_privacy.equals("1") || app_privacy.equals(1)){
                                       // The user goes to Login with showLoginPage "3", unless
                                       // they are verified or their ID equals the one compared
                                       // here; finish and return stop any further parsing.
                                       if(!(user.getUserID().equals("33779715")||user.isVerifiedUser())) {
                                           Intent loginpage = new Intent(SelectEventScreen.this, Login.class);
                                           loginpage.putExtra("showLoginPage", "3");
                                           loginpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                           startActivity(loginpage);
                                           finish();
                                           return;
                                       }
                                    }
                                }catch (Exception e){}
                                //appContact detail for all list
                                try {
                                    // The id is stored only when an appContact object is present;
                                    // otherwise appContactEvent keeps its previous value.
                                    JSONObject appcontact = response.optJSONObject("appContact");
                                    int id = appcontact.optInt("id");
                                    if(appcontact!=null){
                                        appContactEvent = id;
                                    }
                                }catch (Exception e){e.printStackTrace();}
                                try {
                                    // A blank or missing odashSubscription leaves
                                    // odashSubscriptionEvent as it was, which may be null.
                                    String odashSubscription = response.optString("odashSubscription");
                                    if(StringChecker.isNotBlank(odashSubscription)){
                                        odashSubscriptionEvent = odashSubscription;
                                    }
                                }catch (Exception e){e.printStackTrace();}
                                TabsInfo info;
                                try {
                                    // Each tab entry is an array of id, name and sequence followed
                                    // by an object holding a "detail" object; an error here is
                                    // caught and the tabs read so far are kept.
                                    for (int j = 0; j <= tabsList.length(); j++) {
                                        info = new TabsInfo();
                                        JSONArray tabsListData = tabsList.getJSONArray(j);
                                        String id = tabsListData.getString(0);
                                        String name = tabsListData.getString(1);
                                        String seq = tabsListData.getString(2);
                                        // Blank strings leave the matching TabsInfo field unset
                                        // instead of storing an empty value.
                                        if (StringChecker.isNotBlank(id)) {
                                            info.setTabId(id);
                                        }
                                        if (StringChecker.isNotBlank(name)) {
                                            info.setTabName(name);
                                        }
                                        if (StringChecker.isNotBlank(seq)) {
                                            info.setTabSeq(seq);
                                        }
                                        // Detail fields are optional per tab: a missing object or
                                        // key is caught and the tab is still added with its id,
                                        // name and sequence.
                                        try {
                                            JSONObject tabdetail = tabsListData.getJSONObject(3);
                                            JSONObject details = tabdetail.getJSONObject("detail");
                                            String type = details.getString("type");
                                            if (StringChecker.isNotBlank(type)) {
                                                info.setType(type);
                                            }
                                            String value = details.getString("value");
                                            if (StringChecker.isNotBlank(value)) {
                                                info.setValue(value);
                                            }
                                            String published = details.getString("published");
                                            if (StringChecker.isNotBlank(published)) {
                                                info.setPublish(published);
                                            }
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }

                                        tabsInfoList.add(info);
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                TabsDataController tabsController = new TabsDataController();
                                // With no tabs the screen shows a message and stops, so no event
                                // is listed or opened.
                                if(tabsInfoList.size()==0){
                                    if(progressBar.getVisibility()==View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if(default_message.getVisibility()==View.GONE) {
                                        default_message.setVisibility(View.VISIBLE);
                                    }
                                    default_message.setText("No more Tabs found");
                                    swipeRefreshLayout.setRefreshing(false);
                                    return;
                                }
                                // Tabs are saved before the events are handled, so they are stored
                                // in both the list and the single-event case.
                                tabsController.SaveTabsData(tabsInfoList, getBaseContext());
                                String eventId = null;
                                    // Exactly one event, or the user ID compared here, takes the
                                    // single-event branch; any other count, including zero, builds
                                    // the list.
                                    if (!(eventAll.length() == 1 || user.getUserID().equals("33779715"))) {
                                        for (int i = 0; i < eventAll.length(); i++) {
                                            JSONObject event = eventAll.optJSONObject(i);
                                            EventList item = new EventList();
                                            toolbar.setVisibility(View.VISIBLE);
                                            item.setEventName(event.getString("event_name"));
                                            item.setEventId(event.getString("event_id"));
                                            try {
                                                String membership = event.optString("membership");
                                                if(StringChecker.isNotBlank(membership)){
                                                    eventMembership = membership;
                                                }
                                            }catch (Exception e){e.printStackTrace();}
                                            try {
                                                item.setAppContactEvent(appContactEvent);
                                            }catch (Exception e){e.printStackTrace();}
                                            try {
                                                // An event is "basic" only when the subscription is
                                                // "basic" and membership is "0"; if either was never
                                                // set, the NullPointerException lands in the catch,
                                                // which also marks it "basic".
                                                if(odashSubscriptionEvent.equals("basic") && eventMembership.equals("0") ){
                                                    item.setOdashSubscriptionEvent("basic");
                                                }else{
                                                    item.setOdashSubscriptionEvent("nonbasic");
                                                }
                                            }catch (Exception e){
                                                item.setOdashSubscriptionEvent("basic");
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Blank privacy and edition values are stored as
                                                // empty strings; a missing key leaves the field
                                                // unset.
                                                String event_privacy = event.getString("event_privacy");
                                                if (StringChecker.isNotBlank(event_privacy)) {
                                                    item.setEvent_privacy(event_privacy);
                                                } else {
                                                    item.setEvent_privacy("");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                item.setCountryName(event.getString("event_country"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                item.setCityName(event.getString("event_city"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                String editionId = event.getString("edition_id");
                                                if (StringChecker.isNotBlank(editionId)) {
                                                    item.setEdition_id(editionId);
                                                } else {
                                                    item.setEdition_id("");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // The two-by-one wrapper image is preferred as the
                                                // logo; when it is blank or its key is missing,
                                                // event_wrapper_image is used instead.
                                                String two_by_one = event.getString("wrapper_two_by_one");
                                                if (StringChecker.isNotBlank(two_by_one)) {
                                                    item.setLogoUrl(two_by_one);
                                                } else {
                                                    item.setLogoUrl(event.getString("event_wrapper_image"));
                                                }
                                            } catch (JSONException e) {
                                                item.setLogoUrl(event.getString("event_wrapper_image"));
                                                e.printStackTrace();
                                            }
                                            String stDate = event.optString("event_start_date");
                                            String endDate = event.optString("event_end_date");
                                            // Status is computed only when a start date is
                                            // present; the call also updates upcomongEvent for the
                                            // upcoming toggle.
                                            if (StringChecker.isNotBlank(stDate)) {
                                                item.setEventStatus(checkEventStatus(stDate, endDate));
                                            }
                                            Datepicker datepicker = new Datepicker(event.getString("event_start_date"), event.getString("event_end_date"));
                                            // One-day events show a single date; otherwise start
                                            // and end are joined, e.g. "10-12" if Datepicker
                                            // yields day numbers 10 and 12.
                                            if (datepicker.getEventStartDate().equals(datepicker.getEventEndDate()))
                                                item.setEventDate(datepicker.eventStartDate);
                                            else
                                                item.setEventDate(datepicker.eventStartDate + "-" + datepicker.eventEndDate);

                                            // Same year and month gives one month label; same
                                            // year, different months gives "start-end"; different
                                            // years append each year, e.g. "Dec 2023-Jan 2024" if
                                            // Datepicker yields those parts.
                                            if (datepicker.getEventStartYear().equals(datepicker.eventEndYear)) {
                                                if (datepicker.getEventStartMonth().equals(datepicker.getEventEndMonth()))
                                                    item.setEvent_month(datepicker.getEventMonth());
                                                else
                                                    item.setEvent_month(datepicker.getEventStartMonth() + "-" + datepicker.getEventEndMonth());
                                            } else {
                                                item.setEvent_month(datepicker.getEventMonth() + " " + datepicker.eventStartYear + "-" + datepicker.getEventEndMonth() + " " + datepicker.eventEndYear);
                                            }
                                            eventListArrayList.add(item);
                                        }
                                    }else{
                                        // Single-event case: the first event's id, privacy,
                                        // edition, contact and subscription are stored on the user
                                        // instead of being listed.
                                        JSONObject eventSingle = eventAll.getJSONObject(0);
                                        eventId = eventSingle.getString("event_id");
                                        try {
                                                String membership = eventSingle.optString("membership");
                                            if(StringChecker.isNotBlank(membership)){
                                                eventMembership = membership;
                                            }
                                        }catch (Exception e){e.printStackTrace();}
                                        String privacy = null;
                                        try {
                                            privacy = eventSingle.getString("event_privacy");
                                            user.setEventPrivacy(privacy);
                                        }catch (JSONException e){e.printStackTrace();}
                                        try {
                                            user.setAppContact(appContactEvent);
                                        }catch (Exception e){e.printStackTrace();}
                                        try {
                                            // Same basic/nonbasic rule as for listed events, with
                                            // a missing value again falling back to "basic".
                                            if(odashSubscriptionEvent.equals("basic")&&eventMembership.equals("0")){
                                                user.setOdashSubscription("basic");
                                            }else{
                                                user.setOdashSubscription("nonbasic");
                                            }
                                        }catch (Exception e){
                                            user.setOdashSubscription("basic");
                                            e.printStackTrace();
                                        }
                                        String eventEdition = null;
                                        try {
                                            eventEdition =  eventSingle.getString("edition_id");
                                                user.setEditionID(eventEdition);
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                        // mainScreen saves the user and finishes this screen, so
                                        // the list display code below is skipped.
                                        mainScreen(eventId,tabsInfoList);
                                        return;
                                    }
                                    // Reached with an empty list when the response had no events.
                                    if (eventListArrayList.size() == 0) {
                                        if(progressBar.getVisibility()==View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        if(default_message.getVisibility()==View.GONE) {
                                            default_message.setVisibility(View.VISIBLE);
                                        }
                                        default_message.setText("No more events found");
                                        swipeRefreshLayout.setRefreshing(false);
                                        return;
                                    }
                                    if(swipeRefreshLayout.isRefreshing()){
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    if(progressBar.getVisibility()==View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    // The adapter is attached only here, after the list is filled,
                                    // and the list is made visible again after a refresh hid it.
                                    eventAllRecycleView.setAdapter(adapter);
                                    if(eventAllRecycleView.getVisibility()==View.GONE){
                                        eventAllRecycleView.setVisibility(View.VISIBLE);
                                    }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A fresh BaseActivity is created only to turn the Volley error into a
                        // message string.
                        String message = new BaseActivity().getMessage(error);
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // The string match on the message decides the case: no internet with
                        // nothing loaded shows the connection-problem view, no internet with
                        // events already listed shows an indefinite Snackbar, and any other error
                        // shows a long Snackbar.
                        if(message.equals("No Internet connection.")){
                            if(eventListArrayList.size()==0) {
                                if(eventAllRecycleView.getVisibility()==View.VISIBLE) {
                                    eventAllRecycleView.setVisibility(View.GONE);
                                }
                                if(v_conProbelm.getVisibility()==View.GONE) {
                                    v_conProbelm.setVisibility(View.VISIBLE);
                                }
                            }else{
                                Snackbar snackbar = Snackbar
                                        .make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
                                    snackbar.show();
                            }
                        }else{
                            Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // The request is queued on AppController's shared queue, and all later work happens in the
        // listeners above.
        AppController.getInstance().addToRequestQueue(eventListRequest);
    }

    /**
     * Called when the connection-problem view is tapped; it checks connectivity again before
     * reloading, and offline it just keeps the problem view shown.
     */
    public void retry(){
        if(ConnectionProvider.isConnectingToInternet(getBaseContext())) {
            if(v_conProbelm.getVisibility()==View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if(eventAllRecycleView.getVisibility()==View.GONE){
                eventAllRecycleView.setVisibility(View.VISIBLE);
            }
            if(progressBar.getVisibility()==View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            loadData();
        }else{
            if(v_conProbelm.getVisibility()==View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onResume() {
        // Records a screen view whose name is the package name from AppController followed by
        // ",Events List".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Events List");
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // Clearing first keeps the reload from adding every event a second time to the list the
        // adapter already holds.
        eventListArrayList.clear();
        if(eventAllRecycleView.getVisibility()==View.VISIBLE) {
            eventAllRecycleView.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * Called when there is only a single event; stores the event id on the user and opens the main screen.
     *
     */
    private void mainScreen(String eventId,List<TabsInfo> tabsInfoList){
        user.setEvent_id(eventId);
        user.setEventCount(1);
        AppController.getInstance().saveUser(user);
        Intent i = new Intent(getBaseContext(),MainActivity.class);
        i.putExtra("tabDataRefresh",false);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Returns "upcoming" for an event that has not started or is still running through its end
     * day, otherwise "past", and sets the matching flag field; both dates must be yyyy-MM-dd.
     */
    private String checkEventStatus(String start,String end) {
        SimpleDateFormat myDateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date mDate = myDateformat.parse(start);
             startMillis = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat myDateformats = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date mDate = myDateformats.parse(end);
            endMillis = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentMillis = System.currentTimeMillis();
        // Whole days until the start; Java's long division truncates toward zero, so a start 36
        // hours ahead gives 1 and one 12 hours ahead gives 0.
        long diff = startMillis - currentMillis;
        // Adding one day makes the end date inclusive: an event ending today counts as running
        // until the end of that day.
        endMillis = endMillis + (24 * 60 * 60 * 1000);
        long result=diff/(24*60*60*1000);
        String eventStatus=null;
        // Any positive day count means the start is at least a day away.
        if (result >= 1) {
            if (("00").equals(String.format("%02d", result))) {
                upcomongEvent=true;
                eventStatus="upcoming";
                return eventStatus;
            }
            upcomongEvent=true;
            eventStatus="upcoming";
            return eventStatus;
        }else if(currentMillis < startMillis) {
            upcomongEvent=true;
            eventStatus="upcoming";
            return eventStatus;
        }else if(currentMillis >=startMillis && currentMillis<=endMillis){
            upcomongEvent=true;
            eventStatus="upcoming";
            return eventStatus;
        }else {
            // Only events whose inclusive end day is over reach here and set pastEvent.
            pastEvent=true;
            eventStatus="past";
            return eventStatus;
        }
    }

    @Override
    public void onBackPressed() {
        if(!mainActivity) {
            super.onBackPressed();
        }
    }


}
