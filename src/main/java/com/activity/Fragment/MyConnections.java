/*
 * Lists the signed-in user's connections, or their private-notes contacts when the fragment
 * argument "notesEnable" is "notes", in a RecyclerView filled from paged GET requests.
 * onCreateView wires the views and listeners and calls loadRequest, which builds the URL for the
 * current pageCount and type and hands it to getData. getData's listener parses the JSON with Gson
 * into Connection_Model entries and appends them to ConnectionModelArrayList, the list that the
 * adapter, the search filter and searchByConnectionId all work on. Scrolling to the end loads the
 * next page only while hasMorePages is true. Swipe refresh and the "new_message" broadcast both
 * restart from page one with an emptied list, and an organiser entry is shown in a separate
 * support row instead of the list.
 */
package com.activity.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.MainActivity;
import com.adapter.MyConnectionAdapterWithRV;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.Connection_Model;
import com.model.ResMyConnection;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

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

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the pull gesture registered in
 * onCreateView lands in onRefresh.
 */
public class MyConnections extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView listByRecycler;
    /**
     * Backing list for every page loaded so far. It is handed to the adapter at creation and then
     * changed in place, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<Connection_Model> ConnectionModelArrayList;
    Connection_Model currentConnection;
    private LinearLayout llProgressBar;
    private Context mcontext;
    private SharedPreferences mDefaultprefs;
    private Gson gson;
    private Toolbar toolbar;
    /**
     * One-based page number put into the request URL. It is reset to 1 on view creation and on
     * refresh, and raised by one each time the scroll listener asks for more.
     */
    private int pageCount = 1;
    private View view;
    /**
     * Selects the mode. "notes" switches both the URL and the parsing branch, and any other
     * non-blank value uses the connections branch.
     */
    private String type = "my_connection";
    private MenuItem exportContact;
    private RelativeLayout searchBox;
    private MyConnectionAdapterWithRV recyclerViewAdapter;
    private ImageView clearButton;
    private RelativeLayout defalutMsg;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch values for the end-of-list check in the scroll listener. They are only read within
     * the same onScrolled call that sets them.
     */
    private int visibleItemCount;
    private int totalVisibleCount;
    private int pastVisibleCount;
    private EditText searchConnection;
    private View vNetworkError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ResMyConnection myConnection;
    private User user;
    Date parsedDate;
    Date currentDate;
    private View loading_footer_view;
    /**
     * URL suffix and User-Agent value fetched once from AppController. apiUrlWoutQues is appended
     * to every request URL and header is sent as the User-Agent.
     */
    private String apiUrlWithQes, apiUrlWoutQues, header;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.swipe_tab, null);

        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");


        mDefaultprefs = getActivity().getSharedPreferences("defualt preferece", Context.MODE_PRIVATE);

        mcontext = getContext();
        loading_footer_view = View.inflate(getContext(), R.layout.view_footerloading, null);
        searchConnection = (EditText) view.findViewById(R.id.search_friend);
        clearButton = (ImageView) view.findViewById(R.id.clearable_button);
        searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
        searchBox.setVisibility(View.VISIBLE);
        listByRecycler = (RecyclerView) view.findViewById(R.id.list_by_recycler);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        vNetworkError = view.findViewById(R.id.con_problem_view);
        defalutMsg = (RelativeLayout) view.findViewById(R.id.default_connection_msg);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getContext());
        listByRecycler.setLayoutManager(layoutManager);

        // onCreateView can run again on the same fragment instance, so the page is reset here to
        // make the first request ask for page 1.
        pageCount = 1;
        gson = new Gson();
        myConnection = new ResMyConnection();
        llProgressBar = (LinearLayout) view.findViewById(R.id.loading_bar);
        user = AppController.getInstance().getSavedUser();

        ConnectionModelArrayList = new ArrayList<>();

        // If there are no arguments or no "notesEnable" key, type ends up null or the call throws.
        // The resulting exception is caught here, and the blank check below restores the default.
        try {
            type = getArguments().getString("notesEnable");
            // Notes mode still installs the toolbar as the action bar but keeps it hidden.
            if (type.equals("notes")) {
                toolbar.setVisibility(View.GONE);
                toolbar.setTitle("My Notes");
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            } else {
                toolbar.setTitle("My Connections");
                toolbar.setVisibility(View.VISIBLE);
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers a null or blank argument value so that later calls to type.equals always have a
        // string to work on.
        if (StringChecker.isBlank(type)) {
            type = "my_connection";
        }

        // Created only after type is final, because the adapter receives the mode along with the
        // list.
        recyclerViewAdapter = new MyConnectionAdapterWithRV(getActivity(), type, ConnectionModelArrayList);
        listByRecycler.setAdapter(recyclerViewAdapter);


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when there is text. setText("") also fires the TextWatcher, so the
                // full list is restored by both paths.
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
                // The query is lowercased with the English locale, while filter lowercases names
                // with the default locale before the substring test.
                filter(charSequence.toString().toLowerCase(Locale.ENGLISH));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Loads the first page as soon as the view exists.
        loadRequest();

        vNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view hides it and requests the current page again.
                if (vNetworkError.getVisibility() == View.VISIBLE)
                    vNetworkError.setVisibility(View.GONE);
                loadRequest();
            }
        });

        // Stores a time six seconds ahead of now as "connection_last_seen". commit writes
        // synchronously before onCreateView returns.
        long justNow = System.currentTimeMillis() + 6000;
        SharedPreferences.Editor editor = mDefaultprefs.edit();
        editor.putLong("connection_last_seen", justNow);
        editor.commit();

        defalutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Visitors with a tab name read from the hosting activity, so this cast
                // requires the fragment to sit inside MainActivity.
                Intent intent = new Intent(getContext(), Visitors.class);
                intent.putExtra("tab_name", ((MainActivity) getActivity()).visitorTabName);
                startActivity(intent);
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
                // Upward scrolls are ignored, so only moving toward the end of the list can
                // trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalVisibleCount = layoutManager.getItemCount();
                    pastVisibleCount = layoutManager.findFirstVisibleItemPosition();


                    if (hasMorePages) {
                        // The end is reached when the visible children plus the first visible
                        // position equal the item count. For example, with 30 items, 8 children
                        // shown and the first at position 22, 8 + 22 = 30 and the next page loads.
                        if (totalVisibleCount == visibleItemCount + pastVisibleCount) {
                            // Cleared before the request so further scroll events don't send
                            // duplicate requests. The response sets it to true again if another
                            // page may exist.
                            hasMorePages = false;
                            pageCount = pageCount + 1;

                            if (llProgressBar.getVisibility() == View.GONE) {
                                llProgressBar.setVisibility(View.VISIBLE);
                            }

                            loadRequest();
                        }
                    }
                }
            }
        });
        return (view);
    }

    String requestUrl;
    /**
     * Set only by the connections branch of the response. Notes mode therefore never pages past
     * the first request.
     */
    boolean hasMorePages = false;

    private void loadRequest() {
        // The notes request differs only by the isPrivate=1 parameter. Both requests carry the
        // user id, the key and app id resources, and the current page.
        if (StringChecker.isNotBlank(type) && type.equals("notes")) {
            requestUrl = "https://api.events.example/index.php/v2/get?type=user&id="
                    + user.getUserID() + "&key=" + getString(R.string.api_key)
                    + "&connect=friends" + "&isPrivate=1" + "&max_result=2000"
                    + "&appId=" + getString(R.string.app_id) + "&page=" + pageCount + apiUrlWoutQues;
        } else {
            requestUrl = "https://api.events.example/index.php/v2/get?type=user&id="
                    + user.getUserID() + "&key=" + getString(R.string.api_key)
                    + "&connect=friends" + "&max_result=2000" + "&appId="
                    + getString(R.string.app_id) + "&page=" + pageCount + apiUrlWoutQues;
        }

        // While online, any cached entry stored under this exact URL is removed so the request
        // goes to the network. Offline, the entry is left in place.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            Cache.Entry entry = null;
            try {
                entry = AppController.getInstance().getRequestQueue().getCache().get(requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entry != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(requestUrl);
            }
        }
        getData(requestUrl);
    }

    /**
     * Public entry point that reloads only when online. Offline it just hides the progress bar and
     * leaves the error view as it is.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (vNetworkError.getVisibility() == View.VISIBLE)
                vNetworkError.setVisibility(View.GONE);
            if (llProgressBar.getVisibility() == View.GONE)
                llProgressBar.setVisibility(View.VISIBLE);
            loadRequest();
        } else {
            if (llProgressBar.getVisibility() == View.VISIBLE)
                llProgressBar.setVisibility(View.GONE);
        }
    }

    public void showConnectionProblemView() {
        // Posted to the UI thread so it can be called from any thread; it swaps the progress bar
        // for the error view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (llProgressBar.getVisibility() == View.VISIBLE)
                    llProgressBar.setVisibility(View.GONE);
                if (vNetworkError.getVisibility() == View.GONE)
                    vNetworkError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStop() {
        // Cancels requests under the connection_req tag before the fragment stops.
        AppController.getInstance().cancelPendingRequests(connection_req);
        super.onStop();
    }

    private final String connection_req = "connection_req";
    String responseBody = "";
    /**
     * Stays null until the first response of this fragment instance. The error listener uses that
     * null to decide whether an offline failure should show the error view.
     */
    NetworkResponse lastResponse = null;

    private void getData(String url) {

        CacheRequest request = new CacheRequest(Request.Method.GET, url, 60 * 1000, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    lastResponse = response;
                    try {
                        // Decodes the raw bytes with the charset named in the response headers. On
                        // an unsupported charset, responseBody keeps its previous value.
                        responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    myConnection = gson.fromJson(responseBody, ResMyConnection.class);
                    String status = null;
                    // If data is absent, status stays null. The status check below then throws,
                    // and the outer catch drops the whole response.
                    try {
                        status = myConnection.data.status;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Nothing is added, and the progress and refresh indicators are left
                    // unchanged, unless status is exactly "true".
                    if (status.equals("true")) {

                        if (type.equals("notes")) {
                            // Every private-notes entry is appended. The note count is the size of
                            // its notes list, and the first note, if any, becomes the shown
                            // message.
                            List<ResMyConnection.Data.PrivateNotes> privateNotesList = myConnection.data.privateNotesUser;
                            if (privateNotesList.size() > 0) {
                                for (ResMyConnection.Data.PrivateNotes privateNotes : privateNotesList) {
                                    currentConnection = new Connection_Model();
                                    currentConnection.setName(privateNotes.name);
                                    currentConnection.setConnectionId(privateNotes.connectionId);
                                    currentConnection.setNote(true);
                                    currentConnection.setNotesCount(privateNotes.notes.size());
                                    if (!privateNotes.notes.isEmpty())
                                        currentConnection.setMessage(privateNotes.notes.get(0));
                                    currentConnection.setImg_url(privateNotes.profilePicture);
                                    currentConnection.setTitle(privateNotes.title);
                                    currentConnection.setSender_ID(privateNotes.id);
                                    ConnectionModelArrayList.add(currentConnection);
                                }
                            }
                        } else {
                            List<ResMyConnection.Data.Connection.Friends.Detail> myConnectionList = myConnection.data.connections.friends.detail;
                            // Thirty is the page-size threshold. A page with 12 entries ends
                            // paging and hides the progress bar, while a page with exactly 30 lets
                            // the scroll listener ask for another.
                            if (myConnectionList.size() < 30) {
                                hasMorePages = false;
                                if (llProgressBar.getVisibility() == View.VISIBLE)
                                    llProgressBar.setVisibility(View.GONE);
                            } else {
                                hasMorePages = true;
                            }

                            if (myConnectionList.size() != 0) {
                                for (ResMyConnection.Data.Connection.Friends.Detail friend : myConnectionList) {
                                    currentConnection = new Connection_Model();
                                    try {
                                        // A blank or missing name is shown as "Individual".
                                        if (StringChecker.isNotBlank(friend.name)) {
                                            currentConnection.setName(friend.name);
                                        } else {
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
                                    // The raw server timestamp is turned into display text by
                                    // getDateorTime. If that conversion throws, the entry keeps no
                                    // date.
                                    String date;
                                    try {
                                        date = friend.last_message_date;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        date = null;
                                    }
                                    try {
                                        currentConnection.setDate(getDateorTime(date));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    int isOrganiser;
                                    try {
                                        isOrganiser = friend.isOrganiser;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isOrganiser = 0;
                                    }
                                    // An organiser is shown in the fixed support row instead of
                                    // being added to the list. If a page holds several organisers,
                                    // each one rebinds the same views and listener, so the last
                                    // one processed wins.
                                    if (isOrganiser == 1) {
                                        currentConnection.setOrganiser(true);
                                        // Kept in a separate variable so the click listener holds
                                        // this entry rather than whichever model currentConnection
                                        // points to later.
                                        Connection_Model supportConnection = currentConnection;
                                        View supportView = view.findViewById(R.id.support_view);
                                        if (supportView.getVisibility() == View.GONE) {
                                            supportView.setVisibility(View.VISIBLE);
                                        }
                                        TextView name = (TextView) view.findViewById(R.id.name);
                                        TextView message = (TextView) view.findViewById(R.id.message);
                                        ImageView img = (ImageView) view.findViewById(R.id.profile_pic);
                                        TextView msgTime = (TextView) view.findViewById(R.id.support_msg_date);
                                        RelativeLayout badgeCountLayout = (RelativeLayout) view.findViewById(R.id.support_badgeCount);
                                        TextView badgeCountText = (TextView) view.findViewById(R.id.badgeCountText);

                                        // The support row never shows a time, even though the
                                        // model carries one.
                                        msgTime.setVisibility(View.GONE);

                                        // The badge is hidden when the unseen count is "0" and
                                        // otherwise shows the count text as received.
                                        if (supportConnection.getMsgCount().equals("0") || supportConnection.getMsgCount() == "0") {
                                            if (badgeCountLayout.getVisibility() == View.VISIBLE) {
                                                badgeCountLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (badgeCountLayout.getVisibility() == View.GONE) {
                                                badgeCountLayout.setVisibility(View.VISIBLE);
                                            }
                                            badgeCountText.setText(supportConnection.getMsgCount());
                                        }

                                        name.setText("Support & Help");
                                        message.setText("Message & chat with organiser");
                                        Picasso.with(getContext())
                                                .load(R.drawable.support)
                                                .transform(new CropCircleTransformation())
                                                .into(img);

                                        supportView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The count is cleared locally before ChatActivity
                                                // opens. The model travels as an intent extra, so
                                                // Connection_Model must be Serializable or
                                                // Parcelable.
                                                supportConnection.setMsgCount("0");
                                                Intent intent = new Intent(getContext(), ChatActivity.class);
                                                intent.putExtra("Connection_Pending_model", supportConnection);
                                                badgeCountLayout.setVisibility(View.GONE);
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
                        // Runs after either branch has added its entries. It ends both loading
                        // indicators and makes the list visible again, since onRefresh hides it.
                        if (llProgressBar.getVisibility() == View.VISIBLE) {
                            llProgressBar.setVisibility(View.GONE);
                        }

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        listByRecycler.setVisibility(View.VISIBLE);
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the error through a freshly created BaseActivity instance, then decides
                // whether to show the error view.
                new BaseActivity().getMessage(error);
                // When offline, the error view appears only if no response has ever arrived. A
                // timeout shows it regardless of connectivity.
                if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (lastResponse == null) {
                        showConnectionProblemView();
                    }
                }
                if (error instanceof TimeoutError) {
                    showConnectionProblemView();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerParameters = new HashMap<>();
                headerParameters.put("User-Agent", header);
                return headerParameters;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Parses the server timestamp and returns "HH:mm" when it falls on the current day, or
     * otherwise a two-digit day followed by the full month name. If parsing fails, parsedDate
     * keeps its previous value.
     */
    private String getDateorTime(String date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        // Only parsing uses this zone. The formatters below use the device's default zone, so the
        // shown day and time are in local time.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String serverDate = new SimpleDateFormat("yyyy-MM-dd").format(parsedDate);
        currentDate = Calendar.getInstance().getTime();
        String todays_Date = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);

        String showDate;
        // The decision rests on the string comparison of both yyyy-MM-dd values.
        if (todays_Date != serverDate && !todays_Date.equals(serverDate)) {
            SimpleDateFormat sdfm = new SimpleDateFormat("MM");
            int month = Integer.parseInt(sdfm.format(parsedDate));
            // "MM" yields 1 to 12 while the months array is zero-based, so month 3 reads index 2.
            String monthName = new DateFormatSymbols().getMonths()[month - 1];
            SimpleDateFormat sdfd = new SimpleDateFormat("dd");
            showDate = sdfd.format(parsedDate) + " " + monthName;
        } else {
            showDate = new SimpleDateFormat("HH:mm").format(parsedDate);

        }
        return showDate;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Marks the fragment as visible to the user each time its state is saved.
        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so the two calls must stay
        // paired to avoid a double registration or unregistering a receiver that isn't registered.
        getContext().registerReceiver(mMessageRecver, new IntentFilter("new_message"));
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "My Connection");
    }

    @Override
    public void onRefresh() {
        // Offline, only the spinner is stopped and the current list stays.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (llProgressBar.getVisibility() == View.VISIBLE)
                llProgressBar.setVisibility(View.GONE);
            // Restarts from page one with an emptied list. The list is hidden until the response
            // handler shows it again.
            pageCount = 1;
            ConnectionModelArrayList.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            if (listByRecycler.getVisibility() == View.VISIBLE)
                listByRecycler.setVisibility(View.GONE);

            loadRequest();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters through the context captured in onCreateView, which is the same context the
        // receiver was registered with in onResume.
        mcontext.unregisterReceiver(mMessageRecver);
    }

    private BroadcastReceiver mMessageRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "new_message" broadcast triggers a full reload from page one rather than an
            // update of one entry.
            onRefresh();
        }
    };

    /**
     * Updates every entry whose connection id matches. The message count must be numeric text,
     * since it is parsed, raised by one, and stored back as text.
     */
    private void searchByConnectionId(String cId, String message, String date) {
        for (int i = 0; i < ConnectionModelArrayList.size(); i++) {
            if (cId.equals(ConnectionModelArrayList.get(i).getConnectionId())) {
                String messageCount = String.valueOf(Integer.parseInt(ConnectionModelArrayList.get(i).getMsgCount()) + 1);
                String finalTime = getDateorTime(date);
                ConnectionModelArrayList.get(i).setDate(finalTime);
                ConnectionModelArrayList.get(i).setMsgCount(messageCount);
                ConnectionModelArrayList.get(i).setMessage(message);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty query restores the full list. Otherwise the list is narrowed to entries whose
     * lowercased name contains the query, and the backing list itself is left unchanged.
     */
    private void filter(String text) {

        if (text.length() == 0) {
            recyclerViewAdapter.filterList(ConnectionModelArrayList);
            return;
        }
        ArrayList<Connection_Model> temp = new ArrayList();

        for (Connection_Model c : ConnectionModelArrayList) {
            if (c.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                temp.add(c);
            }
        }
        //update recyclerview
        recyclerViewAdapter.filterList(temp);
    }
}
