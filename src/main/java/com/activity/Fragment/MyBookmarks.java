/*
 * Lists the exhibitors the signed-in user has bookmarked for their event, fetched page by page
 * from the event exhibitors API with bookmarkedOnly=true and shown in a ListView. onCreateView
 * wires the views and calls loadData, which builds the page URL and hands it to getData. The
 * Volley response is decoded, parsed with Gson and passed to handlePostsList, which appends rows
 * and updates view visibility on the UI thread. The flags dataLoaded, loadMore, onScroll and
 * asynIsRunning, together with _pageCount, decide when scrolling to the bottom asks for the next
 * page, and pull-to-refresh resets paging to page 1. Tapping a row opens VBCard with that
 * exhibitor's details.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.VBCard;
import com.adapter.ExhibitorListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.ExhibitorModel;
import com.model.ResExhibitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This fragment is for Bookmark
 */
public class MyBookmarks extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private String listType, url, event_id,header;
    private RelativeLayout rlMain;
    private TextView noDataFound, noDataFooterText;
    private View view, loading_footer_view;
    private View noInternetConnection;
    private User user;
    private ListView exhibitorList;
    private ExhibitorListAdapter exhibitorListAdapter;
    private List<ExhibitorModel> exhibitorModelList;
    /**
     * _pageCount is the 1-based value sent as page=, raised by one for each load-more and reset to
     * 1 on refresh. currentScrollState keeps the last scroll state reported by the list.
     */
    private int _pageCount = 1, currentScrollState;
    /**
     * dataLoaded means paging has stopped (empty page, parse failure or network error). loadMore
     * means the last row is visible. onScroll means the last page was full. asynIsRunning means a
     * page request is in flight.
     */
    private boolean dataLoaded, loadMore, onScroll, asynIsRunning = false;
    private RelativeLayout ll_loader;
    private RelativeLayout searchBox;
    /**
     * Query suffixes come from AppController; loadData appends only apiWoutQuestion.
     */
    private String apiWithQuestion, apiWoutQuestion;
    ResExhibitorNew exhibitorResponse;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // When the fragment's view is recreated, the already-inflated view is detached from the
        // container and returned, so the list and its loaded rows are kept and no second load
        // starts.
        if (view != null) {
            container.removeView(view);
            return view;
        } else {
            view = inflater.inflate(R.layout.exhibitors, container, false);
        }
        exhibitorList = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
        // This list is shared with the adapter; each add or clear is followed by
        // notifyDataSetChanged.
        exhibitorModelList = new ArrayList<>();
        rlMain = (RelativeLayout) view.findViewById(R.id.main_view);
        noInternetConnection = view.findViewById(R.id.con_problem_view);
        noDataFound = (TextView) view.findViewById(R.id.defualt_message);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);

        loading_footer_view = View.inflate(getActivity(), R.layout.view_footerloading, null);
        View footerNoData = View.inflate(getActivity(), R.layout.view_footernodata, null);
        noDataFooterText = (TextView) footerNoData.findViewById(R.id.no_data_footer_txt);
        apiWithQuestion = AppController.getInstance().withQuestion("abc");
        apiWoutQuestion = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        user = AppController.getInstance().getSavedUser();
        event_id = user.getEvent_id();
        searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
        // Search is hidden on the bookmarks list.
        searchBox.setVisibility(View.GONE);

        ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);

        exhibitorListAdapter = new ExhibitorListAdapter(getActivity(), R.layout.exhibitors_row, exhibitorModelList,"MyBookmark");
        exhibitorList.setAdapter(exhibitorListAdapter);
        // The loading footer stays until a page arrives or paging stops, and is removed in
        // handlePostsList or onScrollStateChanged.
        exhibitorList.addFooterView(loading_footer_view);
        exhibitorList.setOnScrollListener(this);
        exhibitorList.setOnItemClickListener(this);
        loadData();
        swipeRefreshLayout.setOnRefreshListener(this);

        noInternetConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });

        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The "tabName" argument is stored in listType before the fragment is created.
            listType = getArguments().getString("tabName");
        }
        super.onCreate(savedInstanceState);

    }

    /**
     * Load bookmarked exhibitor list data
     */
    private void loadData() {

        // Example: with event_id 12, user 7 and _pageCount 2, the query becomes
        // ?id=12&user=7&page=2&max=<MAX_RESULT>&bookmarkedOnly=true, followed by the
        // apiWoutQuestion suffix.
        url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER+"index.php/v1/event/exhibitors/"
                +getString(R.string.api_key)+"?id="+ event_id+"&user="+ user.getUserID()+"&page="+_pageCount+ "&max=" + StringUtils.MAX_RESULT+ "&bookmarkedOnly=true"+
                apiWoutQuestion;




        // When online, the cached entry for this URL is removed so the request reaches the server.
        // When offline, the entry is kept so Volley can answer from its cache if one exists.
        if (!ConnectionProvider.isConnectingToInternet(getContext())) {

        } else {
            // Drop the cached response so fresh data is fetched
            if (AppController.getInstance().getRequestQueue().getCache().get(url) != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(url);
            }
        }
        getData(url);

    }

    /**
     * Get bookmarked exhibitor list data from server
     *
     * @param url is API url
     */
    String  responseBody;
    private void getData(String url) {

        // CacheRequest receives 1*60*1000 = 60000 ms, and the listener gets the raw
        // NetworkResponse, which is decoded using the charset from its headers.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, url, 1 * 60 * 1000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Cleared on every response so the next scroll to the bottom may request another
                // page.
                asynIsRunning = false;
                if (response != null) {
                    try {
                        // Remembering a response tells the error handler that data arrived at
                        // least once, so it will not replace the list with the offline view.
                        networkResponse = response;
                        try {
                            responseBody = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

                            Gson gson = new Gson();
                            ResExhibitorNew responseFromJson = gson.fromJson(responseBody, ResExhibitorNew.class);

                            handlePostsList(responseFromJson);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        // Unparseable JSON sets dataLoaded, which stops further load-more
                        // requests.
                        dataLoaded = true;
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Any network error also stops paging and hides the refresh spinner and the
                // loader.
                dataLoaded= true;
                asynIsRunning = false;
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                if(ll_loader.getVisibility()==View.VISIBLE){
                    ll_loader.setVisibility(View.GONE);
                }

                // A fresh BaseActivity is used only to turn the error into text; the no-internet
                // text is not toasted, because this case may instead switch to the offline view
                // below.
                String message = new BaseActivity().getMessage(error);
                if (!message.equals("No Internet connection.")) {
                    Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
                // The main view is swapped for the offline view only if no response has arrived
                // during this fragment's life and the device is offline, so rows already shown
                // stay visible.
                if(networkResponse==null) {
                    if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        if (rlMain.getVisibility() == View.VISIBLE) {
                            rlMain.setVisibility(View.GONE);
                        }
                        if (exhibitorList.getVisibility() == View.VISIBLE) {
                            exhibitorList.setVisibility(View.GONE);
                        }
                        if (noInternetConnection.getVisibility() == View.GONE) {
                            noInternetConnection.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }){
            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the User-Agent value taken from AppController in
                // onCreateView.
                HashMap<String, String> _header = new HashMap<>();
                _header.put("User-Agent", header);

                return _header;
            }
        };
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }
    NetworkResponse networkResponse = null;
    /**
     * This method is to handle the exhibitor Json data
     *
     * @param exhibitorResponse is the raw data from server
     */
    private void handlePostsList(ResExhibitorNew exhibitorResponse) {
        // A full page of 30 or more items enables the next load-more, e.g. 30 rows set onScroll
        // true while 29 set it false and paging ends.
        this.exhibitorResponse = exhibitorResponse;


        if(this.exhibitorResponse!=null) {
            if (this.exhibitorResponse.data.size() >= 30) {

                onScroll = true;
            } else {
                onScroll = false;
            }
        }
        // The response can arrive after the fragment is detached; the UI is then left untouched.
        if (getActivity() == null) {
            return;
        }
        // All list and visibility changes run on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                List<ResExhibitorNew.Data> exhibitors =  exhibitorResponse.data;
                if (exhibitors.size() != 0) {
                    for (ResExhibitorNew.Data exhibitorData: exhibitors) {

                        // A non-empty page clears dataLoaded, so paging that stopped after an
                        // earlier error resumes.
                        dataLoaded = false;
                        ExhibitorModel exhibitorModel = new ExhibitorModel();
                        exhibitorModel.setExbId(exhibitorData.id);
                        exhibitorModel.setWebsite(exhibitorData.website);
                        exhibitorModel.setName(exhibitorData.name);
                        exhibitorModel.setBoothNmbr(exhibitorData.boothNo);
                        // Location is optional, so city and country stay unset when it is missing.
                        if (exhibitorData.location != null) {
                            exhibitorModel.setCity(exhibitorData.location.cityName);
                            exhibitorModel.setCountry(exhibitorData.location.countryName);
                        }
                        if (StringChecker.isNotBlank(exhibitorData.logo)) {
                            exhibitorModel.setLogo(exhibitorData.logo);
                        } else {
                            // A blank logo is stored as an empty string, and a null connect status
                            // below is treated the same way.
                            exhibitorModel.setLogo("");
                        }
                        try {

                            if (exhibitorData.connectStatus != null) {
                                exhibitorModel.setExhibitor_status(exhibitorData.connectStatus);
                            }else{
                                exhibitorModel.setExhibitor_status("");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        exhibitorModelList.add(exhibitorModel);

                    }
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                        try {
                            // The loading footer goes once a page has arrived.
                            exhibitorList.removeFooterView(loading_footer_view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        if (rlMain.getVisibility() == View.GONE) {
                            rlMain.setVisibility(View.VISIBLE);
                        }
                        if (noDataFound.getVisibility() == View.VISIBLE) {
                            noDataFound.setVisibility(View.GONE);
                        }
                        if (exhibitorList.getVisibility() == View.GONE) {
                            exhibitorList.setVisibility(View.VISIBLE);
                        }
                        if (noInternetConnection.getVisibility() == View.VISIBLE) {
                            noInternetConnection.setVisibility(View.GONE);
                        }
                        // The adapter is notified once, after the whole page has been appended.
                        exhibitorListAdapter.notifyDataSetChanged();
                    } else if (exhibitorModelList.size() == 0) {
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                        if (exhibitorList.getVisibility() == View.VISIBLE) {
                            exhibitorList.setVisibility(View.GONE);
                        }
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        if (noDataFound.getVisibility() == View.GONE) {
                            noDataFound.setVisibility(View.VISIBLE);
                        }

                        noDataFound.setText(getString(R.string.coming_soon));
                    } else {

                        // An empty page after earlier pages marks the end of the list, and
                        // dataLoaded then blocks further load-more requests.
                        if (exhibitorList.getFooterViewsCount() != 0) {
                            try {
                                exhibitorList.removeFooterView(loading_footer_view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        dataLoaded = true;
                    }


                }catch (NullPointerException e){

                }

            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh clears the list and starts again from page 1, e.g. after viewing page 3 the
        // next request is for page=1.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            _pageCount = 1;
            exhibitorModelList.clear();
            exhibitorListAdapter.notifyDataSetChanged();
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            loadData();
        } else {
            // Offline, a refresh only stops the spinner and keeps the rows already shown.
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

        }

    }

    /**
     * @param view          is the view of the element that has been scrolled
     * @param scrollState   is the state in which it is currently scrolled
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        currentScrollState = scrollState;

        // The next page is requested only when scrolling stops with the last row visible, the last
        // page was full, paging has not stopped and no request is running.
        if (currentScrollState == SCROLL_STATE_IDLE) {
            if (!dataLoaded && loadMore && onScroll && !asynIsRunning) {

                if (ll_loader.getVisibility() == View.GONE) {
                    ll_loader.setVisibility(View.VISIBLE);
                }
                // Offline, the loader and footer are removed instead of sending a request.
                if (!ConnectionProvider.isConnectingToInternet(getActivity())) {
                    try {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        exhibitorList.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The in-flight flag is set before the request so a second idle event cannot
                    // send a duplicate; it is cleared in both the response and error listeners.
                    asynIsRunning = true;
                    _pageCount++;
                    loadData();
                }
            } else if (exhibitorList.getFooterViewsCount() != 0) {

                // With no more loading to do, the loading footer is removed.
                try {
                    exhibitorList.removeFooterView(loading_footer_view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, e.g. 30 rows plus the footer give 31, so the first
        // visible row 24 with 7 visible rows sets loadMore.
        loadMore = totalItemCount == firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {

        ExhibitorModel exhibitorModel = (ExhibitorModel) parent.getItemAtPosition(position);
        // Rows without an exhibitor object, such as the loading footer, are ignored.
        if (exhibitorModel != null) {
            // The exhibitor is mapped onto the speaker/visitor model that VBCard reads: the booth
            // number goes into title, the website into company, and the exhibitor id into userID.
            SpeakerAndVisitorModel list_model = new SpeakerAndVisitorModel();
            list_model.setName(exhibitorModel.getName());
            list_model.setTitle(exhibitorModel.getBoothNmbr());
            list_model.setCity(exhibitorModel.getCity());
            list_model.setCountry(exhibitorModel.getCountry());
            list_model.setCompany(exhibitorModel.getWebsite());
            list_model.setImg_url(exhibitorModel.getLogo());
            list_model.setSummary(exhibitorModel.getProducts());
            list_model.setConnectStatus(exhibitorModel.getExhibitor_status());
            list_model.setUserID(exhibitorModel.getExbId());
            list_model.setConnectStatus(exhibitorModel.getExhibitor_status());
            Intent intent = new Intent(getContext(), VBCard.class);
            intent.putExtra("listData", list_model);
            intent.putExtra("position", position);
            intent.putExtra("activity", "exhibitor_list");
            // The card is started through the hosting activity, so its result goes to the
            // activity's onActivityResult and not to this fragment.
            getActivity().startActivityForResult(intent, 5552);
        }

    }

    /**
     * Does nothing while offline. Once online, it re-attaches the adapter, swaps the offline view
     * for the loader and reloads the current page.
     */
    private void retry(){
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            exhibitorList.setAdapter(exhibitorListAdapter);

            if(noInternetConnection.getVisibility()==View.VISIBLE) {
                noInternetConnection.setVisibility(View.GONE);
            }
            if(ll_loader.getVisibility()==View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the view as the package name followed by ",My Bookmarks".
        String pkgNm= AppController.getInstance().getPackageName("abc");
        AppController.getInstance().trackScreenView(pkgNm+",My Bookmarks");

    }
}
