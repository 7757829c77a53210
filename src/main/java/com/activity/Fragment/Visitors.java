/*
 * Shows an event's visitors as a paged, searchable list that the server delivers as JSON and
 * Volley fetches. loadData builds the listing URL from the event status and _pageCount and hands
 * it to getData, a cached GET. searchVisitor builds a URL with a q= filter for a
 * JsonObjectRequest. Both parse the reply with Gson into ResVisitorNew and pass it to
 * handlePostsList, which appends rows to VisitorListAdapter and switches between the loader, the
 * list, the empty message and the connection-problem view. Scroll callbacks, pull-to-refresh, the
 * search field and retry all share _pageCount, searchText, apiUrl and the onScroll flag, so each
 * path resets or advances them before it requests a page.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.adapter.VisitorListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.enums.Connect;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.Connection_Model;
import com.model.EventModel;
import com.model.ResVisitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The same activity acts as the refresh, scroll and item-click listener, so pull-to-refresh,
 * paging and row taps all come back to methods of this class.
 */
public class Visitors extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private VisitorListAdapter adapter;
    private ListView listView;
    private RelativeLayout rlMainView;
    private TextView tv_default;
    private View loading_footer_view, no_data_footer_view;
    private TextView no_data_footer_txt;
    /**
     * Row last tapped, set in onItemClick before clickonConnectBtn reads it.
     */
    private SpeakerAndVisitorModel SVmodel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_loader;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout searchBox;
    /**
     * Last parsed response, replaced by handlePostsList on every reply, whether it came from a
     * listing or a search.
     */
    ResVisitorNew visitorResponse;
    private TextView cancel;

    private Gson gson;
    /**
     * apiUrl holds the last URL built for a listing or search. apiUrlWoutQues is appended to
     * search URLs, and header is sent as the User-Agent of every request.
     */
    private String apiUrl, apiUrlWithQes, apiUrlWoutQues, header;
    /**
     * searchText is the active query. When it is blank, paging goes through loadData. When it is
     * set, paging builds a search URL for the next page instead.
     */
    private String searchText, tabName, eventStatus;
    private User user;
    private Button clear;
    private EventModel eventModel;
    private LinearLayout checkInStatus;
    Toolbar toolbar;
    /**
     * Timing marks: the start is taken at the top of onCreate, and the finish whenever
     * handlePostsList appends a non-empty page.
     */
    long loadStartTime;
    long loadFinishTime;
    private EditText vistorSearch;
    private View v_conProbelm;
    /**
     * Last state reported by onScrollStateChanged, compared against SCROLL_STATE_IDLE before a
     * next page is fetched.
     */
    private int currentScrollState;
    /**
     * loadMore is true while the last row of the list is on screen. onScroll is true when the last
     * page held at least 30 rows, so more may exist. It is cleared as soon as the next page is
     * requested, which stops repeated requests.
     */
    private boolean loadMore, onScroll = false;
    /**
     * One-based page number sent as page=. Refresh, a new search and cancel reset it to 1, and
     * isScrollCompleted raises it by one for each further page.
     */
    private int _pageCount = 1;
    private Boolean isStarted = false, isVisible = false;
    /**
     * isScrollCompleted asks for a page only while this is false. Both response handlers set it to
     * false after a page is parsed and handled.
     */
    private boolean asynIsRunning = false;
    private boolean _wating_for_connect = false;
    /**
     * Last successful response from getData. The error handlers treat null as "nothing loaded yet"
     * and then show the full-screen connection-problem view rather than a snackbar.
     */
    NetworkResponse lastNetworkResponse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off Volley's debug logging for requests made from here.
        VolleyLog.DEBUG = false;
        loadStartTime = System.currentTimeMillis();
        setContentView(R.layout.visitors);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The title comes from the event's configured visitor tab name. A blank name falls back to
        // "Visitors", so the check below always passes and the toolbar always gets a title.
        tabName = AppController.getInstance().getEventModel().getTabName().getVisitorTab();
        if(StringChecker.isBlank(tabName)){
            tabName = "Visitors";
        }
        if(StringChecker.isNotBlank(tabName)){
            toolbar.setTitle(tabName);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes this screen rather than navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Visitors.this.finish();
            }
        });
        gson = new Gson();

        vistorSearch = (EditText) findViewById(R.id.search_visitor);
        clear = (Button) findViewById(R.id.clearable_button_clear);
        searchBox = (RelativeLayout) findViewById(R.id.search_box);
        eventStatus = AppController.getInstance().getEventModel().getEventStatus();

        rlMainView = (RelativeLayout) findViewById(R.id.main_view);
        tv_default = (TextView) findViewById(R.id.defualt_message);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);


        // The same argument goes to three AppController helpers. Their results are reused
        // unchanged for every request this activity makes.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");

        cancel = (TextView) findViewById(R.id.cancel);
        checkInStatus = (LinearLayout) findViewById(R.id.checkin_status);

        // A swipe gesture ends in onRefresh, which restarts the list from page 1.
        swipeRefreshLayout.setOnRefreshListener(this);

        v_conProbelm = findViewById(R.id.con_problem_view);

        tv_default = (TextView) findViewById(R.id.defualt_message);
        eventModel = AppController.getInstance().getEventModel();
        listView = (ListView) findViewById(R.id.speaker_and_visitor_list);

        ll_loader = (LinearLayout) findViewById(R.id.loading_bar_inspeaker);

        // Both footer views are inflated once and reused. isScrollCompleted adds and removes the
        // loading footer as pages are requested and arrive.
        loading_footer_view = View.inflate(this, R.layout.view_footerloading, null);

        no_data_footer_view = View.inflate(this, R.layout.view_footernodata, null);
        no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);
        // The loading footer is attached before setAdapter, so it shows under the empty list
        // during the first load.
        listView.addFooterView(loading_footer_view);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        gson = new Gson();
        adapter = new VisitorListAdapter(this, R.layout.visitors_row);
        listView.setAdapter(adapter);
        user = AppController.getInstance().getSavedUser();
        // The first request always asks for page 1.
        _pageCount = 1;
        // Tapping the connection-problem view tries the load again through retry.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });

        // This replaces the listener set a few lines above. Both route taps to onItemClick, so the
        // behaviour is the same.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Visitors.this.onItemClick(adapterView, view, i, l);
            }
        });

        // The full-screen loader stays visible until handlePostsList or an error handler hides it.
        if (ll_loader.getVisibility() == View.GONE)
            ll_loader.setVisibility(View.VISIBLE);


        // Touching the search field shows the cancel control. Returning false leaves the touch to
        // the EditText, so it still gains focus and places the cursor.
        vistorSearch.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                                cancel.setVisibility(View.VISIBLE);
                                                return false;
                                            }
                                        }

        );


        // A search starts only when the device is online and the key is Done, Search or Next.
        // Returning false lets the keyboard's own handling of the action go on as well.
        vistorSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (ConnectionProvider.isConnectingToInternet(Visitors.this)) {
                    if (keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_NEXT) {
                        searchText = vistorSearch.getText().toString();
                        searchVisitor();
                    }
                } else {
                    Toast.makeText(Visitors.this, "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        //Listener to watch for empty text
        vistorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // i is the start of the change and i3 the number of characters inserted. Typing
                // "a" into an empty field gives start 0 and count 1, which shows cancel. Deleting
                // the only character gives start 0 and count 0, which hides it.
                if (i > 0 || i3 > 0) {
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // With a query present, cancel clears it and reloads the plain listing from page 1 into an
        // emptied adapter. With no query, it only empties the field and hides itself, with no
        // request. setText("") also fires the TextWatcher above.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchText = vistorSearch.getText().toString();
                if (StringChecker.isNotBlank(searchText)) {
                    cancel.setVisibility(View.GONE);
                    searchText = "";
                    vistorSearch.setText("");
                    adapter.clear();
                    _pageCount = 1;
                    ll_loader.setVisibility(View.VISIBLE);
                    loadData();
                } else {
                    cancel.setVisibility(View.GONE);
                    searchText = "";
                    vistorSearch.setText("");
                }
            }
        });

        // This button runs a search with whatever text is in the field, through the same path as
        // the keyboard's search action.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = vistorSearch.getText().toString();
                searchVisitor();
            }
        });

        if (ll_loader.getVisibility() == View.GONE)
            ll_loader.setVisibility(View.VISIBLE);

        // Loads the first page once every view and listener is in place.
        loadData();
    }

    private void loadData() {
        // Once the event has started or is over, the check-in area is shown and rows are sorted by
        // check-in time descending, then by atLocation ascending. Before that, no sortBy is sent.
        // On page 2, for example, the URL ends "&page=2&max=30". eventStatus must not be null
        // here.
        if (eventStatus.equals("eventStarted") || eventStatus.equals("eventOver")) {
            checkInStatus.setVisibility(View.VISIBLE);
            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/visitors/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() +
                    "&profile=public&published=1&user=" + user.getUserID() + "&sortBy=checkInTime_desc,atLocation_asc&page=" + _pageCount + "&max=30";
        } else {
            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/visitors/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() +
                    "&profile=public&published=1&user=" + user.getUserID() + "&page=" + _pageCount + "&max=30";
        }

        // Online, the cached entry for this exact URL is removed first so a fresh copy is fetched.
        // Offline, the entry is left in place. Both branches then call getData with the same URL.
        if (ConnectionProvider.isConnectingToInternet(this)) {
            try {
                // Any failure while touching the cache is printed and ignored, so the request
                // below is still made.
                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            getData(apiUrl);
        } else {
            getData(apiUrl);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        // Paging is checked only when the scroll state changes, using the loadMore value the last
        // onScroll call left behind.
        currentScrollState = scrollState;
        isScrollCompleted();
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes footer rows. With first 25, visible 6 and total 31, lastItem is
        // 31, which equals the total, so loadMore becomes true.
        int lastItem = firstVisibleItem + visibleItemCount;
        AppLog.i("last item==>" + String.valueOf(lastItem));
        if (lastItem == totalItemCount) {
            loadMore = true;
        } else {
            loadMore = false;
        }
    }

    /**
     * A next page is fetched only when all four gates pass: the adapter holds at least
     * StringUtils.MAX_RESULT rows, no request is marked as running, scrolling has stopped, and the
     * last row is visible while the last page was full.
     */
    private void isScrollCompleted() {
        if (adapter.getCount() >= StringUtils.MAX_RESULT) {
            if (!asynIsRunning) {
                if (currentScrollState == SCROLL_STATE_IDLE) {
                    if (loadMore && onScroll) {
                        if (ll_loader.getVisibility() == View.GONE)
                            ll_loader.setVisibility(View.VISIBLE);
                        listView.addFooterView(loading_footer_view);
                        // For example, page 1 returns 30 rows, so onScroll is true. The user stops
                        // at the bottom, page 2 is requested, and onScroll stays false until a
                        // full page 2 sets it again.
                        _pageCount++;
                        onScroll = false;
                        // The next page follows the current mode: with a query it repeats the
                        // search URL with the new page, and without one it goes through loadData,
                        // which rebuilds the listing URL.
                        if (StringChecker.isNotBlank(searchText)) {
                            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/visitors/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() +
                                    "&user=" + user.getUserID() + "&profile=public" + "&page=" + _pageCount + "&q=" + searchText + apiUrlWoutQues;
                            searchVisitor(apiUrl);
                        } else {
                            loadData();
                        }
                    } else {
                        // When paging is not allowed, the loading footer is taken off so it does
                        // not hang under the last row.
                        listView.removeFooterView(loading_footer_view);
                        if (listView.getFooterViewsCount() == 0) {
                            no_data_footer_txt.setText("No More Result");
                            listView.removeFooterView(no_data_footer_view);
                        }
                    }
                }
            }
        }
    }

    /**
     * The status code "1" is treated as success. Any other code shows the empty message but keeps
     * the rows already in the adapter.
     */
    public void handlePostsList(ResVisitorNew visitorResponse) {
        this.visitorResponse = visitorResponse;
        if (visitorResponse.status.code.equals("1")) {
            List<ResVisitorNew.Data> data = this.visitorResponse.data;
            if (data.size() != 0) {
                // Fewer than 30 rows means this was the last page, so scrolling to the end will
                // not request another.
                onScroll = data.size() >= 30;
                for (ResVisitorNew.Data model : data) {
                    SpeakerAndVisitorModel svm = new SpeakerAndVisitorModel();
                    svm.setName(model.name);
                    svm.setTitle(model.title);
                    svm.setUserID(model.userId);
                    svm.setCity(model.location.cityName);
                    svm.setCheckInStatus(model.checkIn);
                    svm.setCheckInTime(model.checkInTime);
                    svm.setAtLocationStatus(model.atLocation);
                    svm.setEventID(user.getEvent_id());
                    // If reading the event name throws, the row simply keeps no event name.
                    try {
                        svm.setEventName(eventModel.getEventName());
                    }
                    catch (Exception e){

                    }
                    svm.setCountry(model.location.countryName);
                    String companyName = model.title;
                    // A blank connect status is stored as "" so that onItemClick can compare it
                    // with equals without hitting null.
                    if (StringChecker.isNotBlank(model.connectStatus)) {
                        svm.setConnectStatus(model.connectStatus);
                        svm.setConnectionId(model.connectionId);
                    } else {
                        svm.setConnectStatus("");
                    }
                    companyName = companyName.trim();
                    AppLog.i("Company Name of Visitor==>" + model.connectStatus);
                    // The company is the trimmed title. A title made only of spaces becomes "".
                    if (companyName.equals(""))
                        svm.setCompany("");
                    else svm.setCompany(companyName);
                    svm.setImg_url(model.profilePicture);
                    adapter.add(svm);
                }

                // After appending rows, the refresh spinner, loading footer, loader and empty
                // message are hidden and the list is shown, before the adapter is notified.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                loadFinishTime = System.currentTimeMillis();
                listView.removeFooterView(loading_footer_view);
                if (ll_loader.getVisibility() == View.VISIBLE)
                    ll_loader.setVisibility(View.GONE);
                if (tv_default.getVisibility() == View.VISIBLE)
                    tv_default.setVisibility(View.GONE);
                if (rlMainView.getVisibility() == View.GONE)
                    rlMainView.setVisibility(View.VISIBLE);
                if (listView.getVisibility() == View.GONE)
                    listView.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

                if (adapter.getCount() == 0) {

                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }
                    tv_default.setVisibility(View.VISIBLE);
                    tv_default.setText("No " + tabName + " Found");

                }
            } else if (adapter.getCount() == 0) {

                swipeRefreshLayout.setRefreshing(false);
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                if (rlMainView.getVisibility() == View.GONE) {
                    rlMainView.setVisibility(View.VISIBLE);
                }
                if (tv_default.getVisibility() == View.GONE) {
                    tv_default.setVisibility(View.VISIBLE);
                }
                tv_default.setText("No " + tabName + " Found");
            } else {
                // a later page came back empty: the paging ends here
                listView.removeFooterView(loading_footer_view);
                ll_loader.setVisibility(View.GONE);
            }
        } else {

            swipeRefreshLayout.setRefreshing(false);
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            if (rlMainView.getVisibility() == View.GONE) {
                rlMainView.setVisibility(View.VISIBLE);
            }
            if (tv_default.getVisibility() == View.GONE) {
                tv_default.setVisibility(View.VISIBLE);
            }
            tv_default.setText("No " + tabName + " Found");
        }
    }

    /**
     * Online, it hides the connection-problem view and reloads with the current _pageCount, which
     * is not reset. Offline, it shows an indefinite snackbar whose Retry action calls this method
     * again, so the prompt repeats until the device is online.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(this)) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.GONE)
                ll_loader.setVisibility(View.VISIBLE);
            loadData();
        } else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            retry();
                        }
                    });
            snackbar.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Result 5552 with "request_sent" set to
        // true refreshes the whole list. data and its extras must be non-null for that case.
        switch (resultCode) {
            case 5552:
                boolean Request_sent = data.getExtras().getBoolean("request_sent");
                if (Request_sent)
                    onRefresh();
                break;
        }
    }

    @Override
    public void onResume() {
        // Records a screen view named after the package helper's result plus ",Visitors", before
        // the framework's own resume.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Visitors");
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The saved user is read again on every tap, so a user changed elsewhere is seen here.
        user = AppController.getInstance().getSavedUser();
        try {
            SVmodel = (SpeakerAndVisitorModel) parent.getItemAtPosition(position);
            AppLog.d("connect status =>" + SVmodel.getConnectStatus());
            // A pending status goes to clickonConnectBtn. Because && binds tighter than ||, the
            // next test opens chat either when the status is friend and the row is someone else,
            // or when the status is "confirmed".
            if (SVmodel.getConnectStatus().equals(Connect.PENDING.getStatus())) {
                clickonConnectBtn();
            } else if (user != null && !user.getUserID().equals(SVmodel.getUserID()) && SVmodel.getConnectStatus().equals(Connect.FRIEND.getStatus())
                    || SVmodel.getConnectStatus().equals("confirmed")) {
                Connection_Model connection = new Connection_Model();
                connection.setTitle(SVmodel.getTitle());
                connection.setConnectionId(SVmodel.getConnectionId());
                connection.setImg_url(SVmodel.getImg_url());
                connection.setName(SVmodel.getName());
                connection.setNote(false);
                // ChatActivity receives only the connection id, under the extra "id".
                Intent intent = new Intent(Visitors.this,
                        ChatActivity.class);
                intent.putExtra("id", SVmodel.getConnectionId());
                startActivity(intent);
            } else {
                clickonConnectBtn();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows a toast only when the tapped row is the signed-in user. For any other row it does
     * nothing.
     */
    private void clickonConnectBtn() {
        if (user != null && SVmodel.getUserID().equals(user.getUserID()))
            Toast.makeText(this, "This is you.Connect to people from the visitor list.", Toast.LENGTH_SHORT).show();


    }


    private void getData(String url) {
        // The request is a GET through CacheRequest with 300 * 1000L as its third argument. Its
        // listener receives the raw NetworkResponse and turns it into text itself.
        CacheRequest request = new CacheRequest(Request.Method.GET, url, 300 * 1000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (response != null) {
                    lastNetworkResponse = response;
                    ResVisitorNew visitors = new ResVisitorNew();
                    String jsonString = null;
                    try {
                        // The body is decoded with the charset named in the response headers.
                        // Volley's parser falls back to ISO-8859-1 when none is given.
                        jsonString = new String(lastNetworkResponse.data, HttpHeaderParser.parseCharset(lastNetworkResponse.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (jsonString != null) {
                        try {
                            // asynIsRunning is cleared only after a page parses and is handled. A
                            // JSON syntax error shows the empty message instead.
                            visitors = gson.fromJson(jsonString, ResVisitorNew.class);
                            AppLog.d("visitor=>" + gson.toJson(visitors));
                            handlePostsList(visitors);
                            asynIsRunning = false;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            tv_default.setVisibility(View.VISIBLE);
                            tv_default.setText("No " + tabName + " Found");
                        }
                    } else {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        tv_default.setVisibility(View.VISIBLE);
                        tv_default.setText("No " + tabName + " Found");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                // The error text comes from getMessage on a new BaseActivity instance, not from
                // this activity.
                BaseActivity baseActivity = new BaseActivity();
                String message = baseActivity.getMessage(error);

                // With nothing loaded yet and that exact offline message, the list is replaced by
                // the connection-problem view. Any other error keeps the list and shows the
                // message in a short snackbar.
                if (lastNetworkResponse == null && message.equals("No Internet connection.")) {
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                // The refresh spinner is stopped on every error, so a failed pull-to-refresh does
                // not stay spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // The tag "visitor_list" groups these listing requests in the shared queue.
        AppController.getInstance().addToRequestQueue(request, "visitor_list");
    }

    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(this)) {
            ll_loader.setVisibility(View.GONE);
            _pageCount = 1;
            this.adapter.clear();
            adapter.notifyDataSetChanged();
            searchText = "";
            vistorSearch.setText("");
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
            loadData();
        } else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            retry();
                        }
                    });
            snackbar.show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Volley parses the body into a JSONObject, which is turned back into a string for Gson. The
     * result then goes through handlePostsList, the same path as a listing page.
     */
    private void searchVisitor(final String url) {
        JsonObjectRequest searchRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResVisitorNew visitors = new ResVisitorNew();

                    if (response != null) {
                        try {
                            visitors = gson.fromJson(String.valueOf(response), ResVisitorNew.class);
                            AppLog.d("visitor=>" + gson.toJson(visitors));

                            handlePostsList(visitors);
                            asynIsRunning = false;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            tv_default.setVisibility(View.VISIBLE);
                            tv_default.setText("No " + tabName + " Found");
                        }
                    } else {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        tv_default.setVisibility(View.VISIBLE);
                        tv_default.setText("No " + tabName + " Found");
                    }
                } else {
                    ConnectionProvider.isConnectingToInternet(Visitors.this);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                BaseActivity baseActivity = new BaseActivity();
                String message = baseActivity.getMessage(error);
                // Unlike getData, this handler decides on the device's connectivity rather than on
                // the message text. It shows the connection-problem view only when nothing was
                // loaded before.
                if (lastNetworkResponse == null
                        && !ConnectionProvider.isConnectingToInternet(Visitors.this)) {
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                } else {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // The tag "visitor_search" keeps search requests apart from listing requests in the shared
        // queue.
        AppController.getInstance().addToRequestQueue(searchRequest, "visitor_search");
    }

    /**
     * Starts a fresh search from page 1. The loader is shown, and the main view and list stay
     * hidden until handlePostsList brings them back.
     */
    private void searchVisitor() {
        if (ConnectionProvider.isConnectingToInternet(this)) {
            if (ll_loader.getVisibility() == View.GONE)
                ll_loader.setVisibility(View.VISIBLE);
            if (rlMainView.getVisibility() == View.VISIBLE)
                rlMainView.setVisibility(View.GONE);
            if (listView.getVisibility() == View.VISIBLE)
                listView.setVisibility(View.GONE);

            _pageCount = 1;
            // A query ending in a space has all its spaces removed. Otherwise each space becomes
            // '+'. For example, "john smith" becomes "john+smith", and "john smith " becomes
            // "johnsmith".
            if ((searchText).endsWith(" ")) {
                searchText = searchText.replace(" ", "");
            } else {
                searchText = searchText.replace(" ", "+");
            }
            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/visitors/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() +
                    "&user=" + user.getUserID() + "&profile=public" + "&page=" + _pageCount + "&q=" + searchText + apiUrlWoutQues;
            // The adapter is cleared before the request so the results replace the old rows rather
            // than being added after them.
            adapter.clear();

            searchVisitor(apiUrl);
            hideKeyboard();
        } else {
            Toast.makeText(this, "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStarted is set each time the activity becomes visible.
        isStarted = true;
        if (isStarted && isVisible) {
        }
    }
}
