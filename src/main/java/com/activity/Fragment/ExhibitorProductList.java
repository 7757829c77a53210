/*
 * Shows a paged, pull-to-refresh list of the exhibitors for one product, taken from the intent's
 * product_id and product_name extras. onCreate sets up the views and makes the first request.
 * loadData builds the page URL, getData sends it through the shared Volley queue, and
 * handlePostsList turns each returned item into an ExhibitorModel appended to exhibitorsList,
 * which the adapter displays. The scroll callbacks fetch the next page when the list stops at its
 * end, gated by the flags loadMore, onScroll and dataLoaded; onRefresh starts again from page 1.
 * Failures go through errorListner, which replaces the list with a message.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.adapter.ExhibitorListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.ExhibitorModel;
import com.model.ResModelExhibitorList;
import com.model.TabsInfo;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringUtils;
import com.utils.StringChecker;
import com.utils.TabsDataController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExhibitorProductList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView
        .OnScrollListener, AdapterView.OnItemClickListener {

    private final String SCREEN_NAME = "Exhibitor-LIST SCREEN";
    private Toolbar toolbar;
    private String product_id ;
    private View loading_footer_view, no_data_footer_view;
    private int currentScrollState;
    private TextView no_data_footer_txt, default_Msg, productName;
    private ExhibitorListAdapter adapter;
    private Gson gson;
    private RelativeLayout rlMainView, ll_loader;
    private EditText searchExhibitors;
    private ImageView filter;
    /**
     * Set true when a page comes back with no items, which stops idle-at-end scrolling from asking
     * for more pages; only a later page with items sets it back to false.
     */
    private boolean dataLoaded;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only after a page with items has been shown, and cleared just before the next page is
     * requested, so a second idle event cannot start another request while one is pending.
     */
    private boolean onScroll;
    //pagination
    private boolean loadMore;
    /**
     * One-based page number sent as the page parameter; scroll paging raises it by one and
     * onRefresh resets it to 1.
     */
    private int _pageCount = 1;
    private List<ExhibitorModel> exhibitorsList;
    ResModelExhibitorList exhibitorListResponse;
    private String apiUrlWoutQues, apiUrlWithQes, apiUrl, header, eventID;
    private View v_conProbelm;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors);
        gson = new Gson();
        productName = (TextView) findViewById(R.id.product_name);
        exhibitorsList = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rlMainView = (RelativeLayout) findViewById(R.id.main_view);
        v_conProbelm = findViewById(R.id.con_problem_view);
        default_Msg = (TextView) findViewById(R.id.defualt_message);
        filter = (ImageView) findViewById(R.id.filter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);

        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        String product_name = intent.getStringExtra("product_name");
        if (productName.getVisibility() == View.GONE) {
            productName.setVisibility(View.VISIBLE);
        }
        productName.setText(product_name);

        if (toolbar.getVisibility() == View.GONE) {
            toolbar.setVisibility(View.VISIBLE);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The query suffixes are read once here; loadData appends apiUrlWoutQues after the query
        // parameters it already builds.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");

        // The toolbar title becomes the name of the tab whose id is "12"; if several match the
        // last wins, and if none match the empty title set above remains.
        TabsDataController tabsDataController = new TabsDataController();
        ArrayList<TabsInfo> tabsData = tabsDataController.getTabsData(this);
        for (int i = 0; i <= tabsData.size() - 1; i++) {
            if (tabsData.get(i).getTabId().equals("12")) {
                String tabName = tabsData.get(i).getTabName();
                getSupportActionBar().setTitle(tabName);
            }
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.speaker_and_visitor_list);
        ll_loader = (RelativeLayout) findViewById(R.id.loading_bar_inspeaker);
        // Both footers are inflated once and reused; the loading footer is added and removed as
        // pages load rather than recreated.
        loading_footer_view = View.inflate(getApplicationContext(), R.layout.view_footerloading, null);
        no_data_footer_view = View.inflate(getApplicationContext(), R.layout.view_footernodata, null);
        no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);
        searchExhibitors = (EditText) findViewById(R.id.search_exhibitors);
        RelativeLayout search_box = (RelativeLayout) findViewById(R.id.search_box);
        if (search_box.getVisibility() == View.VISIBLE) {
            search_box.setVisibility(View.GONE);
        }
        if (filter.getVisibility() == View.VISIBLE) {
            filter.setVisibility(View.GONE);
        }
        // The adapter is bound to exhibitorsList itself, so later appends and clears show up only
        // after notifyDataSetChanged.
        adapter = new ExhibitorListAdapter(this, R.layout.exhibitors_row, exhibitorsList,"ProductList");
        listView.setAdapter(adapter);
        // The loading footer shows under the list while the first page loads; handlePostsList
        // removes it once items arrive.
        listView.addFooterView(loading_footer_view);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        gson = new Gson();
        listView.setAdapter(adapter);
        // The first request is queued before the connectivity check; when offline the loader is
        // swapped for the connection-problem view, whose click handler hides it and calls retry.
        loadData();
        if (!ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }

        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (v_conProbelm.getVisibility() == View.VISIBLE) {
                    v_conProbelm.setVisibility(View.GONE);
                }
                retry();
            }
        });
    }

    /**
     * Builds the exhibitor listing URL for the current page and requests it.
     */
    private void loadData() {

        // The event id is read from the saved user on every call, and the page number and page
        // size go into the query. For example, on the second scroll load the URL carries page=2
        // and max_result=StringUtils.MAX_RESULT.
        eventID = AppController.getInstance().getSavedUser().getEvent_id();
        apiUrl = "https://api.events.example/index.php/listing/exhibitors?event="+eventID+"&edition=current"+
                "&product_id="+product_id+"&max_result=" + StringUtils.MAX_RESULT+"&page=" + _pageCount + apiUrlWoutQues;
        getData(apiUrl);
    }

    /**
     * Sends a GET request and parses the JSON reply with Gson into ResModelExhibitorList. A null
     * reply shows the coming_soon text, malformed JSON shows "Please try again later", and network
     * errors show the text BaseActivity.getMessage builds from the VolleyError.
     */
    private void getData(String url) {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        Gson gson = new Gson();
                        ResModelExhibitorList exhibitorPage = gson.fromJson(response.toString(), ResModelExhibitorList.class);
                        handlePostsList(exhibitorPage);
                        return;
                    } else {

                        errorListner(getString(R.string.coming_soon));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    errorListner("Please try again later");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A new BaseActivity instance is created here only to turn the VolleyError into a
                // message.
                BaseActivity baseActivity = new BaseActivity();
                String error_response = baseActivity.getMessage(error);
                errorListner(error_response);
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The total count includes footer rows. For example, with firstVisibleItem 10,
        // visibleItemCount 6 and totalItemCount 16, lastItem is 16, so loadMore becomes true.
        int lastItem = firstVisibleItem + visibleItemCount;
        AppLog.i("last item==>" + lastItem);
        loadMore = (lastItem == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        // Acts only when scrolling stops. The next page is requested only if the last page had
        // items, the end is reached and the previous page has finished. When offline the page
        // number is not advanced and the footer is dropped.
        if (currentScrollState == SCROLL_STATE_IDLE) {
            if (!dataLoaded && loadMore && onScroll) {

                if (ll_loader.getVisibility() == View.GONE) {
                    ll_loader.setVisibility(View.VISIBLE);
                }
                if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
                    _pageCount = _pageCount + 1;
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(loading_footer_view);
                    }
                    onScroll = false;

                    loadData();
                } else {
                    try {
                        listView.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // In every other idle case the loading footer is removed, so no spinner is left
                // under a list that will not grow.
                if (listView.getFooterViewsCount() != 0) {
                    try {
                        listView.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarting from page 1 needs the old rows cleared first, or the first page would be
        // appended after them; the list stays hidden until handlePostsList shows it again.
        // dataLoaded is not reset here.
        _pageCount = 1;
        exhibitorsList.clear();
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * Stores the parsed page and does all list and view work inside runOnUiThread. A null page or
     * a null data list raises a NullPointerException that is caught below and shown as "No
     * exhibitor found".
     */
    public void handlePostsList(ResModelExhibitorList mData) {
        exhibitorListResponse = mData;
        if (exhibitorListResponse != null) {
            loadMore = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<ResModelExhibitorList.Data> list = exhibitorListResponse.data;
                    if (list.size() > 0) {

                        for (ResModelExhibitorList.Data exhibitorData : list) {
                            dataLoaded = false;
                            ExhibitorModel exhibitorModel = new ExhibitorModel();
                            exhibitorModel.setExbId(exhibitorData.exbId);
                            exhibitorModel.setWebsite(exhibitorData.companyWebsite);
                            exhibitorModel.setName(exhibitorData.companyName);
                            exhibitorModel.setCity(exhibitorData.cityName);
                            exhibitorModel.setBoothNmbr(exhibitorData.boothNmbr);
                            exhibitorModel.setCountry(exhibitorData.countryName);
                            exhibitorModel.setLogo(exhibitorData.exhibitorLogo);
                            exhibitorModel.setProducts(exhibitorData.products);

                            try {
                                // A missing connect_status is stored as an empty string rather
                                // than null.
                                if (exhibitorData.connect_status != null) {
                                    exhibitorModel.setExhibitor_status(exhibitorData.connect_status);

                                } else {
                                    exhibitorModel.setExhibitor_status("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorListner(getString(R.string.coming_soon));
                            }
                            exhibitorsList.add(exhibitorModel);

                        }
                        // After appending, the refresh spinner stops, onScroll re-enables paging,
                        // the footer is removed and the list is shown and redrawn.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        onScroll = true;
                        listView.removeFooterView(loading_footer_view);
                        ll_loader.setVisibility(View.GONE);
                        rlMainView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    } else {

                        // An empty page hides the loader, shows the default message and sets
                        // dataLoaded to stop further paging; only on page 1 does it also replace
                        // the list with the coming_soon text.
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);

                        }
                        if (default_Msg.getVisibility() == View.GONE) {
                            default_Msg.setVisibility(View.VISIBLE);
                        }
                        dataLoaded = true;
                        if (_pageCount == 1) {
                            if (list.size() == 0) {
                                errorListner(getString(R.string.coming_soon));
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    errorListner("No exhibitor found");
                }

            }
        });
    }

    /*
    * Reloads the data when a connection is available, otherwise shows the connection problem view.
    * */
    public void retry() {
        // With a connection the problem view is hidden, the loader shown and the current page
        // requested again; otherwise only the problem view is shown.
        if (ConnectionProvider.isConnectingToInternet(getBaseContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 5554 returns with the extra request_sent set to true, the list is
        // reloaded from page 1 with the refresh spinner shown, unless a refresh is already
        // running.
        if (requestCode  == 5554 && data != null && data.getExtras() != null) {
            boolean request_send = data.getExtras().getBoolean("request_sent");
            if (request_send) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ExhibitorModel exhibitorData = (ExhibitorModel) adapterView.getItemAtPosition(i);
        if (exhibitorData != null && StringChecker.isNotBlank(exhibitorData.getWebsite())) {
            Uri website = Uri.parse(exhibitorData.getWebsite());
            Intent intent = new Intent(Intent.ACTION_VIEW, website.getScheme() != null ? website : Uri.parse("https://" + exhibitorData.getWebsite()));
            startActivity(intent);
        }
    }
    //track screen views
    @Override
    public void onResume() {
        // The screen name is built from the package name plus a fixed suffix and tracked before
        // the superclass resume runs.
        String screenName = AppController.getInstance().getPackageName("abc")+",Exhibitors Product";
        AppController.getInstance().trackScreenView(screenName);
        super.onResume();
    }

    /**
     * Shared failure path: it hides the loader and the list, shows errorString in the default
     * message view and stops any refresh spinner, leaving the screen in a message-only state until
     * a refresh or retry.
     */
    private void errorListner(String errorString) {
        if (ll_loader.getVisibility() == View.VISIBLE) {
            ll_loader.setVisibility(View.GONE);
        }
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
        if (default_Msg.getVisibility() == View.GONE) {
            default_Msg.setVisibility(View.VISIBLE);
        }
        default_Msg.setText(errorString);
        if (rlMainView.getVisibility() == View.GONE) {
            rlMainView.setVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
