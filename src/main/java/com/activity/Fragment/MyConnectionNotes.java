/*
 * Shows the signed-in user's connections that carry private notes as a searchable, pull-to-refresh
 * list, and exports notes and connections to a spreadsheet. onCreateView wires the views and calls
 * loadRequest. loadRequest builds the request URL from the user ID and pageCount, drops any cached
 * copy when online, and hands off to getData. The getData response listener turns each
 * private-notes entry into a Connection_Model and appends it to ConnectionModelArrayList, the list
 * the adapter shows. Exporting reads the last parsed response in myConnection, writes rows into a
 * local database and converts that database to an .xls file, with a permission check before each
 * step.
 */
package com.activity.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.MyConnectionAdapterWithRV;
import com.ajts.androidmads.library.SQLiteToExcel;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.database.ConnectionListDBHandler;
import com.google.gson.Gson;
import com.model.Connection_Model;
import com.model.ExportConntectionModel;
import com.model.ResMyConnection;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.PermissionHandler;
import com.utils.StringChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * Fragment acting as its own SwipeRefreshLayout listener. The view fields, user and adapter are
 * all assigned in onCreateView, and every other method here reads them, so they assume
 * onCreateView has already run.
 */
public class MyConnectionNotes extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private View loading_footer_view, vNetworkError;
    private RecyclerView listByRecycler;
    private RelativeLayout searchBox, defalutMsg;
    /**
     * Backing list handed to the adapter at creation. getData appends to it and onRefresh clears
     * it. filter passes either this list or a filtered copy to the adapter, and never changes the
     * list itself.
     */
    private ArrayList<Connection_Model> ConnectionModelArrayList;
    private EditText searchConnection;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private ImageView clearButton;
    private LinearLayoutManager layoutManager;
    private Date parsedDate;
    private Date today;
    private Connection_Model currentConnection;

    //for recycler pagination
    private int visibleItemCount, pastVisibleCount, totalVisibleCount;
    /**
     * 1-based page number sent as the page parameter. The scroll listener increments it and
     * onRefresh sets it back to 1.
     */
    private int pageCount = 1;
    /**
     * Raw body of the most recent response, decoded in getData before Gson parses it.
     */
    String responseBody = "";
    /**
     * Set by the first successful response. While it stays null, a network error with no
     * connection shows the connection-problem view.
     */
    NetworkResponse lastResponse = null;
    /**
     * Gates the scroll listener's next-page load; it starts out false.
     */
    boolean hasMorePages = false;
    /**
     * Last parsed server response, replaced by every getData success. createDBForNotes reads it,
     * so an export reflects the most recent response rather than every row in the list.
     */
    private ResMyConnection myConnection;
    private User user;

    //Managing default preferences of function
    private SharedPreferences mDefaultprefs;
    private Context mcontext;
    private String apiUrlWithQes, apiUrlWoutQues;
    private Gson gson;
    private MyConnectionAdapterWithRV recyclerViewAdapter;
    /**
     * Tag passed to cancelPendingRequests in onStop.
     */
    private final String connection_req = "connection_req";
    /**
     * User-Agent value that getHeaders attaches to every notes request.
     */
    private String header;
    String requestUrl;
    /**
     * Fixed to notes. loadRequest builds a URL only when type equals this value, and the adapter
     * receives it too.
     */
    private String type = "notes";
    private MenuItem exportContact;
    private ExportConntectionModel exportConntectionModel;
    private LinearLayout llProgressBar;
    SQLiteToExcel excelExporter;
    /**
     * Folder on external storage named after the app, ending in a slash. downloadAsExcelFile
     * writes the spreadsheet here.
     */
    String storagePath;


    /**
     * Binds the views, sets up the adapter, search, refresh and scroll listeners, starts the first
     * load and returns the inflated layout. The order matters: loadRequest reads user,
     * apiUrlWoutQues and pageCount, and all three are set before it is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.swipe_tab, null);

        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        // Private preferences file opened by this exact name; the last-seen value below is written
        // to it.
        mDefaultprefs = getActivity().getSharedPreferences("defualt preferece", getActivity().MODE_PRIVATE);
        mcontext = getContext();
        loading_footer_view = View.inflate(getContext(), R.layout.view_footerloading, null);
        searchConnection = (EditText) view.findViewById(R.id.search_friend);
        clearButton = (ImageView) view.findViewById(R.id.clearable_button);
        searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
        searchBox.setVisibility(View.VISIBLE);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        // For an app named X, this is the external storage root followed by /X/.
        // downloadAsExcelFile creates the folder if it is missing.
        storagePath = Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.app_name)+"/";

        listByRecycler = (RecyclerView) view.findViewById(R.id.list_by_recycler);
        vNetworkError = view.findViewById(R.id.con_problem_view);
        defalutMsg = (RelativeLayout) view.findViewById(R.id.default_connection_msg);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.grey_dark);
        //when swipe lenear layout is refreshed
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getContext());
        listByRecycler.setLayoutManager(layoutManager);
        // Each newly created view starts loading from the first page.
        pageCount = 1;
        gson = new Gson();
        myConnection = new ResMyConnection();
        setHasOptionsMenu(true);
        llProgressBar =(LinearLayout)view.findViewById(R.id.loading_bar);

        user = AppController.getInstance().getSavedUser();
        ConnectionModelArrayList = new ArrayList<>();

        // The adapter receives the same list object, so adds and clears made here appear once
        // notifyDataSetChanged is called.
        recyclerViewAdapter = new MyConnectionAdapterWithRV(getActivity(),type,ConnectionModelArrayList);
        listByRecycler.setAdapter(recyclerViewAdapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when there is text, so tapping the button on an empty box does
                // nothing.
                if (StringChecker.isNotBlank(searchConnection.getText())) {
                    searchConnection.setText("");
                    filter("");
                }

            }

        });

        searchConnection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The query is lowercased here and each name is lowercased in filter, so matching
                // ignores case. For example, typing An becomes an, which matches a connection
                // named Anita.
                String text = s.toString().toLowerCase(Locale.ENGLISH);
                filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });



        // First load for this view, using page 1.
        loadRequest();

        vNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error view first, so the reload starts from a clean screen.
                if (vNetworkError.getVisibility() == View.VISIBLE) {
                    vNetworkError.setVisibility(View.GONE);
                }
                loadRequest();
            }
        });


        // remember when the connections screen was last seen
        long cacheInvalide = System.currentTimeMillis() + (6000L);
        // The stored value is the current time plus 6000 milliseconds, six seconds ahead of the
        // moment this view is created.
        SharedPreferences.Editor editor = mDefaultprefs.edit();
        editor.putLong("connection_last_seen", cacheInvalide);
        // commit writes synchronously, so the value is on disk before the view continues setting
        // up.
        editor.commit();


        defalutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the empty-list message opens the Visitors screen. It passes the visitor
                // tab name taken from the current event model.
                Intent visitors = new Intent(getContext(), Visitors.class);
                visitors.putExtra("tab_name", AppController.getInstance().getEventModel().getTabName().getVisitorTab());
                startActivity(visitors);

            }
        });

        listByRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a next-page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalVisibleCount = layoutManager.getItemCount();
                    pastVisibleCount = layoutManager.findFirstVisibleItemPosition();
                    if (hasMorePages) {
                        // The last item is on screen when the first visible position plus the
                        // visible child count equals the item count. Example: with 20 items, first
                        // visible at 14 and 6 on screen, 14 + 6 = 20, so pageCount goes from 1 to
                        // 2 and page 2 is requested.
                        if ((totalVisibleCount == visibleItemCount + pastVisibleCount)) {
                            pageCount++;
                            // The progress bar shows while the next page loads; getData hides it
                            // when the response arrives.
                            if(llProgressBar.getVisibility() == View.GONE)
                            {
                                llProgressBar.setVisibility(View.VISIBLE);
                            }

                            loadRequest();
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds requestUrl for the current pageCount, clears any cached response for that URL when
     * online, then issues the request through getData. If type is blank or not notes, requestUrl
     * keeps whatever value it already had.
     */
    private void loadRequest() {

        if (StringChecker.isNotBlank(type)) {
            if (type.equals("notes")) {
                // The URL combines the user ID, API key, app ID and page number, followed by the
                // shared suffix from apiUrlWoutQues. max_result is fixed at 2000.
                requestUrl = "https://api.events.example/index.php/v2/get?type=user&id=" + user.getUserID() +
                        "&key=" + getString(R.string.api_key) + "&connect=friends&isPrivate=1&max_result=2000&appId=" + getString(R.string.app_id) + "&page=" + pageCount +
                        apiUrlWoutQues;

            }

        }


        // The cache entry is removed only when online; offline, any cached entry for this URL is
        // left in place.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            Cache.Entry entry = null;
            // The cache lookup is wrapped, so a failure here is printed and the request still goes
            // out.
            try {
                entry = AppController.getInstance().getRequestQueue().getCache().get(
                        requestUrl
                );
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (entry != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(
                        requestUrl
                );
            }
        }
        getData(requestUrl);


    }

    /**
     * When online, hides the error view, shows the progress bar and reloads the current page. When
     * offline, it only hides the progress bar and leaves the error view as it is.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (vNetworkError.getVisibility() == View.VISIBLE) {
                vNetworkError.setVisibility(View.GONE);
            }
            if (llProgressBar.getVisibility() == View.GONE) {
                llProgressBar.setVisibility(View.VISIBLE);
            }
            loadRequest();
        } else {
            if (llProgressBar.getVisibility() == View.VISIBLE) {
                llProgressBar.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Goes through runOnUiThread, so it may be called from any thread. It hides the progress bar
     * and reveals the connection-problem view; tapping that view reloads.
     */
    public void showConnectionProblemView() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (llProgressBar.getVisibility() == View.VISIBLE) {
                    llProgressBar.setVisibility(View.GONE);
                }
                if (vNetworkError.getVisibility() == View.GONE) {
                    vNetworkError.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Cancels requests queued under connection_req when the fragment stops, before the superclass
     * call.
     */
    @Override
    public void onStop() {
        AppController.getInstance().cancelPendingRequests(connection_req);
        super.onStop();
    }

    /**
     * Turns a server timestamp of the form year-month-day hours:minutes:seconds into a short
     * label. It returns the time alone when the timestamp falls on today's date, and the day plus
     * full month name otherwise. The input is parsed in the Asia/Kolkata zone, while the day
     * comparison and the output use formatters in the device's default zone.
     */
    private String getDateorTime(String date) {

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateChecker = new SimpleDateFormat("yyyy-MM-dd").format(parsedDate);
        today = Calendar.getInstance().getTime();
        String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(today);
        String nowShow;
        // The equals check decides the match; two separately formatted strings are distinct
        // objects, so the == test does not.
        if (currentdate == dateChecker || currentdate.equals(dateChecker))

        {
            // Example: a timestamp at 14:05 on today's date gives 14:05.
            nowShow = new SimpleDateFormat("HH:mm").format(parsedDate);

        } else {
            String monthNumber = new SimpleDateFormat("MM").format(parsedDate);
            int month_date_int = Integer.parseInt(monthNumber);
            // Month numbers run 1 to 12 and the getMonths array starts at 0, hence the minus one.
            // Example: day 07 of month 03 on another day gives 07 March in an English locale,
            // since 3 - 1 = 2 indexes March.
            String month_name = new DateFormatSymbols().getMonths()[month_date_int - 1];
            String date_again = new SimpleDateFormat("dd").format(parsedDate);
            nowShow = date_again + " " + month_name;
        }



        return nowShow;
    }

    /**
     * Besides saving state, marks the fragment as visible to the user through
     * setUserVisibleHint(true).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);

    }

    /**
     * Registers the new_message receiver on each resume, and onPause unregisters it. Keep the two
     * balanced, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContext().registerReceiver(mMessageRecver, new IntentFilter("new_message"));
        // Records a screen view named after the package plus My Connection.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+",My Connection");
    }

    /**
     * When online, starts over from page 1: it clears the list, hides the RecyclerView until
     * getData shows it again, and reloads. When offline, it only stops the refresh spinner so it
     * does not keep spinning.
     */
    @Override
    public void onRefresh() {

        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if(llProgressBar.getVisibility() == View.VISIBLE){
                llProgressBar.setVisibility(View.GONE);
            }
            pageCount = 1;
            // Clearing is required before the load because getData appends; without it, refreshed
            // rows would appear twice.
            ConnectionModelArrayList.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            if(listByRecycler.getVisibility() == View.VISIBLE)
            {
                listByRecycler.setVisibility(View.GONE);
            }
            loadRequest();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);

            }
        }
    }

    /**
     * Any new_message broadcast received while the fragment is resumed triggers a full refresh
     * from page 1.
     */
    private BroadcastReceiver mMessageRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();

        }
    };

    /**
     * Queues a GET through CacheRequest with the User-Agent header. On success it parses the body
     * into myConnection and appends one row per private-notes entry, then hides the loaders and
     * redraws the list.
     */
    private void getData(String url) {
        CacheRequest notesReq = new
                CacheRequest(Request.Method.GET,
                url,
                (60000),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {


                        try {
                            // Recording the response here means the error listener no longer shows
                            // the offline problem view.
                            lastResponse = response;

                            try {
                                // The charset comes from the response headers via
                                // HttpHeaderParser. If that charset is unsupported, responseBody
                                // keeps the previous body.
                                responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            myConnection = gson.fromJson(responseBody,
                                    ResMyConnection.class);

                            String success = null;
                            try {
                                success = myConnection.data.status;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Rows are added only when status is the string true. A missing data
                            // block leaves success null and skips them.
                            if ("true".equals(success)) {
                                List<ResMyConnection.Data.PrivateNotes> PrivateNotesList = myConnection.data.privateNotesUser;
                                if(PrivateNotesList.size()>0) {
                                    for ( ResMyConnection.Data.PrivateNotes myPrivateNotesDetail:PrivateNotesList) {
                                        currentConnection = new Connection_Model();
                                        currentConnection.setName(myPrivateNotesDetail.name);
                                        currentConnection.setConnectionId(myPrivateNotesDetail.connectionId);
                                        currentConnection.setNote(true);
                                        // Example: an entry with three notes gets a notes count of
                                        // 3 and its first note as the preview message. An entry
                                        // with no notes gets 0 and no message.
                                        currentConnection.setNotesCount(myPrivateNotesDetail.notes.size());
                                        if (!myPrivateNotesDetail.notes.isEmpty())
                                            currentConnection.setMessage(myPrivateNotesDetail.notes.get(0));
                                        currentConnection.setImg_url(myPrivateNotesDetail.profilePicture);
                                        currentConnection.setTitle(myPrivateNotesDetail.title);
                                        currentConnection.setSender_ID(myPrivateNotesDetail.id);

                                        // Appended rather than replaced, so pages accumulate until
                                        // onRefresh clears the list.
                                        ConnectionModelArrayList.add(currentConnection);

                                    }

                                }
                            }
                            if (llProgressBar.getVisibility() == View.VISIBLE) {
                                llProgressBar.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Made visible again here after onRefresh hid it.
                            listByRecycler.setVisibility(View.VISIBLE);
                            recyclerViewAdapter.notifyDataSetChanged();


                        } catch (Exception e) {
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The error is first passed to getMessage on a new BaseActivity instance.
                new BaseActivity().getMessage(volleyError);
                // The problem view appears when offline with no successful response yet, or on any
                // timeout. Other errors leave the screen as it is.
                if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (lastResponse == null) {
                        showConnectionProblemView();

                    }

                }

                if (volleyError instanceof TimeoutError) {
                    showConnectionProblemView();
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(notesReq);
    }

    /**
     * Unregisters the receiver that onResume registered, using the context captured in
     * onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        mcontext.unregisterReceiver(this.mMessageRecver);
    }

    /**
     * For each row whose connection ID matches, raises the message count by one, sets the date
     * label from getDateorTime, stores the latest message and redraws. For example, a count of 4
     * becomes 5. The stored count must be an integer string, or Integer.parseInt throws
     * NumberFormatException.
     */
    private void searchByConnectionId(String connectionid, String message, String date) {
        for (int i = 0; i < ConnectionModelArrayList.size(); i++) {
            if (connectionid.equals(ConnectionModelArrayList.get(i).getConnectionId())) {
                String number = ConnectionModelArrayList.get(i).getMsgCount();
                int datacount = Integer.parseInt(number);
                datacount = (datacount + 1);
                String newcount = String.valueOf(datacount);
                String date_now = getDateorTime(date);
                ConnectionModelArrayList.get(i).setDate(date_now);
                ConnectionModelArrayList.get(i).setMsgCount(newcount);
                ConnectionModelArrayList.get(i).setMessage(message);
                recyclerViewAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Empty text hands the full list to the adapter. Otherwise it builds a new list of rows whose
     * lowercased name contains the text, leaving ConnectionModelArrayList untouched.
     */
    private void filter(String text) {

        if (text.length() == 0) {
            recyclerViewAdapter.filterList(ConnectionModelArrayList);
        } else {
            ArrayList<Connection_Model> filterList = new ArrayList<>();
            for (Connection_Model singleItem : ConnectionModelArrayList) {
                if (singleItem.getName().toLowerCase(Locale.getDefault())
                        .contains(text))
                    filterList.add(singleItem);
            }
            recyclerViewAdapter.filterList(filterList);

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.notes_tab, menu);
        exportContact = menu.findItem(R.id.export_contact);
        // The export item is visible only when the app_id resource equals 20, or the user is an
        // event contact or app organiser.
        if (getString(R.string.app_id).equals("20") || user.isEventContact() || user.isAPPOrganiser()) {
            exportContact.setVisible(true);
        } else {
            exportContact.setVisible(false);
        }
    }

    /**
     * An export tap checks permission 5 first. If granted, it goes straight to createDBForNotes;
     * otherwise it asks, and onRequestPermissionsResult resumes the export.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.export_contact) {

            if (PermissionHandler.checkPermission(getActivity(), 5)) {
                createDBForNotes();
            } else {
                PermissionHandler.askForPermission(5, getActivity());
            }

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Writes the last parsed response into the local connection database, private notes first and
     * then friends, and finishes by calling downloadAsExcelFile. That last call runs even when
     * there was no response to write.
     */
    private void createDBForNotes() {
        if(myConnection!=null && myConnection.data!=null) {
            if(llProgressBar.getVisibility() == View.GONE)
            {
                llProgressBar.setVisibility(View.VISIBLE);
            }
            ConnectionListDBHandler connectionListDBHandler = new
                    ConnectionListDBHandler(getActivity());
            // Any existing database file of that name is deleted before rows are added, so the
            // export does not append to rows from an earlier export.
            if (getActivity().getDatabasePath("connectionListDBHandler.db").exists()) {
                getActivity().deleteDatabase("connectionListDBHandler.db");
            }
            String success = null;
            try {
                success = myConnection.data.status;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("true".equals(success)) {
                List<ResMyConnection.Data.PrivateNotes> PrivateNotesList = myConnection.data.privateNotesUser;

                if(PrivateNotesList.size()>0) {
                    for ( ResMyConnection.Data.PrivateNotes myPrivateNotesDetail:PrivateNotesList) {
                        exportConntectionModel = new
                                ExportConntectionModel();
                        exportConntectionModel.setId(myPrivateNotesDetail.id);
                        exportConntectionModel.setName(myPrivateNotesDetail.name);
                        exportConntectionModel.setEmail(myPrivateNotesDetail.emailId);
                        exportConntectionModel.setPhone(myPrivateNotesDetail.phone);
                        exportConntectionModel.setTitle(myPrivateNotesDetail.title);
                        exportConntectionModel.setCompany(myPrivateNotesDetail.company);
                        exportConntectionModel.setDesignation(myPrivateNotesDetail.designation);
                        exportConntectionModel.setCityName(myPrivateNotesDetail.cityName);
                        exportConntectionModel.setCountryName(myPrivateNotesDetail.countryName);
                        // The whole notes list is stored as one string through its toString.
                        exportConntectionModel.setNote(myPrivateNotesDetail.notes.toString());
                        connectionListDBHandler.addConnections(exportConntectionModel);
                    }

                }
            }

            // Friend rows are added whenever data is present, whatever the status check above
            // decided.
            List<ResMyConnection.Data.Connection.Friends.Detail> listFriends = myConnection.data.connections.friends.detail;
            if(listFriends.size()!= 0) {
                for(ResMyConnection.Data.Connection.Friends.Detail myconDetail : listFriends) {
                    exportConntectionModel = new
                            ExportConntectionModel();

                    try {

                        if(StringChecker.isNotBlank(myconDetail.name)) {
                            exportConntectionModel.setName(myconDetail.name);
                        } else {
                            // Friends with a blank name are exported as Individual.
                            exportConntectionModel.setName("Individual");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setId(myconDetail.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setNote("-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setTitle(myconDetail.title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        exportConntectionModel.setCountryName(myconDetail.country);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setCityName(myconDetail.city);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Users whose subscription is basic get placeholder text in place of phone and
                    // email; any other subscription exports the real values.
                    if(!user.getOdashSubscription().equals("basic")){
                        try {
                            exportConntectionModel.setPhone(myconDetail.phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            exportConntectionModel.setEmail(myconDetail.email);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{

                        exportConntectionModel.setPhone("Go to Premium");
                        exportConntectionModel.setEmail("Go to Premium");
                    }
                    try {
                        exportConntectionModel.setDesignation(myconDetail.designation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setCompany(myconDetail.company);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Friend rows get a dash for source, just as they get a dash for note.
                        exportConntectionModel.setSource("-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    connectionListDBHandler.addConnections(exportConntectionModel);
                }
            }
        }
        downloadAsExcelFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 5 matches the request made from the export item, so this result
            // continues that export by calling createDBForNotes.
            case 5: {

                createDBForNotes();
            }
        }
    }


    /**
     * With permission 1, reads every row back from the connection database and exports all its
     * tables as an .xls file in storagePath. Without that permission, it asks for it instead.
     */
    private void downloadAsExcelFile() {
        if (PermissionHandler.checkPermission(getActivity(), 1)) {
            List<ExportConntectionModel> connectionList=new ConnectionListDBHandler(getActivity()).getAllContacts();
            if(connectionList.size()>0){
                File folder = new File(storagePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // SQLiteToExcel opens the database by name and writes into storagePath. The file
                // name is MyConnection, then the current joda DateTime string, then .xls.
                excelExporter = new SQLiteToExcel(getActivity(), "connectionListDBHandler.db", storagePath);
                String nameby_date = "MyConnection"+new DateTime()+".xls";
                excelExporter.exportAllTables(nameby_date, new SQLiteToExcel.ExportListener() {
                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onCompleted(String filePath) {
                        if(llProgressBar.getVisibility() == View.VISIBLE)
                        {
                            llProgressBar.setVisibility(View.GONE);
                        }
                        Snackbar.make(coordinatorLayout, "Successfully saved at "+getString(R.string.app_name)+" Folder", Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {

                        if(llProgressBar.getVisibility() == View.VISIBLE)
                        {
                            llProgressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(), "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                // Shown when the database holds no rows; the message includes the storage path.
                Snackbar.make(coordinatorLayout, "No notes found with your connections"+storagePath, Snackbar.LENGTH_SHORT).show();

            }

        } else {
            PermissionHandler.askForPermission(1, getActivity());
        }
        // The progress bar is hidden once this method returns, whichever branch ran; the export
        // callbacks hide it as well.
        if(llProgressBar.getVisibility() == View.VISIBLE)
        {
            llProgressBar.setVisibility(View.GONE);
        }
    }

}
