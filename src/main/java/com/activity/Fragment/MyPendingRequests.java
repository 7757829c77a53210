/*
 * Shows the saved user's pending connection requests, read from the response's pending sender
 * section, in a pull-to-refresh RecyclerView that loads 30 entries per page from a remote API.
 * onCreateView builds the views once and calls loadRequest, which builds the URL for the current
 * pageCount and passes it to getData. The Volley callback in getData parses the JSON with Gson and
 * appends Connection_Model rows to connection_modelList, which the adapter also holds; it then
 * switches between the list, the empty message and the progress bar. Scrolling to the end, pulling
 * to refresh, tapping the retry view and onActivityResult all call loadRequest again: scrolling
 * first advances pageCount, while refresh and onActivityResult reset it to 1 and clear the list.
 * Timeouts and early no-connection errors show the connection-problem view instead.
 */
package com.activity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.activity.AppController;
import com.adapter.MyConnectionAdapterWithRV;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.Connection_Model;
import com.model.ResModelPending;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRefreshListener so it can pass itself to swipeRefreshLayout.setOnRefreshListener
 * and receive onRefresh.
 */
public class MyPendingRequests extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyConnectionAdapterWithRV adapter;
    private ArrayList<Connection_Model> connection_modelList;
    private User user;
    private ListView reqList;
    private ResModelPending resModelPending;
    private View view;
    private String apiUrlWithQes, apiUrlWoutQues, header;
    /**
     * The page number sent to the API, starting at 1. The scroll listener increments it, and
     * refresh or result code 1042 resets it to 1.
     */
    private int pageCount = 1;
    private View loading_footer_view;
    private LinearLayout llProgressBar;
    private Context mcontext;
    protected View connectionProblemView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The tag for every getData request, so onStop can cancel any still queued.
     */
    private String req_json = "request json";
    private final String confirmRefTag = "confirm_reqest";
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout defaultMsg;
    private RecyclerView listRecycerView;
    Connection_Model currentConnection;
    private LinearLayoutManager layoutManager;
    private int visibleItemCount, totalItemCount, pastVisibleCount, currentScrollState;
    /**
     * loadMore is true only after a page came back full, meaning 30 items. The scroll listener
     * clears it before asking for the next page, so further onScrolled calls cannot queue the same
     * page twice.
     */
    private boolean loadMore, dataMore;
    private Gson gson;
    private boolean isScroll;
    String responseBody;
    /**
     * Set by every success callback and never cleared, so once any response has arrived, later "No
     * Internet connection." errors no longer bring up the problem view.
     */
    NetworkResponse lastNetworkResponse = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated earlier, so the list and page state survive the fragment's
        // view being recreated. It is removed from container before being returned.
        if (view != null) {
            container.removeView(view);
            return view;
        }

        connection_modelList = new ArrayList<>();
        view = inflater.inflate(R.layout.swipe_tab, null);
        listRecycerView = (RecyclerView) view.findViewById(R.id.list_by_recycler);
        // The adapter gets the same list object, so later adds and clears plus
        // notifyDataSetChanged are all it needs to redraw.
        adapter = new MyConnectionAdapterWithRV(getActivity(), "pending_request", connection_modelList);
        layoutManager = new LinearLayoutManager(getContext());
        listRecycerView.setLayoutManager(layoutManager);
        listRecycerView.setAdapter(adapter);
        connectionProblemView = view.findViewById(R.id.con_problem_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        defaultMsg = (LinearLayout) view.findViewById(R.id.layout_no_request);
        swipeRefreshLayout.setOnRefreshListener(this);
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        mcontext = getContext();
        loading_footer_view = View.inflate(mcontext, R.layout.view_footerloading, null);
        llProgressBar = (LinearLayout) view.findViewById(R.id.loading_bar);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        resModelPending = new ResModelPending();
        gson = new Gson();
        pageCount = 1;
        user = AppController.getInstance().getSavedUser();
        // Without a saved user that has an ID, no request is made; the empty message is shown and
        // the progress bar hidden.
        if (user != null && user.getUserID() != null)
            loadRequest();
        else {
            if (defaultMsg.getVisibility() == View.GONE) {
                defaultMsg.setVisibility(View.VISIBLE);
            }

            if (llProgressBar.getVisibility() == View.VISIBLE) {
                llProgressBar.setVisibility(View.GONE);
            }
        }

        // Tapping the problem view hides it and reloads the current pageCount, not page 1.
        connectionProblemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (connectionProblemView.getVisibility() == View.VISIBLE) {
                    connectionProblemView.setVisibility(View.GONE);
                }
                loadRequest();

            }
        });

        listRecycerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // End-of-list test: with 30 items, 5 children showing and the first visible at
                // position 25, 25 + 5 == 30, so the next page is requested.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleCount = layoutManager.findFirstVisibleItemPosition();

                if (loadMore == true && (totalItemCount == visibleItemCount + pastVisibleCount)) {
                    loadMore = false;
                    pageCount++;
                    // The progress bar is shown as a footer indicator after the next page's
                    // request has been queued.
                    loadRequest();
                    if (llProgressBar.getVisibility() == View.GONE)
                        llProgressBar.setVisibility(View.VISIBLE);
                }

            }

        });


        return view;
    }

    /**
     * Assumes user is non-null. onCreateView only calls this after checking it, and the other
     * callers are wired up there.
     */
    private void loadRequest() {

        // The query carries the user ID, the key from resources, a page size of 30 and pageCount,
        // then the apiUrlWoutQues suffix.
        String url = "https://api.eventsapp.example/index.php/v2/get?type=user&id=" + user.getUserID()
                + "&key=" + getString(R.string.api_key) + "&connect=sender&max_result=30&page=" + pageCount + apiUrlWoutQues;

        // When online, the cache entry for this exact URL is dropped first so the request fetches
        // fresh data; when offline, any cached entry is left in place.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (AppController.getInstance().getRequestQueue().getCache().get(url) != null)
                AppController.getInstance().getRequestQueue().getCache().remove(url);
            getData(url);
        } else
            getData(url);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1042 reloads from page 1, but only when online. The list is cleared and
        // hidden until the new response shows it again.
        if (resultCode == 1042) {
            if (ConnectionProvider.isConnectingToInternet(getContext())) {

                pageCount = 1;
                if (llProgressBar.getVisibility() == View.VISIBLE)
                    llProgressBar.setVisibility(View.GONE);
                connection_modelList.clear();
                if (listRecycerView.getVisibility() == View.VISIBLE)
                    listRecycerView.setVisibility(View.GONE);
                loadRequest();

            }
        }
    }

    /**
     * Posted to the UI thread so it can be called from a network callback. It hides the progress
     * bar and list and shows the retry view.
     */
    public void showConnectionProblemView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (llProgressBar.getVisibility() == View.VISIBLE)
                    llProgressBar.setVisibility(View.GONE);
                if (listRecycerView.getVisibility() == View.VISIBLE)
                    listRecycerView.setVisibility(View.GONE);
                if (connectionProblemView.getVisibility() == View.GONE) {
                    connectionProblemView.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Turns a "yyy-MM-dd hh:mm:ss" timestamp into "hh:mm" when it falls on today's date, otherwise
     * into day plus month name. If parsing fails, date keeps its initial value, the current time,
     * so a clock time is returned.
     */
    private String getDateorTime(String dateString){
        SimpleDateFormat originalFormat =   new SimpleDateFormat("yyy-MM-dd hh:mm:ss");
        Date date = new Date();
        try {
            date = originalFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String format = "yyyy-MM-dd";

        String formattedDate = new SimpleDateFormat(format).format(date);

        format = "yyyy-MM-dd";
        String newCurrentDate = new SimpleDateFormat(format).format(new Date());
        String dateTime;

        // Days are compared as "yyyy-MM-dd" strings, so only the calendar day matters.
        if (newCurrentDate == formattedDate || newCurrentDate.equals(formattedDate)) {

            format = "hh:mm";

            dateTime = new SimpleDateFormat(format).format(date);

        } else {

            format = "MM";
            // "MM" gives 1 to 12; for example 3 minus 1 indexes getMonths()[2], the third month
            // name in the default locale.
            int monthNumber = Integer.parseInt(new SimpleDateFormat(format).format(date));
            String month = new DateFormatSymbols().getMonths()[monthNumber - 1];
            format = "dd";
            String day = new SimpleDateFormat(format).format(date);
            dateTime = day + " " + month;
        }

        return dateTime;
    }

    @Override
    public void onStop() {
        // Queued requests with either tag are cancelled when the fragment stops.
        AppController.getInstance().cancelPendingRequests(confirmRefTag);
        AppController.getInstance().cancelPendingRequests(req_json);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every state save also marks the fragment as visible to the user.
        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        // Logs the screen under the package name followed by ",Pending Request".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Pending Request");
        super.onResume();
    }

    /**
     * Sends a GET for url through CacheRequest and applies the parsed page to the list and views.
     * Any exception in the success path is swallowed by the outer catch.
     */
    private void getData(String url) {


        CacheRequest jsonReq = new CacheRequest(Request.Method.GET, url, 60000L,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {

                        try {
                            // Stored before the null check, so a null response also resets
                            // lastNetworkResponse to null.
                            lastNetworkResponse = response;
                            if (response == null)
                                return;
                            try {
                                // The charset comes from the response headers. If decoding fails,
                                // responseBody keeps the previous response's text.
                                responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            } catch (UnsupportedEncodingException e) {

                                e.printStackTrace();
                            }

                            resModelPending = gson.fromJson(responseBody, ResModelPending.class);//fetching the response model


                            // Any status other than the string "true" returns with every view left
                            // as it is.
                            String status = resModelPending.data.status;
                            if (!status.equals("true")) {
                                return;
                            }

                            // A missing level on this nested path throws, and the outer catch ends
                            // the callback silently.
                            List<ResModelPending.Data.Connection.Pending.Sender.Detail> requestList = resModelPending.data.connection.pending.sender.detail;


                            // An empty page shows the empty message only when nothing is listed at
                            // all. An empty later page just returns, and loadMore stays false
                            // because the scroll listener cleared it, so paging stops.
                            if (requestList.size() == 0) {
                                if (connection_modelList.size() == 0) {
                                    if (defaultMsg.getVisibility() == View.GONE) {
                                        defaultMsg.setVisibility(View.VISIBLE);
                                    }

                                    if (swipeRefreshLayout.isRefreshing()) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    if (llProgressBar.getVisibility() == View.VISIBLE) {
                                        llProgressBar.setVisibility(View.GONE);
                                    }
                                }

                                return;
                            }

                            // Only a full page suggests another may follow: 30 items sets it true,
                            // 29 sets it false.
                            loadMore = requestList.size() >= 30;

                            // Each field is copied in its own try, so one failing setter leaves
                            // the other fields of the row set.
                            for (ResModelPending.Data.Connection.Pending.Sender.Detail request : requestList) {
                                currentConnection = new Connection_Model();
                                try {
                                    currentConnection.setName(request.name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    currentConnection.setConnectionId(request.connect_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    currentConnection.setImg_url(request.profile_picture);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    currentConnection.setTitle(request.title);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    currentConnection.setMessage(request.last_message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Stays null when the date cannot be formatted, and is stored as
                                // null.
                                String dateTime = null;
                                try {
                                    dateTime = getDateorTime(request.last_message_date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                currentConnection.setDate(dateTime);
                                connection_modelList.add(currentConnection);
                            }
                            // The whole list is redrawn, the refresh spinner stops, the list is
                            // shown and the footer progress is hidden.
                            adapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            if (listRecycerView.getVisibility() == View.GONE)
                                listRecycerView.setVisibility(View.VISIBLE);
                            if (llProgressBar.getVisibility() == View.VISIBLE) {
                                llProgressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // a malformed response is ignored
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // The problem view appears for the "No Internet connection." message only while no
                // response has yet been received, and for any timeout. Other errors leave the
                // views unchanged.
                if (new BaseActivity().getMessage(error).equals("No Internet connection.") && lastNetworkResponse == null) {
                    showConnectionProblemView();
                }
                if (error instanceof TimeoutError) {
                    showConnectionProblemView();
                }

            }

        }

        ) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // A fresh map on each call, carrying only the User-Agent string read in
                // onCreateView.
                Map<String, String> headers = new HashMap<>();
                AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", header);
                return headers;
            }

        };

        // zero initial timeout with the default retry count and backoff
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued with the req_json tag, which onStop uses to cancel it.
        AppController.getInstance().addToRequestQueue(jsonReq, req_json);
    }

    @Override
    public void onRefresh() {

        // Online: start again from page 1 with an empty, hidden list. Offline: stop the spinner
        // and keep the rows already shown.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            pageCount = 1;
            if (llProgressBar.getVisibility() == View.VISIBLE)
                llProgressBar.setVisibility(View.GONE);
            connection_modelList.clear();
            if (listRecycerView.getVisibility() == View.VISIBLE)
                listRecycerView.setVisibility(View.GONE);
            loadRequest();

        } else {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * Online, hides the problem view, shows progress and reloads the current pageCount. Offline,
     * it only hides the progress bar.
     */
    public void retry() {

        if (ConnectionProvider.isConnectingToInternet(getActivity())) {

            if (connectionProblemView.getVisibility() == View.VISIBLE) {
                connectionProblemView.setVisibility(View.GONE);
            }
            if (llProgressBar.getVisibility() == View.GONE)
                llProgressBar.setVisibility(View.VISIBLE);
            loadRequest();


        } else {

            if (llProgressBar.getVisibility() == View.VISIBLE) {
                llProgressBar.setVisibility(View.GONE);
            }
        }

    }

}
