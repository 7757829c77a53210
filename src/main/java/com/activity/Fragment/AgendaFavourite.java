/*
 * Shows the signed-in user's bookmarked agenda sessions as a list, fetched through Volley from a
 * bookmarks endpoint built once in onCreateView. onCreateView sets up the views and URL and starts
 * the first load; swipe-to-refresh, the connection-problem view and onActivityResult all lead back
 * to loadDataFromApi. The response listener maps each bookmarked agenda entry and its delegates
 * into com.model.Agenda and SpeakerAndVisitorModel objects, appends them to agendaList and binds a
 * new EventAgendaAdapter. Fields such as agendaList, responseBody and the session millisecond
 * values are shared between these callbacks. isSessionActive labels each session against the
 * current clock.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.EventAgendaAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResMyFavrourite;
import com.model.SpeakerAndVisitorModel;
import com.model.TabData;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AgendaFavourite extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView lvAgenda;
    private TextView default_Msg;
    /**
     * Full request URL, built in onCreateView and also used as the key when removing the Volley
     * cache entry in onCreateView and onRefresh.
     */
    private String agendaApi;
    private boolean requestSent;
    private ProgressBar progressBar;
    /**
     * Rows shown by the list; the response listener appends to it and onRefresh empties it before
     * reloading, and the same list object is handed to each new adapter.
     */
    private List<com.model.Agenda> agendaList;
    /**
     * Replaced with a new instance on every non-empty response rather than updated in place.
     */
    EventAgendaAdapter agendaAdapter;
    /**
     * days is fixed to "All Days" and passed to the adapter; eventStatus decides whether session
     * timing labels are computed.
     */
    private String days, eventStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View v_conProbelm;
    private boolean isActiveFound = false;
    /**
     * Keeps the last decoded response body across requests, so the error listener can tell whether
     * anything has ever loaded.
     */
    String responseBody = null;
    private View view;
    private String dynamicTabName;
    private ImageView addIcon;
    TabData tabData = new TabData();
    /**
     * Written by isSessionActive on each call and read back within that call to classify the
     * session.
     */
    long sessionStartMillis, sessionEndMillis, currentMillis;
    String newTime;
    String spareText = null;
    String spareLabel = null;
    boolean spareFlag = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation because onCreateView can run again for the same fragment
        // instance.
        days = "All Days";
        agendaList = new ArrayList<>();
        // Read once here; a change in event status only takes effect the next time the view is
        // created.
        eventStatus = AppController.getInstance().getEventModel().getEventStatus();
        view = inflater.inflate(R.layout.agenda_all_days, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBar.setVisibility(View.VISIBLE);
        lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
        lvAgenda.setVisibility(View.GONE);
        default_Msg = (TextView) view.findViewById(R.id.defualt_message);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        User user = AppController.getInstance().getSavedUser();
        // The value returned for "abc" is appended unchanged to the end of the request URL.
        String query = AppController.getInstance().withoutQuestion("abc");
        if(getArguments() !=null){
            // The tab name is lowercased only for the empty-list message; without arguments the
            // text falls back to "exhibitors".
            dynamicTabName = getArguments().getString("tabName").toLowerCase();
        }else {
            dynamicTabName = "Exhibitors".toLowerCase();
        }
        addIcon = (ImageView) view.findViewById(R.id.add_icon);
        // Asks for the user's bookmarks for the saved user's id and event id, including agenda,
        // exhibitors and speakers for the current edition.
        agendaApi = "https://api.eventapp.example/index.php/v1/user/bookmarks/" + getString(R.string.api_key) + "?id=" + user.getUserID() + "&event=" + user.getEvent_id() + "&include=agenda,exhibitors,speakers&edition=current" + query;
        progressBar.setVisibility(View.VISIBLE);
        lvAgenda.setVisibility(View.GONE);
        // Both branches load; only when online is the cached entry dropped first, so the request
        // cannot be answered from that stored copy while a network fetch is possible.
        if (!ConnectionProvider.isConnectingToInternet(getContext())) {
            loadDataFromApi();
        } else {
            if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
            }
            loadDataFromApi();
        }
        // Tapping the connection-problem view hides it and retries; retry shows it again if the
        // device is still offline.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v_conProbelm.getVisibility() == view.VISIBLE){
                    v_conProbelm.setVisibility(View.GONE);
                }
                retry();
            }
        });

        return view;
    }


    /**
     * Re-checks connectivity before loading: offline it only reveals the connection-problem view,
     * online it hides that view and the empty message, shows the list and requests the data again.
     */
    public void retry(){
        if (!ConnectionProvider.isConnectingToInternet(getActivity())) {
            if(v_conProbelm.getVisibility() == View.GONE){
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        } else {
            if(v_conProbelm.getVisibility() == View.VISIBLE){
                v_conProbelm.setVisibility(View.GONE);
            }
            if(default_Msg.getVisibility() == View.VISIBLE){
                default_Msg.setVisibility(View.GONE);
            }
            if(lvAgenda.getVisibility() == View.GONE){
                lvAgenda.setVisibility(View.VISIBLE);
            }
            loadDataFromApi();
        }
    }


    /**
     * Offline it just stops the spinner; online it empties the list and tells any adapter, drops
     * the cached response so fresh data is fetched, then reloads.
     */
    @Override
    public void onRefresh() {
        if (!ConnectionProvider.isConnectingToInternet(getContext())) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            agendaList.clear();
            if (agendaAdapter != null) {
                agendaAdapter.notifyDataSetChanged();
            }
            // Cache access is wrapped so a failure there cannot prevent the reload below.
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            isActiveFound =false;
            loadDataFromApi();
        }


    }


    @Override
    public void onResume() {
        // Reports a screen view made of the package name for "abc", a comma and "Agenda", before
        // the framework's own resume handling.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ","+"Agenda");

        super.onResume();
    }

    /**
     * Queues one GET request; the success listener builds the list and the error listener chooses
     * between the connection-problem view and a toast. Results arrive asynchronously, so callers
     * only start the load.
     */
    private void loadDataFromApi() {

        CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, agendaApi, 0L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Decodes the raw bytes with the charset named in the response headers; an
                    // unknown charset lands in the catch at the end of the listener.
                    responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // A blank body skips all processing, leaving the progress bar as it was.
                    if (StringChecker.isNotBlank(responseBody)) {
                        ResMyFavrourite resMyFavrourite = new Gson().fromJson(responseBody, ResMyFavrourite.class);
                        List<ResMyFavrourite.Data.AgendaFav> agendaFav = null;
                        try {
                            // A missing data object or agenda list throws at the size check and
                            // ends in the catch below without touching the views.
                            agendaFav = resMyFavrourite.data.agenda;
                            if (agendaFav.size() != 0) {

                                // Each field is read in its own try block so one bad or missing
                                // field leaves that property unset or empty instead of dropping
                                // the whole row.
                                for (int i = 0; i < agendaFav.size(); i++) {
                                    com.model.Agenda agendaItem = new com.model.Agenda();

                                    try {
                                        if (StringChecker.isNotBlank(agendaFav.get(i).title)) {
                                            agendaItem.setTitle(agendaFav.get(i).title);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String des = agendaFav.get(i).description;
                                        if (StringChecker.isNotBlank(des)) {
                                            agendaItem.setDes(des);
                                            // Descriptions over 75 characters mark the row as
                                            // selected; for example an 80-character description
                                            // sets true, a 75-character one sets false.
                                            if (agendaFav.get(i).description.length() > 75) {
                                                agendaItem.setSelected(true);
                                            } else {
                                                agendaItem.setSelected(false);
                                            }
                                        }else {
                                            agendaItem.setDes("");
                                            agendaItem.setSelected(false);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String location = agendaFav.get(i).hall;
                                        if (StringChecker.isNotBlank(location)) {
                                            agendaItem.setHall(location);
                                        }else {
                                            agendaItem.setHall("");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String id = agendaFav.get(i).id;
                                        if (StringChecker.isNotBlank(id)) {
                                            agendaItem.setAgendaID(id);
                                        }else {
                                            agendaItem.setAgendaID("");
                                        }
                                    } catch (Exception e) {

                                        // A failure reading the id falls back to an empty id
                                        // without logging.
                                        agendaItem.setAgendaID("");

                                    }
                                    try {
                                        String alertTime = agendaFav.get(i).alertTime;
                                        if (StringChecker.isNotBlank(alertTime)) {
                                            agendaItem.setAlertTime(alertTime);
                                        }else {
                                            agendaItem.setAlertTime("");
                                        }
                                    } catch (Exception e) {
                                        agendaItem.setAlertTime("");
                                        e.printStackTrace();
                                    }
                                    try {
                                        String setBefore = agendaFav.get(i).setBefore;
                                        if (StringChecker.isNotBlank(setBefore)) {
                                            agendaItem.setSetBefore(setBefore);
                                            // Status is "1" when a set-before value exists and "0"
                                            // otherwise, so it tracks whether a reminder offset is
                                            // present.
                                            agendaItem.setStatus("1");
                                        }else {
                                            agendaItem.setSetBefore("");
                                            agendaItem.setStatus("0");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String eDate = null;
                                    try {
                                        eDate = agendaFav.get(i).days;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only a non-blank day string is formatted; the raw value is
                                    // kept as the simple date and the display date becomes the
                                    // weekday name, a comma and the day with full month name,
                                    // using the device's default locale.
                                    if (StringChecker.isNotBlank(eDate)) {
                                        SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEEE");
                                        SimpleDateFormat simpleDateFormatOld = new SimpleDateFormat("yyyy-MM-dd");
                                        SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("dd MMMM");
                                        agendaItem.setDateSimple(agendaFav.get(i).days);

                                        Date date = null;
                                        try {
                                            date = simpleDateFormatOld.parse(eDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        String dayName = dayOfTheWeek.format(date);
                                        String dayAndMonth = simpleDateFormatNew.format(date);
                                        agendaItem.setDate(dayName + ", " + dayAndMonth);

                                    }
                                    try {
                                        // The "start to end" time text and the separate start and
                                        // end times are set only when both ends are present;
                                        // otherwise the time text is empty and the start and end
                                        // fields are left unset.
                                        if (StringChecker.isNotBlank(agendaFav.get(i).startTime) && StringChecker.isNotBlank(agendaFav.get(i).endTime)) {
                                            agendaItem.setTime(agendaFav.get(i).startTime + " to " + agendaFav.get(i).endTime);
                                            agendaItem.setStartTime(agendaFav.get(i).startTime);
                                            agendaItem.setEndTime(agendaFav.get(i).endTime);
                                        }else {
                                            agendaItem.setTime("");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (StringChecker.isNotBlank(agendaFav.get(i).type)) {
                                            agendaItem.setType(agendaFav.get(i).type);
                                        }else {
                                            agendaItem.setType("");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (StringChecker.isNotBlank(agendaFav.get(i).color)) {
                                            agendaItem.setColor(agendaFav.get(i).color);
                                        }else {
                                            agendaItem.setColor("");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Timing labels are only assigned while the event status is
                                    // "eventStarted" and the day, start and end are all present;
                                    // any result other than the two named ones, including "error",
                                    // becomes "sessionEnd".
                                    if (eventStatus.equals("eventStarted") && StringChecker.isNotBlank(agendaFav.get(i).days) && StringChecker.isNotBlank(agendaFav.get(i).startTime) && StringChecker.isNotBlank(agendaFav.get(i).endTime)) {
                                        String isActive = isSessionActive(agendaFav.get(i).days, agendaFav.get(i).startTime, agendaFav.get(i).endTime);
                                        if (isActive.equals("sessionStarted")) {
                                            agendaItem.setSessionType("sessionStarted");

                                        } else if (isActive.equals("priorToSession")) {
                                            agendaItem.setSessionType("priorToSession");
                                        } else
                                            agendaItem.setSessionType("sessionEnd");
                                    }
                                    List<ResMyFavrourite.Data.AgendaFav.Deligate> deligates = null;
                                    ArrayList<SpeakerAndVisitorModel> sessionSpeakers = new ArrayList<>();

                                    try {
                                        deligates = agendaFav.get(i).deligate;
                                        // Calling size() makes a null delegate list throw here,
                                        // where it is caught, so the null check below skips the
                                        // speaker loop.
                                        deligates.size();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (deligates != null && deligates.size() > 0) {
                                        for (int k = 0; k < deligates.size(); k++) {
                                            SpeakerAndVisitorModel models = new SpeakerAndVisitorModel();
                                            String speakerName = "";
                                            try {
                                                speakerName = deligates.get(k).name;
                                            } catch (Exception e) {
                                                speakerName = "";
                                                e.printStackTrace();
                                            }
                                            String image = null;
                                            try {
                                                image = deligates.get(k).image;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String title = null;
                                            try {
                                                title = deligates.get(k).title;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String location = null;

                                            try {
                                                // A missing location object throws and is caught,
                                                // leaving location null, which sends the row to the
                                                // empty-country branch further down.
                                                location = deligates.get(k).location.country;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String id = null;
                                            try {
                                                id = deligates.get(k).id;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                if (StringChecker.isNotBlank(id)) {
                                                    models.setUserID(id);
                                                }else {
                                                    models.setUserID("");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (StringChecker.isNotBlank(speakerName)) {
                                                    models.setName(speakerName);
                                                }else {
                                                    models.setName("");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (StringChecker.isNotBlank(image)) {
                                                    models.setImg_url(image);
                                                }else {
                                                    models.setImg_url("");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (StringChecker.isNotBlank(title)) {
                                                    models.setDesignation(title);
                                                }else {
                                                    models.setDesignation("");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // A present country is stored through setLocation; a
                                                // blank one stores an empty country instead.
                                                if (StringChecker.isNotBlank(location)) {
                                                    models.setLocation(location);
                                                }else {
                                                    models.setCountry("");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            sessionSpeakers.add(models);
                                        }
                                    }

                                    // The speaker list is attached even when empty, so every row
                                    // carries a non-null speaker list.
                                    agendaItem.setSpeaker(sessionSpeakers);
                                    agendaList.add(agendaItem);
                                }
                                // The spinner is stopped only after all rows are built, so it
                                // stays visible for the whole mapping pass.
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // The adapter is told which day filter and which screen it serves,
                                // and gets the shared agendaList.
                                agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, days, "AgendaFavourite");
                                default_Msg.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                lvAgenda.setAdapter(agendaAdapter);
                                lvAgenda.setVisibility(View.VISIBLE);
                            } else {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                progressBar.setVisibility(View.GONE);
                                default_Msg.setVisibility(View.VISIBLE);
                                addIcon.setVisibility(View.VISIBLE);
                                // The tab name comes from the arguments; for a tab named "Agenda"
                                // this reads "You have not setup any agenda reminder yet".
                                default_Msg.setText("You have not setup any " + dynamicTabName + " reminder yet");
                                default_Msg.setTextColor(getResources().getColor(R.color.colorPrimary));
                                lvAgenda.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // an unusable response stops processing and leaves the views as they are
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is turned into display text by BaseActivity; that text decides
                // the branch below.
                String errorStatus = new BaseActivity().getMessage(error);
                // The connection-problem view appears only when no body has ever been received and
                // the message is exactly "No Internet connection."; in every other case the list
                // is left as is and the message is shown as a toast.
                if (StringChecker.isBlank(responseBody) && errorStatus.equals("No Internet connection.")) {
                    lvAgenda.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    v_conProbelm.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(AppController.getInstance(), errorStatus, Toast.LENGTH_SHORT).show();
                }
            }


        }) {

            // Adds no headers beyond the ones the base request supplies.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5553 triggers a reload; the spinner is switched on first so the refresh
        // looks the same as a user swipe.
        if (resultCode == 5553) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            onRefresh();
        }
    }

    /**
     * Converts 12-hour start and end times to 24-hour form, joins each with the day into an
     * ISO-like timestamp parsed in the device's time zone, and compares both with the current
     * clock. For example a start of "02:15 PM" becomes "14:15:00" and is parsed as day +
     * "T14:15:00". Any parse failure returns "error".
     */
    private String isSessionActive(String currentDate, String startTime, String endTime) {


        // Both timestamps are parsed with this one formatter, so the day must be in yyyy-MM-dd
        // form to match.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date oldTime = oldFormat.parse(startTime);
            SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            newTime = newFormat.format(oldTime);
            Date convertedDate = formatter.parse(currentDate + "T" + newTime);
            sessionStartMillis = convertedDate.getTime();
            // The current time is taken once, right after the start is parsed, and compared with
            // both bounds.
            currentMillis = System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }

        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date oldTime = oldFormat.parse(endTime);
            SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            newTime = newFormat.format(oldTime);
            Date convertedDate = formatter.parse(currentDate + "T" + newTime);
            sessionEndMillis = convertedDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }


        // Both bounds are inclusive: with a start at 14:15:00 and an end at 15:00:00, exactly
        // 15:00:00 still counts as started and one millisecond later as ended.
        if (currentMillis < sessionStartMillis)
            return "priorToSession";
        else if (currentMillis >= sessionStartMillis & currentMillis <= sessionEndMillis) {
            return "sessionStarted";
        } else {
            return "sessionEnd";
        }
    }
}
