/*
 * Fetches the signed-in user's bookmarks from a remote API through the app's shared Volley queue
 * and shows the bookmarked speakers as a name-sorted list. onCreateView binds the views, reads the
 * tab name, installs the adapter and calls loadData. Swipe-to-refresh and a matching result from
 * the detail screen run that same path again. loadData builds the URL and, when online, drops the
 * queue's cached entry for it before getData sends the request. The success listener parses the
 * JSON with Gson into ResMyFavrourite, and handleData turns each speaker entry into a
 * SpeakerAndVisitorModel row; tapping a row opens VBCard with that model.
 */
package com.activity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.VBCard;
import com.adapter.SpeakerListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResMyFavrourite;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.List;

/*
Displays all the speakers which are bookmarked by the user.
 */

public class SpeakerFavourite extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private View view;
    private User user;

    // Views
    private ListView speakerFavlist;
    private TextView defaultText;
    private LinearLayout ll_loader;
    private RelativeLayout mainView;
    private View networkError;
    private ImageView addIcon;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Lower-cased tab label, inserted into the empty-list messages, so "Speakers" shows as
     * "speakers".
     */
    private String dynamicTabName;

    private SpeakerListAdapter speakerListAdapter;
    private Gson gson;

    private String apiUrl;
    /**
     * Raw text and response of the most recent successful request, overwritten on each success.
     */
    String responseBody;
    NetworkResponse networkResponse;
    private Boolean isStarted = false;
    private Boolean isVisible = false;


    public SpeakerFavourite() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.speakers, container, false);

        // Views

        speakerFavlist = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
        mainView = (RelativeLayout) view.findViewById(R.id.main_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        defaultText = (TextView) view.findViewById(R.id.defualt_message);
        networkError = view.findViewById(R.id.con_problem_view);

        // loadData dereferences this user to build the URL, so a saved user must exist before the
        // view is created.
        user = AppController.getInstance().getSavedUser();

        ll_loader = (LinearLayout) view.findViewById(R.id.loading_bar_inspeaker);
        speakerFavlist = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
        speakerFavlist.setOnItemClickListener(this);
        // When arguments are present they must carry a "tabName" string, because a missing key
        // gives null and toLowerCase would then throw; without arguments the label falls back to
        // "exhibitors".
        if (getArguments() != null) {
            dynamicTabName = getArguments().getString("tabName").toLowerCase();
        } else {
            dynamicTabName = "Exhibitors".toLowerCase();
        }
        addIcon = (ImageView) view.findViewById(R.id.add_icon);
        speakerListAdapter = new SpeakerListAdapter(getActivity(), R.layout.speakers_row, false, "myFavourite");
        speakerFavlist.setAdapter(speakerListAdapter);
        // Loading starts here, after every view is bound, because the response callbacks touch the
        // refresh layout, loader, list and message views.
        loadData();
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Online, the adapter is emptied at once so stale rows vanish while the reload runs;
        // offline, only the spinner is stopped and the current rows stay.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            speakerListAdapter.clear();
            speakerListAdapter.notifyDataSetChanged();
            loadData();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }


    /*
           method to load data in the view
      */
    private void loadData() {
        // Whatever this call returns is appended unchanged to the end of the query string.
        String qString = AppController.getInstance().withoutQuestion("abc");

        // The same string serves as the request URL and as the cache key, so the eviction below
        // matches the entry this request would use.
        apiUrl ="https://api.eventhub.example/index.php/v1/user/bookmarks/" + getString(R.string.api_key) + "?id=" + user.getUserID() +"&event=" + user.getEvent_id() +    "&include=agenda,exhibitors,speakers&edition=current"+qString;

        // Both branches fetch; the only difference is that an online load first removes the stored
        // entry for this URL, while an offline load leaves any stored entry in place for the queue
        // to use.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
            }
            getData();
        } else {
            getData();
        }
    }

    private void getData() {

        // apiUrl is always set by loadData before this runs, so the guard only skips a blank URL.
        if (StringChecker.isNotBlank(apiUrl)) {

            // The third argument is 5 * 60 * 1000 = 300000, five minutes expressed in
            // milliseconds.
            CacheRequest request = new CacheRequest(Request.Method.GET, apiUrl, 5 * 60 * 1000L, new Response.Listener<NetworkResponse>() {

                @Override
                public void onResponse(NetworkResponse response) {
                    if (response != null) {
                        networkResponse = response;
                        try {
                            // Bytes are decoded with the charset named in the response headers;
                            // Volley's parser falls back to ISO-8859-1 when none is given. An
                            // encoding failure only prints the trace, leaving the list and loader
                            // as they were.
                            responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            gson = new Gson();
                            ResMyFavrourite responseFromJson = gson.fromJson(responseBody, ResMyFavrourite.class);
                            // Gson can yield null for an empty body, which handleData tolerates.
                            handleData(responseFromJson);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }


                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // The branch below depends on this exact message text; "No Internet
                    // connection." reveals the connection-problem view, and any other message
                    // becomes a toast.
                    String errorMessage = new BaseActivity().getMessage(error);
                    swipeRefreshLayout.setRefreshing(false);
                    ll_loader.setVisibility(View.GONE);

                    if (errorMessage.equals("No Internet connection.")) {

                        if (networkError.getVisibility() == View.GONE) {
                            networkError.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // The toast uses the application context rather than the fragment's.
                        Toast.makeText(AppController.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    }


                }
            });

            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /*

       method to handle the data

     */
    private void handleData(ResMyFavrourite modelClass) {

        // A null model or null data leaves the screen untouched, including a running spinner; when
        // data is present its speakers list must be non-null, since size() is called on it.
        if (modelClass != null && modelClass.data != null) {
            List<ResMyFavrourite.Data.SpeakersFav> modelClassSpeakersList = modelClass.data.speakers;

            // Clearing before refilling keeps a repeated load from duplicating rows.
            if (speakerListAdapter.getCount() > 0) {
                speakerListAdapter.clear();
            }

            if (modelClassSpeakersList.size() != 0) {

                for (ResMyFavrourite.Data.SpeakersFav speakersFav : modelClassSpeakersList) {

                    SpeakerAndVisitorModel model= new SpeakerAndVisitorModel();
                    model.setName(speakersFav.name);

                    // Each optional field is read inside its own try, so an entry with a null
                    // location skips only the location lookup instead of aborting the whole list.
                    try{
                        String tempDesignation= speakersFav.title;
                        model.setDesignation(tempDesignation);
                        model.setTitle(tempDesignation);
                    }catch (Exception e){}

                    try{
                        String tempLocation= speakersFav.location.countryNmae;
                        if(tempLocation!=null) model.setLocation(tempLocation);
                    }catch (Exception e){}

                    try{
                        String profilePicture= speakersFav.profilePicture;
                        if(profilePicture!=null) model.setImg_url(profilePicture);
                    }catch (Exception e){}
                    // City and country are copied only when the entry has a location object.
                    if (speakersFav.location != null) {
                        model.setCity(speakersFav.location.cityName);
                        model.setCountry(speakersFav.location.countryNmae);
                    }
                    model.setTitle(speakersFav.title);
                    model.setUserID(speakersFav.id);
                    model.setFbUrl(speakersFav.facebookProfile);
                    model.setLinkedinUrl(speakersFav.linkedinProfile);
                    model.setSummary(speakersFav.about);
                    model.setConnectStatus("1");
                    speakerListAdapter.add(model);
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                ll_loader.setVisibility(View.GONE);
                speakerFavlist.setVisibility(View.VISIBLE);
                defaultText.setVisibility(View.GONE);
                addIcon.setVisibility(View.GONE);

                // sorting the list
                speakerListAdapter.sort(new Comparator<SpeakerAndVisitorModel>() {


                    public int compare(SpeakerAndVisitorModel speakerAndVisitorModel, SpeakerAndVisitorModel t1) {
                        return speakerAndVisitorModel.getName().compareToIgnoreCase(t1.getName());
                    }
                });

                //updating list
                speakerListAdapter.notifyDataSetChanged();

                if (speakerListAdapter.getCount() == 0) {
                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }
                    defaultText.setVisibility(View.VISIBLE);
                    defaultText.setText("Not following " + dynamicTabName);
                }

            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                addIcon.setVisibility(View.VISIBLE);
                defaultText.setVisibility(View.VISIBLE);

                defaultText.setText("You have not bookmarked any " + dynamicTabName + " yet");
                defaultText.setTextColor(defaultText.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view1, int i, long l) {
        // The item comes from the adapter after sorting, so the position matches what is on
        // screen; the model is sent as an extra, which requires it to be Serializable or
        // Parcelable.
        SpeakerAndVisitorModel obj = (SpeakerAndVisitorModel) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(getContext(), VBCard.class);
        intent.putExtra("listData", obj);
        intent.putExtra("activity", "speaker_list");
        intent.putExtra("position", i);
        startActivityForResult(intent, 5557);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh is triggered by the result code, not the request code, so the detail screen
        // must finish with result code 5557 for the list to reload.
        if (resultCode == 5557) {
            onRefresh();
        }
    }

}
