/*
 * Shows an event's speakers in a paged, pull-to-refresh list and opens a card screen for the
 * speaker the user taps. onCreate wires up the views and calls loadData, which builds the speakers
 * URL for the current page and passes it to getData. getData parses the Volley response with Gson
 * and hands it to handlePostsList, which turns each speaker into a SpeakerAndVisitorModel, adds it
 * to the adapter and re-sorts the list by name. Scrolling to the end while idle raises page and
 * repeats the load, while onRefresh resets page to 1 and clears the adapter first. The requestSent
 * flag, set from VBCard's result, makes back and up navigation report result code 5557 to the
 * caller.
 */
package com.activity.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.model.Agenda;
import com.model.ResourceModelSpeaker;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CircleTransform;
import com.utils.Datepicker;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh, scroll and item-click listener, so the list and swipe layout
 * call straight back into the methods below.
 */
public class Speaker extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout odashAccount;
    private TextView tv_default, headingForOrganiser, contentForOrganiser, account;
    private String tabName;

    private ProgressDialog loadingBar;
    private User user;
    private ListView listView;
    private SpeakerListAdapter adapter;
    private Boolean isStarted = false, isVisible = false;
    private ImageView addIcon;
    private List<SpeakerAndVisitorModel> speakerAndVisitorModelList = new ArrayList<>();
    private String apiUrl, header, apiUrlWithQes, apiUrlWoutQues, eventStatusMsg;
    private LinearLayout ll_loader, ll_button;
    private View loading_footer_view, no_data_footer_view;
    private TextView no_data_footer_txt;
    private View v_conProbelm, blank_adsView;
    private int eventStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String url;
    private Toolbar toolbar;
    private Button actionForOrganiser;
    String responseBody;
    ResourceModelSpeaker resourceModel;
    /**
     * Holds only the speakers of the most recent response, because handlePostsList overwrites it
     * on each page.
     */
    List<ResourceModelSpeaker.Data.Speaker> speakers;
    private Gson gson;

    //fields required for scroll listener
    private int currentScrollState;
    /**
     * Set to true once a page has been shown and cleared when the next page request starts, so
     * repeated idle scroll events cannot queue a second load before the first page arrives.
     */
    private boolean onScroll;
    /**
     * One-based page number sent in the request URL; paging raises it and onRefresh resets it to
     * 1.
     */
    int page = 1;
    /**
     * loadMore is true when the last visible row reaches the end of the list, and false after a
     * network error; isScrollCompleted reads it to decide between loading more and showing the
     * no-more footer.
     */
    private boolean loadMore, asynIsRunning = false;
    private BaseFragment baseFragment;
    private PublisherAdView publisherAdView;

    /**
     * Becomes true when VBCard reports that a request was sent, and stays true for the rest of
     * this screen's life.
     */
    boolean requestSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakers);
        gson = new Gson();
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Any link in this chain may be missing, so a failure is caught and leaves tabName null,
        // which the blank check below replaces with "Speakers".
        try {
            tabName = AppController.getInstance().getEventModel().getTabName().getSpeakerTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringChecker.isBlank(tabName)) {
            tabName = "Speakers";
        }
        toolbar.setTitle(tabName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed so the up arrow also passes result 5557 back when a
                // request was sent from a speaker card.
                if(requestSent){
                    setResult(5557);
                }
                finish();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tv_default = (TextView) findViewById(R.id.defualt_message);
        headingForOrganiser = (TextView) findViewById(R.id.heading_for_organiser);
        contentForOrganiser = (TextView) findViewById(R.id.content_for_organiser);
        actionForOrganiser = (Button) findViewById(R.id.action_for_organiser);
        blank_adsView = findViewById(R.id.blank_screen_ads);
        publisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        addIcon = (ImageView) findViewById(R.id.add_icon_plus);
        account = (TextView) findViewById(R.id.account);

        baseFragment = new BaseFragment();
        baseFragment.setView(blank_adsView, Speaker.this);

        odashAccount = (LinearLayout) findViewById(R.id.odash_account);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        // The URL suffix and User-Agent are read once here; loadData appends apiUrlWoutQues right
        // after the page parameter, and getData sends header on each request.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        swipeRefreshLayout.setOnRefreshListener(this);
        v_conProbelm = findViewById(R.id.con_problem_view);
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v_conProbelm.getVisibility() == View.VISIBLE) {
                    v_conProbelm.setVisibility(View.GONE);
                }

                retry();
            }
        });
        ll_button = (LinearLayout) findViewById(R.id.button_);
        listView = (ListView) findViewById(R.id.speaker_and_visitor_list);
        ll_loader = (LinearLayout) findViewById(R.id.loading_bar_inspeaker);
        loading_footer_view = View.inflate(Speaker.this, R.layout.view_footerloading, null);
        loadingBar = new ProgressDialog(Speaker.this);
        loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingBar.setCanceledOnTouchOutside(false);
        loadingBar.setCancelable(false);
        no_data_footer_view = View.inflate(Speaker.this, R.layout.view_footernodata, null);
        no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);

        // The loading footer is added before setAdapter, which older Android versions require for
        // footer views; it is the spinner row shown during the first load.
        listView.addFooterView(loading_footer_view);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter = new SpeakerListAdapter(this, R.layout.speakers_row, false, "speaker");
        listView.setAdapter(adapter);
        page = 1;

        // loadData also stores the saved user, which the organiser button handler below reads when
        // clicked.
        loadData();
        //Internet connection problem
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v_conProbelm.getVisibility() == View.VISIBLE) {
                    v_conProbelm.setVisibility(View.GONE);
                }

                retry();
            }
        });


        actionForOrganiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subscription equal to "basic" picks the first address and any other value
                // picks the second.
                if (user.getOdashSubscription().equals("basic"))
                    url = "https://login.example/plans";
                else
                    url = "https://login.example/login";

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Chrome is tried first; if starting it throws, the package restriction is cleared
                // and the same intent is sent again so any browser can open the link.
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    intent.setPackage(null);
                    startActivity(intent);
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadData() {
        // The saved user is read again on each load, so a changed event or user ID takes effect on
        // the next page or refresh.
        user = AppController.getInstance().getSavedUser();

        // The URL carries event id, a max of 500, the current page, the suffix, and fixed
        // published, agenda, edition and user parameters. For example, with page 2 it contains
        // "&max=500&page=2" followed by the suffix.
        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER+"index.php/v1/event/speakers/"
                + getString(R.string.api_key)+"?id="+ user.getEvent_id() + "&max=500" + "&page=" + page +apiUrlWoutQues
                +"&published=1"+ "&include=agenda"+"&edition=current"
                +"&user="+user.getUserID();

        AppLog.i("URL==>" + apiUrl);

        if (ConnectionProvider.isConnectingToInternet(Speaker.this)) {
            try {
                // When online, any cached copy of this exact URL is dropped before the request.
                // When offline, the cache entry is left in place and the same request is made
                // anyway.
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


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The total count includes the footer row. For example, first 10, visible 5 and total 15
        // give lastItem 15, which equals the total, so loadMore becomes true.
        int lastItem = firstVisibleItem + visibleItemCount;
        AppLog.i("last item==>" + String.valueOf(lastItem));
        if (lastItem == totalItemCount) {
            loadMore = true;
        } else {
            loadMore = false;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The state is stored so isScrollCompleted acts only when scrolling has come to rest.
        this.currentScrollState = scrollState;

        isScrollCompleted();
    }

    private void isScrollCompleted() {
        // Paging is only considered once the adapter holds at least StringUtils.MAX_RESULT rows; a
        // shorter list is treated as complete.
        if (adapter.getCount() >= StringUtils.MAX_RESULT) {
            if (!asynIsRunning) {
                if (this.currentScrollState == SCROLL_STATE_IDLE) {
                    if (loadMore && onScroll) {
                        // The no-data footer is removed first, and the loading footer is added
                        // only when no footer is left, so at most one of the two is attached.
                        listView.removeFooterView(no_data_footer_view);
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(loading_footer_view);
                        }
                        if (ConnectionProvider.isConnectingToInternet(Speaker.this)) {
                            // onScroll is cleared before the request, and handlePostsList sets it
                            // back, which blocks further page loads until this page is shown.
                            page = page + 1;
                            onScroll=false;
                            loadData();
                        } else {
                            listView.removeFooterView(loading_footer_view);
                            Toast.makeText(this, "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached when the end was not hit or the previous page is still pending;
                        // the loading footer is swapped for the "No More Result" footer.
                        listView.removeFooterView(loading_footer_view);
                        if (listView.getFooterViewsCount() == 0) {
                            no_data_footer_txt.setText("No More Result");
                            listView.addFooterView(no_data_footer_view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes one parsed page, copies each speaker into a list model on the UI thread, adds it to
     * the adapter, then re-sorts and redraws. It appends without clearing, so a refresh depends on
     * onRefresh having cleared the adapter first.
     */
    public void handlePostsList(ResourceModelSpeaker resourceModel) {
        this.resourceModel = resourceModel;
        speakers = this.resourceModel.data.speakers;

        // A present next page sets loadMore, but the next onScroll call recomputes it from the
        // list position.
        if (this.resourceModel.data.stats.nextPage != null) {
            loadMore = true;
        }

        if (speakers != null) {
            // Adapter and view changes must happen on the main thread, so the conversion and all
            // view updates run inside this Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ResourceModelSpeaker.Data.Speaker speaker : speakers) {
                        SpeakerAndVisitorModel speakerAndVisitorModel = new SpeakerAndVisitorModel();
                        List<Agenda> list = new ArrayList<>();
                        speakerAndVisitorModel.setName(speaker.name);
                        // Each optional field is read in its own try block, so a missing nested
                        // object such as location only leaves that field unset instead of dropping
                        // the whole speaker.
                        try {
                            String title = speaker.title;
                            speakerAndVisitorModel.setDesignation(title);
                            speakerAndVisitorModel.setTitle(title);
                        } catch (Exception e) {
                        }

                        try {
                            String country = speaker.location.countryName;
                            if (country != null)
                                speakerAndVisitorModel.setCountry(country);

                        } catch (Exception e) {
                        }

                        try {
                            String city = speaker.location.cityName;
                            speakerAndVisitorModel.setCity(city);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            String about = speaker.about;
                            if (about != null)
                                speakerAndVisitorModel.setSummary(about);
                        } catch (Exception e) {
                        }


                        try {
                            String linkedinUrl = speaker.linkedinProfile;
                            if (linkedinUrl != null && !linkedinUrl.isEmpty())
                                speakerAndVisitorModel.setLinkedinUrl(linkedinUrl);
                        } catch (Exception e) {
                        }

                        try {
                            String profile_img = speaker.profilePicture;
                            if (profile_img != null) {
                                speakerAndVisitorModel.setImg_url(profile_img);
                            }
                        } catch (Exception e) {
                        }


                        // ID, website, Facebook profile and follow state are copied as they are,
                        // with no null checks.
                        speakerAndVisitorModel.setUserID(speaker.ID);

                        speakerAndVisitorModel.setCompany(speaker.website);

                        speakerAndVisitorModel.setFbUrl(speaker.facebookProfile);

                        speakerAndVisitorModel.setConnectStatus(speaker.isFollowing);

                        // A speaker with an empty agenda list gets no agenda set on its model at
                        // all, not an empty list.
                        if (speaker.agenda.size() > 0) {
                            for (int i = 0; i < speaker.agenda.size(); i++) {
                                Agenda agenda = new Agenda();
                                agenda.setAgendaID(speaker.agenda.get(i).id);
                                agenda.setDes(speaker.agenda.get(i).description);
                                agenda.setColor(speaker.agenda.get(i).color);
                                // Datepicker turns the raw start and end values into display
                                // times, a simple date and the day, date and month parts used
                                // below.
                                Datepicker datepicker = new Datepicker(speaker.agenda.get(i).startTime, speaker.agenda.get(i).endTime, "time");
                                agenda.setStartTime(datepicker.startTime);
                                agenda.setDateSimple(datepicker.getDateSimpe());
                                agenda.setEndTime(datepicker.endTime);
                                agenda.setTitle(speaker.agenda.get(i).title);
                                agenda.setType(speaker.agenda.get(i).type);
                                agenda.setHall(speaker.agenda.get(i).hall);
                                // Builds the label as day, comma, space, date, space and month.
                                agenda.setDate(datepicker.getEventStartDay() + ", " + datepicker.getEventStartDate() + " " + datepicker.getEventStartMonth());
                                list.add(agenda);
                            }

                            speakerAndVisitorModel.setAgenda(list);
                        }

                        adapter.add(speakerAndVisitorModel);

                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Re-enables paging now that this page is visible, and drops the spinner
                    // footer and full-screen loader.
                    onScroll=true;
                    listView.removeFooterView(loading_footer_view);
                    ll_loader.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    //sort list in ascending order
                    adapter.sort(new Comparator<SpeakerAndVisitorModel>() {
                        @Override
                        public int compare(SpeakerAndVisitorModel itemA, SpeakerAndVisitorModel itemB) {
                            // blank names go last
                            if (StringChecker.isBlank(itemA.getName()) || StringChecker.isBlank(itemB.getName())) {
                                // Two blank names compare as equal, and a blank against a
                                // non-blank returns Boolean.compare(true, false) = 1, so the blank
                                // one sorts after. Two non-blank names fall through to a
                                // case-insensitive compare, so "anna" sorts before "Bob".
                                return Boolean.compare(StringChecker.isBlank(itemA.getName()), StringChecker.isBlank(itemB.getName()));
                            }
                            return itemA.getName().compareToIgnoreCase(itemB.getName());
                        }
                    });

                    // The whole adapter is re-sorted after each page, so rows from a later page
                    // can move in among earlier ones.
                    adapter.notifyDataSetChanged();

                    // An empty adapter after a response hands over to baseFragment, which shows
                    // its blank screen for this tab name.
                    if (adapter.getCount() == 0) {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        baseFragment.showView(tabName);

                    }
                }
            });
        }
    }

    /**
     * Swaps the loader for the connection-problem view, whose click handler calls retry.
     */
    public void failedLoadingPosts() {
        if (ll_loader.getVisibility() == View.VISIBLE) {
            ll_loader.setVisibility(View.GONE);
        }

        if (v_conProbelm.getVisibility() == View.GONE) {
            v_conProbelm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Online, it hides the problem view, shows the loader and reloads the current page. Offline,
     * it shows the problem view only when the list is empty, and otherwise just stops the refresh
     * spinner.
     */
    public void retry() {

        if (ConnectionProvider.isConnectingToInternet(Speaker.this)) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }

            loadData();

        } else if (listView.getCount() == 1) {
            // With one footer attached, a count of 1 means no speaker rows are present, so the
            // full problem screen replaces the empty list.
            failedLoadingPosts();
        } else if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isStarted && isVisible) {

        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The screen view is logged under the package name joined to "Speakers" each time the
        // activity resumes.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Speakers");
        super.onResume();
    }

    private void showMore(SpeakerAndVisitorModel speaker) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_speaker_more, null);
        TextView tv_name = (TextView) layout.findViewById(R.id.name),
                tv_des = (TextView) layout.findViewById(R.id.designation),
                tv_summary = (TextView) layout.findViewById(R.id.tv_summary),
                location = (TextView) layout.findViewById(R.id.location);

        ImageView profile = (ImageView) layout.findViewById(R.id.profile_pic);
        Picasso
                .with(this)
                .load(speaker.getImg_url())
                .resize(100, 100)
                .transform(new CircleTransform())
                .into(profile);
        tv_name.setText(speaker.getName());
        final TextView btn_dismiss = (TextView) layout.findViewById(R.id.btn_dismiss);
        final ImageView linkedin = (ImageView) layout.findViewById(R.id.iv_linkedin);
        if (speaker.getLinkedinUrl() != null) {
            linkedin.setVisibility(View.VISIBLE);
            linkedin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(speaker.getLinkedinUrl()));
                    startActivity(browserIntent);
                }
            });
        } else {
            linkedin.setVisibility(View.GONE);
        }
        if (speaker.getDesignation() != null) {
            tv_des.setText(speaker.getDesignation());
        }
        if (speaker.getSummary() != null) {
            tv_summary.setText(speaker.getSummary());
        }
        if (speaker.getLocation() != null) {
            location.setText(speaker.getLocation());
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(layout);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the footer-aware adapter, so positions map straight to
        // speaker models.
        SpeakerAndVisitorModel speakerAndVisitorModel = (SpeakerAndVisitorModel) parent.getItemAtPosition(position);
        Intent intent = new Intent(Speaker.this, VBCard.class);
        intent.putExtra("listData", speakerAndVisitorModel);
        intent.putExtra("activity", "speaker_list");
        intent.putExtra("position", position);
        // The card is started with request code 5557, and onActivityResult reads the request_sent
        // extra from its result.
        startActivityForResult(intent, 5557);
    }

    private void getData(String apiUrl) {
        // Sends a CacheRequest with a 0 argument and handles the body and the errors in the two
        // listeners below; the User-Agent header comes from getHeaders.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, apiUrl,
                0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset from the response headers; an unknown
                    // charset ends in the catch below and nothing is shown.
                    responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    try {
                        JSONObject jsonResponse = new JSONObject(responseBody);
                        // Only the status code is checked here. A JSON parse error is logged and
                        // processing goes on to the Gson parse below.
                        boolean status = jsonResponse.getJSONObject("status").getString("code").equals("0");

                        // a status code of "0" leaves the list untouched and ends the loading
                        if (status) {
                            ll_loader.setVisibility(View.GONE);
                            listView.removeFooterView(loading_footer_view);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The full body is parsed a second time into the typed model, and
                    // asynIsRunning is cleared after the list update has been posted.
                    ResourceModelSpeaker model = gson.fromJson(responseBody, ResourceModelSpeaker.class);
                    AppLog.d("speaker=>" + gson.toJson(model));
                    handlePostsList(model);
                    asynIsRunning = false;


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // loadMore is cleared so a later idle scroll shows the no-more footer instead of
                // requesting again.
                loadMore = false;

                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                BaseActivity baseActivity = new BaseActivity();
                baseActivity.getMessage(error);
                // Offline with no speaker rows, the problem view is shown. Online, only the
                // spinner footer and refresh indicator are cleared, and rows already loaded are
                // kept.
                if (!ConnectionProvider.isConnectingToInternet(Speaker.this)) {
                    if (listView.getCount() == 1) {
                        failedLoadingPosts();
                    }
                } else {
                    listView.removeFooterView(loading_footer_view);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The only header sent is User-Agent, set from the value read in onCreate.
                Map<String, String> headers = new HashMap<>();

                AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", header);
                return headers;

            }
        };
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    @Override
    public void onRefresh() {
        // A refresh starts from page 1 with an emptied adapter and hides the list until
        // handlePostsList shows it again; offline, it only stops the spinner.
        if (ConnectionProvider.isConnectingToInternet(Speaker.this)) {
            page = 1;
            adapter.clear();
            adapter.notifyDataSetChanged();
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
            loadData();

        } else if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only result code 5557 is handled; when request_sent is true, the result is forwarded to
        // this activity's caller and the list is reloaded so follow states update.
        if(resultCode==5557){
            requestSent = data.getExtras().getBoolean("request_sent");
            if(requestSent) {
                setResult(5557);
                //to refresh list
                onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Forwards result 5557 before the default back handling finishes the activity, so the
        // caller learns a request was sent.
        if(requestSent){
            setResult(5557);
        }
        super.onBackPressed();
    }
}
