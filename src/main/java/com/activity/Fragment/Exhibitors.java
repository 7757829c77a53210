/*
 * Shows the current event's exhibitors as a paged, searchable and sortable list, and lets the user
 * bookmark an exhibitor, ask for a meeting slot or send a stall booking request. onCreateView
 * wires the views and calls loadData, which builds the listing URL from the saved user, page
 * counter and sort key and hands it to getData; searches go through searchExhibitor instead. Both
 * parse the reply with Gson and pass it to handlePostsList, which appends rows to the list that
 * the inner adapter shares. Scroll callbacks decide when the next page is fetched, using the page
 * counter and the dataLoaded, loadMore and onScroll flags that handlePostsList and the error
 * handlers update. The adapter's makeConnectionAuth posts bookmark and meeting changes, while the
 * stall booking dialog starts up to three separate requests.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.ExhibitorsSearchApi;
import com.activity.VBCard;
import com.adapter.VenueListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.CoachMarkScreenData;
import com.model.EventModel;
import com.model.ExhibitorModel;
import com.model.ResExhibitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The fragment registers itself in four places: as the list's scroll listener, as the list's
 * item-click listener, as the swipe layout's refresh listener and as the date picker's listener in
 * the meeting dialog. All these callbacks therefore read and write the same shared fields below.
 */
public class Exhibitors extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DatePickerListener {
    private final String SCREEN_NAME = "Exhibitor-LIST SCREEN";
    private ListView listView;
    private ExhibitorListAdapter adapter;
    /**
     * _pageCount is the 1-based page number placed in the next request URL. A new search, a sort
     * change, a refresh or a cleared search resets it to 1, and isScrollCompleted raises it before
     * fetching the following page.
     */
    private int _pageCount = 1, lastVisibleCount;
    /**
     * Paging flags. loadMore is true while the last list row is on screen. onScroll is true when
     * the last page came back full. dataLoaded turns true once a page comes back empty or a
     * request fails, which blocks further page fetches until a non-empty page arrives.
     */
    private boolean onScroll, dataLoaded, loadMore;
    private EditText searchExhibitors;
    private View view;
    private TextView no_data_footer_txt, cancel, default_Msg, wantToExhibit;
    private View no_data_footer_view, loading_footer_view;
    /**
     * searchText holds the trimmed query of the active search. While it is non-blank, paging goes
     * through the search URL instead of loadData; an empty value means the plain listing.
     */
    private String apiUrl, header, tabName, searchText = "", eventID;
    private User user;
    private BaseFragment baseFragment;
    private RelativeLayout rlMainView, ll_loader, searchBox;
    private ImageView cross, filter;
    private LinearLayout headerBoxSearch, filterView;
    private View v_conProbelm;
    private BaseActivity baseActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int currentScrollState, mLastFirstVisibleItem, scrollStateVar;
    private boolean mIsScrollingUp;
    private String apiUrlWithQes;
    /**
     * sortType is the sortBy value sent by loadData. It is "name_asc", "boothNo_asc", or empty
     * when the default checkbox is chosen, and only filterData sets it.
     */
    private String sortType = "";
    private HorizontalPicker picker;
    private Boolean isStarted = false,isVisible=false;
    private Animation open, close;
    private AppCompatCheckBox nameSort, boothSort, defaulSort;
    private boolean asynIsRunning = false;
    private String apiUrlWoutQues;
    private DateTime jodaStartDate, jodaTEndDate;
    private EventModel eventModel;
    private List<ExhibitorModel> exhibitorList;
    private RelativeLayout coachMarks;
    private GuideView.Builder builder;
    ResExhibitorNew exhibitorResponse;
    /**
     * Labels for the three meeting slots. They are rebuilt each time the meeting dialog opens, and
     * makeConnectionAuth turns the position tapped in that list into a start and end time.
     */
    private List<String> timeSlotExhibitor = new ArrayList<>();
    private GuideView mGuideView;
    private VenueListAdapter timeScheduleAdapter;
    private VenueListAdapter venueScheduleAdapter;
    /**
     * Index of the tapped meeting slot. It starts at 0 and is not reset between dialogs, so a
     * meeting scheduled without tapping a slot uses the last tapped one, or the first slot if none
     * was ever tapped.
     */
    int selectedSlotIndex = 0;
    CharSequence[] stallBookingOptions = {"Stall Booking Request"};

    /**
     * selectedAreaIndex mirrors the stall booking spinner's position. The send button rejects
     * position 0, so a later entry in the spinner must be chosen before anything is sent.
     */
    int selectedPosition = -1, selectedAreaIndex = 0;
    /**
     * selectedDate is filled only by onDateSelected, in the "yyy-MMM-dd" form, and the schedule
     * button refuses to send while it is blank. visitorId is written by the getVisitorId reply.
     */
    String responseBody = null, selectedTimeSlot, visitorId, selectedDate;
    /**
     * lastResponse stays null until getData receives its first successful reply. Both error
     * handlers show the connection problem view only while it is still null, so a failure after
     * data was once received leaves the list in place.
     */
    NetworkResponse lastResponse = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When onCreateView runs again with the view already inflated, the old view is detached
        // from the container and returned as is. A View can have only one parent, so it must be
        // removed first. The list, listeners and loaded pages survive instead of being rebuilt.
        if (view != null) {
            container.removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.exhibitors, container, false);
        // The tab name from the arguments is passed to baseFragment.showView when the first page
        // is empty. A missing or blank value falls back to "Exhibitors".
        Bundle args = getArguments();
        if (args != null) {
            tabName = args.getString("tab_name");
        }

        if (StringChecker.isBlank(tabName)) {
            tabName = "Exhibitors";
        }

