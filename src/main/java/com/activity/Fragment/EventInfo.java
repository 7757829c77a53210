/*
 * Shows details of the saved user's event on a scrolling screen that a swipe can refresh. onCreate
 * binds views and click handlers, then starts two independent requests: loadData and getData fetch
 * the event detail through the shared api field, and loadProductServices and getDataForProduct
 * fetch product names. When online, each loader first evicts the cached entry for its URL; offline
 * it still queues the request. handleData fills text views and rebuilds the highlight, timing and
 * statistics tables, and handleProductData turns products into tags. eventResponse stays null
 * until an event response arrives, and the error handlers use that to decide on the no-connection
 * view.
 */
package com.activity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.activity.AppController;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResModelEventDetailNew;
import com.model.ResProductServices;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.Datepicker;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * Activity behind the event screen; as the swipe layout's refresh listener it receives onRefresh,
 * which reloads only the event detail.
 */
public class EventInfo extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from AppController in onCreate; its event id and user id go into both request URLs, so
     * it must be set before either loader runs.
     */
    private User user;
    /**
     * Event-detail URL built by loadData and read by getData; the same string is the cache key
     * used for eviction.
     */
    private String api;
    ResModelEventDetailNew eventDetail;
    /**
     * Null until the first event response arrives; both error handlers check it so that the
     * no-connection view only replaces a screen that has never been filled.
     */
    NetworkResponse eventResponse = null;
    NetworkResponse productResponse;
    String eventResponseBody;
    String productResponseBody;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private LayoutInflater vi;
    private TableRow.LayoutParams tableRowParams;
    private LinearLayout descriptionLL, timingLL, highlightLL, categoryLL, factsFiguresLL, ratingLayout;
    /**
     * Replaced by the parsed list in handleData; if reading the list throws, the previous contents
     * stay.
     */
    ArrayList<String> highlights = new ArrayList<>();
    /**
     * Counts read from the stats block; a value that fails to read keeps its earlier value (null
     * at first), and a blank value later hides its cell.
     */
    String exhibitorCount = null, visitorCount = null, totalArea = null, speakerCount = null;
    private TextView descriptionTitle, descriptionText, eventType, eventRating;
    private ImageView logo, moreArrow, navigation;
    private TableLayout tlStats, tlTime, tlHighlight;
    private TextView eventName, venue, punchLine;
    private View noConnection;
    private ScrollView scrollView;
    /**
     * False while the description is collapsed to 3 lines, true while it is expanded; the arrow's
     * click handler flips it.
     */
    private boolean moreDescription;
    private TagGroup productGroup, eventCategoryGroup;
    ResProductServices productServices;
    /**
     * Filled only by handleProductData, which appends to it on every product response.
     */
    List<String> productNames = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Plain holder for a row's views, stored as the row's tag; its fields are reused: in timing
     * rows type, time and days hold category, time range and dates, and in the stats row type,
     * time, days and spaker hold exhibitors, visitors, area and speakers.
     */
    public class TimeHolder {
        public TextView time, days, category, type, spaker;
        public TextView highlight;
        public LinearLayout llExhibitor, llVisitors, llArea, llSpeaker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or each of them returns
        // null.
        setContentView(R.layout.event_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        noConnection = findViewById(R.id.con_problem_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        navigation = (ImageView) findViewById(R.id.navigation);
        logo = (ImageView) findViewById(R.id.logo);
        eventName = (TextView) findViewById(R.id.event_name);
        venue = (TextView) findViewById(R.id.venue);
        punchLine = (TextView) findViewById(R.id.punch_line);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        descriptionTitle = (TextView) findViewById(R.id.description_title);
        descriptionText = (TextView) findViewById(R.id.description_text);
        descriptionLL = (LinearLayout) findViewById(R.id.description);
        moreArrow = (ImageView) findViewById(R.id.more_arrow);

        tlTime = (TableLayout) findViewById(R.id.tl_time);
        timingLL = (LinearLayout) findViewById(R.id.timings);
        highlightLL = (LinearLayout) findViewById(R.id.highlight);
        tlHighlight = (TableLayout) findViewById(R.id.tl_highlight);
        ratingLayout = (LinearLayout) findViewById(R.id.rating_star_layout);
        categoryLL = (LinearLayout) findViewById(R.id.event_industry);
        factsFiguresLL = (LinearLayout) findViewById(R.id.facts_figuresll);
        eventType = (TextView) findViewById(R.id.event_type);
        tlStats = (TableLayout) findViewById(R.id.facts_figures);
        eventRating = (TextView) findViewById(R.id.rating_star);
        productGroup = (TagGroup) findViewById(R.id.tag_group_product);
        eventCategoryGroup = (TagGroup) findViewById(R.id.tag_group_event_category);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen with no extras, so any event context has to come from
                // elsewhere.
                Intent intent = new Intent(EventInfo.this, MapActivity.class);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        moreArrow.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The first tap expands the text to 100 lines and shows the up arrow; the next tap
                // collapses it back to 3 lines with the down arrow.
                if (!moreDescription) {
                    descriptionText.setMaxLines(100);
                    moreArrow.setImageResource(R.drawable.up_arrow);
                    moreDescription = true;
                } else if (moreDescription) {
                    descriptionText.setMaxLines(3);
                    moreArrow.setImageResource(R.drawable.down_arrow);
                    moreDescription = false;
                }
            }
        });

        toolbar.setTitle("Event Info");
        // The toolbar becomes the action bar so the up arrow can show; tapping it finishes the
        // activity through the listener below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before loadData and loadProductServices, which read the event and user ids from
        // this object.
        user = AppController.getInstance().getSavedUser();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The two requests run in parallel, and nothing orders their responses relative to each
        // other.
        loadData();
        loadProductServices();
        // Retrying from the no-connection view reloads only the event detail.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void loadData() {
        // Requests the detail with extra sections listed in include, plus the user id; this exact
        // string also keys the Volley cache.
        api = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&include=schedule,visitors,timing,floorPlan,subVenues&user=" + user.getUserID();
        if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {

            // When online, drop the cached copy so fresh data is fetched
            Cache.Entry entry;
            // Any exception from the cache lookup is treated as no cached entry.
            try {
                entry = AppController.getInstance().getRequestQueue().getCache().get(api);
            } catch (Exception e) {
                e.printStackTrace();
                entry = null;
            }
            if (entry != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(api);
            }
            // Both branches fetch; the only difference is the eviction, so offline a cached
            // response, if there is one, can still answer.
            getData();
        } else {
            getData();
        }
    }

    private void getData() {
        // Reset to an empty model before each request; the response listener replaces it with the
        // parsed one.
        eventDetail = new ResModelEventDetailNew();
        final Gson gson = new Gson();
        CacheRequest eventRequest = new CacheRequest(Request.Method.GET, api, 300000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                eventResponse = response;
                try {
                    // Decodes the raw bytes with the charset that Volley's HttpHeaderParser reads
                    // from the response headers.
                    eventResponseBody = (new String(eventResponse.data, HttpHeaderParser.parseCharset(eventResponse.headers)));
                    if (StringChecker.isNotBlank(eventResponseBody)) {
                        eventDetail = gson.fromJson(eventResponseBody, ResModelEventDetailNew.class);
                        // Only status code 1 is rendered; any other code leaves the views
                        // unchanged.
                        if (eventDetail.status.code == 1) {
                            handleData(eventDetail);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error stops the swipe spinner, whatever the cause.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                String message = getMessage(error);

                // Only this exact message from getMessage switches to the no-connection view; any
                // other error only stops the spinner.
                if (message.equals("No Internet connection.")) {
                    // Only when no event response has arrived yet, so content already on screen
                    // stays visible after a failed refresh.
                    if (eventResponse == null) {
                        scrollView.setVisibility(View.GONE);
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        BaseActivity.showNoInternetConnection(noConnection);
                    }
                }

            }
        });
        AppController.getInstance().addToRequestQueue(eventRequest);
    }

    private void handleData(ResModelEventDetailNew detail) {

        // Shared row parameters with 1-pixel margins on every side and weight 1; they are reused
        // for every highlight and timing row and for the stats row.
        tableRowParams = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int leftMargin = 1;
        int topMargin = 1;
        int rightMargin = 1;
        int bottomMargin = 1;

        tableRowParams.setMargins(leftMargin, topMargin, rightMargin,
                bottomMargin);
        tableRowParams.weight = 1;

        // Inflater kept in the field and used by the highlight and timing loops below.
        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A blank value hides its view rather than showing empty text.
        if (StringChecker.isNotBlank(detail.data.basic.name)) {
            eventName.setText(detail.data.basic.name);
        } else {
            eventName.setVisibility(View.GONE);
        }

        // Both parts give "City ,Country", e.g. "Paris" and "France" become "Paris ,France"; one
        // part alone is shown by itself, and if both are blank the venue text stays unchanged.
        if (StringChecker.isNotBlank(detail.data.location.cityName) && StringChecker.isNotBlank(detail.data.location.countryName))
            venue.setText(detail.data.location.cityName + " ," + detail.data.location.countryName);

        else if (StringChecker.isNotBlank(detail.data.location.cityName)) {
            venue.setText(detail.data.location.cityName);
        } else if (StringChecker.isNotBlank(detail.data.location.countryName))
            venue.setText(detail.data.location.countryName);

        if (StringChecker.isNotBlank(detail.data.basic.logo)) {
            // Picasso loads the image asynchronously; a blank logo leaves the image view as the
            // layout defines it.
            Picasso.with(this).load(detail.data.basic.logo).into(logo);
        }

        if (StringChecker.isNotBlank(detail.data.basic.punchLine)) {
            // Wraps the text in quotes with a trailing space, e.g. Meet becomes "Meet" followed by
            // a space.
            punchLine.setText("\"" + detail.data.basic.punchLine + "\" ");
        } else
            punchLine.setVisibility(View.GONE);

        if (StringChecker.isNotBlank(detail.data.basic.description)) {
            // Parsed as HTML so that markup in the description shows as styled text.
            descriptionText.setText(Html.fromHtml(detail.data.basic.description));
        } else
            descriptionLL.setVisibility(View.GONE);


        if (StringChecker.isNotBlank(detail.data.stats.rating)) {
            // Shown out of five, e.g. "4.2" becomes "4.2/5".
            eventRating.setText(detail.data.stats.rating + "/5");
        } else
            ratingLayout.setVisibility(View.GONE);

        // Any exception in the highlight block falls to the outer catch, which hides the whole
        // section.
        try {
            // Clears old rows first so that a refresh does not duplicate them.
            tlHighlight.removeAllViews();
            try {

                highlights = detail.data.basic.highlights;
            } catch (Exception e) {

            }
            // A null list throws here, and the outer catch then hides the section.
            if (highlights.size() > 0) {

                for (int i = 0; i < highlights.size(); i++) {

                    TableRow tr = new TableRow(this);
                    tr.setLayoutParams(tableRowParams);

                    View highlightRow = null;
                    // Inflated without a parent; the layout parameters come from tableRowParams
                    // when the view is added to the row.
                    highlightRow = vi.inflate(R.layout.highlight_row, null);
                    TimeHolder highlightObject = new TimeHolder();
                    highlightObject.highlight = (TextView) highlightRow.findViewById(R.id.highlight_text);
                    // A blank entry still gets a row, showing the layout's default text.
                    if (StringChecker.isNotBlank(highlights.get(i))) {

                        highlightObject.highlight.setText(highlights.get(i).toString());
                    }
                    highlightRow.setTag(highlightObject);
                    tr.addView(highlightRow, tableRowParams);
                    tlHighlight.addView(tr);
                    // The section becomes visible as soon as any row is added.
                    if (highlightLL.getVisibility() == View.GONE) {
                        highlightLL.setVisibility(View.VISIBLE);
                    }
                }
            } else if (highlightLL.getVisibility() == View.VISIBLE) {
                highlightLL.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            if (highlightLL.getVisibility() == View.VISIBLE) {
                highlightLL.setVisibility(View.GONE);
            }
        }
        // The category block's catch swallows every error; a null list throws at size() and leaves
        // the category section as it was.
        List<ResModelEventDetailNew.Data.CategoryEvent> eventCategory = null;

        try {
            eventType.setText(detail.data.basic.type);

            try {
                eventCategory = detail.data.category;
            } catch (Exception e) {

            }
            List<String> eventNames = new ArrayList<>();
            // Tags are reset with the growing list on each pass; after the last pass the group
            // holds every non-blank name prefixed with "#", e.g. "Tech" and "" give ["#Tech"].
            for (int i = 0; i < eventCategory.size(); i++) {

                if (StringChecker.isNotBlank(eventCategory.get(i).name)) {
                    eventNames.add("#" + eventCategory.get(i).name);
                }
                if (eventNames.size() > 0) {
                    eventCategoryGroup.setTags(eventNames);
                    if (categoryLL.getVisibility() == View.GONE) {
                        categoryLL.setVisibility(View.VISIBLE);
                    }


                } else {
                    if (categoryLL.getVisibility() == View.GONE) {
                        categoryLL.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {

        }
        // An exception anywhere in the timing block stops adding rows silently, and rows already
        // added stay.
        List<ResModelEventDetailNew.Data.Timing> timing = null;

        try {
            // Clears earlier rows so that a refresh rebuilds the table from scratch.
            tlTime.removeAllViews();

            try {

                timing = detail.data.timing;
            } catch (Exception e) {
                e.printStackTrace();
            }


            for (int i = 0; i < timing.size(); i++) {

                TableRow tr = new TableRow(this);
                tr.setLayoutParams(tableRowParams);

                View catagoryRow = null;
                catagoryRow = vi.inflate(R.layout.row_timing, null);
                TimeHolder catagoryObject = new TimeHolder();
                catagoryObject.type = (TextView) catagoryRow.findViewById(R.id.catagory);
                catagoryObject.time = (TextView) catagoryRow.findViewById(R.id.timing);
                catagoryObject.days = (TextView) catagoryRow.findViewById(R.id.year);
                try {
                    // The type is upper-cased; a null type is caught and leaves the label's
                    // default text.
                    catagoryObject.type.setText(timing.get(i).type.toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Joins start and end with a dash, e.g. "10:00" and "18:00" become "10:00 -
                // 18:00".
                catagoryObject.time.setText(timing.get(i).Start_time + " - " + timing.get(i).end_time);

                // days is a comma-separated list; the single value "all" shows "All Days", and any
                // other value is formatted by Datepicker.
                String[] days = timing.get(i).days.split(",");

                if (days.length == 1) {

                    String day = days[0];

                    if (day.equals("all")) {
                        catagoryObject.days.setText("All Days");
                    } else {

                        Datepicker datepicker = new Datepicker(day);
                        catagoryObject.days.setText(datepicker.getEventStartDate() + " " + datepicker.getEventStartMonth() + " " + datepicker.getEventStartYear());
                    }
                } else {

                    // A range uses only the first and last entries, e.g. "a,b,c" uses a and c and
                    // ignores b.
                    String d1 = days[0];
                    String d2 = days[days.length - 1];

                    Datepicker datepicker = new Datepicker(d1, d2);
                    // The label is start day, dash, end day, then one month and the end year.
                    catagoryObject.days.setText(datepicker.getEventStartDate() + "-" + datepicker.eventEndDate + " " + datepicker.getEventMonth() + " " + datepicker.getEventEndYear());
                }
                catagoryRow.setTag(catagoryObject);
                tr.addView(catagoryRow, tableRowParams);
                tlTime.addView(tr);
                if (timingLL.getVisibility() == View.GONE) {
                    timingLL.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {

        }
        try {
            // Clears the previous stats row before one new row is built.
            tlStats.removeAllViews();

            // Each stat is read in its own try, so a missing sub-object skips only that value and
            // keeps the field's previous value.
            try {
                exhibitorCount = detail.data.stats.exhibitor.total_count;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                visitorCount = detail.data.stats.visitor.total_count;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                totalArea = detail.data.stats.area.total_area;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                speakerCount = detail.data.stats.speaker.total_count;
            } catch (Exception e) {
                e.printStackTrace();
            }


            // One row holds all four stat cells; each cell is hidden or filled below.
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            View rowView = null;
            LayoutInflater vi;


            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = vi.inflate(R.layout.stats_row, null);

            TimeHolder holder = new TimeHolder();
            holder.type = (TextView) rowView.findViewById(R.id.stats_exhibitors);
            holder.time = (TextView) rowView.findViewById(R.id.stats_visitors);
            holder.days = (TextView) rowView.findViewById(R.id.stats_area);
            holder.spaker = (TextView) rowView.findViewById(R.id.stats_speaker);

            holder.llExhibitor = (LinearLayout) rowView.findViewById(R.id.ll_exhibitors);
            holder.llVisitors = (LinearLayout) rowView.findViewById(R.id.ll_visitors);
            holder.llArea = (LinearLayout) rowView.findViewById(R.id.ll_area);
            holder.llSpeaker = (LinearLayout) rowView.findViewById(R.id.ll_speaker);
            // The speaker cell is hidden when its count is blank or exactly "0"; the other cells
            // are hidden only when blank, so "0" exhibitors still shows.
            if (StringChecker.isBlank(speakerCount)) {
                if (holder.llSpeaker.getVisibility() == View.VISIBLE) {
                    holder.llSpeaker.setVisibility(View.GONE);
                }
            } else if (speakerCount.equals("0") == true) {

                if (holder.llSpeaker.getVisibility() == View.VISIBLE) {
                    holder.llSpeaker.setVisibility(View.GONE);
                }
            } else {
                holder.spaker.setText(speakerCount);
            }

            if (StringChecker.isBlank(exhibitorCount)) {
                if (holder.llExhibitor.getVisibility() == View.VISIBLE) {
                    holder.llExhibitor.setVisibility(View.GONE);
                }
            } else {
                holder.type.setText(exhibitorCount);
            }


            if (StringChecker.isBlank(visitorCount)) {

                if (holder.llVisitors.getVisibility() == View.VISIBLE) {
                    holder.llVisitors.setVisibility(View.GONE);
                }
            } else {
                holder.time.setText(visitorCount);
            }

            if (StringChecker.isBlank(totalArea)) {
                if (holder.llArea.getVisibility() == View.VISIBLE) {
                    holder.llArea.setVisibility(View.GONE);
                }
            } else {
                // The area gets a unit suffix, e.g. "5000" becomes "5000 Sq.feet".
                holder.days.setText(totalArea + " Sq.feet");
            }

            rowView.setTag(holder);
            tr.addView(rowView, tableRowParams);
            tlStats.addView(tr);
            // The section is hidden only when all four values are blank; a speaker count of "0" is
            // not blank, so the section stays with that cell hidden.
            if (StringChecker.isBlank(speakerCount) && StringChecker.isBlank(exhibitorCount) && StringChecker.isBlank(totalArea) && StringChecker.isBlank(visitorCount)) {
                factsFiguresLL.setVisibility(View.GONE);
            } else {
                if (factsFiguresLL.getVisibility() == View.GONE) {
                    factsFiguresLL.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e1) {
        }
        // After rendering, the content is shown and the no-connection view, progress bar and
        // spinner are cleared, which undoes an earlier error state.
        if (scrollView.getVisibility() == View.GONE) {
            scrollView.setVisibility(View.VISIBLE);
        }
        if (noConnection.getVisibility() == View.VISIBLE) {
            noConnection.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadProductServices() {

        // Uses the same key and event id but asks for the products info type; this string is also
        // the cache key here.
        final String productApi = "https://api.eventhub.example/index.php/v1/event/detail/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&infoType=products";

        if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {

            // When online, drop the cached copy so fresh data is fetched
            Cache.Entry entry;
            try {
                entry = AppController.getInstance().getRequestQueue().getCache().get(productApi);
            } catch (Exception e) {
                e.printStackTrace();
                entry = null;
            }
            if (entry != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(productApi);
            }
            // Same pattern as loadData: evict when online, then fetch in either case.
            getDataForProduct(productApi);
        } else {
            getDataForProduct(productApi);
        }
    }

    private void getDataForProduct(String productApi) {

        // Reset before each request; the listener replaces it with the parsed response.
        productServices = new ResProductServices();
        CacheRequest productRequest = new CacheRequest(Request.Method.GET, productApi, 300000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                productResponse = response;
                try {
                    // Decodes the raw bytes with the charset taken from the response headers.
                    productResponseBody = (new String(productResponse.data, HttpHeaderParser.parseCharset(response.headers)));
                    productServices = gson.fromJson(productResponseBody, ResProductServices.class);
                    // Only status code 1 passes the product list on to be shown.
                    if (productServices.status.code == 1) {

                        handleProductData(productServices.dataList);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (StringChecker.isNotBlank(productResponseBody)) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Unlike the event handler, this one neither hides the scroll view nor stops the
                // progress bar, and it shows the no-connection view only if no event response has
                // ever arrived.
                String message = getMessage(error);
                if (message.equals("No Internet connection.")) {
                    if (eventResponse == null) {
                        BaseActivity.showNoInternetConnection(noConnection);
                    }
                }

            }
        });
        AppController.getInstance().addToRequestQueue(productRequest);
    }

    /**
     * Adds each product's name to the shared productNames field, so each response appends to what
     * earlier ones added.
     */
    private void handleProductData(List<ResProductServices.Data> products) {

        for (ResProductServices.Data data : products) {
            productNames.add(data.name);
        }

        // Replaces the tag group's contents with the whole accumulated list.
        productGroup.setTags(productNames);


    }
}
