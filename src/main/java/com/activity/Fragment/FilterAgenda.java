/*
 * Shows one filtered tab of an event agenda in a swipe-to-refresh list. onCreateView takes the
 * full session list from the hosting activity, or from saved state, and takes the pre-filtered
 * list, filter type and filter text from its arguments. onActivityCreated then binds the filtered
 * list to an EventAgendaAdapter. A swipe, a retry or a returned result removes the cached
 * event-detail response and requests it again through the app's Volley queue. setAgendaView turns
 * each schedule entry into a row with a day label, a date, a session state and speakers, then
 * refilters the rows by day, type or venue. Once the event has started, checkForAutoScroll moves
 * the list to the last running session.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.EventAgendaAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResModelEventDetailNew;
import com.model.SpeakerAndVisitorModel;
import com.model.TabData;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment for one filter tab. agendaList holds every session, agendaTabList holds the sessions
 * matching filterType and filterText, and the adapter is rebuilt after each successful network
 * load.
 */
public class FilterAgenda extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView lvAgenda;
    /**
     * Full, unfiltered session list. When onCreateView takes it from the hosting activity, it is
     * the same list object, so clear() and add() here also change the activity's list.
     */
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private ProgressBar progressBar;
    private String agendaApi;
    private View view;
    private TextView default_Msg;
    /**
     * Running day counter for setAgendaView. It is set to 1 at the first schedule entry and
     * increased each time the date string differs from the previous entry.
     */
    private int dayIndex;
    private boolean requestSent;
    /**
     * Label of the current day group, such as "Day 2". It is reused for consecutive entries that
     * have the same date.
     */
    private String daysType;
    /**
     * Read once in onCreateView. setAgendaView only classifies sessions as upcoming, running or
     * ended when this equals "eventStarted".
     */
    private String eventStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isActiveFound = false;
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    /**
     * Sessions shown in this tab. It starts as the "agendaArray" argument, and setAgendaView
     * clears and refills it when filterText names a specific day, type or venue.
     */
    private List<com.model.Agenda> agendaTabList = new ArrayList<>();
    /**
     * Last response body, kept across requests. The error handler only shows the
     * connection-problem view while this is still blank.
     */
    String responseBody = null;

    private View v_conProbelm;
    /**
     * Chosen filter value, such as a day label, a type or a hall name. "All Days", "All Venues"
     * and "All Types" make setAgendaView show every row.
     */
    private String filterText;
    /**
     * Picks the field that setAgendaView compares with filterText: "days", "types" or "venues".
     * checkForAutoScroll compares it with the "All ..." labels instead.
     */
    public String filterType;
    /**
     * Scratch values written by isSessionActive. After setAgendaView finishes, they hold the times
     * of the last session it classified.
     */
    String sessionTimeOfDay;
    long sessionStartMillis;
    long sessionEndMillis;
    long currentMillis;
    TabData tabData = new TabData();
    EventAgendaAdapter agendaAdapter;
    String lastText = null;
    String extraText = null;
    boolean isLoaded = false;
    /**
     * Index of the last running session found by checkForAutoScroll. It is not reset between
     * calls, so a later scan that finds no running session keeps the old value.
     */
    int scrollPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments carry "type", "text" and "agendaArray". If no arguments are set,
        // filterType and filterText stay null and agendaTabList stays the empty list from its
        // initializer.
        Bundle bundle = getArguments();
        // Casting the host activity or reading savedInstanceState can throw, for example when the
        // state is null on first creation. Any exception is printed, and agendaList keeps whatever
        // was assigned before the failure.
        try {
            agendaList = ((Agenda) getActivity()).agendaList;

            // The list saved under "agendaList" is used only when the activity's list is empty.
            if (agendaList.size() == 0) {
                agendaList = (List<com.model.Agenda>) savedInstanceState.getSerializable("agendaList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bundle != null) {

            filterType = bundle.getString("type");
            filterText = bundle.getString("text");

            System.out.println("It is in on filter" + filterText + "Type" + filterType);
            agendaTabList = (List<com.model.Agenda>) bundle.getSerializable("agendaArray");

        }
        System.out.println("View in filter agenda" + agendaTabList.size());

        eventStatus = AppController.getInstance().getEventModel().getEventStatus();

        view = inflater.inflate(R.layout.agenda_all_days, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The progress bar is shown and the list hidden until loadData or a network response
        // decides which view to show.
        progressBar.setVisibility(View.VISIBLE);


        lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
        lvAgenda.setVisibility(View.GONE);

        default_Msg = (TextView) view.findViewById(R.id.defualt_message);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        // Builds the event-detail endpoint for the saved user's event and user id, requesting
        // schedule, timing, past editions and floor plan. The same string is the cache key removed
        // before each reload.
        String mEventId = AppController.getInstance().getSavedUser().getEvent_id();
        String query = AppController.getInstance().withoutQuestion("abc");
        String mVisitorId = AppController.getInstance().getSavedUser().getUserID();
        agendaApi = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/"+getString(R.string.api_key)+
                "?id=" + mEventId + "&include=schedule,timing,pastEditions,floorPlan" + "&user=" + mVisitorId + query;

        // Tapping the connection-problem view hides it and calls retry. retry shows the view again
        // if the device is still offline.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v_conProbelm.getVisibility() == View.VISIBLE) {
                    v_conProbelm.setVisibility(View.GONE);
                }
                retry();
            }
        });

        return view;
    }

    /**
     * Chooses what to show from the size of agendaList, the full list, while the adapter set in
     * onActivityCreated shows agendaTabList. The progress bar is hidden in both branches.
     */
    private void loadData() {
        if (agendaList.size() > 0) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            lvAgenda.setVisibility(View.VISIBLE);
            if (default_Msg.getVisibility() == View.VISIBLE) {
                default_Msg.setVisibility(View.GONE);
            }
            // Scrolls to a running session only when the event has started.
            checkForAutoScroll();

        } else {
            lvAgenda.setVisibility(View.GONE);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            default_Msg.setVisibility(View.VISIBLE);
        }
    }


    /***
     * retry method if there is no internet connection
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (default_Msg.getVisibility() == View.VISIBLE) {
                default_Msg.setVisibility(View.GONE);
            }
            if (lvAgenda.getVisibility() == View.GONE) {
                lvAgenda.setVisibility(View.VISIBLE);
            }
            AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
            loadDataFromApi();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Swipe handler. The layout is already showing its spinner, which stays on until setAgendaView
     * or the error handler stops it. When offline, the spinner is stopped at once and nothing is
     * fetched.
     */
    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            // The cache lookup and removal are wrapped so that a failure there does not stop the
            // reload below.
            try{
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            isActiveFound = false;
            loadDataFromApi();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+",Agenda");
        super.onResume();
    }

    /**
     * The first adapter wraps agendaTabList, the list passed in the arguments, labelled with
     * filterType. A later network load replaces this adapter. loadData then picks the visible
     * views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        progressBar.setVisibility(View.VISIBLE);
        lvAgenda.setVisibility(View.GONE);
        agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaTabList, filterType, "AgendaList");
        lvAgenda.setAdapter(agendaAdapter);
        loadData();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Empties both lists and notifies the adapter before sending the request, so the list shows no
     * rows while it runs. Volley calls the listeners below on the main thread once the shared
     * queue finishes the request.
     */
    private void loadDataFromApi() {
        if (agendaList.size() > 0) {
            agendaList.clear();
        }
        if (agendaTabList != null && agendaTabList.size() > 0) {
            agendaTabList.clear();
        }
        agendaAdapter.notifyDataSetChanged();

        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, agendaApi, 0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("response of agenda is" + response);
                try {
                    // Decodes the bytes with the charset named in the response headers. A blank
                    // body changes no views, so any progress bar or spinner stays on.
                    responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    if (StringChecker.isNotBlank(responseBody)) {
                        System.out.println("response of agenda is" + responseBody);
                        Gson gson=new Gson();
                        // If res, res.data or the schedule list is null, the block below throws.
                        // The catch that follows then reports the failure as a parse error.
                        ResModelEventDetailNew res = gson.fromJson(responseBody, ResModelEventDetailNew.class);
                            try {
                                List<ResModelEventDetailNew.Data.Schedule> scheduleData = res.data.schedule;
                                // Clearing again just before setAgendaView means every successful
                                // response rebuilds the lists from empty instead of appending to
                                // earlier rows.
                                agendaList.clear();
                                agendaTabList.clear();
                                setAgendaView(scheduleData);


                            } catch (Exception e) {
                                swipeRefreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                agendaAdapter.notifyDataSetChanged();
                                Toast.makeText(AppController.getInstance(), new BaseActivity().getMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The message text comes from BaseActivity.getMessage. The connection-problem view
                // is used only when the message is exactly "No Internet connection." and no body
                // has been received yet. Otherwise a toast is shown and the list is left as it is.
                String errormsg= new BaseActivity().getMessage(error);
                if(StringChecker.isBlank(responseBody) && errormsg.equals("No Internet connection.")){
                    lvAgenda.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    v_conProbelm.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(AppController.getInstance(), errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("It is in on activity result filter agenda and refresh tab is" + requestCode + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5553) {

            data.getExtras().getInt("position");
            requestSent = data.getExtras().getBoolean("request_sent");
            if (requestSent) {

                agendaRefreshVBTab();

                getActivity().setResult(5553);
            }
        }
    }

    /**
     * Classifies a session against the current time. Each 12-hour time such as "02:30 PM" is
     * converted to "14:30:00", joined with sessionDate in yyyy-MM-dd form and parsed in the
     * device's default time zone. Returns "priorToSession" before the start, "sessionStarted" from
     * start to end inclusive, "sessionEnd" after the end, and "error" if either time fails to
     * parse.
     */
    private String isSessionActive(String sessionDate, String sessionStartTime, String sessionEndTime) {

        SimpleDateFormat dateFormat;
        SimpleDateFormat time12Format;
        SimpleDateFormat time24Format;

        Date oldTime;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // Locale.ENGLISH makes the marker parse as "AM" or "PM" whatever the device language is. A
        // 24-hour value such as "14:30" has no marker, fails to parse and leads to "error".
        time12Format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        time24Format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            oldTime = time12Format.parse(sessionStartTime);
            System.out.println("time format in oldTime" + oldTime);
            sessionTimeOfDay = time24Format.format(oldTime);
            System.out.println("time format in newTime" + sessionTimeOfDay);
            sessionStartMillis = dateFormat.parse(sessionDate + "T" + sessionTimeOfDay).getTime();
            // The current time is read once here and reused for both comparisons below.
            currentMillis = System.currentTimeMillis();

            System.out.println("time format with is active" + sessionStartMillis + "substracted time:" + currentMillis);


        } catch (ParseException e) {
            System.out.println("time format exception" + e.getMessage());
            e.printStackTrace();
            return "error";

        }

        try {
            oldTime = time12Format.parse(sessionEndTime);
            System.out.println("time format in oldTime" + oldTime);
            sessionTimeOfDay = time24Format.format(oldTime);
            System.out.println("time format in newTime" + sessionTimeOfDay);
            sessionEndMillis = dateFormat.parse(sessionDate + "T" + sessionTimeOfDay).getTime();
            System.out.println("time format with is active" + sessionEndMillis);

        } catch (ParseException e) {
            System.out.println("time format exception" + e.getMessage());
            e.printStackTrace();
            return "error";

        }


        // Both bounds are inclusive, so a session counts as started at exactly its start and at
        // exactly its end millisecond.
        if (currentMillis < sessionStartMillis) {
            return "priorToSession";
        } else {
            boolean isSessionStartedVar = ((currentMillis >= sessionStartMillis) & (currentMillis <= sessionEndMillis));
            if (isSessionStartedVar) {
                return "sessionStarted";
            } else {        //if session end
                return "sessionEnd";
            }
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isStarted && isVisible) {

        }
    }

    /**
     * Variant of onRefresh used after a returned result. No swipe started the spinner here, so the
     * method turns it on itself and then reloads from the network. When offline, it only stops any
     * running spinner.
     */
    private void agendaRefreshVBTab() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try{
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            isActiveFound = false;
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loadDataFromApi();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    /**
     * Runs only when the event model's status, read fresh here, is "eventStarted". It scans
     * agendaList for the "All ..." filter types and agendaTabList otherwise, and keeps the index
     * of the last row marked "sessionStarted". For example, rows ended, running, running, upcoming
     * give index 2.
     */
    private void checkForAutoScroll() {
        if(AppController.getInstance().getEventModel().getEventStatus().equals("eventStarted") ) {

            if (filterType.equals("All Days") || filterType.equals("All Venues") || filterType.equals("All Types")) {
            for (int i = 0; i < agendaList.size(); i++) {

                if(agendaList.get(i).getSessionType().equals("sessionStarted")){

                    scrollPosition = i;

                }
            }
            }else{

                for (int i = 0; i < agendaTabList.size(); i++) {

                    if(agendaTabList.get(i).getSessionType().equals("sessionStarted")){

                        scrollPosition = i;

                    }
                }

            }
            System.out.println("It is in all days session found and scroll id " + scrollPosition);
            // setSelection jumps to the row at once and smoothScrollToPosition then animates to
            // it. Index 0 is skipped because the list already starts there.
            if (scrollPosition != 0) {

                lvAgenda.setSelection(scrollPosition);
                lvAgenda.smoothScrollToPosition(scrollPosition);

            }
            
        }
    }

    /**
     * Converts schedule entries to rows in order, appends them to agendaList, then builds the
     * adapter for this tab's filter and shows the list. Each field is read in its own try block,
     * so one missing value, such as a null follow object, leaves that field unset or blank but
     * keeps the row. An empty schedule shows the default message instead.
     */
    private void setAgendaView( List<ResModelEventDetailNew.Data.Schedule>  agendaResponse){
        if (agendaResponse.size() != 0) {
            for (int i = 0; i < agendaResponse.size(); i++) {
                com.model.Agenda agendaObj = new com.model.Agenda();
                String sessionTitle = null;
                try {
                    sessionTitle = agendaResponse.get(i).title;
                    if (StringChecker.isNotBlank(sessionTitle)) {
                        agendaObj.setTitle(agendaResponse.get(i).title);
                    }
                    agendaObj.setTitle(agendaResponse.get(i).title);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                String days = null;
                // Day numbers follow changes in the date string between neighbouring entries, so
                // the schedule is expected to be grouped by date. For example, dates A, A, B, A
                // give Day 1, Day 1, Day 2, Day 3.
                if (i > 0) {

                    if (agendaResponse.get(i).days.equals(agendaResponse.get(i - 1).days)) {
                        agendaObj.setDays(daysType);
                    } else {
                        dayIndex++;
                        daysType = "Day " + String.valueOf(dayIndex);
                        agendaObj.setDays(daysType);
                    }
                } else {
                    dayIndex = i + 1;
                    daysType = "Day " + String.valueOf(dayIndex);
                    agendaObj.setDays(daysType);
                }
                String agendaDesc = null;
                try {
                    agendaDesc = agendaResponse.get(i).description;
                    if (StringChecker.isNotBlank(agendaDesc)) {
                        agendaObj.setDes(agendaDesc);
                        // Descriptions longer than 75 characters set the selected flag, and
                        // shorter or blank ones clear it.
                        if (agendaResponse.get(i).description.length() > 75) {
                            agendaObj.setSelected(true);
                        } else {
                            agendaObj.setSelected(false);
                        }
                    } else {
                        agendaObj.setDes("");
                        agendaObj.setSelected(false);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                String sessionHall = null;
                try {
                    sessionHall = agendaResponse.get(i).hall;
                    if (StringChecker.isNotBlank(sessionHall)) {
                        agendaObj.setHall(sessionHall);
                    } else {
                        agendaObj.setHall("");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                String agendaId = null;
                try {
                    agendaId = agendaResponse.get(i).id;
                    if (StringChecker.isNotBlank(agendaId)) {
                        agendaObj.setAgendaID(agendaId);
                    } else {
                        agendaObj.setAgendaID("");
                    }
                } catch (Exception e) {
                    agendaId = "";
                    agendaObj.setAgendaID(agendaId);
                }

                String alertTime = null;
                try {
                    // A null follow object throws here, and the catch stores an empty alert time.
                    // Status is handled the same way, while rating and setBefore are left unset on
                    // that path.
                    alertTime = agendaResponse.get(i).follow.alertTime;
                    if (StringChecker.isNotBlank(alertTime)) {
                        agendaObj.setAlertTime(alertTime);
                    } else {
                        agendaObj.setAlertTime("");
                    }
                } catch (Exception e) {
                    alertTime = "";
                    agendaObj.setAlertTime(alertTime);
                    e.printStackTrace();
                }
                String status = null;
                try {
                    status = agendaResponse.get(i).follow.status;

                    if (StringChecker.isNotBlank(status)) {
                        agendaObj.setStatus(status);
                    } else {
                        agendaObj.setStatus("");
                    }
                } catch (Exception e) {
                    status = "";
                    agendaObj.setStatus(status);
                    e.printStackTrace();
                }
                String session_rating = null;
                try {
                    session_rating = agendaResponse.get(i).follow.rating;
                    if (StringChecker.isNotBlank(session_rating)) {
                        agendaObj.setSessionRating(session_rating);
                    } else {
                        agendaObj.setSessionRating("");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                String set_before = null;
                try {
                    set_before = agendaResponse.get(i).follow.setBefore;
                    if (StringChecker.isNotBlank(set_before)) {
                        agendaObj.setSetBefore(set_before);
                    } else {
                        agendaObj.setSetBefore("");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


                try {
                    days = agendaResponse.get(i).days;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The date is shown as the weekday name, a comma, a two-digit day and the full
                // month name, with names in the device's default locale. If parsing fails, dateExt
                // stays null, format throws, and the response listener's catch handles the
                // exception.
                if (StringChecker.isNotBlank(days)) {
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat monthFormat = new SimpleDateFormat("dd MMMM");
                    Date dateExt = null;
                    agendaObj.setDateSimple(agendaResponse.get(i).days);
                    try {
                        dateExt = dateFormat.parse(days);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String date = dayFormat.format(dateExt) + ", " + monthFormat.format(dateExt);
                    agendaObj.setDate(date);
                }
                try {
                    // Time text is "start to end". Start and end are also stored separately, but
                    // only when both are present.
                    if (StringChecker.isNotBlank(agendaResponse.get(i).Start_time) && StringChecker.isNotBlank(agendaResponse.get(i).end_time)) {
                        agendaObj.setTime(agendaResponse.get(i).Start_time + " to " + agendaResponse.get(i).end_time);
                        agendaObj.setStartTime(agendaResponse.get(i).Start_time);
                        agendaObj.setEndTime(agendaResponse.get(i).end_time);
                    } else {
                        agendaObj.setTime("");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
                String type = null;
                try {
                    type = agendaResponse.get(i).type;
                    if (StringChecker.isNotBlank(type)) {
                        agendaObj.setType(type);
                    } else {
                        agendaObj.setType("");
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
                String color = null;
                try {
                    color = agendaResponse.get(i).color;
                    if (StringChecker.isNotBlank(color)) {
                        agendaObj.setColor(color);
                    } else {
                        // A blank colour falls back to a fixed grey.
                        agendaObj.setColor("#bfbfbf");
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }

                // Session state is set only while the event has started and the entry has a date
                // and both times. An "error" result from isSessionActive reaches the final else
                // and is stored as "sessionEnd".
                if (eventStatus.equals("eventStarted")) {
                    if (StringChecker.isNotBlank(agendaResponse.get(i).days) && StringChecker.isNotBlank(agendaResponse.get(i).Start_time) && StringChecker.isNotBlank(agendaResponse.get(i).end_time)) {
                        String isSessionActive = isSessionActive(agendaResponse.get(i).days, agendaResponse.get(i).Start_time, agendaResponse.get(i).end_time);
                        if (isSessionActive.equals("sessionStarted")) {

                            agendaObj.setSessionType("sessionStarted");

                        } else if (isSessionActive.equals("priorToSession")) {

                            agendaObj.setSessionType("priorToSession");

                        } else {

                            agendaObj.setSessionType("sessionEnd");
                        }

                    }


                }
                List<ResModelEventDetailNew.Data.Schedule.Delegate> deligate = null;
                ArrayList<SpeakerAndVisitorModel> sessionSpeaker = new ArrayList<>();
                try {
                    deligate = agendaResponse.get(i).delegate;
                    // Printing the size also throws when the delegate list is null. That exception
                    // is caught, the loop below is skipped and the row gets an empty speaker list.
                    System.out.println("deligate size here"+deligate.size());

                } catch (Exception e) {
                    e.printStackTrace();

                }

                if (deligate != null && deligate.size() > 0) {

                    for (int k = 0; k < deligate.size(); k++) {
                        SpeakerAndVisitorModel speaker = new SpeakerAndVisitorModel();
                        String name = null;
                        try {
                            name = deligate.get(k).name;
                        } catch (Exception e) {
                            name = "";
                            e.printStackTrace();
                        }
                        String image = null;
                        try {
                            image = deligate.get(k).image;
                        } catch (Exception e) {
                            image = "";
                            e.printStackTrace();
                        }
                        String title = null;
                        try {
                            title = deligate.get(k).title;
                        } catch (Exception e) {
                            title = "";
                            e.printStackTrace();
                        }
                        String country = null;
                        try {
                            // A null location throws here and country becomes an empty string.
                            // City is read separately below with its own null check.
                            country = deligate.get(k).location.country;
                        } catch (Exception e) {
                            country = "";
                            e.printStackTrace();
                        }
                        String about = null;
                        try {
                            about = deligate.get(k).about;

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        String company = null;
                        try {
                            // The delegate's website value is stored as the speaker's company.
                            company = deligate.get(k).website;

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        String linkedInUrl = null;
                        try {
                            linkedInUrl = deligate.get(k).linkedIn;

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        String facebookUrl = null;
                        try {
                            facebookUrl = deligate.get(k).facebook;

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        String delegateID=null;
                        try {
                            delegateID = deligate.get(k).id;

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        String city = deligate.get(k).location != null ? deligate.get(k).location.city : null;
                        if(StringChecker.isNotBlank(city))
                            speaker.setCity(city);
                        System.out.println("delegate fields is" + name + image + title + country);
                        try {
                            if (StringChecker.isNotBlank(delegateID)) {
                                speaker.setUserID(delegateID);

                            } else {
                                speaker.setUserID("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(name)) {
                                speaker.setName(name);

                            } else {
                                speaker.setName("");
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(image)) {
                                speaker.setImg_url(image);

                            } else {
                                speaker.setImg_url("");
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(title)) {
                                speaker.setDesignation(title);

                            } else {
                                speaker.setDesignation("");
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(country)) {
                                speaker.setCountry(country);

                            } else {
                                speaker.setCountry("");
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // These optional profile fields are set only when non-blank, so otherwise
                        // they keep the model's defaults.
                        if (StringChecker.isNotBlank(about)) {
                            speaker.setSummary(about);
                        }
                        if (StringChecker.isNotBlank(company)) {
                            speaker.setCompany(company);
                        }
                        if (StringChecker.isNotBlank(linkedInUrl)) {
                            speaker.setLinkedinUrl(linkedInUrl);
                        }
                        if (StringChecker.isNotBlank(facebookUrl)) {
                            speaker.setFbUrl(facebookUrl);
                        }
                        sessionSpeaker.add(speaker);
                    }

                }
                agendaObj.setSpeaker(sessionSpeaker);
                agendaList.add(agendaObj);
            }

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // If filterText is one of the three "All ..." labels, every row is shown. Otherwise a
            // row is copied into agendaTabList when the field chosen by filterType equals
            // filterText exactly; for example, "days" with "Day 2" keeps only the rows labelled
            // Day 2 above.
            if (filterText.equals("All Days")||filterText.equals("All Venues")||filterText.equals("All Types")) {
                agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, filterText, "AgendaList");

            } else {
                for (int i = 0; i < agendaList.size(); i++) {

                    if (filterType.equals("days")) {
                        if (filterText.equals(agendaList.get(i).getDays())) {
                            com.model.Agenda agendaModel = agendaList.get(i);

                            agendaTabList.add(agendaModel);
                        }
                        // A new adapter is built on each pass, always over the same agendaTabList,
                        // so the last one built is the one attached. If filterType matches none of
                        // the three values, the adapter from onActivityCreated stays.
                        agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaTabList, filterText, "AgendaList");
                    }


                }
                for (int i = 0; i < agendaList.size(); i++) {
                    if (filterType.equals("types")) {
                        if (filterText.equals(agendaList.get(i).getType())) {
                            com.model.Agenda agendaModel = agendaList.get(i);

                            agendaTabList.add(agendaModel);
                        }
                        agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaTabList, filterText, "AgendaList");
                    }

                }
                for (int i = 0; i < agendaList.size(); i++) {
                    if (filterType.equals("venues")) {
                        if (filterText.equals(agendaList.get(i).getHall())) {
                            com.model.Agenda agendaModel = agendaList.get(i);

                            agendaTabList.add(agendaModel);
                        }
                        agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaTabList, filterText, "AgendaList");
                    }

                }
            }
            // Attaching the adapter and showing the list before checkForAutoScroll means the
            // scroll runs against a filled, visible list.
            default_Msg.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            lvAgenda.setAdapter(agendaAdapter);
            lvAgenda.setVisibility(View.VISIBLE);
            checkForAutoScroll();
        } else {
            // Empty schedule: stops the spinner, hides the list and shows the default message.
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            default_Msg.setVisibility(View.VISIBLE);
            lvAgenda.setVisibility(View.GONE);
        }

    }

}