        exhibitorList = new ArrayList<>();
        rlMainView = view.findViewById(R.id.main_view);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        cross = view.findViewById(R.id.clearable_button_clear);
        default_Msg = view.findViewById(R.id.defualt_message);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);

        // These strings come from AppController. apiUrlWoutQues is appended to every list and
        // search URL, and header is sent as the User-Agent of the list and search requests.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");

        ll_loader = view.findViewById(R.id.loading_bar_inspeaker);
        searchBox = view.findViewById(R.id.search_box);
        wantToExhibit = view.findViewById(R.id.want_to_exhibit);
        eventModel = AppController.getInstance().getEventModel();

        // The stall booking entry is made visible here when the app_id resource equals "-1". The
        // scroll handler later hides and shows it together with the search box.
        if (getString(R.string.app_id).equals("-1")) {
            wantToExhibit.setVisibility(View.VISIBLE);
        }

        filterView = view.findViewById(R.id.filter_view);
        filter = view.findViewById(R.id.filter);
        open = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        close = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        nameSort = view.findViewById(R.id.name_sort);
        boothSort = view.findViewById(R.id.booth_sort);
        defaulSort = view.findViewById(R.id.default_sort);
        // BaseFragment receives the root view and the activity, so that showView can display the
        // empty-tab state when the first page has no exhibitors.
        baseFragment = new BaseFragment();
        baseFragment.setView(view, getActivity());
        headerBoxSearch = (LinearLayout) view.findViewById(R.id.header_box);
        baseActivity = new BaseActivity();
        listView = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
        ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);
        loading_footer_view = View.inflate(getActivity(), R.layout.view_footerloading, null);
        no_data_footer_view = View.inflate(getActivity(), R.layout.view_footernodata, null);
        no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);
        searchExhibitors = (EditText) view.findViewById(R.id.search_exhibitors);
        // The adapter keeps a reference to exhibitorList itself, so clear and add calls made on
        // that list elsewhere change what the adapter shows. Each change still needs
        // notifyDataSetChanged before the rows redraw.
        adapter = new ExhibitorListAdapter(getContext(), R.layout.exhibitors_row, exhibitorList, this);
        user = AppController.getInstance().getSavedUser();


        cancel = view.findViewById(R.id.cancel);
        filter = view.findViewById(R.id.filter);
        eventID = user.getEvent_id();

        System.out.println("OnCreate "+"adapter sizeeeeeeeeeeeeeeeeeeeeeee : " );

        listView.setTextFilterEnabled(true);
        listView.setAdapter(adapter);
        // The loading footer is attached before the first request and stays until a page arrives.
        // handlePostsList and isScrollCompleted remove it, and isScrollCompleted re-adds it when
        // it fetches another page.
        listView.addFooterView(loading_footer_view);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        if (ll_loader.getVisibility() == View.GONE) {
            ll_loader.setVisibility(View.VISIBLE);
        }

        // Touching the search field shows the cancel action and hides the filter button and sort
        // panel. Returning false leaves the touch unconsumed, so the field still takes focus and
        // opens the keyboard.
        searchExhibitors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                cancel.setVisibility(View.VISIBLE);
                filterView.setAnimation(close);
                filterView.setVisibility(View.GONE);
                filter.setVisibility(View.GONE);

                return false;
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button toggles the sort panel. It animates the panel in when it was
                // hidden and out when it was showing.
                if (filterView.getVisibility() == View.GONE) {
                    filterView.startAnimation(open);
                    filterView.setVisibility(View.VISIBLE);
                } else {
                    filterView.setAnimation(close);
                    filterView.setVisibility(View.GONE);
                }

            }
        });

        filterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                System.out.println("VIEW FOCUSED"+b);
                if (!b) {
                    filterView.startAnimation(close);
                }

            }
        });

        wantToExhibit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Stall booking is offered only when the saved user ID differs from the fixed
                // value "123456789". For that value, AlertDialogController's "login" alert is
                // shown instead. The same test guards the adapter's invite and bookmark buttons.
                if (!user.getUserID().equals("123456789")) {
                    stallBookDialog();
                } else {
                    AlertDialogController.AlertDialogController(getContext(), "login");
                }

            }
        });

        // Pressing search, next or done on the keyboard starts a fresh search. When online, the
        // list is cleared, the page reset to 1 and the trimmed query sent through searchExhibitor.
        // Offline, only a toast is shown and the current list stays.
        searchExhibitors.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {

                        if (ll_loader.getVisibility() == View.GONE) {
                            ll_loader.setVisibility(View.VISIBLE);
                        }
                        if (rlMainView.getVisibility() == View.GONE) {
                            rlMainView.setVisibility(View.VISIBLE);
                        }

                        listView.setVisibility(View.GONE);
                        System.out.println("search button clicked");
                        _pageCount = 1;
                        exhibitorList.clear();
                        searchText = searchExhibitors.getText().toString().trim();
                        System.out.println("search text" + searchText);

                        // For a query such as "food court", Uri.encode yields "food%20court". The
                        // request then carries q=food%20court, page=1 and max set to
                        // StringUtils.MAX_RESULT, followed by the AppController suffix.
                        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" +
                                getString(R.string.api_key) +
                                "?id=" + eventID + "&user=" + user.getUserID() +
                                "&edition=" + user.getEditionID() +
                                "&q=" + Uri.encode(searchText) +
                                "&page=" + _pageCount +
                                "&max=" + StringUtils.MAX_RESULT + apiUrlWoutQues;

                        searchExhibitor(apiUrl);
                    }
                } else {
                    Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of the action still runs after the search starts.
                return false;
            }
        });


        searchExhibitors.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing a first letter gives start 0 and count 1, which shows the cancel action.
                // Clearing the field from the start gives start 0 and count 0, which hides it.
                // Deleting the last letter of "ab" gives start 1, so the action stays visible.
                if (start > 0 || count > 0) {
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        System.out.println("checked in data" +nameSort.isChecked()+boothSort.isChecked());
        nameSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three sort checkboxes act as one choice. Checking name clears the other two
                // boxes and sorts by name. Unchecking name while booth is checked reloads by
                // booth. Unchecking it with nothing else checked falls back to the default order
                // and re-checks the default box. Every path closes the sort panel.
                if(nameSort.isChecked()){
                    boothSort.setChecked(false);
                    defaulSort.setChecked(false);
                   filterData(nameSort.isChecked(),"nameSort");
                }
                else if(boothSort.isChecked()){
                    filterData(nameSort.isChecked(),"boothSort");
                }
                else {
                    filterData(nameSort.isChecked(),"defaultSort");
                    defaulSort.setChecked(true);
                }
                filterView.setAnimation(close);
                filterView.setVisibility(View.GONE);
            }
        });

        boothSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the name handler, with the roles of the name and booth boxes swapped:
                // checking booth clears the others and sorts by booth number.
                if(boothSort.isChecked()){
                    nameSort.setChecked(false);
                    defaulSort.setChecked(false);
                    filterData(boothSort.isChecked(),"boothSort");
                }
                else if(nameSort.isChecked()){
                    filterData(boothSort.isChecked(),"nameSort");
                }
                else {
                    filterData(boothSort.isChecked(),"defaultSort");
                    defaulSort.setChecked(true);
                }

                filterView.setAnimation(close);
                filterView.setVisibility(View.GONE);
            }
        });

        defaulSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The default box acts only when it ends up checked. Unchecking it just closes the
                // panel, so no reload is requested.
                if(defaulSort.isChecked()){
                    boothSort.setChecked(false);
                    nameSort.setChecked(false);
                    filterData(defaulSort.isChecked(),"defaultSort");

                }
                filterView.setAnimation(close);
                filterView.setVisibility(View.GONE);
            }
        });



        // The default sort box is checked before the first load, so the panel matches the empty
        // sortType that loadData sends.
        defaulSort.setChecked(true);
        loadData();

        // The clear button inside the search box re-runs the search with whatever text the field
        // holds, then hides the keyboard. The URL carries the same parameters as the keyboard
        // search, only in a different order.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {

                    if (ll_loader.getVisibility() == View.GONE) {
                        ll_loader.setVisibility(View.VISIBLE);
                    }
                    if (rlMainView.getVisibility() == View.GONE) {
                        rlMainView.setVisibility(View.VISIBLE);
                    }

                    listView.setVisibility(View.GONE);

                    System.out.println("search button clicked");
                    _pageCount = 1;
                    exhibitorList.clear();
                    searchText = searchExhibitors.getText().toString().trim();
                    System.out.println("search text" + searchText);

                    apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" +
                            getString(R.string.api_key) +
                            "?id=" + eventID +
                            "&edition=" + user.getEditionID() +
                            "&user=" + user.getUserID() +
                            "&q=" + Uri.encode(searchText) +
                            "&page=" + _pageCount +
                            "&max=" + StringUtils.MAX_RESULT + apiUrlWoutQues;

                    searchExhibitor(apiUrl);
                    baseActivity.hideKeyboard();
                } else {
                    Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.hideKeyboard();
                filter.setVisibility(View.VISIBLE);
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    // Cancel hides the keyboard and restores the filter button. When online and
                    // the field held text, the search is dropped and the unfiltered list is
                    // reloaded from page 1 with the current sortType. With an empty field, only
                    // the cancel action and the text are reset. Offline, nothing else changes.
                    searchText = searchExhibitors.getText().toString();

                    if (StringChecker.isNotBlank(searchText)) {
                        cancel.setVisibility(View.GONE);
                        searchText = "";
                        searchExhibitors.setText("");

                        exhibitorList.clear();
                        _pageCount = 1;
                        ll_loader.setVisibility(View.VISIBLE);
                        rlMainView.setVisibility(View.VISIBLE);
                        loadData();
                    } else {
                        cancel.setVisibility(View.GONE);
                        searchText = "";
                        searchExhibitors.setText("");

                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        // The connection problem view is tappable. A tap calls retry, which does nothing while the
        // device is still offline.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button finishes the hosting activity rather than popping the fragment.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        // The listing URL always asks for 30 rows per page, while the search URL uses
        // StringUtils.MAX_RESULT. handlePostsList also treats a 30-row page as full when deciding
        // whether another page may exist. With an empty sortType the query still carries sortBy=
        // with no value.
        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" +
                getString(R.string.api_key) +
                "?&sortBy=" + sortType +
                "&id=" + user.getEvent_id() +
                "&profile=public&user=" + user.getUserID() +
                "&edition=" + user.getEditionID() + apiUrlWoutQues +
                "&page=" + _pageCount + "&max=30";
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            // When online, any entry the Volley cache holds for this exact URL is removed first,
            // so the request is not answered from that entry. Offline, the entry is kept and the
            // same request is still queued. An exception from the cache lookup is only printed,
            // and the fetch goes ahead.
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            getData(apiUrl);

        } else {
            getData(apiUrl);
        }

    }

    private void getData(String url) {
        // getData queues a CacheRequest for the URL. Its listener converts the raw bytes to a
        // string, maps them onto ResExhibitorNew with Gson and forwards the result to
        // handlePostsList. Its error listener decides between only hiding the loader and showing
        // the connection problem view.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, url, 60000, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if(response != null) {
                    try {
                        lastResponse = response;
                    try {
                        // The charset comes from the response's Content-Type header through
                        // HttpHeaderParser, which falls back to ISO-8859-1 when none is given.
                        responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        Gson gson = new Gson();
                        ResExhibitorNew exhibitors = gson.fromJson(responseBody, ResExhibitorNew.class);
                        handlePostsList(exhibitors);

                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON sets dataLoaded, which stops further paging. The loader and
                    // the list are left as they were.
                    e.printStackTrace();
                    dataLoaded = true;

                }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any failure first marks loading as finished, so the scroll handler stops paging.
                // The loader is then hidden before BaseActivity.getMessage handles the error.
                dataLoaded = true;
                System.out.println("error in response" + error + lastResponse);
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }

                BaseActivity baseActivity = new BaseActivity();
                baseActivity.getMessage(error);

                // The full-screen connection problem view replaces the main view and the list only
                // when no response was ever received and the device has no connection. Otherwise
                // the screen keeps whatever it already shows.
                if (lastResponse == null &&
                        !ConnectionProvider.isConnectingToInternet(getContext())) {

                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }
                    if (rlMainView.getVisibility() == View.VISIBLE) {
                        rlMainView.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem counts rows through the last visible one, including the loading footer. With 30
        // rows plus the footer, a first visible row of 24 and 7 visible rows give 31. That equals
        // the total of 31, so loadMore becomes true.
        int lastItem = firstVisibleItem + visibleItemCount;
        AppLog.i("last item==>" + lastItem);

        if (lastItem == totalItemCount) {
            loadMore = true;
        } else {
            loadMore = false;

        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The latest scroll state is kept so that isScrollCompleted, called at the end of this
        // method, pages only once the list has come to rest.
        scrollStateVar = scrollState;
        System.out.println("scroll state" + scrollState);
        if (view.getId() == listView.getId()) {

            final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

            // Direction is judged by comparing the first visible position with the one stored at
            // the previous state change. A higher value means the list moved down, so the search
            // box, stall booking entry and filter button are hidden. A lower value shows them
            // again, and an equal value leaves them as they are.
            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                mIsScrollingUp = false;
                if (searchBox.getVisibility() == View.VISIBLE) {
                    searchBox.setVisibility(View.GONE);
                }
                if (wantToExhibit.getVisibility() == View.VISIBLE) {
                    wantToExhibit.setVisibility(View.GONE);
                }
                if (filter.getVisibility() == View.VISIBLE) {
                    filter.setVisibility(View.GONE);
                }
            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                mIsScrollingUp = true;
                if (searchBox.getVisibility() == View.GONE) {
                    searchBox.setVisibility(View.VISIBLE);
                }
                if (wantToExhibit.getVisibility() == View.GONE) {
                    wantToExhibit.setVisibility(View.VISIBLE);
                }
                if (filter.getVisibility() == View.GONE) {
                    filter.setVisibility(View.VISIBLE);
                }
            }
            mLastFirstVisibleItem = currentFirstVisibleItem;


        }
        isScrollCompleted();
    }

    /**
     * isScrollCompleted fetches the next page only when all of these hold: the list is idle, the
     * adapter already holds at least StringUtils.MAX_RESULT rows, no empty page or error has been
     * seen, the last row is on screen and the previous page came back full. When idle with that
     * many rows but any other condition fails, it removes the loading footer.
     */
    private void isScrollCompleted() {

        currentScrollState = scrollStateVar;
        System.out.println("inside on scroll changed--------------" + dataLoaded + loadMore + onScroll);
        if (this.currentScrollState == SCROLL_STATE_IDLE && (adapter.getCount() >= StringUtils.MAX_RESULT)) {

            if (!dataLoaded && loadMore && onScroll) {
                if (ll_loader.getVisibility() == View.GONE) {
                    ll_loader.setVisibility(View.VISIBLE);
                }

                if (ConnectionProvider.isConnectingToInternet(getActivity())) {
                    // The page counter is raised before the URL is built, so after page 1 the next
                    // request asks for page 2. onScroll is cleared at once, so later idle events
                    // cannot send the same page again before its reply sets the flag anew.
                    _pageCount++;
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(loading_footer_view);
                    }
                    onScroll = false;

                    // An active search pages through the search endpoint with the same query.
                    // Otherwise loadData builds the next listing page with the current sortType.
                    if (StringChecker.isNotBlank(searchText)) {
                        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" +
                                getString(R.string.api_key) +
                                "?id=" + eventID + "&user=" + user.getUserID() + "&edition=" + user.getEditionID() +
                                "&q=" + Uri.encode(searchText) +
                                "&page=" + _pageCount + "&max=" + StringUtils.MAX_RESULT + apiUrlWoutQues;
                        searchExhibitor(apiUrl);
                    } else {
                        loadData();
                    }
                } else {

                    // Offline, the page counter has already been raised, but no request is sent.
                    // Only the loader and the footer are removed.
                    try {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }

                        listView.removeFooterView(loading_footer_view);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (listView.getFooterViewsCount() != 0) {
                try {
                    listView.removeFooterView(loading_footer_view);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from page 1 only when online and the list already holds rows,
        // and it clears the search so the unfiltered list comes back. In every other case the
        // spinner is just stopped. During a reload the spinner stays on until handlePostsList
        // receives a non-empty page.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (exhibitorList.size() != 0) {
                _pageCount = 1;
                exhibitorList.clear();
                adapter.notifyDataSetChanged();

                searchText = "";
                searchExhibitors.setText("");

                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                loadData();
            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * handlePostsList is the one place that turns a parsed reply into rows, for both the listing
     * and the search requests. The reply is stored in a field and read back inside a Runnable
     * posted to the UI thread, because views may only be changed there. If the fragment has no
     * activity, getActivity is null and the reply is dropped.
     */
    public void handlePostsList(final ResExhibitorNew exhibitorResponse) {
        this.exhibitorResponse = exhibitorResponse;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        List<ResExhibitorNew.Data> responseList = Exhibitors.this.exhibitorResponse.data;
                        System.out.println("exhibitors list size"+responseList.size());

                        if (responseList.size() != 0) {
                            // A page counts as full when it has at least 30 rows. A page of 30
                            // sets onScroll to true and allows the next fetch; a page of 12 sets
                            // it to false, so paging stops until a later full page arrives.
                            onScroll = !(responseList.size() < 30);
                            for (ResExhibitorNew.Data exhibitor : responseList) {
                                // Any row in the page clears dataLoaded, undoing an earlier
                                // end-of-list mark so paging can resume.
                                dataLoaded = false;
                                // Each reply row is copied field by field into an ExhibitorModel.
                                // A missing logo or connect status is stored as an empty string.
                                // The adapter then hides the logo and leaves the bookmark icon
                                // from the layout.
                                ExhibitorModel exhibitorModel = new ExhibitorModel();
                                exhibitorModel.setExbId(exhibitor.id);
                                exhibitorModel.setWebsite(exhibitor.website);
                                exhibitorModel.setProducts(exhibitor.products);
                                exhibitorModel.setName(exhibitor.name);
                                exhibitorModel.setCity(exhibitor.location.cityName);
                                exhibitorModel.setBoothNmbr(exhibitor.boothNo);
                                exhibitorModel.setCountry(exhibitor.location.countryName);

                                if (StringChecker.isNotBlank(exhibitor.logo)) {
                                    exhibitorModel.setLogo(exhibitor.logo);
                                } else {

                                    exhibitorModel.setLogo("");

                                }
                                try {
                                    if (exhibitor.connectStatus != null) {
                                        exhibitorModel.setExhibitor_status(exhibitor.connectStatus);
                                    } else {
                                        exhibitorModel.setExhibitor_status("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                exhibitorList.add(exhibitorModel);
                            }
                            // Once rows are added, the refresh spinner, loading footer, loader,
                            // empty message and connection problem view are cleared. The main
                            // view, list and search header are shown, so a successful page undoes
                            // every empty or error state set before.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            try {
                                listView.removeFooterView(loading_footer_view);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            if (rlMainView.getVisibility() == View.GONE) {
                                rlMainView.setVisibility(View.VISIBLE);
                            }
                            if (default_Msg.getVisibility() == View.VISIBLE) {
                                default_Msg.setVisibility(View.GONE);
                            }
                            if (listView.getVisibility() == View.GONE) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                                v_conProbelm.setVisibility(View.GONE);
                            }
                            if (headerBoxSearch.getVisibility() == View.GONE) {
                                headerBoxSearch.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {

                            // An empty page is read by context. On page 1 with a search, it shows
                            // "0 result found with" plus the query. On page 1 without a search, it
                            // hides the list and search header and lets baseFragment show the
                            // empty-tab state. On a later page, it only removes the footer and
                            // sets dataLoaded, marking the end of the list.
                            if (_pageCount == 1 && StringChecker.isNotBlank(searchText) && responseList.size() == 0) {
                                if (listView.getVisibility() == View.VISIBLE) {
                                    listView.setVisibility(View.GONE);
                                }
                                if (ll_loader.getVisibility() == View.VISIBLE) {
                                    ll_loader.setVisibility(View.GONE);
                                }
                                if (default_Msg.getVisibility() == View.GONE) {
                                    default_Msg.setVisibility(View.VISIBLE);
                                }
                                default_Msg.setText("0 result found with " + searchText);
                            } else if (_pageCount == 1 && responseList.size() == 0) {

                                if (listView.getVisibility() == View.VISIBLE) {
                                    listView.setVisibility(View.GONE);
                                }

                                if (headerBoxSearch.getVisibility() == View.VISIBLE) {
                                    headerBoxSearch.setVisibility(View.GONE);
                                }
                                if (ll_loader.getVisibility() == View.VISIBLE) {
                                    ll_loader.setVisibility(View.GONE);
                                }
                                baseFragment.showView(tabName);

                            } else {
                                if (listView.getFooterViewsCount() != 0) {
                                    try {
                                        listView.removeFooterView(loading_footer_view);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (ll_loader.getVisibility() == View.VISIBLE) {
                                    ll_loader.setVisibility(View.GONE);
                                }

                                dataLoaded = true;
                            }
                        }
                    }catch (NullPointerException e){
                        // A NullPointerException, such as one from a reply with no data list or a
                        // row with no location, ends this update without any message.
                        return;
                    }

                }
            });
        }
    }

    /**
     * Shows the coming-soon text and hides the loader, but only when the adapter has no rows. An
     * already filled list is left alone.
     */
    public void failedLoadingPosts() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getCount() == 0) {
                        ll_loader.setVisibility(View.GONE);
                        if (default_Msg.getVisibility() == View.GONE) {
                            default_Msg.setVisibility(View.VISIBLE);
                            default_Msg.setText(getString(R.string.coming_soon));
                        }
                    }
                }
            });
        }
    }

    /**
     * retry acts only when online. It reattaches the adapter, swaps the connection problem view
     * for the loader and reloads with the current page counter and sort key.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            listView.setAdapter(adapter);
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }
            loadData();
        }
    }

    /**
     * searchComplete switches between the list and the "No such exhibitor found" message based on
     * a result count. A count of 0 or below shows the message; anything above 0 shows the main
     * view and the list.
     */
    public void searchComplete(int dataCount) {
        if (dataCount > 0) {
            if (default_Msg.getVisibility() == View.VISIBLE) {
                default_Msg.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            if (rlMainView.getVisibility() == View.GONE) {
                rlMainView.setVisibility(View.VISIBLE);
            }
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }

        } else {
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            if (default_Msg.getVisibility() == View.GONE) {
                default_Msg.setVisibility(View.VISIBLE);
            }
            default_Msg.setText("No such exhibitor found");

            rlMainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStarted records that onStart has run; setUserVisibleHint keeps isVisible in step with
        // the visibility hint.
        isStarted = true;
        if (isStarted && isVisible) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("exhibitor fragment" + requestCode + resultCode + data);
        // A result code of 5554 with a true request_sent extra refreshes the list through
        // onRefresh. 5554 is the same number passed as the request code when VBCard is opened.
        // onRefresh still does nothing when offline or when the list is empty.
        if (resultCode == 5554) {

            boolean requestStatus = data.getExtras().getBoolean("request_sent");
            if (requestStatus) {
                onRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // getItemAtPosition returns null for the loading footer, so a tap on the footer fails the
        // null check and opens nothing.
        ExhibitorModel model = (ExhibitorModel) parent.getItemAtPosition(position);

        if (model != null) {
            SpeakerAndVisitorModel vListModel = new SpeakerAndVisitorModel();
            vListModel.setName(model.getName());
            // The card screen takes the visitor model, so exhibitor fields go into visitor slots:
            // booth number as title, website as company, products as summary, logo as image URL
            // and exhibitor ID as user ID.
            vListModel.setTitle(model.getBoothNmbr());
            vListModel.setCity(model.getCity());
            vListModel.setCountry(model.getCountry());
            vListModel.setCompany(model.getWebsite());
            vListModel.setImg_url(model.getLogo());
            vListModel.setSummary(model.getProducts());
            vListModel.setConnectStatus(model.getExhibitor_status());
            vListModel.setUserID(model.getExbId());
            vListModel.setConnectStatus(model.getExhibitor_status());

            Intent i = new Intent(getContext(), VBCard.class);
            i.putExtra("listData", vListModel);
            i.putExtra("position", position);
            i.putExtra("activity", "exhibitor_list");
            // The card is started from the hosting activity with request code 5554. The tapped
            // position and an "exhibitor_list" origin tag travel along with the model.
            getActivity().startActivityForResult(i, 5554);
        }

    }

    @Override
    public void onResume() {
        // Each resume records a screen view named by the package string from AppController
        // followed by ",Exhibitors".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Exhibitors");
        super.onResume();
    }

    /**
     * searchExhibitor sends a plain JsonObjectRequest, so search results do not go through the
     * CacheRequest used by getData. The reply is parsed with Gson into the same ResExhibitorNew
     * type and handed to handlePostsList.
     */
    private void searchExhibitor(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        System.out.println("search response" + response.toString());
                        Gson gson = new Gson();
                        ResExhibitorNew exhibitors = gson.fromJson(response.toString(), ResExhibitorNew.class);
                        handlePostsList(exhibitors);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        dataLoaded = true;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dataLoaded = true;
                System.out.println("error in response" + error + lastResponse);
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }

                BaseActivity baseActivity = new BaseActivity();
                String errorMessage = baseActivity.getMessage(error);

                // The connection problem view is shown only when no list reply has ever arrived
                // and BaseActivity.getMessage returns exactly "No Internet connection.". Any other
                // message only hides the loader.
                if (lastResponse == null && errorMessage.equals("No Internet connection.")) {
                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }
                    if (rlMainView.getVisibility() == View.VISIBLE) {
                        rlMainView.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * ExhibitorListAdapter renders one row per ExhibitorModel and holds the bookmark and meeting
     * request logic. After each successful reply it updates the row's model and redraws. It reads
     * user, adapter and the dialog helpers from the enclosing fragment.
     */
    class ExhibitorListAdapter extends ArrayAdapter<ExhibitorModel> implements Filterable {

        private LayoutInflater layoutInflater;
        private List<ExhibitorModel> exhibitorList;
        private List<ExhibitorModel> dublicateList = new ArrayList<>();
        private int mresourceID;
        private Context mcontext;
        private ExhibitorsSearchApi eSearchApi = new ExhibitorsSearchApi();
        private Fragment fragment;
        /**
         * holder is replaced on every getView call, so it refers to the most recently built row,
         * not to any particular position.
         */
        Holder holder = null;
        private String from;
        private PublisherAdRequest publisherAdRequest;


        /**
         * The list passed in is kept by reference, and getCount and getItem read from it. The base
         * ArrayAdapter's own storage, left empty by super(context, resource), does not hold the
         * rows.
         */
        public ExhibitorListAdapter(Context context, int resource, List<ExhibitorModel> list, Exhibitors fragment) {
            super(context, resource);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.fragment = fragment;
            this.exhibitorList = list;
            dublicateList.addAll(list);
            mresourceID = resource;
            mcontext = context;
            publisherAdRequest = new PublisherAdRequest.Builder().build();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused. Every visible
            // state is therefore set from the model each time, and the fresh layout's defaults
            // apply to anything not set below.
            View view = layoutInflater.inflate(mresourceID, parent, false);
            holder = new Holder();

            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.contentView = (TextView) view.findViewById(R.id.content);
            holder.logoView = (ImageView) view.findViewById(R.id.exhibitor_logo);
            holder.inviteButton = (ImageView) view.findViewById(R.id.exhibitor_invite);
            holder.boothNumberView = (TextView) view.findViewById(R.id.boothnmbr);
            holder.connectButton = (ImageView) view.findViewById(R.id.connect_btn);
            holder.productsView = (TextView) view.findViewById(R.id.products);
            holder.productsLayout = (LinearLayout) view.findViewById(R.id.products_ll);
            holder.showMoreView = (TextView) view.findViewById(R.id.show);
            holder.fullRowLayout = (LinearLayout) view.findViewById(R.id.full_row);
            holder.adView = (PublisherAdView) view.findViewById(R.id.publisherAdView);

            // For users on the "basic" subscription, the third row (position 2) also loads and
            // shows an ad. Every other row, and every row for other subscriptions, hides the ad
            // view.
            if (user.getOdashSubscription().equals("basic")) {
                if (position == 2) {
                    holder.adView.setVisibility(View.VISIBLE);
                    holder.adView.loadAd(publisherAdRequest);
                } else {
                    holder.adView.setVisibility(View.GONE);
                }
            } else {
                holder.adView.setVisibility(View.GONE);
            }

            // The invite button, which opens the meeting dialog, follows the same app_id test as
            // the fragment's stall booking entry.
            if (getString(R.string.app_id).equals("-1")) {
                holder.inviteButton.setVisibility(View.VISIBLE);
            } else {
                holder.inviteButton.setVisibility(View.GONE);
            }


            view.setTag(holder);

            if (holder.fullRowLayout.getVisibility() == View.GONE) {
                holder.fullRowLayout.setVisibility(View.VISIBLE);
            }

            final ExhibitorModel item = getItem(position);

            if (holder.contentView.getVisibility() == View.GONE) {
                holder.contentView.setVisibility(View.VISIBLE);
            }

            if (holder.productsLayout.getVisibility() == View.VISIBLE) {
                holder.productsLayout.setVisibility(View.GONE);
            }

            // A non-blank logo URL is loaded by Picasso into the row's image. A blank one hides
            // the image view.
            if (StringChecker.isNotBlank(item.getLogo())) {

                Picasso.with(getContext()).load(item.getLogo()).into(holder.logoView);
            } else {
                if (holder.logoView.getVisibility() == View.VISIBLE) {
                    holder.logoView.setVisibility(View.GONE);
                }
            }

            holder.titleView.setText(item.getName());

            // Products show one line until the model's showMore flag is set, and then all lines.
            // Without products, both the text and the show-more control are hidden.
            if (StringChecker.isNotBlank(item.getProducts())) {
                holder.productsView.setText(item.getProducts());
                holder.productsView.setMaxLines(item.isShowMore() ? Integer.MAX_VALUE : 1);
            } else {
                holder.productsView.setText("");
                holder.productsView.setVisibility(View.GONE);
                holder.showMoreView.setVisibility(View.GONE);
            }

            // The location line prefers "city, country", such as "Lyon, France". It then falls
            // back to the country alone, then the city alone, and hides the line when both are
            // blank.
            if (StringChecker.isNotBlank(item.getCity()) && StringChecker.isNotBlank(item.getCountry())) {
                holder.contentView.setText(item.getCity() + ", " + item.getCountry());
            } else if (StringChecker.isNotBlank(item.getCountry())) {
                holder.contentView.setText(item.getCountry());
            } else if (StringChecker.isNotBlank(item.getCity())) {
                holder.contentView.setText(item.getCity());
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // A null booth number still prints the bare "Booth#" label. An empty string prints
            // "Booth# " with nothing after it.
            if (item.getBoothNmbr() != null) {
                holder.boothNumberView.setText("Booth# " + item.getBoothNmbr());
            } else {
                holder.boothNumberView.setText("Booth#");
            }

            // Status "1" shows the bookmarked icon and any other non-blank status shows the
            // unbookmarked one. A blank status leaves the icon from the layout.
            if (StringChecker.isNotBlank(item.getExhibitor_status())) {
                if (item.getExhibitor_status().equals("1")) {
                    holder.connectButton.setImageResource(R.drawable.bookmarked);
                } else {
                    holder.connectButton.setImageResource(R.drawable.unbookmark);
                }
            }

            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!user.getUserID().equals("123456789")) {
                        System.out.println("invite clicked");
                        scheduleExhibitorMeeting(item);
                    } else {
                        AlertDialogController.AlertDialogController(getContext(), "login");
                    }
                }
            });
            // Bookmark toggling depends on the current status. With status "1", the user must
            // confirm in showDialogforUnbookmark before the unbookmark request is sent. Any other
            // status sends a bookmark request at once. Offline taps only show a toast.
            // handlePostsList stores an empty string for a missing status, so listed rows always
            // have a value to compare.
            holder.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.getUserID().equals("123456789")) {
                        if (ConnectionProvider.isConnectingToInternet(getContext())) {
                            if (item.getExhibitor_status().equals("1")) {
                                System.out.println("unfollow clicked");
                                showDialogforUnbookmark(item, "unBookmark");

                            } else {
                                makeConnectionAuth(item, "bookmark", "connection");
                            }
                        } else {
                            Toast.makeText(getContext(), "Please enable your Internet connection to connect", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AlertDialogController.AlertDialogController(getContext(), "login");
                    }
                }
            });

            // The expanded state lives on the model rather than on the view. notifyDataSetChanged
            // rebuilds the rows, and getView applies the line limit from that flag.
            holder.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!item.isShowMore()) {
                        holder.productsView.setMaxLines(Integer.MAX_VALUE);
                        item.setShowMore(true);
                    } else {
                        holder.productsView.setMaxLines(1);
                        item.setShowMore(false);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class Holder {
            TextView titleView, contentView, boothNumberView, productsView, showMoreView;
            ImageView connectButton, logoView, inviteButton;
            LinearLayout productsLayout, fullRowLayout;
            PublisherAdView adView;
        }


        /************
         * Method to make connection with a user
         *******************/
        String errorWhy;
        /**
         * errorWhat and errorWhy hold the last entry of the invalidData array from a rejected
         * connection reply. Only errorWhat decides which dialog is shown.
         */
        String errorWhat;

        /**
         * makeConnectionAuth posts a connect action for one exhibitor. A connectionType of
         * "meetingSchedule" makes it a meeting request with a time window. Otherwise a
         * bookmarkType of "bookmark" or "unbookmark" sets status 1 or 0. A progress dialog is
         * shown while the request runs, and the reply updates the model's status and redraws the
         * list.
         */
        public void makeConnectionAuth(final ExhibitorModel model, final String bookmarkType, final String connectionType) {
            final User user = AppController.getInstance().getSavedUser();

            String apiToken = AppController.getInstance().withoutQuestion("abc");

            String url = "https://api.events.example/index.php/v2/auth/" + "?Screen=Exhibitor_list&User=" +
                    user.getUserID() + "&ReceiverID=" + model.getExbId() +
                    "&EventId=" + user.getEvent_id() + "&action=exhibitorconnect" +
                    apiToken;
            AppController.getInstance().getPackageVersion("abc");
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait");
            progressDialog.show();

            // The source value joins the api_user and app_id string resources. The user value has
            // the form encode_<user id>_<encode key>.
            String app_user = getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id);

            Map<String, String> params = new HashMap<String, String>();
            params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
            params.put("key", getContext().getString(R.string.api_key));
            params.put("meinfo", "YOUR_MEINFO_KEY");
            params.put("source", app_user);
            params.put("euser", "1");
            params.put("exhibitor", model.getExbId());
            params.put("action", "exhibitorconnect");

            // The meeting case is tested first, so a meeting request never carries a bookmark
            // status, whatever bookmarkType holds. For a bookmarkType other than the two known
            // values, no status parameter is sent.
            if (connectionType.equals("meetingSchedule")) {
                params.put("status", "1");

                // each slot index maps to a fixed three-hour meeting window
                if (selectedSlotIndex == 0) {
                    params.put("meeting", selectedDate + " 09:00");
                    params.put("time", "12:00");
                } else if (selectedSlotIndex == 1) {
                    params.put("meeting", selectedDate + " 12:00");
                    params.put("time", "15:00");

                } else {
                    params.put("meeting", selectedDate + " 15:00");
                    params.put("time", "18:00");

                }

            } else if (bookmarkType.equals("bookmark")) {
                params.put("status", "1");
            } else if (bookmarkType.equals("unbookmark")) {
                params.put("status", "0");
            }

            CustomRequest connectionRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppLog.d("in on responce ==>" + response);

                    if (response != null) {

                        String statusResponse = response.optString("status");
                        // Status "1" means the change was accepted. The model's status becomes "1"
                        // for a bookmark or a meeting request and "0" for an unbookmark, and
                        // notifyDataSetChanged redraws the icon. A sent meeting request therefore
                        // also shows the exhibitor as bookmarked.
                        if (statusResponse.equals("1")) {
                            progressDialog.dismiss();
                            if (connectionType.equals("meetingSchedule")) {
                                model.setExhibitor_status("1");
                                Toast.makeText(getContext(), "Meeting request successfully sent", Toast.LENGTH_SHORT).show();
                            } else {
                                if (bookmarkType.equals("bookmark")) {
                                    model.setExhibitor_status("1");
                                    Toast.makeText(getContext(), "Successfully bookmarked", Toast.LENGTH_SHORT).show();
                                } else if (bookmarkType.equals("unbookmark")) {
                                    model.setExhibitor_status("0");
                                    Toast.makeText(getContext(), "Successfully unbookmarked", Toast.LENGTH_SHORT).show();
                                }
                            }
                            notifyDataSetChanged();
                        } else if (statusResponse.equals("0")) {

                            progressDialog.dismiss();
                            JSONObject errorJson = null;
                            JSONArray invalidData = null;
                            JSONObject jsonObject = null;

                            try {
                                errorJson = response.getJSONObject("error");
                                invalidData = errorJson.getJSONArray("invalidData");

                                // Only the last invalidData entry survives the loop. With entries
                                // "city" then "exceed-limit", the limit dialog is shown.
                                for (int i = 0; i < invalidData.length(); i++) {
                                    jsonObject = invalidData.getJSONObject(i);

                                    errorWhat = jsonObject.getString("what");
                                    errorWhy = jsonObject.getString("why");
                                }

                                // A "city" or "country" error opens a dialog asking the user to
                                // complete the profile. An "exceed-limit" error opens the daily
                                // limit dialog. Any other value shows nothing.
                                if (errorWhat.equals("city") || errorWhat.equals("country")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                            .setTitle("Please complete your profile!!")
                                            .setMessage("To make connection's you need to complete your profile")
                                            .setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                    builder.show();
                                } else if (errorWhat.equals("exceed-limit")) {
                                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                            .setTitle("Limit exceed!!")
                                            .setMessage("You have exhausted your daily limit")
                                            .show();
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
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(connectionRequest);


        }


        @Override
        public int getCount() {
            // Count and items come straight from the shared exhibitorList, so rows appended by
            // handlePostsList are visible here without copying.
            return exhibitorList.size();
        }

        @Override
        public ExhibitorModel getItem(int position) {
            return exhibitorList.get(position);
        }

    }

    /**
     * Asks for confirmation before unfollowing; the dialog cannot be dismissed by tapping outside.
     * Only confirm sends the request, and it passes "unbookmark", which makeConnectionAuth turns
     * into status 0.
     */
    private void showDialogforUnbookmark(final ExhibitorModel item, final String conType) {

        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Do you want to unfollow " + item.getName() + "?")
                .setCancelable(false)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.makeConnectionAuth(item, "unbookmark", "connection");
            }
        })
                .show();
    }

    /**
     * Entry point from a row's invite button; it opens the meeting dialog for that exhibitor.
     */
    private void scheduleExhibitorMeeting(final ExhibitorModel item) {
        System.out.println("in schedule meeting");
        showScheduleMeetingDialog(item);
    }

    @Override
    public void onDateSelected(DateTime dateSelected) {

        // Days past the event end are counted with integer division, which drops any remainder. A
        // date one full day after the parsed end gives 1: it is refused with a toast naming the
        // event dates, and the picker jumps back to the end date. Anything less than a full day
        // after it gives 0 and is accepted.
        long diff = (dateSelected.getMillis() - jodaTEndDate.getMillis())/DateUtils.DAY_IN_MILLIS;
        int day=(int)diff;
        System.out.println("Difference in date selected"+diff +"int"+day);
        if(day > 0) {
            Toast.makeText(getContext(), "Select date between events dates " + jodaStartDate.getDayOfMonth() + " " + eventModel.getEventStartMonth() + " to " + jodaTEndDate.getDayOfMonth() + " " + eventModel.getEventEndMonth(), Toast.LENGTH_SHORT).show();
            picker.setDate(jodaTEndDate);
        }else{
            // The chosen date is stored as year, abbreviated month name and day, the same layout
            // used to parse the event dates. With three y letters, SimpleDateFormat still prints
            // the full year.
            String seletedDate = new SimpleDateFormat("yyy-MMM-dd").format(dateSelected.toDate());
            System.out.println("date selected"+seletedDate);
            selectedDate = seletedDate;
        }
    }

    /**
     * showScheduleMeetingDialog resets the slot labels, parses the event's start and end, sizes
     * the horizontal date picker from them and opens a non-cancelable dialog. The schedule button
     * then sends the meeting through the adapter's makeConnectionAuth, using selectedDate and
     * selectedSlotIndex.
     */
    private void  showScheduleMeetingDialog(final ExhibitorModel item) {

        timeSlotExhibitor.clear();

        timeSlotExhibitor.add("9:00 AM-12:00 PM");
        timeSlotExhibitor.add("12:00 PM-15:00 PM");
        timeSlotExhibitor.add("15:00 PM-18:00 PM");

        try {
            // Dates are parsed with the yyyy-MMM-dd pattern. A start that fails to parse becomes
            // today at midnight. An end that fails becomes the start, so the span below is 0 days.
            jodaStartDate = DateTimeFormat.forPattern("yyyy-MMM-dd").parseDateTime(eventModel.getFullStartDate());

        } catch (Exception e) {
            e.printStackTrace();
            jodaStartDate = new DateTime().withTimeAtStartOfDay();
        }

        try {
            jodaTEndDate = DateTimeFormat.forPattern("yyyy-MMM-dd").parseDateTime(eventModel.getFullEndDate());

        } catch (Exception e) {
            e.printStackTrace();
            jodaTEndDate = jodaStartDate;
        }

        timeScheduleAdapter = new VenueListAdapter(timeSlotExhibitor, R.layout.time_slot_horizontal);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.schedule_meeting_exhibitor, null);
        TextView headerTitle = (TextView) layout.findViewById(R.id.title_main);
        picker = (HorizontalPicker) layout.findViewById(R.id.datePicker);
        TextView scheduleButton = (TextView) layout.findViewById(R.id.schedule_meeting);
        RecyclerView scheduleList = (RecyclerView) layout.findViewById(R.id.schedule_list);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        scheduleList.setLayoutManager(layoutManager);
        scheduleList.setAdapter(timeScheduleAdapter);
        headerTitle.setText("Schedule Meeting");

        // difference_days is the whole number of days from start to end. A start and end three
        // days apart give 3.
        int difference_days = (int) ((jodaTEndDate.getMillis() - jodaStartDate.getMillis()) / (24 * 60 * 60 * 1000));

        DateTime todayDate = new DateTime();
        long diffMillis =  (jodaStartDate.getMillis() - todayDate.getMillis());
        // offset is the number of whole days from now until the event start, cut toward zero. A
        // start 2.5 days ahead gives 2, and a start already past gives zero or a negative value.
        long diffInOffset =  (jodaStartDate.getMillis() - todayDate.getMillis()) / DateUtils.DAY_IN_MILLIS;
        int offset =  (int)diffInOffset;
        // For a span of more than 8 days, the picker shows exactly difference_days days and gets
        // offset - 2. Otherwise it always shows 7 days, because difference_days + (7 -
        // difference_days) is 7 for any span, and it gets -offset - 1.
        if (difference_days > 8) {
            picker.setListener(this)
                    .setDays(difference_days)
                    .setOffset(offset - 2)
                    .showTodayButton(false)
                    .init();
        } else {

            picker.setListener(this)
                    .setDays(difference_days + (7 - difference_days))
                    .setOffset(-offset -1)
                    .showTodayButton(false)
                    .init();
        }

        picker.setGravity(Gravity.CENTER_HORIZONTAL);
        // After init the picker is moved to the start date. The schedule button stays inactive
        // until onDateSelected has set selectedDate.
        picker.setDate(jodaStartDate);

        picker.setMotionEventSplittingEnabled(false);

        builder.setView(layout);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        ImageView crossButton = (ImageView) layout.findViewById(R.id.close_dialog);
        System.out.println("Date here in today"+ todayDate.getMillis() +"event date"+jodaStartDate.getMillis()+"difference in dates"+diffMillis +"difference in offset"+offset+"difference long"+diffInOffset+"size "+picker.getDays());

        // A tap on a slot stores both its label and its position. Only the position is read when
        // the meeting request is built.
        scheduleList.addOnItemTouchListener(new ChatActivity.RecyclerTouchListener(getContext(), scheduleList, new ChatActivity.ClickListner() {
            @Override
            public void onClick(View view, int position) {
                selectedTimeSlot = timeSlotExhibitor.get(position);
                selectedSlotIndex = position;
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected date the button does nothing. With one, the dialog closes and
                // the meeting request is posted with an empty bookmarkType.
                if (StringChecker.isNotBlank(selectedDate)) {
                    dialog.cancel();
                    System.out.println("meeting schedule field" + item.getExbId() + selectedSlotIndex + selectedDate);
                    adapter.makeConnectionAuth(item, "", "meetingSchedule");

                }

            }

        });

    }

    /**
     * sendStallBooking shows a non-cancelable progress dialog, then posts the booking with the
     * visitor ID, area and message. The user ID, event ID and the user's encode key travel in the
     * URL; the rest goes in the POST body.
     */
    private void sendStallBooking(String visitorId, String area, String message) {
        final String eventId = user.getEvent_id();
        String url = "https://api.events.example/index.php/v2/sendStallMail" +
                "?Screen=Event_Detail&user_id=" + user.getUserID() + "&event_id=" + eventId + "&action=sendStallbooking" +
                "&c_token=" + user.getEncodeKey();

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Map<String, String> parms = new HashMap<>();
        parms.put("visitor_id", visitorId);
        parms.put("key", getString(R.string.api_key));
        parms.put("event_id", eventId);
        parms.put("euser", "1");
        parms.put("message", message);
        parms.put("requiredArea", area);
        parms.put("responseFlag", "2");
        parms.put("source", "stall_attend");

        CustomRequest request = new CustomRequest(Request.Method.POST, url, parms, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppLog.d("in on responce ==>" + response + eventId);

                if (response != null) {

                    // Success is read from the "success" field. "true" logs an analytics event and
                    // confirms with a toast. "0" walks through the invalidData errors. Any other
                    // value only closes the progress dialog.
                    String apiResponse = response.optString("success");
                    if (apiResponse.equals("true")) {
                        AppController.getInstance().trackEvent("Organiser", "stall booking", user.getUserID());
                        Toast.makeText(getContext(), "Successfully sent", Toast.LENGTH_SHORT).show();
                    } else if (apiResponse.equals("0")) {

                        try {
                            JSONObject error = response.getJSONObject("error");
                            JSONArray invalidDataArray = error.getJSONArray("invalidData");

                            for (int i = 0; i < invalidDataArray.length(); i++) {

                                JSONObject dataObject = invalidDataArray.getJSONObject(i);

                                String what = dataObject.optString("what");
                                String why = dataObject.optString("why");

                                if (StringChecker.isNotBlank(what) && StringChecker.isNotBlank(why)) {

                                    // Each error entry needs both a what and a why value. "city"
                                    // or "country" opens CompleteProfile with an explanatory
                                    // toast. "exceed-limit" shows what and why in a dialog.
                                    // Anything else shows a failure toast, so each entry gives its
                                    // own toast or screen.
                                    if (what.equals("city") || what.equals("country")) {
                                        if (ll_loader.getVisibility() == View.VISIBLE) {
                                            ll_loader.setVisibility(View.GONE);
                                        }
                                        Intent intent = new Intent(getActivity(), CompleteProfile.class);
                                        startActivity(intent);
                                        Toast.makeText(getContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
                                    } else if (what.equals("exceed-limit")) {

                                        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                                .setTitle(what).setMessage(why).show();
                                    } else {
                                        Toast.makeText(getContext(), "Failed to send", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Failed to send", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Failed to send", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * showCoachMarks runs a chained tour for the "ExhibitorTab" entry whose flag is still set. The
     * first guide points at the filter button. Each dismissal rebuilds the guide for the next
     * target: coachMarks after filter, then wantToExhibit after coachMarks, and the tour stops
     * after the last one. The flag is cleared on the object that CoachMarksSaveddData returned.
     */
    public void showCoachMarks() {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarksAray = coachMarksSaveddData.getCoachMarkScreenData(getContext());

        if (coachMarksAray != null) {
            for (int i = 0; i < coachMarksAray.size(); i++) {
                if ("ExhibitorTab".equals(coachMarksAray.get(i).getScreenName())) {
                    if (coachMarksAray.get(i).isShowCoachMark()) {

                        builder = new GuideView.Builder(getContext())
                                .setTitle("Filter")
                                .setContentText("Filter exhibitor according \n to name and booth numbers")
                                .setTargetView(filter)
                                .setGravity(GuideView.Gravity.center)
                                .setDismissType(GuideView.DismissType.outside)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {

                                        if (view.getId() == filter.getId()) {
                                            builder.setTitle("Favourites/Meeting schedule")
                                                    .setContentText("Add your favourites \n exhibitor and send meeting \n request")
                                                    .setTargetView(coachMarks);


                                        } else if (view.getId() == coachMarks.getId()) {

                                            builder.setTitle("Stallbooking")
                                                    .setContentText("Send stall booking \n request to the organiser")
                                                    .setTargetView(wantToExhibit);

                                        } else {
                                            return;
                                        }
                                        mGuideView = builder.build();
                                        builder.setGravity(GuideView.Gravity.center);
                                        mGuideView.show();
                                    }
                                });
                        mGuideView = builder.build();
                        mGuideView.show();
                        coachMarksAray.get(i).setShowCoachMark(false);
                    }
                }
            }
        }
    }

    /**
     * filterData maps the chosen sort to sortType and restarts the listing from page 1. The list
     * is emptied and redrawn at once, the search is dropped, and the swipe spinner replaces the
     * loader until the first page arrives.
     */
    private void filterData(boolean isCheck,String typeSort) {

        switch (typeSort){
            case "nameSort" :
                sortType = "name_asc";
                break;

            case "boothSort":
                sortType = "boothNo_asc";
                break;

            default:
                sortType = "";
                break;

        }
        _pageCount = 1;
        exhibitorList.clear();
        adapter.notifyDataSetChanged();

        searchText = "";
        searchExhibitors.setText("");

        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (ll_loader.getVisibility() == View.VISIBLE) {
            ll_loader.setVisibility(View.GONE);
        }
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
        }
    }

    /**
     * Builds the stall booking dialog from its layout. The spinner listener records the chosen
     * area position, and the send button checks the inputs before anything is sent.
     */
    private void stallBookDialog(){
        View bottomSheetView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bottomSheetView = inflater.inflate(R.layout.stall_booking,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle);
        builder.setView(bottomSheetView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final AppCompatSpinner areaSpinner = bottomSheetView.findViewById(R.id.space_spinner);
        final TextInputEditText commentBox = bottomSheetView.findViewById(R.id.comment_box);
        Button sendRequest = bottomSheetView.findViewById(R.id.submit_request);

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAreaIndex = position;
                System.out.println("item selected in want to exhibit"+position+id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("nothing");
            }
        });

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bookingRequest = commentBox.getText().toString();
                // Validation order: an area at position 0 puts an error on the spinner's selected
                // view, and a blank message puts one on the comment box. Only when both checks
                // pass is the request made and the dialog closed. The area is sent as the spinner
                // item's text, not its position.
                if(selectedAreaIndex == 0){
                    TextView textView = (TextView) areaSpinner.getSelectedView();
                    textView.setError("Please select Area....");
                }else if(StringChecker.isBlank(bookingRequest)) {
                    commentBox.setError("Enter your message");
                }else {
                    requestForBooth(areaSpinner.getSelectedItem().toString(),commentBox.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * requestForBooth stores the area and message as answers under two fixed question keys. It
     * then starts three independent steps: the visitor ID lookup, the answer upload and, if the
     * saved user already has a visitor ID, the booking itself.
     */
    private void requestForBooth(String area,String message){
        String visitorId = user.getVisitor_id();
        JSONObject dataAnswer = new JSONObject();
        try {
            dataAnswer.put("148",area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataAnswer.put("491",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The booking is sent from one of two places. It goes directly below when the saved user
        // already has a visitor ID, or from the getVisitorId reply when that ID is blank and the
        // reply has status 1.
        getVisitorId(area, message);
        submitAnswers(dataAnswer);
        if(StringChecker.isNotBlank(visitorId)){
            sendStallBooking(visitorId,area,message);
        }
    }

    /**
     * getVisitorId posts an attend action with source "stall" and, on status 1, stores the
     * returned visitor_id. Volley delivers the reply later, so the value returned by this method
     * is whatever the field held at call time.
     */
    private String getVisitorId(final String area, final String message){
        Map<String, String> parms = new HashMap<>();
        parms.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        parms.put("key", getContext().getString(R.string.api_key));
        parms.put("action","attend");
        parms.put("source","stall");
        parms.put("euser","1");
        parms.put("event_id", user.getEvent_id());
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://api.events.example/index.php/v2/auth/", parms, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String status = response.optString("status");
                if (status.equals("1")) {
                    visitorId = response.optString("visitor_id");
                    System.out.println("in getVisitor"+response+status+visitorId);
                    // The reply triggers the booking only for users whose saved visitor ID is
                    // blank, so it does not repeat the direct send made by requestForBooth.
                    if (StringChecker.isBlank(user.getVisitor_id())) {
                        sendStallBooking(visitorId, area, message);
                    }
                }
                System.out.println("response in getVisitor"+response+status);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("response in getVisitor"+error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(request);
        return visitorId;
    }

    /**
     * submitAnswers posts the answers JSON as a string field, together with the user and event
     * IDs, to the visitor answer endpoint. The reply and any error are only logged.
     */
    private void submitAnswers(final JSONObject answerObject) {


        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Submitting answers");
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);


        String url = "https://api.events.example/index.php/v1//user/visitorAnswer/" + getString(R.string.api_key);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user", user.getUserID());
        params.put("event", user.getEvent_id());
        params.put("answers", answerObject.toString());

        System.out.println("It is in post answer"+ answerObject.toString()+params);

        CustomRequest connectionRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {

                System.out.println("in answer post here"+response);
                JSONObject data = response.optJSONObject("data");

                if (data != null) {
                    JSONObject status = data.optJSONObject("status");

                    if(status != null) {
                        status.optInt("code");
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("in answer post here error"+error.getMessage());
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {

                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(connectionRequest);
    }
}
