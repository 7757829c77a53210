/*
 * Shows the signed-in user's bookmarked exhibitors in a list with pull-to-refresh. onCreateView
 * wires the views and an adapter over exhibitorModelList, then loadData builds the bookmarks URL
 * from the saved user and hands off to getData, which queues a CacheRequest. A response is decoded
 * with its header charset, parsed by Gson into ResMyFavrourite and passed to handleData, which
 * refills the shared list and switches between the list and an empty message. Errors show either
 * the connection-problem view, whose tap retries when online, or a toast, and onRefresh and a
 * positive activity result reload the same way.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.ExhibitorListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.EventModel;
import com.model.ExhibitorModel;
import com.model.ResMyFavrourite;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ExhibitorFavourite extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter is built over this exact instance and handleData only clears and refills it
     * before calling notifyDataSetChanged, so it must never be reassigned or the adapter would
     * keep showing the old list.
     */
    private List<ExhibitorModel> exhibitorModelList = new ArrayList<>();
    private ListView exhibitorList;
    private ExhibitorListAdapter adapter;
    private View view;
    private User user;
    private RelativeLayout rlMainView, ll_loader, searchBox;
    private ImageView filter, addIcon;
    private ListView listView;
    private String apiUrlBookmark;
    /**
     * Both fields hold the last successful response and its decoded text; they are written only in
     * onResponse.
     */
    NetworkResponse networkResponse;
    String responseText;
    private Gson gson;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Lowercased tab label that fills in the empty-state message.
     */
    private String dynamicTabName;
    private View netWorkProblem;
    private TextView defaultText;
    private EventModel eventModel;


    public ExhibitorFavourite() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.exhibitors, container, false);
        // exhibitorList and listView both look up speaker_and_visitor_list, so they refer to the
        // same ListView; the adapter is attached through listView.
        exhibitorList = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
        user = AppController.getInstance().getSavedUser();
        rlMainView = (RelativeLayout) view.findViewById(R.id.main_view);
        ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);
        filter = (ImageView) view.findViewById(R.id.filter);
        listView = (ListView) view.findViewById(R.id.speaker_and_visitor_list);

        /*SwipeRefresh Layout*/
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);

        addIcon = (ImageView) view.findViewById(R.id.add_icon);

        netWorkProblem = view.findViewById(R.id.con_problem_view);
        defaultText = (TextView) view.findViewById(R.id.defualt_message);

        searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
        // Search and filter controls from the shared layout are hidden for this list.
        searchBox.setVisibility(View.GONE);
        filter.setVisibility(View.GONE);
        adapter = new ExhibitorListAdapter(getActivity(), R.layout.exhibitors_row, exhibitorModelList, "ExhibitorFavourite");
        listView.setAdapter(adapter);
        // The "tabName" argument names the section; with no arguments the label falls back to
        // "exhibitors", giving "You have not bookmarked any exhibitors yet" when nothing is saved.
        if (getArguments() != null) {
            dynamicTabName = getArguments().getString("tabName").toLowerCase();
        } else {
            dynamicTabName = "Exhibitors".toLowerCase();
        }
        // Runs on every view creation, so recreating the view always triggers a new request.
        loadData();

       /*No intenet layout  click*/
        netWorkProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a connection is available; otherwise the tap does nothing and
                // the problem view stays visible.
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (netWorkProblem.getVisibility() == View.VISIBLE) {
                        netWorkProblem.setVisibility(View.GONE);
                    }
                    loadData();
                }
            }
        });
        return view;

    }

    /*SwipeRefresh*/
    @Override
    public void onRefresh() {
        // Offline, only the spinner is stopped and the current rows stay. With rows present, the
        // list is cleared and notified first so stale entries disappear, the spinner is kept on
        // and the full-screen loader hidden before reloading. With no rows, the spinner is turned
        // off and the load runs without it.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (exhibitorModelList.size() > 0) {
                exhibitorModelList.clear();
                adapter.notifyDataSetChanged();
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
                loadData();
            }
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /*To Load data from cache and volley; the cached copy is dropped when online*/

    private void loadData() {
        // The suffix returned by withoutQuestion is appended as is to the end of the query string.
        String query = AppController.getInstance().withoutQuestion("abc");
        // This string is both the request URL and its cache key, so the removal in loadData and
        // the request in getData must use the identical value; it carries the user id and event id
        // of the saved user.
        apiUrlBookmark = "https://api.events.example/index.php/v1/user/bookmarks/" + getString(R.string.api_key) +
                "?id=" + user.getUserID() + "&event=" + user.getEvent_id() + "&include=agenda,exhibitors,speakers&edition=current" + query;

        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            // Online, any stored copy is removed so the request cannot be answered from it;
            // offline the entry is left in place for the request to use.
            if (AppController.getInstance().getRequestQueue().getCache().get(apiUrlBookmark) != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(apiUrlBookmark);
            }
            getData();
        } else {
            getData();
        }
    }

    private void getData() {
        // A blank URL means no request is queued and the UI is left unchanged.
        if (StringChecker.isNotBlank(apiUrlBookmark)) {

            CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, apiUrlBookmark, 300000L, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    if (response != null) {
                        networkResponse = response;
                        try {
                            // HttpHeaderParser.parseCharset reads the charset from the
                            // Content-Type header and falls back to ISO-8859-1 when none is given.
                            responseText = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                            gson = new Gson();
                            // The whole JSON body maps onto ResMyFavrourite; handleData then reads
                            // only data.exhibitors.
                            ResMyFavrourite responseBean = gson.fromJson(responseText, ResMyFavrourite.class);
                            handleData(responseBean);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error stops the refresh spinner before its message is shown.
                    String messageDescription = new BaseActivity().getMessage(error);
                    swipeRefreshLayout.setRefreshing(false);

                    // The exact text "No Internet connection." picks the tappable
                    // connection-problem view; any other message is shown as a short toast through
                    // the application context.
                    if (messageDescription.equals("No Internet connection.")) {
                        if (netWorkProblem.getVisibility() == View.GONE) {
                            netWorkProblem.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(AppController.getInstance(), messageDescription, Toast.LENGTH_SHORT).show();
                    }

                }
            }
            );
            AppController.getInstance().addToRequestQueue(cacheRequest);
        }
    }

    private void handleData(ResMyFavrourite resp) {
        // A null body or a null data section leaves the screen exactly as it was.
        if (resp != null && resp.data != null) {
            List<ResMyFavrourite.Data.ExhibitorsFav> list = resp.data.exhibitors;
            // A non-empty result replaces the whole list rather than appending to it, so repeated
            // loads do not duplicate rows.
            if (list.size() != 0) {
                exhibitorModelList.clear();
                for (ResMyFavrourite.Data.ExhibitorsFav item : list) {
                    ExhibitorModel exb = new ExhibitorModel();
                    exb.setExbId(item.id);
                    // Every entry from this response gets status "1".
                    exb.setExhibitor_status("1");
                    exb.setLogo(item.logo);
                    exb.setName(item.name);
                    // Location is optional; without it city and country stay unset on the model.
                    if (item.location != null) {
                        exb.setCity(item.location.cityName);
                        exb.setCountry(item.location.countryName);
                    }
                    exb.setBoothNmbr(item.boothNo);
                    exb.setWebsite(item.website);
                    System.out.println();
                    exhibitorModelList.add(exb);

                }
                // Shows the list and hides the loader, empty message and add icon, then notifies
                // the adapter last, once the list is fully rebuilt.
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                if (rlMainView.getVisibility() == View.GONE) {
                    rlMainView.setVisibility(View.VISIBLE);
                }
                if (listView.getVisibility() == View.GONE)
                    listView.setVisibility(View.VISIBLE);
                if (defaultText.getVisibility() == View.VISIBLE) {
                    defaultText.setVisibility(View.GONE);
                }
                if (addIcon.getVisibility() == View.VISIBLE) {
                    addIcon.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                adapter.notifyDataSetChanged();

            } else {
                // An empty bookmark list shows the add icon and a message built from the tab
                // label, and stops the spinner and loader.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (addIcon.getVisibility() == View.GONE) {
                    addIcon.setVisibility(View.VISIBLE);
                }
                if (defaultText.getVisibility() == View.GONE) {
                    defaultText.setVisibility(View.VISIBLE);
                }
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                defaultText.setText("You have not bookmarked any " + dynamicTabName + " yet");
                defaultText.setTextColor(defaultText.getResources().getColor(R.color.colorPrimary));

            }

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5554 is handled; its result extras carry a "request_sent" flag, and
        // true reloads through onRefresh. Other codes are ignored.
        switch (requestCode) {
            case 5554:
                Bundle extra = data.getExtras();
                boolean isRequestSent = extra.getBoolean("request_sent");
                if (isRequestSent) {
                    onRefresh();
                }
                break;
        }

    }

    /**
     * Stops the spinner, hides the loader and shows "No Data Found"; the list and add icon keep
     * their current visibility.
     */
    public void noItemView() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (defaultText.getVisibility() == View.GONE) {
            defaultText.setVisibility(View.VISIBLE);
        }
        if (ll_loader.getVisibility() == View.VISIBLE) {
            ll_loader.setVisibility(View.GONE);
        }
        defaultText.setText("No Data Found");
    }

}
