/*
 * Shows the signed-in user's connections in a paged, searchable, pull-to-refresh list loaded with
 * Volley, and can export them to a spreadsheet. onCreate wires the views and the search, retry and
 * scroll listeners, then calls loadRequest, which builds the URL for the current page and hands it
 * to getData. getData's listener turns each returned friend into a Connection_Model and appends it
 * to ConnectionModelArrayList, the list the adapter displays. pageCount and hasMorePages together
 * control paging: a full page lets a scroll to the bottom fetch the next one, and onRefresh resets
 * to page 1 and clears the list. The organiser connection fills a separate support view instead of
 * a list row. Export copies the last parsed response, myConnection, into a local SQLite database
 * through ConnectionListDBHandler and then writes that database out as an .xls file under external
 * storage.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.Fragment.Visitors;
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
import com.squareup.picasso.Picasso;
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

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.joda.time.DateTime;

public class MyConnectionList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private android.content.SharedPreferences mDefaultprefs;
    /**
     * Tag passed to AppController.cancelPendingRequests in onStop.
     */
    private final String connection_req = "connection_req";
    /**
     * Values fetched from AppController in onCreate. apiUrlWoutQues is appended to the end of
     * every request URL, and header is sent as the User-Agent in getHeaders, so both must be set
     * before loadRequest runs.
     */
    private String apiUrlWithQes,apiUrlWoutQues,header;
    private RecyclerView listByRecycler;
    private MyConnectionAdapterWithRV recyclerViewAdapter;
    /**
     * Scroll metrics recalculated on each downward scroll to detect when the last row is on
     * screen.
     */
    private int visibleItemCount, totalVisibleCount, pastVisibleCount;
    /**
     * Page number sent as the page query parameter, starting at 1. The scroll listener increments
     * it, onRefresh resets it to 1, and retry re-sends the current value.
     */
    private int pageCount = 1;
    private LinearLayoutManager layoutManager;
    private LinearLayout llProgressBar;
    /**
     * The same instance is given to the adapter in onCreate, so it is changed in place (add,
     * clear) and followed by notifyDataSetChanged. Assigning a new list to this field would leave
     * the adapter showing the old one.
     */
    private ArrayList<Connection_Model> ConnectionModelArrayList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchConnection;
    private RelativeLayout searchBox,defalutMsg;
    private Toolbar toolbar;
    private MenuItem exportContact;
    private Context mcontext;
    /**
     * Set by getData from the size of each page. The scroll listener clears it before requesting
     * the next page, so further scroll events do not queue the same page again while a response is
     * pending.
     */
    boolean hasMorePages = false;
    /**
     * Chooses the branch getData uses to map a response, and is also passed to the adapter. With
     * "my_connection" the friends branch runs; "notes" would run the private-notes branch.
     */
    private String type = "my_connection";
    String responseBody = "";
    /**
     * Non-null once any response has arrived. The error listener uses it so the offline error view
     * appears only when nothing has loaded yet.
     */
    NetworkResponse lastResponse = null;
    String requestUrl;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Replaced by every parsed response, so it always holds the latest page only. createDBForNotes
     * exports from this object.
     */
    private ResMyConnection myConnection;
    private Gson gson;
    /**
     * Scratch fields written by getDateorTime on each call.
     */
    Date parsedDate;
    Date currentDate;
    private View vNetworkError,loading_footer_view;
    private ImageView clearButton;
    private User user;
    /**
     * External storage root followed by "/", the app name and a trailing "/". Used as the output
     * folder for the .xls export.
     */
    String storagePath;
    SQLiteToExcel excelExporter;
    private com.model.ExportConntectionModel exportConntectionModel;
    /**
     * Row being built inside getData's loop. The organiser branch copies it into a final local,
     * because the next iteration overwrites this field.
     */
    Connection_Model currentConnection;

    /**
     * Refreshes the list when a broadcast arrives.
     */
    private BroadcastReceiver mMessageRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onRefresh clears the list and reloads page 1 when online; when offline it only stops
            // the refresh spinner.
            onRefresh();
        }
    };

    /**
     * Binds the views, attaches the adapter to the empty shared list, and hooks up search, clear,
     * retry and scroll-paging. It then requests the first page and stores a last-seen timestamp in
     * preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_tab);

        // Fetched before any request is built, because loadRequest and getHeaders read these
        // fields.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Connections");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Preferences file that receives the connection_last_seen value written further down.
        mDefaultprefs=getSharedPreferences("defualt preferece",0);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        loading_footer_view = View.inflate(this, R.layout.view_footerloading, null);
        searchConnection = (EditText) findViewById(R.id.search_friend);
        clearButton = (ImageView) findViewById(R.id.clearable_button);
        searchBox = (RelativeLayout) findViewById(R.id.search_box);
        searchBox.setVisibility(View.VISIBLE);
        listByRecycler = (RecyclerView) findViewById(R.id.list_by_recycler);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("My Connections");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built once here. Both the folder creation and the SQLiteToExcel output in
        // downloadAsExcelFile use this path.
        storagePath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name) + "/";
        vNetworkError = findViewById(R.id.con_problem_view);
        defalutMsg=(RelativeLayout) findViewById(R.id.default_connection_msg);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        // findFirstVisibleItemPosition, used by the paging check, belongs to LinearLayoutManager,
        // which is why the field keeps this concrete type.
        layoutManager = new LinearLayoutManager(MyConnectionList.this);
        listByRecycler.setLayoutManager(layoutManager);
        pageCount = 1;
        gson = new Gson();
        myConnection = new ResMyConnection();
        llProgressBar = (LinearLayout) findViewById(R.id.loading_bar);
        // user must be non-null: loadRequest reads its id, and onCreateOptionsMenu and
        // createDBForNotes read its flags and subscription.
        user = AppController.getInstance().getSavedUser();
        ConnectionModelArrayList = new ArrayList<>();
        System.out.println("type here in connection list is" + type);
        // Receives the same list instance that getData fills and filter reads.
        recyclerViewAdapter = new MyConnectionAdapterWithRV(MyConnectionList.this, type, ConnectionModelArrayList);
        listByRecycler.setAdapter(recyclerViewAdapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when there is text. setText("") also fires the TextWatcher below,
                // which filters with the empty query.
                if (StringChecker.isNotBlank(searchConnection.getText())) {
                    searchConnection.setText("");
                    filter("");
                }
            }
        });
        searchConnection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query is lowercased with the English locale; filter lowercases each name
                // with the default locale before the contains check.
                filter(charSequence.toString().toLowerCase(Locale.ENGLISH));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // First load runs with pageCount 1 and an empty list.
        loadRequest();
        vNetworkError.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the error view hides it and retries the same page without checking
                // connectivity first.
                if (vNetworkError.getVisibility() == View.VISIBLE) {
                    vNetworkError.setVisibility(View.GONE);
                }
                loadRequest();
            }
        });
        // 60*100 is 6000 ms, so the stored value is six seconds after the current time.
        long lastSeen=System.currentTimeMillis()+(60*100);
        android.content.SharedPreferences.Editor editor=mDefaultprefs.edit();
        editor.putLong("connection_last_seen",lastSeen);
        editor.commit();



        // The empty-state message opens the Visitors screen.
        defalutMsg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent=new Intent(MyConnectionList.this, Visitors.class);
                startActivity(intent);
            }
        });

        listByRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                System.out.println("It is in on scroll state change");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can trigger paging; scrolling up never requests a
                // page.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalVisibleCount = layoutManager.getItemCount();
                    pastVisibleCount = layoutManager.findFirstVisibleItemPosition();
                    if (hasMorePages) {
                        // The last row is visible when the first visible position plus the visible
                        // child count equals the item count. For example, with 30 items, the first
                        // visible at 24 and 6 children shown, 24 + 6 = 30, so page 2 is requested.
                        if ( (totalVisibleCount) == (visibleItemCount + pastVisibleCount))
                        {
                            //calling the loadRequest() method for next page result
                            hasMorePages = false;
                            // Incremented before loadRequest so the URL it builds carries the next
                            // page number.
                            pageCount = pageCount + 1;
                            if (llProgressBar.getVisibility() == View.GONE) {
                                // The progress bar signals that the next page is loading. getData
                                // hides it when a response arrives.
                                llProgressBar.setVisibility(View.VISIBLE);
                            }
                            loadRequest();
                        }
                    }
                }
                System.out.println("It is in on scrolled" + dx + dy);
            }
        });
    }

    /**
     * Builds the URL for the current pageCount. When online, it removes any entry the Volley queue
     * cache holds under that exact URL, then queues the fetch through getData.
     */
    private void loadRequest() {
        // max_result is 2000, but getData treats any page with fewer than 30 friends as the last
        // page.
        requestUrl = "https://api.events-app.example/index.php/v2/get?type=" + "user&id=" + user.getUserID() + "&key=" + getString(R.string.api_key) + "&connect=friends&isPrivate=1&max_result=" + 2000 + "&appId=" + getString(R.string.app_id) + "&page=" + pageCount + apiUrlWoutQues;
        if (ConnectionProvider.isConnectingToInternet(MyConnectionList.this)) {
            Cache.Entry entry = null;
            try {
                // A failed cache lookup is only printed; entry stays null and no removal happens.
                entry = AppController.getInstance().getRequestQueue().getCache().get(requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entry != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(requestUrl);
            }
            System.out.println("@@my connection" + requestUrl);
        }

        // Runs even when offline; the failure is then handled by getData's error listener.
        getData(requestUrl);
    }

    /**
     * reloads the list when the network is available
     * */
    public void retry() {

        // Online: hides the error view, shows progress and reloads the current page. Offline: only
        // hides progress and leaves the error view as it is.
        if (ConnectionProvider.isConnectingToInternet(MyConnectionList.this)) {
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
     * hides the progress bar and shows the network error view
     * */
    public void showConnectionProblemView() {
        // Posted with runOnUiThread so the visibility changes run on the UI thread whichever
        // thread calls this.
        runOnUiThread(new Runnable() {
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
     * this method called when activity stopped.
     */

    @Override
    public void onStop() {
        // cancel all the pending request
        AppController.getInstance().cancelPendingRequests(connection_req);
        super.onStop();
    }

    /**
     * Parses the timestamp in the Asia/Kolkata zone and formats it in the device's default zone.
     * It returns "HH:mm" (e.g. "14:05") when the day matches today, otherwise a two-digit day
     * followed by the full month name. If parsing fails, parsedDate keeps whatever the previous
     * call left; callers wrap this call in try/catch.
     */
    private String getDateorTime(String responseDate) {
        String showDate;
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        serverFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            parsedDate = serverFormat.parse(responseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both days are reduced to yyyy-MM-dd text so that only the calendar day is compared, not
        // the time.
        String requestDay = new SimpleDateFormat("yyyy-MM-dd").format(parsedDate);
        //getting today's date
        currentDate = Calendar.getInstance().getTime();
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
        // == compares references only; the equals call is the check that matches same-day text.
        if (nowDate == requestDay || nowDate.equals(requestDay)) {
            showDate = new SimpleDateFormat("HH:mm").format(parsedDate);
        } else {
            // "MM" gives 1 to 12 while getMonths() is 0-based, hence the -1. Month 3 maps to index
            // 2, the third month name in the default locale.
            int month_no = Integer.parseInt(new SimpleDateFormat("MM").format(parsedDate));
            String monthShow = new DateFormatSymbols().getMonths()[month_no - 1];
            showDate = new SimpleDateFormat("dd").format(parsedDate) + " " + monthShow;
        }
        System.out.println("time format in my connection" + responseDate + "time zone server" + parsedDate + "now show" + showDate);
        return showDate;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * on refresh data in pull to refresh
     */
    @Override
    public void onRefresh() {
        // Online: hides the footer progress, resets to page 1, empties the shared list and hides
        // the RecyclerView until getData shows it again. Offline: stops the spinner and leaves the
        // list untouched.
        if (ConnectionProvider.isConnectingToInternet(MyConnectionList.this)) {
            if (llProgressBar.getVisibility() == View.VISIBLE)
            llProgressBar.setVisibility(View.GONE);
            pageCount = 1;
            ConnectionModelArrayList.clear();
            // Notified right after clear so the adapter does not keep rows from the emptied list.
            recyclerViewAdapter.notifyDataSetChanged();
            if(listByRecycler.getVisibility()==View.VISIBLE) {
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
     * calling this method to get list from the api
     */
    private void getData(String requestUrl) {
        System.out.println("it is in get data method");
        // The request goes to AppController's queue. The success listener decodes and maps the
        // body; the error listener decides whether to show the network error view.
        CacheRequest jsonObjReq = new CacheRequest(Request.Method.GET, requestUrl, 60000L, new Response.Listener<NetworkResponse>() {

            /**
             * on successful response from api
             * */
            @Override
            public void onResponse(NetworkResponse response) {
                // The outer catch only prints, so any failure while mapping leaves the rows added
                // so far without a notifyDataSetChanged.
                try {
                    lastResponse = response;
                    try {
                        // HttpHeaderParser.parseCharset reads the charset from Content-Type and
                        // falls back to ISO-8859-1 when there is none.
                        responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    myConnection = gson.fromJson(responseBody, ResMyConnection.class);
                    System.out.println("It is in getData call" + myConnection);
                    // Only a status of "true" updates the list and restores the progress, refresh
                    // and list views.
                    String status = null;
                    try {
                        status = myConnection.data.status;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status.equals("true")) {
                        List<ResMyConnection.Data.Connection.Friends.Detail> friends;
                        if(type.equals("notes")) {
                            List<ResMyConnection.Data.PrivateNotes> pListNotes=myConnection.data.privateNotesUser;
                            // Each private-notes user becomes one row: its first note is the
                            // message and the number of notes is the count.
                            if(pListNotes.size()>0) {
                                for (ResMyConnection.Data.PrivateNotes pNotes : pListNotes) {
                                    currentConnection = new Connection_Model();
                                    currentConnection.setName(pNotes.name);
                                    currentConnection.setConnectionId(pNotes.connectionId);
                                    currentConnection.setNote(true);
                                    currentConnection.setNotesCount(pNotes.notes.size());
                                    currentConnection.setMessage(pNotes.notes.get(0));
                                    currentConnection.setImg_url(pNotes.profilePicture);
                                    currentConnection.setTitle(pNotes.title);
                                    currentConnection.setSender_ID(pNotes.id);
                                    ConnectionModelArrayList.add(currentConnection);
                                }
                            }
                            System.out.println("private notes list"+pListNotes.size());
                        }else {
                            friends = myConnection.data.connections.friends.detail;
                            // A page with fewer than 30 friends is the last one: paging stops and
                            // the footer progress is hidden. For example, 12 friends turns
                            // hasMorePages off, while 30 or more keeps it on for the next bottom
                            // scroll.
                            if (friends.size() < 30) {
                                hasMorePages = false;
                                if (llProgressBar.getVisibility() == View.VISIBLE) {
                                    llProgressBar.setVisibility(View.GONE);
                                }
                            } else {
                                hasMorePages = true;
                            }

                            // Rows are appended after those already in the list, so pages build up
                            // until onRefresh clears them.
                            if (friends.size() != 0) {
                                for (ResMyConnection.Data.Connection.Friends.Detail friend : friends) {
                                    System.out.println("It is in getData call" + friends);
                                    currentConnection = new Connection_Model();
                                    // Each field is copied in its own try, so one failing value is
                                    // printed and skipped instead of dropping the whole row.
                                    try {
                                        if (StringChecker.isNotBlank(friend.name)) {
                                            currentConnection.setName(friend.name);
                                        } else {
                                            // Blank or missing names are shown as "Individual".
                                            currentConnection.setName("Individual");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setSender_ID(friend.id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setConnectionId(friend.connect_id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setMessage(friend.last_message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setImg_url(friend.profile_picture);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setMsgCount(friend.unseen_message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setTitle(friend.title);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String serverTime = null;
                                    try {
                                        serverTime = friend.last_message_date;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // A null or unparseable last_message_date is caught here,
                                        // leaving the row without a date.
                                        String showDate = getDateorTime(serverTime);
                                        currentConnection.setDate(showDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    int isOrganiser = 0;
                                    try {
                                        isOrganiser = friend.isOrganiser;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // the organiser is shown in the separate support view instead of the list
                                    if (isOrganiser == 1) {
                                        // The organiser is flagged but never added to the list.
                                        // Its data is bound to the support view instead, and a
                                        // later page that contains it binds that view again.
                                        currentConnection.setOrganiser(true);
                                        final Connection_Model supportConnection = currentConnection;
                                        final RelativeLayout badgeLayout;
                                        View vSupport = findViewById(R.id.support_view);
                                        if (vSupport.getVisibility() == View.GONE) {
                                            vSupport.setVisibility(View.VISIBLE);
                                        }
                                        TextView name = (TextView) findViewById(R.id.name);
                                        TextView message = (TextView) findViewById(R.id.message);
                                        ImageView profile_pic = (ImageView) findViewById(R.id.profile_pic);
                                        TextView msg_date = (TextView) findViewById(R.id.support_msg_date);
                                        badgeLayout = (RelativeLayout) findViewById(R.id.support_badgeCount);
                                        TextView badgeCount = (TextView) findViewById(R.id.badgeCountText);
                                        msg_date.setVisibility(View.GONE);
                                        // The badge is hidden when the unseen count is "0" and
                                        // shown with the count otherwise.
                                        if (supportConnection.getMsgCount().equals("0") || supportConnection.getMsgCount() == "0") {
                                            if (badgeLayout.getVisibility() == View.VISIBLE) {
                                                badgeLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (badgeLayout.getVisibility() == View.GONE) {
                                                badgeLayout.setVisibility(View.VISIBLE);
                                            }
                                            badgeCount.setText(supportConnection.getMsgCount());
                                        }
                                        name.setText("Support & Help");
                                        message.setText("Message & chat with organiser");
                                        Picasso.with(getBaseContext()).load(R.drawable.support).transform(new CropCircleTransformation()).into(profile_pic);
                                        vSupport.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                                // Opening the chat resets the local unseen count to
                                                // "0" and hides the badge before starting
                                                // ChatActivity with the model under
                                                // "Connection_Pending_model".
                                                supportConnection.setMsgCount("0");
                                                Intent intent = new Intent(MyConnectionList.this, ChatActivity.class);
                                                intent.putExtra("Connection_Pending_model", supportConnection);
                                                badgeLayout.setVisibility(View.GONE);
                                                startActivity(intent);
                                                recyclerViewAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        ConnectionModelArrayList.add(currentConnection);
                                    }
                                }
                            }
                        }
                        // Runs after either branch: hides progress, stops the refresh spinner,
                        // shows the list again (onRefresh hid it) and redraws the adapter.
                        try{
                            if (llProgressBar.getVisibility() == View.VISIBLE) {
                                llProgressBar.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            listByRecycler.setVisibility(View.VISIBLE);
                            recyclerViewAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            System.out.println("It is in getData catch" + e.getMessage());
                        }
                    }

                } catch (Exception e) {
                    System.out.println("It is in getData catch" + e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error view when offline with nothing loaded yet, or on any timeout.
                // Other errors go only to getMessage.
                new BaseActivity().getMessage(error);
                boolean check = ConnectionProvider.isConnectingToInternet(MyConnectionList.this);
                if (!check && lastResponse == null) {
                    System.out.println("It is in getData catch on error" + error.getMessage());
                    showConnectionProblemView();
                }
                if (error instanceof TimeoutError) {
                    showConnectionProblemView();
                }
            }
        }) {

            /**
             * passing User-Agent to the header
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // User-Agent is the only header sent, taken from the value set in onCreate.
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onPause() {
        System.out.println("it is in on paused");
        super.onPause();
    }

    /**
     * For every row whose connection id matches, it adds one to the unseen count and updates the
     * message and date; the date is formatted by passing lastMessageId to getDateorTime. For
     * example, "4" becomes "5". A count that is not an integer makes parseInt throw.
     */
    private void searchByConnectionId(String connecitonId, String message, String lastMessageId) {
        for (int i = 0; i < ConnectionModelArrayList.size(); i++) {
            if (connecitonId.equals(ConnectionModelArrayList.get(i).getConnectionId())) {
                String msgCount = String.valueOf(Integer.parseInt(ConnectionModelArrayList.get(i).getMsgCount()) + 1);
                String showDate = getDateorTime(lastMessageId);
                ConnectionModelArrayList.get(i).setDate(showDate);
                ConnectionModelArrayList.get(i).setMsgCount(msgCount);
                ConnectionModelArrayList.get(i).setMessage(message);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty query gives the adapter the full shared list. Otherwise it gives a new list holding
     * the rows whose lowercased name contains the query, so clearing the search brings every row
     * back.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        //looping through existing elements
        if(text.length()==0){
            recyclerViewAdapter.filterList(ConnectionModelArrayList);
        } else {
            ArrayList<Connection_Model> filterList = new ArrayList<>();

            for (Connection_Model s : ConnectionModelArrayList) {

                // Names are lowercased here, but the query is not; the TextWatcher lowercases it
                // before calling this method.
                if (s.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                    filterList.add(s);
                }
            }
            recyclerViewAdapter.filterList(filterList);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before super; both close this activity.
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflating from XML into this Menu object
        getMenuInflater().inflate(R.menu.notes_tab, menu);
        // Kept in a field so its visibility can be set just below.
        exportContact = menu.findItem(R.id.export_contact);
        // export is shown for app id 20, event contacts and organisers only
        if (!getString(R.string.app_id).equals("20") && !user.isEventContact() && !user.isAPPOrganiser())
            exportContact.setVisible(false);
            else
            exportContact.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Export needs the permission checked under request code 5. If it is granted, export
        // starts now; otherwise the request result is handled in onRequestPermissionsResult.
        if (item.getItemId() == R.id.export_contact) {
            boolean resultPermission = PermissionHandler.checkPermission(MyConnectionList.this, 5);
            if (resultPermission) {
                createDBForNotes();
            } else {
                PermissionHandler.askForPermission(5, MyConnectionList.this);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills a fresh export database from myConnection: private-notes users first, then friends. It
     * then calls downloadAsExcelFile to turn the database into a spreadsheet.
     */
    private void createDBForNotes() {
        // If no response has been parsed yet, no database work happens, but downloadAsExcelFile is
        // still called.
        if ((myConnection != null) && myConnection.data != null) {
            if (llProgressBar.getVisibility() == View.GONE)
                llProgressBar.setVisibility(View.VISIBLE);

            ConnectionListDBHandler db = new ConnectionListDBHandler(this);
            // The old database file is deleted so rows from an earlier export are not written out
            // again.
            if (getApplicationContext().getDatabasePath("connectionListDBHandler.db").exists()) {
                getApplicationContext().deleteDatabase("connectionListDBHandler.db");
            }
            String status = null;
            try {
                status = myConnection.data.status;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Note rows are added only when status is "true"; the friends section below does not
            // check status.
            if ("true".equals(status)) {
                System.out.println("It is here in export contact" + myConnection.data);
                //private notes contains in privateNotesUser
                List<ResMyConnection.Data.PrivateNotes> pListNotes=myConnection.data.privateNotesUser;
                if(pListNotes.size()>0) {
                    for (ResMyConnection.Data.PrivateNotes pNotes : pListNotes) {
                        exportConntectionModel = new ExportConntectionModel();
                        exportConntectionModel.setId(pNotes.id);
                        exportConntectionModel.setName(pNotes.name);
                        exportConntectionModel.setEmail(pNotes.emailId);
                        exportConntectionModel.setPhone(pNotes.phone);
                        exportConntectionModel.setTitle(pNotes.title);
                        exportConntectionModel.setCompany(pNotes.company);
                        exportConntectionModel.setDesignation(pNotes.designation);
                        exportConntectionModel.setCityName(pNotes.cityName);
                        exportConntectionModel.setCountryName(pNotes.countryName);
                        // All notes for a user are written into one field as the list's toString
                        // text.
                        exportConntectionModel.setNote(pNotes.notes.toString());
                        db.addConnections(exportConntectionModel);
                    }
                }
                System.out.println("private notes list"+pListNotes.size());
            }


            //get public friends connection list from containing in friend-detail
            List<ResMyConnection.Data.Connection.Friends.Detail> friends=myConnection.data.connections.friends.detail;
            if (friends.size() != 0) {
                for (ResMyConnection.Data.Connection.Friends.Detail friend : friends) {
                    System.out.println("It is in getData call" + friends);
                    exportConntectionModel = new ExportConntectionModel();
                    try {
                        if (StringChecker.isNotBlank(friend.name)) {
                            exportConntectionModel.setName(friend.name);
                        } else {
                            exportConntectionModel.setName("Individual");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setId(friend.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Friends carry "-" as their note and, further down, as their source,
                        // since these values are not read from the response.
                        exportConntectionModel.setNote("-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setTitle(friend.title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setCountryName(friend.country);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setCityName(friend.city);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For a "basic" subscription, phone and email are replaced by "Go to Premium";
                    // every other value exports the real ones.
                    if (!user.getOdashSubscription().equals("basic")) {
                        try {
                            exportConntectionModel.setPhone(friend.phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            exportConntectionModel.setEmail(friend.email);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        exportConntectionModel.setPhone("Go to Premium");
                        exportConntectionModel.setEmail("Go to Premium");
                    }
                    try {
                        exportConntectionModel.setDesignation(friend.designation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setCompany(friend.company);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        exportConntectionModel.setSource("-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // One insert per friend, added to the same database as the note rows.
                    db.addConnections(exportConntectionModel);
                }
            }
        }
        downloadAsExcelFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 5, createDBForNotes runs without reading grantResults;
        // downloadAsExcelFile then checks its own permission (code 1) before writing.
        if (requestCode == 5) {
            createDBForNotes();
        }
    }

    /**
     * Under permission code 1, reads every exported row back from the database. If there is at
     * least one, it creates the output folder and writes all tables to "MyConnection" plus the
     * current Joda DateTime in ISO form plus ".xls". Without the permission it asks for it
     * instead.
     */
    private void downloadAsExcelFile() {
        boolean resultPermission = PermissionHandler.checkPermission(MyConnectionList.this, 1);
        if (resultPermission) {

            ConnectionListDBHandler db = new ConnectionListDBHandler(this);
            List<ExportConntectionModel> arrayList = db.getAllContacts();
            System.out.println("connection list here" + arrayList.size());
            // An empty table shows a message and writes no file.
            if (arrayList.size() > 0) {
                // exporting
                File file = new File(storagePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Reads the database file by the same name that createDBForNotes deletes and
                // refills.
                excelExporter = new SQLiteToExcel(getApplicationContext(), "connectionListDBHandler.db", storagePath);
                String currentDateTime = new DateTime() + ".xls";
                String filename = "MyConnection" + currentDateTime;
                // The export reports back through this listener: onCompleted hides progress and
                // shows where the file was saved, and onError hides progress and shows the
                // exception message.
                excelExporter.exportAllTables(filename, new SQLiteToExcel.ExportListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted(String filePath) {
                        if (llProgressBar.getVisibility() == View.VISIBLE) {
                            llProgressBar.setVisibility(View.GONE);
                        }
                        Snackbar.make(coordinatorLayout, "Successfully saved at " + getString(R.string.app_name) + " Folder", Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (llProgressBar.getVisibility() == View.VISIBLE) {
                            llProgressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(MyConnectionList.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Snackbar.make(coordinatorLayout, "No notes found with your connections" + storagePath, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            PermissionHandler.askForPermission(1, MyConnectionList.this);
        }
        // Runs on every path through this method, including right after the export has been
        // started.
        if (llProgressBar.getVisibility() == View.VISIBLE) {
            llProgressBar.setVisibility(View.GONE);
        }
    }
}
