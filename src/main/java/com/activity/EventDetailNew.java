/*
 * Renders the home screen of one event inside MainActivity. After an optional countdown splash it
 * fetches the event detail JSON, parses it with Gson, and sends users who lack a profile or
 * attendance to the profile, registration or login screens. Everyone else has the response copied
 * into EventDetailData and EventModel, and the screen then draws dates, countdown, description,
 * agenda preview, timings, stats and sponsors. The order matters: getDetailNewApi fills
 * evDetailData, then showEventDetailView runs countDownStart, which sets eventStarted and the
 * app-wide event status, before aboutEventNew and setAgendaView read them. Check-in runs from
 * button or dialog through permission, GPS and LocationService broadcasts to attend-update
 * requests that keep been_here and atLocation in step with the server.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.Listner.RegistrationCallBack;
import com.activity.Fragment.Agenda;
import com.activity.Fragment.Badge;
import com.activity.Fragment.CompleteProfile;
import com.activity.Fragment.Login;
import com.activity.Fragment.MapActivity;
import com.activity.Fragment.Sponsors;
import com.activity.Fragment.Visitors;
import com.adapter.ViewPagerAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.NetworkImageView;
import com.baseActivity.BaseActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.AgendaTabFilter;
import com.model.BottomBarStatus;
import com.model.CoachMarkScreenData;
import com.model.EventDetailData;
import com.model.EventModel;
import com.model.FloorModel;
import com.model.OrganiserModel;
import com.model.ResModelEventDetailNew;
import com.model.SpeakerAndVisitorModel;
import com.model.SplashData;
import com.model.Sponsers;
import com.model.TabData;
import com.model.TabName;
import com.model.User;
import com.myscroll.ObservableScrollView;
import com.myscroll.ScrollViewListener;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.CoachMarksSaveddData;
import com.utils.Datepicker;
import com.utils.LocationService;
import com.utils.PermissionHandler;
import com.utils.RoundedCornerImage;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Implements the list-scroll, map-snapshot, registration and custom-scroll callbacks, though only
 * onScrollChanged and onRegistrationComplete have bodies that do anything. The fragment must be
 * hosted by MainActivity, because nearly every step casts getActivity() to it to read tab names
 * and the sponsor and agenda lists, and to hand back the EventModel, OrganiserModel and agenda
 * list it builds.
 */
public class EventDetailNew extends Fragment implements AbsListView.OnScrollListener, RegistrationCallBack, GoogleMap.SnapshotReadyCallback, ScrollViewListener {

    /**
     * Required by GoogleMap.SnapshotReadyCallback; the bitmap passed in is ignored.
     */
    @Override
    public void onSnapshotReady(Bitmap snapshot) {

    }
    /**
     * Inflated once and then reused. With setRetainInstance(true) the fragment instance survives
     * activity recreation, and onCreateView returns this same view instead of inflating it and
     * wiring the listeners again.
     */
    View rootView;
    private Toolbar toolbar;
    /**
     * Tag put on the event-detail GET in getData so that onDestroy can cancel it. The attend,
     * check-in, at-location, contacts, device and schedule-only requests are queued without a tag,
     * so onDestroy does not cancel them.
     */
    private static final String            EVENT_DETAIL_TAG              = "load event detail req";
    private static final String            EVENT_DES_TAG                 = "load event des req";
    private              ImageView         wrapperImage, badge;
    /**
     * Last parsed detail response. It starts as an empty instance created in onCreateView. When
     * Gson throws on a new body, the previous value is kept and is passed to getDetailNewApi
     * again.
     */
    private ResModelEventDetailNew dataAPI;
    /**
     * Flat view of the response, built in getDetailNewApi. It stays null until a response gets
     * past every gate there. showEventDetailView, countDownStart, showSponsors,
     * startLocationService, checkInUserApi and CheckIn all read it, so none of them may run before
     * that point.
     */
    private EventDetailData        evDetailData;
    /**
     * Model handed to MainActivity and AppController. initView replaces it with a fresh instance,
     * getDetailNewApi and aboutEventNew fill it, and setAgendaView attaches the agenda filter to
     * it.
     */
    private EventModel             evModel;
    /**
     * Saved user, read again from AppController at the start of each loadEventDetail. Most
     * branches compare its id with the fixed values 123456789 and 33779715.
     */
    private User user;
    private OrganiserModel organiserModel;
    /**
     * eventID starts as the saved user's event id and is replaced by the id the server returns.
     * queryWoutQues is the query suffix that loadEventDetail appends to the detail URL for users
     * other than 123456789.
     */
    private String eventID, facebookUrl, queryWoutQues;
    String vanueLatitude, vanueLongitude;
    private String website, aboutEventUrl;
    private String twitterUrl;
    public  Gson   gson;
    LocationService   locationService;
    /**
     * been_here becomes true once the server's check-in status or a successful checkInUserApi says
     * the user is checked in. It decides what the check-in button, the started-event dialog and
     * the location receiver do. eventStarted is set by countDownStart and nothing in this class
     * sets it back to false, so the agenda preview keeps its running-event rules for the rest of
     * the fragment's life.
     */
    private boolean             been_here  = false, eventStarted = false;
    private boolean isActiveFound = false;
    double currentLatitude = 0, currentLongitude = 0;
    /**
     * Mirror of the server's at-location flag. It is loaded from stats.atLocation, set by a
     * successful check-in and changed by atLocationChange replies. onDestroyView reads it to
     * decide whether to report the user as away.
     */
    private boolean atLocation = false;
    boolean isSubscribed;
    private ScrollView  scrollView1 = null;
    /**
     * detailPDialog and desc_progress are in-layout spinners. The render steps hide them, and
     * getDatafromEventDetail shows desc_progress again while the schedule is refetched.
     */
    private ProgressBar detailPDialog, desc_progress;
    private ProgressDialog pDialog;
    String queryWithoutUser, attendQuery;
    private TextView     eventNameSplash, eventDateSplash, eventVenueSplash, skipTime;
    private LinearLayout sponsorsLayoutSplash;
    LinearLayout skipLayout;
    private NetworkImageView sponsorOne, sponsorTwo, sponsorThree;
    private LinearLayout horizontalScrollViewImages, agendaLayout, stats_for_attendee;
    private ViewPager    sponsorsImage;
    /**
     * Splash ticks left. Starting from 6, the runnable in initView shows 5, 4, 3, 2 and 1 about
     * one second apart, and it loads the event on the tick that reaches 1. The skip button sets
     * the value to 1, so the next tick drops it to 0 and the load starts straight away.
     */
    int          skipCountdown = 6;
    private View splash_view;
    private LinearLayout sponsorsLayout;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout     llProgressbar, cntdwn, eventNameAdd, daysToGoView;
    private RelativeLayout descriptionView, llEventTitle, eventDetailMain, wentEventView, reviewEventView, visitorCtaView, placeView, dateView, rlTiming, rlStats, rlPastEdition, agendaLayoutRl;
    private LinearLayout llOrgDetail;
    private TextView tvOrgLoc, followingCount, reviewCount, attendingCount;
    private LinearLayout llMainView;
    private TextView     tv_eventName, tv_eventDate, tv_eventMonth, viewOnMap, tv_vanue_name, txtTimerDay, days_to_go, descText, atendingTxt, checkinTxt, reviewTxt, nmbrOfAttending, followingTxt;
    private ImageView visitorImage1, visitorImage2, visitorImage3, visitorImage4, visitorImage5, visitorImage6, visitorImage7;
    private ImageButton wentEvent, reviewEvent;
    String appVersion;
    private TabLayout bottom_tab;
    private TextView fullAgendaButton, agendaHeading;
    private ImageView  attendingUser, followingUser;
    private TableLayout tlTiming, tlStats, tlPastEdition;
    private TableLayout agendaTableLayout;
    private AlertDialog Profile, emailDialog;
    private EditText  enterEmail;
    /**
     * agendaTabFilter is rebuilt by every setAgendaView pass that has schedule entries and is
     * attached to evModel. bottomBarStatus records, for example, whether the response had an
     * exhibitor object.
     */
    private AgendaTabFilter agendaTabFilter;
    public BottomBarStatus bottomBarStatus;
    /**
     * Shared row parameters built once in initView. Timing and stats rows are added with them,
     * while the agenda preview builds its own local params of the same name.
     */
    private TableRow.LayoutParams tableRowParams;
    private Cursor localCursor;
    /**
     * distanceResult holds the last value from checkUserLocation. locationManager and gpsEnabled
     * are refreshed each time checkGpsConnection, showDialogToCheckin or the settings result
     * checks the GPS provider.
     */
    Double        distanceResult;
    LocationManager locationManager;
    boolean gpsEnabled;

    private View                 guide5;
    String formattedTime;
    /**
     * Scratch values written by isSessionActive for each session it classifies; only the values
     * from the latest call remain.
     */
    long   sessionStartMillis, sessionEndMillis, currentMillis;
    /**
     * The coach-mark builder and current GuideView are fields because the dismiss listener in
     * showCoachMarks retargets the same builder and rebuilds the view for each step of the tour.
     */
    private GuideView         mGuideView;
    private GuideView.Builder builder;
    private View v_conProbelm;
    /**
     * Stats strings filled in aboutEventNew. When a read throws because an object is missing, the
     * assignment is skipped, so the value from the previous response stays in place.
     */
    String exhibitorCount = null;
    String visitorCount   = null;
    String areaCount      = null;
    String speakerCount   = null;
    /**
     * schedules holds the list from the schedule-only refresh in getDatafromEventDetail.
     * agendaResponse and organiserResponse keep the raw bodies of the last schedule and contacts
     * responses.
     */
    List<ResModelEventDetailNew.Data.Schedule> schedules;
    String agendaResponse;
    String organiserResponse;
    /**
     * Set to true by getEventContact when the user's id appears in either contacts array. Nothing
     * in this class sets it back to false, so once it is true it stays true and is saved that way
     * for every later contacts response.
     */
    boolean eventContact = false;
    /**
     * Public no-argument constructor, which the framework uses when it recreates fragments.
     */
    public EventDetailNew() {
    }

    /**
     * Builds the screen once: it finds every view, wires the click handlers and calls initView,
     * which starts loading. On a later call the cached rootView is detached from the container and
     * returned, so none of this setup runs twice and the handlers from the first call stay in
     * place.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        if (rootView != null) {
            // if we already initialized a view, remove it from the parent
            container.removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.event_detail_new, container, false);
        v_conProbelm = rootView.findViewById(R.id.con_problem_view);
        eventDetailMain = (RelativeLayout) rootView.findViewById(R.id.event_detail_main);
        // Package version, later sent as a OneSignal tag and in the device-registration POST.
        appVersion = AppController.getInstance().getPackageVersion("abc");

        sponsorsImage = (ViewPager) rootView.findViewById(R.id.slideshow);
        sponsorsLayout = (LinearLayout) rootView.findViewById(R.id.slideshow_layout);

        wentEvent = (ImageButton) rootView.findViewById(R.id.went);
        agendaTableLayout = (TableLayout) rootView.findViewById(R.id.agenda_view);
        agendaLayout = (LinearLayout) rootView.findViewById(R.id.agenda_layout);
        attendingUser = (ImageView) rootView.findViewById(R.id.attending);

        atendingTxt = (TextView) rootView.findViewById(R.id.attending_txt);
        followingTxt = (TextView) rootView.findViewById(R.id.following_txt);
        followingUser = (ImageView) rootView.findViewById(R.id.following_event_img);
        agendaLayoutRl = (RelativeLayout) rootView.findViewById(R.id.rl_agenda);
        visitorCtaView = (RelativeLayout) rootView.findViewById(R.id.visitor_cta_view);
        agendaHeading = (TextView) rootView.findViewById(R.id.agenda_heading);
        badge = (ImageView)rootView.findViewById(R.id.badge);
        // The badge screen is opened only for real accounts: the fixed id 123456789 gets
        // AlertDialogController's login dialog instead. The badge view itself stays hidden unless
        // MainActivity has a badge tab name.
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.getUserID().equals("123456789")){
                    AlertDialogController.AlertDialogController(getContext(),"login");
                }else {
                    Intent intent = new Intent(getContext(), Badge.class);
                    startActivity(intent);
                }
            }
        });
        // Blink used on the on-going marker of running sessions in the agenda preview. Alpha goes
        // from 1 to 0 over 1200 ms and back, with 1000 repeats, so one start blinks for about 1001
        // × 1.2 s ≈ 20 minutes.
        blinkanimation = new AlphaAnimation(1, 0);
        blinkanimation.setDuration(1200);
        blinkanimation.setInterpolator(new LinearInterpolator());
        blinkanimation.setRepeatCount(1000);
        blinkanimation.setRepeatMode(Animation.REVERSE);
        wentEventView = (RelativeLayout) rootView.findViewById(R.id.went_event_view);
        reviewEventView = (RelativeLayout) rootView.findViewById(R.id.review_event_view);
        ImageButton shareEvent = (ImageButton) rootView.findViewById(R.id.share_event);
        checkinTxt = (TextView) rootView.findViewById(R.id.checkin_text);
        reviewTxt = (TextView) rootView.findViewById(R.id.review_text);
        TextView headerSponsers = (TextView) rootView.findViewById(R.id.headline_sponsors);
        // The sponsor heading text comes from MainActivity. The cast throws ClassCastException if
        // this fragment is ever hosted by another activity.
        String sponserText = ((MainActivity)getActivity()).sponsorTabName;
        headerSponsers.setText(sponserText);

        followingCount = (TextView) rootView.findViewById(R.id.following_count);
        reviewCount = (TextView) rootView.findViewById(R.id.review_count);
        attendingCount = (TextView) rootView.findViewById(R.id.attending_count);

        stats_for_attendee = (LinearLayout) rootView.findViewById(R.id.stats_for_attendee);
        visitorImage1 = (ImageView) rootView.findViewById(R.id.image1);
        visitorImage2 = (ImageView) rootView.findViewById(R.id.image2);
        visitorImage3 = (ImageView) rootView.findViewById(R.id.image3);
        visitorImage4 = (ImageView) rootView.findViewById(R.id.image4);
        visitorImage5 = (ImageView) rootView.findViewById(R.id.image5);
        visitorImage6 = (ImageView) rootView.findViewById(R.id.image6);
        visitorImage7 = (ImageView) rootView.findViewById(R.id.image7);
        nmbrOfAttending = (TextView) rootView.findViewById(R.id.nmbr_attendees);

        splash_view = rootView.findViewById(R.id.splash_screen);
        // The bottom tab bar belongs to the activity. It is hidden here and shown again by
        // getDetailNewApi only after the user passes the profile and attendance checks, so a user
        // being routed elsewhere never sees the tabs.
        bottom_tab = (TabLayout) getActivity().findViewById(R.id.tabBottom);
        dataAPI = new ResModelEventDetailNew();
        if(bottom_tab.getVisibility() == View.VISIBLE){
            bottom_tab.setVisibility(View.GONE);
        }
        shareEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).shareAndInvide();
            }
        });
        reviewEvent = (ImageButton) rootView.findViewById(R.id.review_event);
        // Review is allowed only after check-in. getDetailNewApi and checkInUserApi select this
        // button when the user is checked in, and countDownStart deselects it before the event, so
        // a tap on an unselected button only shows the hint toast.
        reviewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(reviewEvent.isSelected()) {
                    ((MainActivity) getActivity()).getPreviousFeedback();
                }else {
                    Toast.makeText(getContext(), "For review this event, please make sure your checkin is done", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Every snackbar in this fragment is anchored on the activity's CoordinatorLayout, not on
        // a view inside this fragment.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        wrapperImage = (ImageView) rootView.findViewById(R.id.wrapper_image);

        horizontalScrollViewImages = (LinearLayout) rootView.findViewById(R.id.horizontalScrollView);

        scrollView1 = (ScrollView) rootView.findViewById(R.id.scrollview1);
        queryWithoutUser = AppController.getInstance().withoutQuestion("abc");

        desc_progress = (ProgressBar) rootView.findViewById(R.id.des_loading);
        detailPDialog = (ProgressBar) rootView.findViewById(R.id.loadingbar_anim);
        txtTimerDay = (TextView) rootView.findViewById(R.id.txtTimerDay);
        daysToGoView = (LinearLayout) rootView.findViewById(R.id.days_to_go);
        llOrgDetail = (LinearLayout) rootView.findViewById(R.id.ll_org_detail);
        tvOrgLoc = (TextView) rootView.findViewById(R.id.tv_org_loc);
        llMainView = (LinearLayout) rootView.findViewById(R.id.ll_detail_view);
        tv_eventDate = (TextView) rootView.findViewById(R.id.event_date);
        tv_eventName = (TextView) rootView.findViewById(R.id.event_name);
        days_to_go = (TextView) rootView.findViewById(R.id.txt_TimerDay);
        viewOnMap = (TextView) rootView.findViewById(R.id.map_view);

        tv_vanue_name = (TextView) rootView.findViewById(R.id.vanue_name);
        llProgressbar = (LinearLayout) rootView.findViewById(R.id.loading_bar);
        descText = (TextView) rootView.findViewById(R.id.tv_event_des);
        tv_eventMonth = (TextView) rootView.findViewById(R.id.event_month);
        descriptionView = (RelativeLayout) rootView.findViewById(R.id.descriptionView);

        llEventTitle = (RelativeLayout) rootView.findViewById(R.id.bacground_image);

        rlTiming = (RelativeLayout) rootView.findViewById(R.id.rl_timing);
        tlTiming = (TableLayout) rootView.findViewById(R.id.tl_timing);
        rlStats = (RelativeLayout) rootView.findViewById(R.id.rl_stats);
        tlStats = (TableLayout) rootView.findViewById(R.id.tl_stats);
        rlPastEdition = (RelativeLayout) rootView.findViewById(R.id.rl_past_editions);
        tlPastEdition = (TableLayout) rootView.findViewById(R.id.tl_past_editions);
        // Shared progress dialog. loadEventDetail sets its message, and the attend, error and
        // render paths dismiss or cancel it when it is up.
        pDialog = new ProgressDialog(getContext());

        String badgeTabName = ((MainActivity)getActivity()).badgeTabName;
        if(StringChecker.isNotBlank(badgeTabName)){
            badge.setVisibility(View.VISIBLE);
        }
        fullAgendaButton = (TextView) rootView.findViewById(R.id.check_full_agenda);
        // Opens the full agenda with MainActivity's current agenda list. onActivityResult
        // refreshes the schedule when the result code that comes back is 5553.
        fullAgendaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent agendaIntent = new Intent(getActivity(), Agenda.class);
                agendaIntent.putExtra("list", (Serializable) ((MainActivity)getActivity()).getAgendaList());
                startActivityForResult(agendaIntent, 5553);
            }
        });

        // Any failure while opening the visitor list is only logged, and the screen stays as it
        // is.
        visitorCtaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent visitorIntent = new Intent(getContext(), Visitors.class);
                    visitorIntent.putExtra("tab_name", ((MainActivity)getActivity()).visitorTabName);
                    startActivity(visitorIntent);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });

        // Check-in entry point. When the user is not checked in, it shows an indefinite snackbar
        // whose OK action sends users other than 123456789 through CheckPermission, the GPS check
        // and LocationService, which can end in checkInUserApi. countDownStart disables this
        // button outside the event window, so clicks only arrive while it is enabled.
        wentEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!been_here) {
                    Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "At the event venue? Chat and meet with other attendees using check in", Snackbar.LENGTH_INDEFINITE)
                        .setAction("ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(user.getUserID().equals("123456789")){
                                    AlertDialogController.AlertDialogController(getContext(),"login");
                                }else {
                                    CheckPermission();
                                }
                            }
                        });

                    View sbView = snackbar.getView();
                    // Restyles the snackbar as a white bar with grey 13sp text by reaching into
                    // the design library's snackbar_text view.
                    sbView.setBackgroundResource(R.color.white);
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextSize(13);
                    textView.setTextColor(getResources().getColor(R.color.grey_dark));
                    snackbar.show();
                } else {
                    if(been_here){
                        Toast.makeText(getContext(), "You can't checkin before event start", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // initView has to run after every lookup above, because it reads llProgressbar,
        // desc_progress, detailPDialog and splash_view.
        initView();
        // Tapping the connection-problem panel runs the whole load again through retry.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        viewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent venueIntent = new Intent(getActivity(), MapActivity.class);
                venueIntent.putExtra("tab_name",((MainActivity)getActivity()).mapTabName);
                startActivity(venueIntent);
            }
        });
        return rootView;
    }

    /**
     * Resets the per-load models and either shows the countdown splash or loads at once. The
     * splash appears only when saved SplashData exists, its event count is exactly 1 and the
     * app_id resource is not "274"; in every other case the splash is hidden and loadEventDetail
     * runs directly. retry() calls this method again, so each retry starts with an empty
     * EventModel, OrganiserModel and BottomBarStatus.
     */
    private void initView() {
        llEventTitle.setClickable(false);
        // Row parameters with 1px margins on every side and weight 1, used later when the timing
        // and stats rows are added to their tables.
        tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        int leftMargin = 1;
        int topMargin = 1;
        int rightMargin = 1;
        int bottomMargin = 1;
        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        tableRowParams.weight = 1;
        evModel = new EventModel();
        organiserModel = new OrganiserModel();
        bottomBarStatus = new BottomBarStatus();
        SplashData splashData;
        // A failure while reading the saved splash is treated like having none, so the event loads
        // without the splash.
        try {
            splashData = AppController.getInstance().getSplashData();
        }catch (Exception e){
            e.printStackTrace();
            splashData = null;
        }
        if (splashData != null) {

            if (splashData.getEventCount() == 1 && !(getString(R.string.app_id).equals("274"))) {
                eventNameSplash = (TextView) rootView.findViewById(R.id.event_name_splash);
                eventDateSplash = (TextView) rootView.findViewById(R.id.event_date_splash);
                eventVenueSplash = (TextView) rootView.findViewById(R.id.event_venue_splash);

                skipTime = (TextView) rootView.findViewById(R.id.skip_counter);
                sponsorOne = (NetworkImageView) rootView.findViewById(R.id.sponsor_one);
                sponsorTwo = (NetworkImageView) rootView.findViewById(R.id.sponsor_two);
                sponsorThree = (NetworkImageView) rootView.findViewById(R.id.sponsor_three);

                sponsorsLayoutSplash = (LinearLayout) rootView.findViewById(R.id.sponsors_logo);
                skipLayout = (LinearLayout) rootView.findViewById(R.id.skip_ll);
                ImageView splashImage = (ImageView) rootView.findViewById(R.id.splash_logo);
                skipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipCountdown = 1;
                        skipTime.setVisibility(View.INVISIBLE);
                        skipLayout.setVisibility(View.GONE);
                    }
                });

                // Rounds the bundled event logo with corner radius 20 for the splash.
                RoundedCornerImage roundedCornerImage = new RoundedCornerImage();
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_logo);
                Bitmap bitmap = roundedCornerImage.roundCornerImage(mBitmap, 20);
                splashImage.setImageBitmap(bitmap);

                if (StringChecker.isNotBlank(splashData.getEventName())) {
                    eventNameSplash.setText(splashData.getEventName());
                }

                if (StringChecker.isNotBlank(splashData.getEventDate())) {
                    eventDateSplash.setText(splashData.getEventDate());
                }
                if (StringChecker.isNotBlank(splashData.getEventVenue())) {
                    eventVenueSplash.setText(splashData.getEventVenue());
                }
                // Sponsor logos appear only when all three saved URLs are non-blank. showSponsors
                // saves URLs only when there are more than two sponsors, and aboutEventNew saves
                // splash data without any URLs when there is no sponsor tab.
                if (StringChecker.isNotBlank(splashData.getImageUrl1()) && StringChecker.isNotBlank(splashData.getImageUrl2()) &&
                    StringChecker.isNotBlank(splashData.getImageUrl3())) {
                    sponsorOne.setImageUrl(splashData.getImageUrl1(), AppController.getInstance().getImageLoader());
                    sponsorTwo.setImageUrl(splashData.getImageUrl2(), AppController.getInstance().getImageLoader());
                    sponsorThree.setImageUrl(splashData.getImageUrl3(), AppController.getInstance().getImageLoader());
                    sponsorsLayoutSplash.setVisibility(View.VISIBLE);
                }

                // Spinners are hidden while the splash counts down, so only the splash is visible.
                if (llProgressbar.getVisibility() == View.VISIBLE) {
                    llProgressbar.setVisibility(View.GONE);
                }
                if (desc_progress.getVisibility() == View.VISIBLE) {
                    desc_progress.setVisibility(View.GONE);
                }
                if (detailPDialog.getVisibility() == View.VISIBLE) {
                    detailPDialog.setVisibility(View.GONE);
                }

                AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                if (splash_view.getVisibility() == View.GONE) {
                    splash_view.setVisibility(View.VISIBLE);
                }

                // count down the splash screen once per second, then load the event
                final Handler handler = new Handler();
                // The first tick runs after 10 ms, so the first number appears almost at once;
                // each later tick is posted 1000 ms after the one before.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        --skipCountdown;
                        skipTime.setText(getString(R.string.formatted_time, skipCountdown));

                        if (skipCountdown > 1) {
                            handler.postDelayed(this, 1000);
                        } else {
                            loadEventDetail();
                        }
                    }
                }, 10);
            } else {
                if (splash_view.getVisibility() == View.VISIBLE) {
                    splash_view.setVisibility(View.GONE);
                }
                loadEventDetail();
            }
        } else {
            if (splash_view.getVisibility() == View.VISIBLE) {
                splash_view.setVisibility(View.GONE);
            }
            loadEventDetail();
        }

    }


    /**
     * Starts a full load for the saved user. The detail URL asks for schedule, visitors, timing,
     * past editions, floor plan and sub-venues, and users other than 123456789 also send their id
     * and the query suffix. The detail request and the organiser-contacts request always go out;
     * OneSignal registration only happens when online. The splash, initView, attend success and
     * onActivityResult all call this, so each of them refetches everything.
     */
    private void loadEventDetail() {
        user = AppController.getInstance().getSavedUser();
        // Users other than 123456789 get the grey attend and follow styling; the fixed id keeps
        // the layout defaults.
        if (!user.getUserID().equals("123456789")) {
            attendingUser.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
            attendingUser.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
            atendingTxt.setTextColor(getResources().getColor(R.color.grey_medium));
            followingUser.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
            followingTxt.setTextColor(getResources().getColor(R.color.grey_medium));
        }
        queryWoutQues = AppController.getInstance().withoutQuestion("abc");
        eventID = user.getEvent_id();

        // The dialog is only configured here, not shown; later steps dismiss or cancel it if it is
        // up.
        pDialog.setMessage("Please wait.....");
        pDialog.setCancelable(false);

        if (user.getUserID().equals("123456789")) {
            aboutEventUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key)+ "?id=" + eventID +
                "&include=schedule,visitors,timing,pastEditions,floorPlan,subVenues,schedule";

        } else {

            aboutEventUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key)+ "?id=" + eventID +
                "&include=schedule,visitors,timing,pastEditions,floorPlan,subVenues,schedule&user=" + user.getUserID()+queryWoutQues;
        }

        // When online, the cached copy of this URL is removed first, so the response reflects the
        // current attend and check-in state. Offline, the request is still sent, and the error
        // listener decides whether to show the connection panel.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(aboutEventUrl);
                if (entry != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(aboutEventUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            getData();
            // A OneSignal registration failure is logged and does not stop the load.
            try{
                oneSignalTagAndDeviceAdd(user.getUserID());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            getData();
        }
        // The organiser contacts load alongside the detail request, and their responses can arrive
        // in either order.
        loadOrganiserData();
    }
    /**
     * Set on every successful detail response. The error listener shows the full
     * connection-problem panel only when the device is offline and no detail response has arrived
     * during this fragment's life.
     */
    NetworkResponse lastNetworkResponse;
    /**
     * Sends the detail GET. On success the body is decoded with the charset from the response
     * headers, parsed with Gson, checked for status code 0 and passed to getDetailNewApi. On error
     * it cancels the dialog, then shows either the connection panel or, for a timeout, a retry
     * snackbar; other errors show nothing.
     */
    private void getData() {
        CacheRequest about_event_request = new CacheRequest(Request.Method.GET, aboutEventUrl,0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String jsonData = null;
                try {
                    lastNetworkResponse = response;
                    jsonData =
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A blank body, or one that failed to decode, is ignored and leaves the loading
                // views as they are.
                if (StringChecker.isNotBlank(jsonData)){
                    gson = new Gson();
                        // On malformed JSON the previous dataAPI is kept, so getDetailNewApi
                        // renders the last response that parsed rather than the new one.
                        try {
                            dataAPI = gson.fromJson(jsonData, ResModelEventDetailNew.class);
                        }catch (JsonSyntaxException exception){
                            exception.printStackTrace();
                        }

                        // Status code 0 means the server does not permit this app: a toast appears
                        // and nothing is rendered. A response without a status object throws here;
                        // the catch logs it and rendering carries on.
                        try {
                            if (dataAPI.status.code == 0) {
                                Toast.makeText(getContext(), "Not permitted for this app", Toast.LENGTH_SHORT)
                                    .show();
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        getDetailNewApi(dataAPI);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                // The timeout case is matched by the exact message text from
                // BaseActivity.getMessage, so a change to that text means timeouts no longer offer
                // the retry snackbar.
                String errorMsg = new BaseActivity().getMessage(error);
                if(!ConnectionProvider.isConnectingToInternet(getContext()) && lastNetworkResponse == null){
                    showConnectinoProblem();
                } else if(errorMsg.equals("Connection time out.Please try again.")){
                    Snackbar.make(coordinatorLayout,errorMsg,Snackbar.LENGTH_LONG)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retry();
                            }
                        }).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));

                return headers;
            }
        };
        // Arguments are the initial timeout (0 ms), the number of retries (1) and the backoff
        // multiplier (1), in DefaultRetryPolicy's order.
        about_event_request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        AppController.getInstance().addToRequestQueue(about_event_request, EVENT_DETAIL_TAG);
    }

    /**
     * Hides only the description spinner; the rest of the screen keeps its loading state.
     */
    private void showNoEvent() {
        desc_progress.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When MainActivity flags the agenda as changed, only the schedule is refetched, and then the
     * screen view is logged. onPause clears the flag afterwards.
     */
    @Override
    public void onResume() {
        if(((MainActivity)getActivity()).isRefreshAgenda()){
            getDatafromEventDetail();
        }
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+",Event Detail");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels only the two tagged requests; attend, check-in, at-location, contacts, device and
     * schedule-only requests carry no tag and can still complete afterwards.
     */
    @Override
    public void onDestroy() {
        AppController.getInstance().cancelPendingRequests(EVENT_DES_TAG);
        AppController.getInstance().cancelPendingRequests(EVENT_DETAIL_TAG);
        super.onDestroy();
    }

    /**
     * Handles results from the screens this fragment starts. Result code 5553 from the agenda
     * screen refreshes the schedule, separately from the chain below. Request 1121 reloads in
     * either case. 1131 from CompleteProfile reloads on RESULT_OK and otherwise finishes the
     * activity. 1013 from location settings checks GPS again and starts tracking if it is now on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5553) {
            getDatafromEventDetail();
        }
        if (requestCode == 1121) {
            if (resultCode == 0) {
                if (Profile.isShowing()) {
                    Profile.cancel();
                }
                loadEventDetail();
            } else {
                loadEventDetail();
            }
        } else if (requestCode == 1131 && resultCode == Activity.RESULT_OK) {
            loadEventDetail();
        } else if (requestCode == 1131) {
            // the profile that attending needs was not completed
            getActivity().finish();
        } else if (requestCode == 1013) {
            // locationManager was set by checkGpsConnection before it opened the settings screen
            // with request 1013.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsEnabled) {
                startLocationService();
            } else {
                Toast.makeText(getContext(), "Your device location service is OFF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With a saved user, the profile check and attend request run. Without one, the login screen
     * opens and this activity finishes.
     */
    public void registerForEvent() {
        if (user != null) {
            checkUserData();
        } else {
            Intent attendIntent = new Intent(getActivity(), Login.class);
            startActivity(attendIntent);
            getActivity().finish();
        }
    }


    /**
     * Method To Check Mandatory fields of User Fields
     **/
    private void checkUserData() {

        // Attending needs name, company, designation, city and country. With all five present, a
        // POST with action attend is sent; status 1 confirms and reloads the event, and status 0
        // with an error.invalidData array opens CompleteProfile. If any field is missing, the
        // request is skipped and CompleteProfile opens directly. Both ways use request code 1131.
        if (!StringChecker.isBlank(user.getUserName()) && !StringChecker.isBlank(user.getCompanyName()) &&
            !StringChecker.isBlank(user.getDesignation()) && !StringChecker.isBlank(user.getCityName()) &&
            !StringChecker.isBlank(user.getCountryName())) {

            attendQuery = "?Screen=Event_Detail&user_id=" + user.getUserID() + "&event_id="
                + eventID + "&action=attend&c_token=" + user.getEncodeKey();
            String eventDesAPI = "https://api.eventapp.example/index.php/v2/auth/" + attendQuery;

            Map<String, String> params = new HashMap<String, String>();
            // The user parameter joins the id and encode key as encode_<id>_<key>, the same form
            // the check-in and at-location requests use.
            params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
            params.put("key", getString(R.string.api_key));
            params.put("meinfo", "YOUR_MEINFO_KEY");
            params.put("event_id", eventID);
            params.put("action", "attend");

            params.put("attendFlag", "1");
            params.put("euser", "1");

            // source is the api_user and app_id resources joined with no separator.
            params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

            CustomRequest eventDes_request =
                new CustomRequest(Request.Method.POST, eventDesAPI, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            pDialog.dismiss();
                            AppLog.d("in on responce ==>" + response +eventID);

                            if (response != null) {
                                String status = response.optString("status");

                                if (status.equals("1")) {
                                    Snackbar.make(coordinatorLayout, "You are Attending this event", Snackbar.LENGTH_SHORT).show();
                                    // Reloading refetches the detail, so the screen is rebuilt
                                    // from the server state after the attend call.
                                    loadEventDetail();

                                } else if (status.equals("0")) {
                                    try {
                                        JSONObject errorObj = response.getJSONObject("error");
                                        // getJSONObject and getJSONArray throw when error or
                                        // invalidData is missing. CompleteProfile therefore opens
                                        // only when the server lists invalid fields; otherwise the
                                        // exception is logged and nothing else happens.
                                        JSONArray invalidData = errorObj.getJSONArray("invalidData");

                                        Intent completeProfile_intent =
                                            new Intent(getActivity(), CompleteProfile.class);
                                        startActivityForResult(completeProfile_intent, 1131);
                                        Toast.makeText(getContext(),"Please complete your profile!! \nTo attend this event you need to complete your profile",Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    BaseActivity baseActivity = new BaseActivity();
                    String message = baseActivity.getMessage(error);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));

                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(eventDes_request);
        } else {
            // No request is sent in this branch, so the dialog is dismissed here before the
            // profile screen opens.
            pDialog.dismiss();
            Intent completeProfile_intent = new Intent(getActivity(), CompleteProfile.class);
            startActivityForResult(completeProfile_intent, 1131);
        }
    }


    /**
     * Reveals the detail view and fills the header from evDetailData, which must already be set.
     * countDownStart runs before aboutEventNew so that eventStarted and the stored event status
     * are current when the agenda preview is built.
     */
    public void showEventDetailView(ResModelEventDetailNew evExhMap) {

        if (v_conProbelm.getVisibility() == View.VISIBLE) {
            v_conProbelm.setVisibility(View.GONE);
        }
        if (llProgressbar.getVisibility() == View.VISIBLE) {
            llProgressbar.setVisibility(View.GONE);
        }
        if (llMainView.getVisibility() == View.GONE) {
            llMainView.setVisibility(View.VISIBLE);
        }
        if (splash_view.getVisibility() == View.VISIBLE) {
            splash_view.setVisibility(View.GONE);
        }

        countDownStart();
        tv_eventName.setText(evDetailData.getEventName());

        // The date text depends on the span. Same start and end string: one date. Different years:
        // start day, month and year, a dash, then the end day, with the month view showing
        // eventMonth and the end year. Same year but different months: start day and month, a
        // dash, then the end day. Same month: days 3 and 5 give "3 - 5", with month and year in
        // the month view. The one-day case leaves the month view untouched.
        if (evDetailData.getEventDatefull().equals(evDetailData.getEventEndDateFull())) {
            tv_eventDate.setText(
                evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear());
        } else {
            if (!evDetailData.getEventStartYear().equals(evDetailData.getEventEndYear())) {
                tv_eventDate.setText(
                    evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData
                        .getEventStartYear() + " - " + evDetailData.getEventEndDate());
                tv_eventMonth.setText(" " + evDetailData.getEventMonth() + " " + evDetailData.getEventEndYear());
            } else {
                if (!evDetailData.getEventEndMonth().equals(evDetailData.getEventStartMonth())) {
                    tv_eventDate.setText(
                        evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " - " + evDetailData
                            .getEventEndDate());
                    tv_eventMonth.setText(" " + evDetailData.getEventMonth() + " " + evDetailData.getEventYear());
                } else {
                    tv_eventDate.setText(evDetailData.getEventStartDate() + " - " + evDetailData.getEventEndDate());
                    tv_eventMonth.setText(" " + evDetailData.getEventMonth() + " " + evDetailData.getEventYear());
                }

            }
        }

        // City and country are joined with a comma, and a city alone is shown as it is. With no
        // city the no_venue string is shown, even when a country is present.
        if (StringChecker.isNotBlank(evDetailData.getCity())) {
            if (StringChecker.isNotBlank(evDetailData.getCountry())) {
                tv_vanue_name.setText(evDetailData.getCity() + ", " + evDetailData.getCountry());
            } else {
                tv_vanue_name.setText(evDetailData.getCity());
            }
        } else {
            tv_vanue_name.setText(R.string.no_venue);
        }


        aboutEventNew(evExhMap);
    }

    /**
     * Replaces every loading and content view with the connection-problem panel, then offers a
     * retry snackbar.
     */
    private void showConnectinoProblem() {
        if (detailPDialog.getVisibility() == View.VISIBLE) {

            detailPDialog.setVisibility(View.GONE);

        }
        if (llProgressbar.getVisibility() == View.VISIBLE) {

            llProgressbar.setVisibility(View.GONE);
        }
        if (scrollView1.getVisibility() == View.VISIBLE) {
            scrollView1.setVisibility(View.GONE);
        }
        if (llMainView.getVisibility() == View.VISIBLE) {
            llMainView.setVisibility(View.GONE);
        }
        if (v_conProbelm.getVisibility() == View.GONE) {
            v_conProbelm.setVisibility(View.VISIBLE);
        }

        Snackbar.make(coordinatorLayout, "No Internet connection.",
            Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        }).show();
    }

    /**
     * Online: hides the problem panel, restores the loading bar and scroll view, and runs initView
     * again, which rebuilds the models and may show the splash again. Offline: keeps the panel
     * visible and offers another retry snackbar, so the user can keep retrying from this screen.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }

            if (llProgressbar.getVisibility() == View.GONE) {
                llProgressbar.setVisibility(View.VISIBLE);
            }

            if (scrollView1.getVisibility() == View.GONE) {
                scrollView1.setVisibility(View.VISIBLE);
            }

            initView();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
            Snackbar.make(coordinatorLayout, "No Internet connection.",
                Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            }).show();
        }
    }

    /**
     * Registration callback. The attend flag is written to this fragment's own model through
     * this.evModel, not to the parameter of the same name. A failed registration also shows a
     * snackbar.
     */
    @Override
    public void onRegistrationComplete(boolean isRegister, EventModel evModel) {
        AppLog.i("Registration CallBack EventDetail");
        if (isRegister) {
            this.evModel.setAttend(true);
        } else {
            this.evModel.setAttend(false);
            ConnectionProvider.isConnectingToInternet(getActivity());
            Snackbar.make(coordinatorLayout, "Something Wrong \n While Registering for Event",
                Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Treats the input as whole seconds since the epoch: it multiplies by 1000 to get milliseconds
     * and formats yyyy-MM-dd in the default time zone, so the day shown can change with the zone.
     * Text that is not a number throws NumberFormatException to the caller.
     */
    private String convertEpochToDate(String epochTimeStamp) {
        AppLog.i("TimeStamp" + epochTimeStamp);
        Timestamp ts = new Timestamp(Long.parseLong(epochTimeStamp) * 1000);
        Date date = new Date(ts.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Parses and formats with the same yyyy-MM-dd pattern, which normalises the text: the lenient
     * parser accepts a one-digit month or day, and the formatter writes two digits. Input that
     * cannot be parsed returns null.
     */
    private String convertDate(String date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date newDate = null;
        try {
            newDate = dateFormat.parse(date);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormat.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;

    }

    @SuppressLint("NewApi")
    public Uri getCalenderUri() {
        return Build.VERSION.SDK_INT < 8 && Build.VERSION.SDK_INT > 13
            ? Build.VERSION.SDK_INT >= 14 ? CalendarContract.Events.CONTENT_URI
            : Uri.parse("content://calendar/events") : Uri.parse("content://com.android.calendar/events");
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        scrollView1.setVisibility(ScrollView.GONE);
        scrollView1.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    public static EventDetailNew newInstance(String text) {

        Bundle b = new Bundle();
        EventDetailNew f = new EventDetailNew();
        f.setArguments(b);

        return f;
    }

    /**
     * Works out the event phase from the full start and end dates and updates the countdown, the
     * check-in and review buttons and AppController's event status. Both dates are parsed with
     * yyyy-MMMM-dd (full month name, default locale) as local midnight, and the event counts as
     * running until 24 hours after its last day begins. A parse failure is caught and logged,
     * leaving status and buttons as they were.
     */
    public void countDownStart() {
        try {
            // Set the date we're counting down to
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MMMM-dd");
            Date startDate = df.parse(evDetailData.getEventDatefull());

            long lastDayStart = df.parse(evDetailData.getEventEndDateFull()).getTime();
            // 1000 × 60 × 60 × 24 = 86,400,000 ms, one day; the product fits in an int before it
            // is widened for the addition.
            long eventEndDate = lastDayStart + 1000 * 60 * 60 * 24;
            // Countdown timer code
            long now = System.currentTimeMillis();
            long future = startDate.getTime();

            long diff = future - now;
            // Whole days, truncated. With the start 2.5 days away, diff is 216,000,000 ms and days
            // is 2, and the branch below shows "03", counting the partial day too.
            long days = diff / (24 * 60 * 60 * 1000);

            diff = diff - (days * 24 * 60 * 60 * 1000);
            // One or more whole days ahead: the count is shown, the status becomes priorToEvent,
            // and check-in and review stay disabled.
            if (days >= 1) {

                if (String.format("%02d", days).equals("00")) {
                    txtTimerDay.setText("1");
                    days_to_go.setText("Day to go");
                } else {
                    txtTimerDay.setText("" + String.format("%02d", days + 1));

                }
                AppController.getInstance().setEventStatus("priorToEvent");
                wentEvent.setSelected(false);
                wentEvent.setEnabled(false);
                reviewEvent.setSelected(false);
                reviewEvent.setEnabled(false);
            } else {
                // Less than 24 hours ahead: "Tomorrow" is shown even when the start is later the
                // same day.
                if (now < startDate.getTime()) {
                    txtTimerDay.setText("Tomorrow");
                    days_to_go.setVisibility(View.GONE);
                    AppController.getInstance().setEventStatus("priorToEvent");
                    wentEvent.setSelected(false);
                    wentEvent.setEnabled(false);
                    reviewEvent.setSelected(false);
                    reviewEvent.setEnabled(false);
                } else {

                    // Running: marks eventStarted, hides the countdown, enables check-in for a
                    // user not yet checked in, and asks about checking in through
                    // showDialogToCheckin.
                    if (now >= startDate.getTime() && now <= eventEndDate) {
                        eventStarted = true;
                        AppController.getInstance().setEventStatus("eventStarted");
                        if (daysToGoView.getVisibility() == View.VISIBLE) {
                            daysToGoView.setVisibility(View.GONE);
                        }

                        if (days_to_go.getVisibility() == View.VISIBLE) {
                            days_to_go.setVisibility(View.GONE);
                        }
                        // The map link stays visible only until the user is checked in;
                        // checkInUserApi and getDetailNewApi hide it once been_here is set.
                        if (!been_here) {
                            if (viewOnMap.getVisibility() == View.GONE) {
                                viewOnMap.setVisibility(View.VISIBLE);
                            }
                        }


                        if (txtTimerDay.getVisibility() == View.VISIBLE) {
                            txtTimerDay.setVisibility(View.GONE);
                        }
                        if (!been_here) {
                            wentEvent.setBackground(getResources().getDrawable(R.drawable.share_event_bck));
                            checkinTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                            wentEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            wentEvent.setSelected(true);
                            wentEvent.setEnabled(true);
                        }
                        showDialogToCheckin();

                    } else {
                        // After the window: the status becomes eventOver, the countdown is
                        // replaced by the next-edition text, and check-in is disabled unless the
                        // user already checked in.
                        if (daysToGoView.getVisibility() == View.VISIBLE) {
                            daysToGoView.setVisibility(View.GONE);
                        }
                        if (days_to_go.getVisibility() == View.GONE) {
                            days_to_go.setVisibility(View.VISIBLE);
                        }
                        days_to_go.setText("Next edition date will be announced soon");
                        AppController.getInstance().setEventStatus("eventOver");
                        if (txtTimerDay.getVisibility() == View.VISIBLE) {
                            txtTimerDay.setVisibility(View.GONE);
                        }
                        if (!been_here) {
                            wentEvent.setBackground(getResources().getDrawable(R.drawable.default_circle_bck));
                            wentEvent.setSelected(false);
                            wentEvent.setEnabled(false);

                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setRetainInstance(true);


        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Signs the user out by clearing the saved user, then relaunches the activity with its own
     * launch intent.
     */
    private void changeBottomTab() {
        AppController.getInstance().removeUser();
        getActivity().finish();
        startActivity(getActivity().getIntent());


    }
    /**
     * Null gives false; otherwise the whole text must match Android's Patterns.EMAIL_ADDRESS.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Sends the check-in as a POST with action updateAttend, checkIn 1 and atLocation 1 for the
     * current event. Status 1 styles check-in as done, enables review, hides the map link and sets
     * been_here and atLocation, so the location receiver then switches to at-location updates.
     * Status 0 leaves everything unchanged. A failed request, or a reply without status, shows a
     * generic toast.
     */
    public void checkInUserApi() {

        attendQuery = "?Screen=EventBasedLogin&LoginType=" +
            "RegisteredEmail&=" + user.getEmailID() + "&app_id=" + getString(R.string.app_id) + "&auth_key=" +
            getString(R.string.api_key);
        String checkInCheckOut = "https://api.eventapp.example/index.php/v2/auth/" +
            attendQuery;

        // A new dialog local to this call; it hides the shared pDialog field, so the listeners
        // below cancel this one.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait");
        pDialog.setCancelable(false);
        pDialog.setTitle("Submitting CheckIn");
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", getString(R.string.api_key));
        // The event id comes from evDetailData, so this method must not run before a response has
        // been rendered.
        params.put("event_id", evDetailData.getEventID());
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("action", "updateAttend");
        params.put("checkIn", "1");
        params.put("euser","1");
        params.put("atLocation","1");

        CustomRequest submitCheckInRequest = new CustomRequest(Request.Method.POST, checkInCheckOut,
            params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                pDialog.cancel();

                try {
                    String status = response.getString("status");
                    // Same checked-in styling as getDetailNewApi applies when the server reports a
                    // positive check-in status.
                    if (status.equals("1")) {
                        AppController.getInstance()
                            .trackEvent("Event Detail", "User checkin", user.getUserID());
                        wentEvent.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
                        wentEvent.setImageDrawable(getResources().getDrawable(R.drawable.tick_white));
                        wentEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

                        reviewEvent .setBackground(getResources().getDrawable(R.drawable.share_event_bck));
                        reviewEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        reviewTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                        checkinTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                        reviewEvent.setEnabled(true);
                        reviewEvent.setSelected(true);
                        wentEvent.setEnabled(false);
                        wentEvent.setSelected(false);
                        been_here = true;
                        if(viewOnMap.getVisibility() == View.VISIBLE){
                            viewOnMap.setVisibility(View.GONE);
                        }
                        atLocation = true;

                        Toast.makeText(getContext(),"Checked In successfully",Toast.LENGTH_SHORT).show();
                    } else if (status.equals("0")) {
                    }
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.cancel();
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));

                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(submitCheckInRequest);
    }

    /**
     * Cancels the shared dialog, opens Login with the privacy value under showLoginPage, and
     * finishes this activity, so going back does not return to the event.
     */
    private void showLoginPage(String eventPrivacy) {
        if (pDialog.isShowing()) {
            pDialog.cancel();
        }
        Intent loginIntent = new Intent(getActivity(), Login.class);

        loginIntent.putExtra("showLoginPage", eventPrivacy);
        startActivity(loginIntent);
        getActivity().finish();
    }

    /**
     * Fills the sponsor slider and strip from MainActivity's sponsor list and saves splash data
     * for the next launch. An empty list hides the section. Splash data is saved only when there
     * are more than two sponsors and takes the first three logos, which matches initView's need
     * for three non-blank URLs. Every image in the strip opens the Sponsors screen.
     */
    private void showSponsors() {

        List<Sponsers> sponsersList = ((MainActivity)getActivity()).sponsersList;

        ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), sponsersList);
        if (sponsersList.size()==0){
            sponsorsLayout.setVisibility(View.GONE);
        } else {
            if (sponsorsLayout.getVisibility() == View.GONE) {
                sponsorsLayout.setVisibility(View.VISIBLE);
            }
            sponsorsImage.setAdapter(adapter);
            SplashData splashData = new SplashData();

            // The splash prefers the short event name and falls back to the full name.
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                splashData.setEventName(evDetailData.getShortName());
            } else {
                splashData.setEventName(evDetailData.getEventName());
            }

            // Splash dates spell out both ends. Different years: start day, month and year, a
            // dash, then end day, month and year. Same year, different months: start day and
            // month, a dash, then end day, month and year. Same month: days 3 and 5 give "3 - 5"
            // followed by the end month and year.
            if (evDetailData.getEventDatefull().equals(evDetailData.getEventEndDateFull())) {
                splashData.setEventDate(
                    evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear());
            } else {
                if (!evDetailData.getEventEndYear()
                    .equals(evDetailData.getEventStartYear())) {
                    splashData.setEventDate(
                        evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData
                            .getEventStartYear() + " " + "-" + " " + evDetailData.getEventEndDate() + " " + evDetailData
                            .getEventEndMonth() + " " + evDetailData.getEventEndYear());
                } else if (!evDetailData.getEventEndMonth()
                    .equals(evDetailData.getEventStartMonth())) {
                    splashData.setEventDate(
                        evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + "-" + " " + evDetailData.getEventEndDate()
                            + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
                } else {
                    splashData.setEventDate(
                        evDetailData.getEventStartDate() + " " + "-" + " " + evDetailData.getEventEndDate() + " " + evDetailData
                            .getEventEndMonth() + " "
                            + evDetailData.getEventEndYear());
                }
            }

            splashData.setEventVenue(evDetailData.getCity() + ", " + evDetailData.getCountry());
            // initView shows the splash only when this count is exactly 1.
            splashData.setEventCount(user.getEventCount());
            if (sponsersList.size()>2) {
                splashData.setImageUrl1(sponsersList.get(0).getPic_url());
                splashData.setImageUrl2(sponsersList.get(1).getPic_url());
                splashData.setImageUrl3(sponsersList.get(2).getPic_url());
                AppController.getInstance().saveSplashData(splashData);
            }

            // One inflated row per sponsor, in list order, is added to the horizontal strip.
            // Picasso loads each logo straight into its row.
            for (int i = 0; i < sponsersList.size(); i++) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.slideshow_row,
                    horizontalScrollViewImages, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                Picasso.with(getContext()).load(sponsersList.get(i).getPic_url()).into(imageView);
                TextView name_text = (TextView) view.findViewById(R.id.sponsors_name);
                name_text.setText(sponsersList.get(i).getTitle());
                horizontalScrollViewImages.addView(view);


                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sponIntent = new Intent(getContext(), Sponsors.class);
                        sponIntent.putExtra("tab_name",((MainActivity)getActivity()).sponsorTabName);
                        startActivity(sponIntent);

                    }

                });
            }


            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The server's answer on what the user has done for this event. It is kept between calls, and
     * for the fixed id 123456789 it is never read from the response, so it keeps its earlier
     * value, which is "" on the first load.
     */
    String userAction = "";
    /**
     * Turns a parsed response into screen state after a series of gates. Users other than
     * 123456789 without name, designation or company go to CompleteProfile (request 1131). A
     * response without data shows the no-event toast. Such a user with a blank userAction stops
     * silently. Users not marked Attend are routed by event privacy. Only the remaining cases fill
     * evDetailData and evModel and render. Any exception in that part, including ones from
     * rendering, is logged by the catch at its end, and the rest is skipped.
     */
    private void getDetailNewApi(final ResModelEventDetailNew evExhMap) {
        boolean subscribedUser = true;
        // Only users other than 123456789 are checked; the fixed id always counts as complete.
        if (!user.getUserID().equals("123456789")) {

            if (StringChecker.isBlank(user.getUserName())|| StringChecker.isBlank(user.getDesignation()) || StringChecker.isBlank(user.getCompanyName())) {
                subscribedUser = false;
            }
        }

        if(!subscribedUser){
            pDialog.dismiss();
            startActivityForResult(new Intent(getActivity(), CompleteProfile.class), 1131);
            Toast.makeText(getContext(),"Please complete your profile!! \nTo attend this event you need to complete your profile",Toast.LENGTH_SHORT).show();

        }else {

            if (evExhMap.data != null) {

                if (!user.getUserID().equals("123456789")) {
                    try {
                        userAction = evExhMap.data.stats.userAction;
                    } catch (Exception e) {
                        userAction = "";
                        e.printStackTrace();
                    }

                    // A blank userAction ends processing without a message, so the loading views
                    // stay as they are.
                    if (StringChecker.isBlank(userAction)) {
                        return;
                    }
                }
                // Attend gate. A user other than 123456789 whose userAction is not Attend enters;
                // the fixed id has userAction "" and enters only when event privacy is "1".
                // Privacy "0" (or the fixed id 33779715) tries registration, "1" or "2" opens the
                // login page, and any other value does nothing. For example, the fixed id with
                // privacy "0" skips this branch and goes on to render.
                if (!userAction.equals("Attend") && (!user.getUserID().equals("123456789") || user.getEventPrivacy().equals("1"))) {
                    evModel.setAttend(false);
                    String eventPrivacy = "";
                    try {
                        eventPrivacy = user.getEventPrivacy();

                        if (StringChecker.isNotBlank(eventPrivacy)) {
                            if (eventPrivacy.equals("0") || user.getUserID().equals("33779715")) {
                                registerForEvent();
                            } else if (eventPrivacy.equals("1") || eventPrivacy.equals("2")) {
                                showLoginPage(eventPrivacy);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // An unverified fixed-id user on a privacy "2" event is sent to login;
                    // everyone else reaches the render path.
                    if (!user.isVerifiedUser() && user.getEventPrivacy().equals("2")&& user.getUserID().equals("123456789")) {
                        showLoginPage(user.getEventPrivacy());
                    } else {

                        int userCheckInStatus = 0;
                        try {
                            userCheckInStatus = evExhMap.data.stats.userCheckInStatus;

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // A positive check-in status from the server restores the checked-in
                        // styling and sets been_here, the same state checkInUserApi sets on
                        // success.
                        if (userCheckInStatus > 0) {

                            wentEvent.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
                            wentEvent.setImageDrawable(getResources().getDrawable(R.drawable.tick_white));

                            wentEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

                            reviewEvent .setBackground(getResources().getDrawable(R.drawable.share_event_bck));
                            reviewEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            reviewTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                            checkinTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                            reviewEvent.setEnabled(true);
                            reviewEvent.setSelected(true);
                            wentEvent.setEnabled(false);
                            wentEvent.setSelected(false);
                            been_here = true;
                            if(viewOnMap.getVisibility() == View.VISIBLE){
                                viewOnMap.setVisibility(View.GONE);
                            }
                        }

                        // A registration id from the server is stored on the saved user as the
                        // visitor id and saved straight away.
                        String registrationId = null;

                        try {
                            registrationId = evExhMap.data.stats.userRegistrationId;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (StringChecker.isNotBlank(registrationId)) {

                            user.setVisitor_id(registrationId);
                            AppController.getInstance().saveUser(user);
                        }

                        if (eventDetailMain.getVisibility() == View.GONE) {
                            eventDetailMain.setVisibility(View.VISIBLE);
                        }
                        if (bottom_tab.getVisibility() == View.GONE) {
                            bottom_tab.setVisibility((View.VISIBLE));
                        }

                        // The attend flag on evModel follows the user: false for the fixed id
                        // 123456789, true for any other user who got this far.
                        if (user.getUserID().equals("123456789")) {
                            evModel.setAttend(false);
                        } else {
                            evModel.setAttend(true);
                        }


                        // Questions are checked only when online, and not for the fixed ids
                        // 123456789 and 33779715.
                        if (ConnectionProvider.isConnectingToInternet(getContext())) {
                            if (!user.getUserID().equals("123456789") && !user.getUserID().equals("33779715")) {

                                ((MainActivity) getActivity()).checkQuestions();
                            }
                        }

                        // evDetailData is rebuilt from scratch on every render. Text fields that
                        // are absent become "", so the string comparisons in showEventDetailView
                        // and showSponsors do not meet null for them.
                        evDetailData = new EventDetailData();
                        if (evExhMap.data.basic.id != null) {
                            evDetailData.setEventID(evExhMap.data.basic.id);
                        } else {
                            evDetailData.setEventID("");
                        }
                        if (evExhMap.data.basic.name != null) {
                            evDetailData.setEventName(evExhMap.data.basic.name);
                        } else {
                            evDetailData.setEventName("");
                        }
                        String wrapperImageUrl = null;
                        try{
                            wrapperImageUrl = evExhMap.data.basic.wrapper_two_by_one;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The 2:1 wrapper image is preferred, then the plain wrapper, then "".
                        if (StringChecker.isNotBlank(wrapperImageUrl)) {
                            evDetailData.setEventImage(wrapperImageUrl);
                        } else if (evExhMap.data.basic.wrapper != null) {
                            evDetailData.setEventImage(evExhMap.data.basic.wrapper);
                        } else {
                            evDetailData.setEventImage("");
                        }

                        if (evExhMap.data.basic.eventEdition != null) {
                            evDetailData.setEventEditionID(evExhMap.data.basic.eventEdition);
                        } else {
                            evDetailData.setEventEditionID("");
                        }
                        if(StringChecker.isNotBlank(evExhMap.data.basic.website)){
                            website = evExhMap.data.basic.website;
                        }else {
                            website = "";
                        }
                        // twitterId is appended to a fixed profile URL prefix, while facebookId is
                        // used as given; both default to "".
                        if(StringChecker.isNotBlank(evExhMap.data.basic.twitterId)){
                            twitterUrl = "https://twitter.com/"+evExhMap.data.basic.twitterId;
                        }else {
                            twitterUrl = "";
                        }
                        if(StringChecker.isNotBlank(evExhMap.data.basic.facebookId)){
                            facebookUrl = evExhMap.data.basic.facebookId;
                        }else {
                            facebookUrl = "";
                        }
                        if (evExhMap.data.basic.shortName != null) {
                            evDetailData.setShortName(evExhMap.data.basic.shortName);
                        } else {
                            evDetailData.setShortName("");
                        }
                        if (evExhMap.data.basic.url != null) {
                            evDetailData.setEventUrl(evExhMap.data.basic.url);
                        } else {
                            evDetailData.setEventUrl("");
                        }
                        if (StringChecker.isNotBlank(evExhMap.data.basic.badgeEnabled)) {
                            evDetailData.setBadgeEnable(evExhMap.data.basic.badgeEnabled);
                        }
                        if (evExhMap.data.location.cityName  != null) {
                            evDetailData.setCity(evExhMap.data.location.cityName );
                        } else {
                            evDetailData.setCity("");
                        }
                        if (evExhMap.data.location.countryName != null) {
                            evDetailData.setCountry(evExhMap.data.location.countryName);
                        } else {
                            evDetailData.setCountry("");
                        }

                        // From here on eventID is the id the server returned, not the one from the
                        // saved user.
                        eventID = evDetailData.getEventID();
                        try {
                            // Each stats line hides its view when its value is blank. A missing
                            // stats object throws inside each block and is caught there, leaving
                            // that view as laid out.
                            if (StringChecker.isNotBlank(evExhMap.data.stats.reviews)) {
                                reviewCount.setText(evExhMap.data.stats.reviews + " Reviews");

                            } else {
                                reviewCount.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{

                            if (StringChecker.isNotBlank(evExhMap.data.stats.followers)) {
                                followingCount.setText(evExhMap.data.stats.followers + " Following");
                            } else {
                                followingCount.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{

                            // Both the attending line and the number beside the visitor images
                            // show the followers value.
                            if (StringChecker.isNotBlank(evExhMap.data.stats.followers)) {
                                attendingCount.setText(evExhMap.data.stats.followers + " members");
                                nmbrOfAttending.setText(evExhMap.data.stats.followers);
                            } else {
                                attendingCount.setVisibility(View.GONE);
                                nmbrOfAttending.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // The local atLocation hides the field, so the field is written
                            // through this.atLocation; a blank value keeps the previous state.
                            String atLocation = evExhMap.data.stats.atLocation;
                            if(StringChecker.isNotBlank(atLocation)){
                                this.atLocation = atLocation.equals("1");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            try {
                                if (evExhMap.data.organizer != null) {
                                    if (evExhMap.data.organizer.name != null) {
                                        organiserModel.setOrganiserName(evExhMap.data.organizer.name);
                                    } else {
                                        organiserModel.setOrganiserName("");
                                    }

                                    if (evExhMap.data.organizer.address != null) {
                                        try {
                                            organiserModel.setOrganiseAddress(
                                                evExhMap.data.organizer.address);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        organiserModel.setOrganiseAddress("");


                                    }
                                    String organiserCity = evExhMap.data.organizer.cityName;
                                    organiserModel.setCity(organiserCity);

                                    String organiserCountry = evExhMap.data.organizer.countryName;
                                    organiserModel.setOrganiser_id(evExhMap.data.organizer.id);
                                    organiserModel.setLogo(evExhMap.data.organizer.logo);
                                    organiserModel.setCountry(organiserCountry);

                                    // The organiser location text is set only when city or country
                                    // is null, and then to the other one; when both are present
                                    // this code leaves it unchanged.
                                    if (organiserCity == null || organiserCountry == null) {
                                        if (organiserCity == null) {
                                            tvOrgLoc.setText(organiserCountry);

                                        }
                                        if (organiserCountry == null) {
                                            tvOrgLoc.setText(organiserCity);
                                        }
                                    }
                                } else {
                                    // A response without an organiser hides the whole organiser
                                    // block.
                                    if (llOrgDetail.getVisibility() == View.VISIBLE) {
                                        llOrgDetail.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.e("Organiser detail blank exception");
                            }

                            ((MainActivity) getActivity()).setOrganiserModel(organiserModel);

                            try {
                                // The visitor strip needs at least seven visitors and a visitor
                                // tab name; with fewer the visitor call-to-action is hidden. A
                                // missing list throws into the catch, which leaves the
                                // call-to-action as laid out.
                                List<ResModelEventDetailNew.Data.VisitorsList> visitorsLists = evExhMap.data.visitors;
                                visitorsLists.size();
                                String visitorText = ((MainActivity)getActivity()).visitorTabName;

                                if(visitorsLists.size() >= 7 && StringChecker.isNotBlank(visitorText)){
                                    // Each of the seven avatars tries the URL with ?type=large
                                    // first, then the plain URL, then the bundled user_profile
                                    // image, always cropped to a circle.
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(0).profilePicture+"?type=large").fit().transform(new CropCircleTransformation()).into(visitorImage1, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(0).profilePicture).transform(new CropCircleTransformation()).fit().into(visitorImage1, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage1);
                                                }
                                            });
                                        }
                                    });
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(1).profilePicture+"?type=large").transform(new CropCircleTransformation())
                                        .fit().into(visitorImage2, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(1).profilePicture).transform(new CropCircleTransformation())
                                                .fit().into(visitorImage2, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage2);
                                                }
                                            });
                                        }
                                    });
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(2).profilePicture+"?type=large").transform(new CropCircleTransformation())
                                        .fit().into(visitorImage3, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(2).profilePicture).transform(new CropCircleTransformation())
                                                .fit().into(visitorImage3, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage3);
                                                }
                                            });
                                        }
                                    });
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(3).profilePicture+"?type=large").transform(new CropCircleTransformation())
                                        .fit().into(visitorImage4, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(3).profilePicture).transform(new CropCircleTransformation())
                                                .fit().into(visitorImage4, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage4);
                                                }
                                            });
                                        }
                                    });
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(4).profilePicture+"?type=large").transform(new CropCircleTransformation())
                                        .fit().into(visitorImage5, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(4).profilePicture).transform(new CropCircleTransformation())
                                                .fit().into(visitorImage5, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage5);
                                                }
                                            });
                                        }
                                    });
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(5).profilePicture+"?type=large").transform(new CropCircleTransformation())
                                        .fit().into(visitorImage6, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(5).profilePicture).transform(new CropCircleTransformation())
                                                .fit().into(visitorImage6, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage6);
                                                }
                                            });
                                        }
                                    });
                                    Picasso.with(getContext()).load(evExhMap.data.visitors.get(6).profilePicture+"?type=large").transform(new CropCircleTransformation())
                                        .fit().into(visitorImage7, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(getContext()).load(evExhMap.data.visitors.get(6).profilePicture).transform(new CropCircleTransformation())
                                                .fit().into(visitorImage7, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage7);
                                                }
                                            });
                                        }
                                    });
                                }else {
                                    visitorCtaView.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Datepicker splits the start and end strings into day, month and year
                            // parts. The full dates are joined as year-month-day and
                            // countDownStart parses them with yyyy-MMMM-dd, so parts that do not
                            // fit that pattern only make the countdown's catch skip it.
                            Datepicker datepicker = new Datepicker(evExhMap.data.basic.startDate,evExhMap.data.basic.endDate);
                            evDetailData.setEventMonth(datepicker.getEventMonth());
                            evDetailData.setEventYear(datepicker.getEventStartYear());
                            evDetailData.setEventDate(datepicker.getEventStartDate()+" - "+datepicker.getEventEndDate());
                            evDetailData.setEventEndDate(datepicker.getEventEndDate());
                            evDetailData.setEventStartDate(datepicker.getEventStartDate());
                            evDetailData.setEventDatefull(
                                datepicker.getEventStartYear() + "-" + datepicker.getEventStartMonth() + "-" +
                                    datepicker.getEventStartDate());

                            evDetailData.setEventEndDateFull(
                                datepicker.getEventEndYear() + "-" + datepicker.getEventEndMonth() + "-" +
                                    datepicker.getEventEndDate());
                            evDetailData.setEventStartMonth(datepicker.getEventStartMonth());
                            evDetailData.setEventEndMonth(datepicker.getEventEndMonth());
                            evDetailData.setEventStartYear(datepicker.getEventStartYear());
                            evDetailData.setEventEndYear(datepicker.getEventEndYear());

                            // Coordinates are read only when a venue name exists. Otherwise the
                            // venue latitude and longitude stay unset, and startLocationService
                            // then does not start tracking.
                            if (StringChecker.isNotBlank(evExhMap.data.location.venueName)) {

                                String location = evExhMap.data.location.geoCoordinate;


                                String latPart = null;
                                String longPart = null;
                                if (StringChecker.isNotBlank(location)) {
                                    // Splits at the first comma, so "12.5,77.25" gives latitude
                                    // "12.5" and longitude "77.25". Text without a comma makes
                                    // substring throw, and the outer catch then skips the rest of
                                    // the render.
                                    latPart = location.substring(0, location.indexOf(","));
                                    longPart = location
                                        .substring((location.indexOf(",") + 1), (location.length()));
                                    evDetailData.setVanueLat(latPart);
                                    evModel.setLat(latPart);
                                    evDetailData.setVanueLong(longPart);
                                    evModel.setLongi(longPart);
                                } else {
                                    // No coordinates stores the strings "0.0". These pass
                                    // startLocationService's non-blank check, so tracking can
                                    // still start against 0,0.
                                    evDetailData.setVanueLat("0.0");
                                    evModel.setLat("0.0");
                                    evDetailData.setVanueLong("0.0");
                                    evModel.setLongi("0.0");
                                }
                                if (evExhMap.data.location.venueName != null) {
                                    evDetailData.setVanueName(evExhMap.data.location.venueName);
                                } else {
                                    evDetailData.setVanueName("");
                                }

                                if (evExhMap.data.location.venueAddress != null) {
                                    evDetailData.setVanueAdress(evExhMap.data.location.venueAddress);
                                    evModel.setVenueAddress(evExhMap.data.location.venueAddress);
                                } else {
                                    evDetailData.setVanueAdress("");
                                    evModel.setVenueAddress("");
                                }
                                if (evExhMap.data.location.venueId != null) {

                                    evDetailData.setVenueId(evExhMap.data.location.venueId);
                                    evModel.setVenueId(evExhMap.data.location.venueId);
                                } else {

                                    evDetailData.setVenueId("");
                                    evModel.setVenueId("");
                                }
                            } else {
                                // Without a venue name only the name and address are copied; venue
                                // id and coordinates stay unset on evDetailData.
                                if (evExhMap.data.location.venueName != null) {
                                    evDetailData.setVanueName(evExhMap.data.location.venueName);
                                } else {
                                    evDetailData.setVanueName("");
                                }

                                if (evExhMap.data.location.venueAddress != null) {
                                    evDetailData.setVanueAdress(evExhMap.data.location.venueAddress);
                                    evModel.setVenueAddress(evExhMap.data.location.venueAddress);
                                } else {
                                    evDetailData.setVanueAdress("");
                                    evModel.setVenueAddress("");
                                }
                                AppLog.i("Vanue Lat=>" + evDetailData.getVanueLat() + "--" + "Vanue Long==>" +
                                    evDetailData.getVanueLong());

                            }

                            if (evExhMap.data.stats.visitor!= null) {
                                evDetailData.setVisitorCount(evExhMap.data.stats.visitor.total_count);
                            } else {
                                evDetailData.setVisitorCount("0");
                            }
                            if (evExhMap.data.stats.speakers != null) {
                                evDetailData.setSpeakerCount(evExhMap.data.stats.speakers);
                            } else {
                                evDetailData.setSpeakerCount("0");
                            }
                            // An exhibitor object also marks the exhibitor tab as available in
                            // bottomBarStatus; without one it is marked unavailable.
                            if (evExhMap.data.stats.exhibitor != null) {
                                evDetailData.setExhibitorCount(evExhMap.data.stats.exhibitor.total_count);
                                bottomBarStatus.setExhibitorStatus(true);
                            } else {
                                evDetailData.setExhibitorCount("0");
                                bottomBarStatus.setExhibitorStatus(false);
                            }

                            try {
                                // subVenueNames is a field that this code only appends to: the
                                // named sub-venues go in first, then the "other venue:" entry, and
                                // the same list object is handed to evModel.
                                if (evExhMap.data.location.subVenues.size() > 0) {
                                    for (int i = 0; i < evExhMap.data.location.subVenues.size(); i++) {

                                        if (StringChecker
                                            .isNotBlank(evExhMap.data.location.subVenues.get(i).name)) {
                                            subVenueNames.add(evExhMap.data.location.subVenues.get(i).name);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            subVenueNames.add("other venue:");
                            evModel.setSubvenue(subVenueNames);
                            evModel.setEventID(evDetailData.getEventID());
                            evModel.setEventName(evDetailData.getEventName());
                            evModel.setShortName(evDetailData.getShortName());
                            evModel.setVanueName(evDetailData.getVanueName());
                            evModel.setEventDate(evDetailData.getEventDate());
                            evModel.setEventMonth(evDetailData.getEventMonth());
                            evModel.setEventEndDate(evDetailData.getEventEndDate());
                            evModel.setEventStartDate(evDetailData.getEventStartDate());
                            evModel.setEventStartMonth(evDetailData.getEventStartMonth());
                            evModel.setEventEndMonth(evDetailData.getEventEndMonth());
                            evModel.setEventStartYear(evDetailData.getEventStartYear());
                            evModel.setEventYear(evDetailData.getEventYear());
                            evModel.setEventEndYear(evDetailData.getEventEndYear());
                            evModel.setEventEditionID(evDetailData.getEventEditionID());
                            evModel.setEventUrl(evDetailData.getEventUrl());
                            // The counts on evModel come from the flat stats strings (exhibitors,
                            // followers, speakers) and default to "0". evDetailData's counts came
                            // from the nested exhibitor and visitor objects instead.
                            if (StringChecker.isNotBlank(evExhMap.data.stats.exhibitors)) {
                                evModel.setExhibitorCount(evExhMap.data.stats.exhibitors);
                            } else {
                                evModel.setExhibitorCount("0");
                            }

                            if (StringChecker.isNotBlank(evExhMap.data.stats.followers)) {
                                evModel.setFollowCount(evExhMap.data.stats.followers);
                            } else {
                                evModel.setFollowCount("0");
                            }
                            if (StringChecker.isNotBlank(evExhMap.data.stats.speakers)) {
                                evModel.setSpeakerCount(evExhMap.data.stats.speakers);
                            } else {
                                evModel.setSpeakerCount("0");
                            }

                            evModel.setBadgeEnabled(evDetailData.getBadgeEnable());
                            evModel.setFullStartDate(evDetailData.getEventDatefull());
                            // Built the same way as EventEndDateFull, from end year, end month and
                            // end day.
                            evModel.setFullEndDate(
                                evDetailData.getEventEndYear() + "-" + evDetailData.getEventEndMonth() + "-" +
                                    evDetailData.getEventEndDate());
                            evModel.setVenueId(evDetailData.getVenueId());

                            // Load failures show the dummy_image drawable in place of the wrapper.
                            if (evDetailData.getEventImage() != null) {

                                Picasso.with(getContext()).load(evDetailData.getEventImage())
                                    .error(R.drawable.dummy_image)
                                    .into(wrapperImage);
                            }

                            if (llEventTitle.getVisibility() == View.GONE) {
                                llEventTitle.setVisibility(View.VISIBLE);
                            }
                            ((MainActivity)getActivity()).setEventModel(evModel);
                            // setEventModel runs just before this call, so MainActivity already
                            // holds evModel while the screen is drawn. aboutEventNew then adds
                            // floor plans, tab names and links to that same object.
                            showEventDetailView(evExhMap);
                        } catch (Exception e) {
                            // Only the message is logged; whatever was drawn before the exception
                            // stays on screen.
                            AppLog.e("Exception above" + e.getMessage());
                        }
                    }

                }
            } else {
                // data is null: the no-event toast appears and only the description spinner is
                // hidden.
                Toast.makeText(getActivity(), "No Event found for this app", Toast.LENGTH_LONG)
                    .show();
                showNoEvent();
            }

        }
    }

    List<String> subVenueNames = new  ArrayList<>();
    /**
     * Second half of rendering, called from showEventDetailView: description, agenda preview,
     * floor plans, tab names and links on evModel (then given to AppController), timing table,
     * stats table, coach marks, and sponsors or splash data. Errors in the agenda and floor-plan
     * steps are not caught here; they reach getDetailNewApi's catch and skip everything after
     * them. The timing and stats tables each swallow their own errors.
     */
    private void aboutEventNew(ResModelEventDetailNew eventDetailNewJsonData) {
        agendaTableLayout.removeAllViews();

        // The attendee stats block is shown on every render, even when each count inside it was
        // hidden.
        if(stats_for_attendee.getVisibility() == View.GONE){
            stats_for_attendee.setVisibility(View.VISIBLE);
        }
        AppLog.d("@@@eventDesUrl==>" + queryWoutQues);


        String eventDescription = "";
        try {
            eventDescription = eventDetailNewJsonData.data.basic.description;
        } catch (Exception e) {
            eventDescription = "";
            e.printStackTrace();
        }
        // The block runs whenever the description is non-null, blank text included. Html.fromHtml
        // turns the HTML into styled text without an image getter or tag handler.
        if (eventDescription != null || StringChecker.isNotBlank(eventDescription)) {
            Spanned eventDescriptionSpanned = Html.fromHtml(eventDescription, null, null);
            descText.setText(eventDescriptionSpanned);
            if (descriptionView.getVisibility() == View.GONE) {
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
       // A null schedule list throws inside setAgendaView, which skips the rest of this method.
       setAgendaView(eventDetailNewJsonData.data.schedule);

        List<FloorModel> floorModels = new ArrayList<>();

        List<ResModelEventDetailNew.Data.FloorPlan> floorPlanList = null;
        try {
            floorPlanList = eventDetailNewJsonData.data.floorPlan;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null floor plan list also throws out of this method. A missing title or url on one
        // entry only leaves that field unset on its FloorModel.
        for (int i = 0; i < floorPlanList.size(); i++) {
            FloorModel floorModel = new FloorModel();
            try {
                floorModel.setHallName(floorPlanList.get(i).title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                floorModel.setHallImage(floorPlanList.get(i).url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            floorModels.add(floorModel);
        }

        evModel.setFloorModels(floorModels);


        // The status countDownStart has just stored, copied onto evModel.
        String eventStatus = AppController.getInstance().getEventStatus();
        evModel.setEventStatus(eventStatus);
        // Tab titles are copied from MainActivity so other screens can read them from the
        // EventModel.
        TabName tabName = new TabName();

        tabName.setAgendaTab(((MainActivity)getActivity()).agendaTabName);
        tabName.setVisitorTab(((MainActivity)getActivity()).visitorTabName);
        tabName.setExhibitorTab(((MainActivity)getActivity()).exhibitorTabName);
        tabName.setSpeakerTab(((MainActivity)getActivity()).speakerTabName);
        tabName.setFloorPanTab(((MainActivity)getActivity()).floorPlanTabName);
        tabName.setMapTab(((MainActivity)getActivity()).mapTabName);
        tabName.setOrganiserTab(((MainActivity)getActivity()).organiserTabName);
        tabName.setSponsorsTab(((MainActivity)getActivity()).sponsorTabName);
        tabName.setBadgeTab(((MainActivity)getActivity()).badgeTabName);
        evModel.setTabName(tabName);

        evModel.setFacebook(facebookUrl);
        evModel.setTwitter(twitterUrl);
        evModel.setWebsite(website);
        // evModel is given to AppController only after floor plans, status, tab names and links
        // are set, so everything except a later agenda refresh is in place.
        AppController.getInstance().setEventModel(evModel);


        try {
            tlTiming.removeAllViews();
            List<ResModelEventDetailNew.Data.Timing> timingList = null;
            try {
                timingList = eventDetailNewJsonData.data.timing;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One row per timing entry. days is a comma list: "all" shows All Days, and a single
            // date shows day, month and year. Several dates use only the first and last, so three
            // dates show as "<first>-<last> <month> <year>". Any exception, such as a missing days
            // field, ends the loop, and the table keeps the rows built so far.
            for (int i = 0; i < timingList.size(); i++) {
                TableRow tbrow = new TableRow(getActivity());
                TableRow.LayoutParams tableRowParams1 =
                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                tbrow.setLayoutParams(tableRowParams1);

                LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewTiming = inflater.inflate(R.layout.row_timing, null);
                TimeHolder timeHolder = new TimeHolder();
                timeHolder.type = (TextView) viewTiming.findViewById(R.id.catagory);
                timeHolder.time = (TextView) viewTiming.findViewById(R.id.timing);
                timeHolder.days = (TextView) viewTiming.findViewById(R.id.year);
                try {
                    timeHolder.type.setText(timingList.get(i).type.toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                timeHolder.time
                    .setText(timingList.get(i).Start_time + " - " + timingList.get(i).end_time);
                String[] daysTiming = timingList.get(i).days.split(",");
                if (daysTiming.length == 1) {
                    String daysString = daysTiming[0];
                    if (daysString.equals("all")) {
                        timeHolder.days.setText("All Days");
                    } else {
                        Datepicker datepicker = new Datepicker(daysString);
                        timeHolder.days.setText(
                            datepicker.getEventStartDate()+" "+datepicker.getEventStartMonth() + " " + datepicker.getEventStartYear());

                    }

                } else {
                    String startDateString = daysTiming[0];
                    String endDateString = daysTiming[daysTiming.length - 1];
                    Datepicker datepicker = new Datepicker(startDateString, endDateString);
                    timeHolder.days.setText(datepicker.getEventStartDate()+"-"+datepicker.eventEndDate+" "+ datepicker.getEventMonth() + " " + datepicker.getEventEndYear());
                }

                viewTiming.setTag(timeHolder);
                tbrow.addView(viewTiming, tableRowParams);
                tlTiming.addView(tbrow);
                // The timing section stays hidden until at least one row has been added.
                if (rlTiming.getVisibility() == View.GONE) {
                    rlTiming.setVisibility(View.VISIBLE);
                }

            }
        }catch (Exception e){

        }
        try {
            // One stats row. The TimeHolder fields are reused with other meanings: type holds
            // exhibitors, time visitors, days area and spaker speakers. Each item is hidden when
            // blank, speakers also when "0", and area gets " Sq.feet" appended. The whole section
            // is hidden only when all four values are blank.
            tlStats.removeAllViews();
            try {
                exhibitorCount = eventDetailNewJsonData.data.stats.exhibitor.total_count;
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                visitorCount = eventDetailNewJsonData.data.stats.visitor.total_count;
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                areaCount = eventDetailNewJsonData.data.stats.area.total_area;
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                speakerCount = eventDetailNewJsonData.data.stats.speaker.total_count;
            }catch (Exception e){
                e.printStackTrace();
            }
            TableRow tbrow = new TableRow(getActivity());
            TableRow.LayoutParams tableRowParams1 =
                new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tbrow.setLayoutParams(tableRowParams1);

            LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewTiming = inflater.inflate(R.layout.stats_row, null);
            TimeHolder timeHolder = new TimeHolder();
            timeHolder.type = (TextView) viewTiming.findViewById(R.id.stats_exhibitors);
            timeHolder.time = (TextView) viewTiming.findViewById(R.id.stats_visitors);
            timeHolder.days = (TextView) viewTiming.findViewById(R.id.stats_area);
            timeHolder.spaker = (TextView) viewTiming.findViewById(R.id.stats_speaker);
            timeHolder.llExhibitor = (LinearLayout) viewTiming.findViewById(R.id.ll_exhibitors);
            timeHolder.llVisitors = (LinearLayout) viewTiming.findViewById(R.id.ll_visitors);
            timeHolder.llArea = (LinearLayout) viewTiming.findViewById(R.id.ll_area);
            timeHolder.llSpeaker = (LinearLayout) viewTiming.findViewById(R.id.ll_speaker);
            if(StringChecker.isBlank(speakerCount)){
                if(timeHolder.llSpeaker.getVisibility() == View.VISIBLE){
                    timeHolder.llSpeaker.setVisibility(View.GONE);
                }
            }else if(speakerCount.equals("0")){
                if(timeHolder.llSpeaker.getVisibility() == View.VISIBLE){

                    timeHolder.llSpeaker.setVisibility(View.GONE);
                }
            }else {

                timeHolder.spaker.setText(speakerCount);
            }

            if(StringChecker.isBlank(exhibitorCount)){
                if(timeHolder.llExhibitor.getVisibility() == View.VISIBLE) {

                    timeHolder.llExhibitor.setVisibility(View.GONE);
                }
            }else {

                timeHolder.type.setText(exhibitorCount);
            }
            if(StringChecker.isBlank(visitorCount)){
                if(timeHolder.llVisitors.getVisibility() == View.VISIBLE) {

                    timeHolder.llVisitors.setVisibility(View.GONE);
                }
            }else {

            timeHolder.time.setText(visitorCount);
            }

            if(StringChecker.isBlank(areaCount)){
                if( timeHolder.llArea.getVisibility() == View.VISIBLE) {

                    timeHolder.llArea.setVisibility(View.GONE);
                }
            }else {

            timeHolder.days.setText(areaCount+" Sq.feet");
            }

            viewTiming.setTag(timeHolder);
            tbrow.addView(viewTiming, tableRowParams);
            tlStats.addView(tbrow);
            if(StringChecker.isBlank(speakerCount) && StringChecker.isBlank(exhibitorCount)
                && StringChecker.isBlank(areaCount) && StringChecker.isBlank(visitorCount)){
                rlStats.setVisibility(View.GONE);
            }else {
                if(rlStats.getVisibility() == View.GONE) {
                    rlStats.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception ex){
        }
        // Rendering is done: the dialog and the detail spinner are dismissed and the header
        // becomes clickable again.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        llEventTitle.setClickable(true);
        if(detailPDialog.getVisibility() == View.VISIBLE){
            detailPDialog.setVisibility(View.GONE);
        }

        // Coach marks are skipped for the fixed id 33779715.
        if(!user.getUserID().equals("33779715")) {
            showCoachMarks();
        }
        // With a sponsor tab, showSponsors fills the sponsor section and saves splash data, but
        // only when there are more than two sponsors. Without a sponsor tab, splash data is saved
        // here with no logo URLs, so the next splash shows no sponsor row.
        String sponsersCheck = ((MainActivity)getActivity()).sponsorTabName;
        if(StringChecker.isNotBlank(sponsersCheck)) {
            showSponsors();
        } else {
            SplashData splashData = new SplashData();
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                splashData.setEventName(evDetailData.getShortName());
            } else {
                splashData.setEventName(evDetailData.getEventName());
            }
            // Same date rules as showSponsors, with the branches nested the other way round.
            if (!evDetailData.getEventDatefull().equals(evDetailData.getEventEndDateFull())) {
                if (evDetailData.getEventEndYear().equals(evDetailData.getEventStartYear())) {
                    if (evDetailData.getEventEndMonth().equals(evDetailData.getEventStartMonth())) {
                        splashData.setEventDate(
                            evDetailData.getEventStartDate() + " " + "-" + " " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData
                                .getEventEndYear());
                    } else {
                        splashData.setEventDate(
                            evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + "-" + " " + evDetailData
                                .getEventEndDate()
                                + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
                    }
                } else {
                    splashData.setEventDate(
                        evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear() + " "
                            + "-" + " " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData
                            .getEventEndYear());
                }
            } else {
                splashData.setEventDate(
                    evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear());
            }
            splashData.setEventVenue(evDetailData.getCity() + ", " + evDetailData.getCountry());
            // Together with the date and venue this is what initView reads on the next launch; the
            // splash shows only when this count is 1.
            splashData.setEventCount(user.getEventCount());
            AppController.getInstance().saveSplashData(splashData);
        }
    }


    /**
     * Runtime location permission exists from API 23, so older devices go straight to the GPS
     * check.
     */
    private void CheckPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            checkGpsConnection();
        }else{
            checkLocationPermission();
        }
    }

    /**
     * PermissionHandler request code 3; the user's answer comes back to onRequestPermissionsResult
     * under that same code.
     */
    private void checkLocationPermission() {
        if(PermissionHandler.checkPermission(getActivity(),3)){
            checkGpsConnection();
        }else{
            PermissionHandler.askForPermission(3,getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Only the first result is checked; a denial ends the flow without any message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGpsConnection();
                }
                break;

        }
    }

    /**
     * With GPS on, the location service starts. With GPS off, a non-cancelable dialog appears: OK
     * opens location settings with request 1013, after which onActivityResult checks again, and
     * Cancel ends the flow.
     */
    private void checkGpsConnection() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {

            startLocationService();

        } else {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
            dialog.setTitle("Location service is OFF")
                .setMessage("Please enable location services.")
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1013);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                })
                .show();
        }
    }

    /**
     * Returns 10.0 when either user coordinate is null. Otherwise it parses the venue strings and
     * measures against the currentLatitude and currentLongitude fields rather than the values
     * passed in, and it also stores the result in distanceResult.
     */
    private double checkUserLocation(Double userLatitude, Double userLongitude, String venueLatitude,
                                     String venueLongitude) {

        if (userLatitude != null && userLongitude != null) {
            Double distance;

            Double currentDeviceLatitude = 0.0;
            Double currentDeviceLongitude = 0.0;
            try {
                currentDeviceLatitude = currentLatitude;
                currentDeviceLongitude = currentLongitude;
            } catch (Exception e) {
                // keep the 0.0 defaults
            }

            distance = null;
            try {
                Double venueLat = Double.valueOf(venueLatitude);
                Double venueLng = Double.valueOf(venueLongitude);


                distance =
                    distance(venueLat, venueLng, currentDeviceLatitude, currentDeviceLongitude);
            } catch (Exception e) {
                e.printStackTrace();
            }

            distanceResult = distance;
            return distanceResult;
        } else {
            distanceResult = 10.0;
            return distanceResult;
        }
    }

    // great-circle distance in kilometres, rounded up
    private double distance(double lat1, double lng1, double lat2, double lng2) {

        // Spherical law of cosines: the central angle in degrees times 60 nautical miles, times
        // 1.1515 for statute miles, times 1.609344 for kilometres. One degree of longitude along
        // the equator gives 60 × 1.1515 × 1.609344 ≈ 111.19, which Math.ceil turns into 112.
        double theta = lng1 - lng2;

        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) +

            Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *

                Math.cos(deg2rad(theta));

        return Math.ceil(rad2deg(Math.acos(dist)) * 60.0 * 1.1515 * 1.609344);
    }

    /**
     * Multiplies by π/180, so 180 degrees becomes π.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Inverse of deg2rad: π becomes 180 degrees.
     */
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    private void checkInUser() {
    }

    /**
     * Started or upcoming sessions counted so far in the current setAgendaView pass. It is reset
     * at the start of each pass and caps the running-event preview at three rows.
     */
    int activeSessionCount;

    /**
     * Classifies one session against the current time. The 12-hour times are turned into 24-hour
     * form ("02:30 PM" becomes "14:30:00"), joined to the yyyy-MM-dd day with a T, and parsed in
     * the default time zone. Returns priorToSession before the start, sessionStarted from start to
     * end inclusive, sessionEnd after that, and "error" if any part fails to parse, which
     * setAgendaView treats like sessionEnd.
     */
    private String isSessionActive(String eventDate, String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        try {
            DateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date oldTime = inputFormat.parse(startTime);

            DateFormat outputFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            formattedTime = outputFormat.format(oldTime);

            Date sessionStartDate = simpleDateFormat.parse(eventDate + "T" + formattedTime);
            sessionStartMillis = sessionStartDate.getTime();
            currentMillis = System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }

        try {
            DateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date oldTime = inputFormat.parse(endTime);

            DateFormat outputFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            formattedTime = outputFormat.format(oldTime);

            Date sessionEndDate = simpleDateFormat.parse(eventDate + "T" + formattedTime);
            sessionEndMillis = sessionEndDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }

        if (currentMillis < sessionStartMillis) {
            // session is not started
            return "priorToSession";
        } else if ((currentMillis >= sessionStartMillis) & (currentMillis <= sessionEndMillis)) {
            return "sessionStarted";
        } else {
            return "sessionEnd";
        }
    }

    /**
     * Called when countDownStart finds the event running. Not checked in: asks whether to check
     * in. Checked in with GPS off: asks the user to enable location to see nearby attendees, and
     * both buttons go on to the permission check. Checked in with GPS on: goes straight to the
     * permission check, so tracking starts again. In every case the fixed id 123456789 gets the
     * login dialog instead.
     */
    private void showDialogToCheckin() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle);
        if (!been_here) {
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                builder.setTitle(evDetailData.getShortName() + " is started!!");
            } else {
                builder.setTitle("Event is started!!");
            }
            builder.setMessage("Do you want to checkIn at event?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(user.getUserID().equals("123456789")){
                        AlertDialogController.AlertDialogController(getContext(),"login");
                    }else {
                        CheckPermission();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } else if(!gpsEnabled) {
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                builder.setTitle(evDetailData.getShortName() + " is started!");
            } else {
                builder.setTitle("Event is started!");
            }
            // The visitor tab name is lowercased before the blank check, so it must be non-null
            // when this branch runs.
            String visitorTabName = ((MainActivity) getActivity()).visitorTabName.toLowerCase();

            if (StringChecker.isNotBlank(visitorTabName)) {
                builder.setMessage("Do you want to see nearby " + visitorTabName + " at your location? Please enable your location");
            } else {
                builder.setMessage("Do you want to see nearby attendees at your location? Please enable your location");
            }

            builder.setCancelable(false);
            builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(user.getUserID().equals("123456789")){
                        AlertDialogController.AlertDialogController(getContext(),"login");
                    }else {
                        CheckPermission();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(user.getUserID().equals("123456789")){
                        AlertDialogController.AlertDialogController(getContext(),"login");
                    }else {
                        CheckPermission();
                    }
                }
            }).show();
        }else {
            if(user.getUserID().equals("123456789")){
                AlertDialogController.AlertDialogController(getContext(),"login");
            }else {
                CheckPermission();
            }
        }
    }

    /**
     * Starts and binds LocationService with the venue coordinates, then registers two local
     * broadcast receivers. Nothing happens when the venue latitude or longitude is blank, which is
     * the case when the response had no venue name.
     */
    private void startLocationService() {
        Intent intent = new Intent(getContext(), LocationService.class);
        if (StringChecker.isNotBlank(evDetailData.getVanueLat()) &&
            StringChecker.isNotBlank(evDetailData.getVanueLong())) {
            getContext().startService(intent);
            intent.putExtra("latitude", evDetailData.getVanueLat());
            intent.putExtra("longitude", evDetailData.getVanueLong());
            // Binding hands the service instance to serviceConnection, which the LocationUpdated
            // receiver below then reads its distance from.
            getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            locationUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Double distance = locationService.distance;
                    // Distance rules, using the value on the bound service. A distance in (0, 1.5]
                    // while not checked in runs checkInUserApi. In range, checked in but not at
                    // the venue, it sends atLocation 1. At 1.5 or more while at the venue, it
                    // sends 0. A reading of 1.2 checks in and sets atLocation, a later 2.0 sends
                    // 0, and then 1.0 sends 1. Exactly 0 matches none.
                    if (distance >0 && distance <= 1.5&& !been_here) {
                        checkInUserApi();
                    } else if(distance > 0 &&distance <= 1.5 && been_here && !atLocation){
                        atLocationChange("1");
                    }  else if(distance >= 1.5 && atLocation && been_here){
                        atLocationChange("0");
                    }
                }
            };

            predictLocationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    intent.getParcelableExtra("location");
                }
            };

            // Both receivers stay registered until onDestroyView unregisters them.
            LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(locationUpdateReceiver,
                    new IntentFilter("LocationUpdated"));
            LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(predictLocationReceiver,
                    new IntentFilter("PredictLocation"));

        }
    }

    /**
     * Kept in fields so that onDestroyView can unregister them; they stay null until tracking
     * starts.
     */
    BroadcastReceiver  locationUpdateReceiver;
    BroadcastReceiver  predictLocationReceiver;

    /**
     * Reports whether the user is at the venue with a POST: action updateAttend and the given
     * atLocation value, "1" or "0". It uses the saved user read again here, not the field. Only a
     * status 1 reply changes the atLocation field, so a report that fails is sent again on the
     * next location broadcast that matches the same rule. Errors show a toast.
     */
    public synchronized void atLocationChange(final String atlocationStatus){
        User user = AppController.getInstance().getSavedUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key",getString(R.string.api_key) );
        params.put("user", "encode_" + user.getUserID() + "_" +user.getEncodeKey() );
        params.put("meinfo","YOUR_MEINFO_KEY" );
        params.put("atLocation", atlocationStatus);
        params.put("event_id", user.getEvent_id());
        params.put("action", "updateAttend");
        params.put("euser","1" );
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

        CustomRequest checkInforAtLocation = new CustomRequest(Request.Method.POST,
            "https://api.eventapp.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("status");
                if(status.equals("1")) {
                    if(atlocationStatus.equals("1")) {

                        EventDetailNew.this.atLocation = true;
                    } else if(atlocationStatus.equals("0")){

                        EventDetailNew.this.atLocation = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseActivity baseActivity = new BaseActivity();
                String message = baseActivity.getMessage(error);
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(checkInforAtLocation);
    }

    /**
     * Stops listening for location broadcasts. If the receiver was registered and the user is
     * marked at the venue, the user is reported as away before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        try {
            if (locationUpdateReceiver != null) {

                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationUpdateReceiver);
                if(atLocation){
                    atLocationChange("0");
                }
            }
            if (predictLocationReceiver != null) {

                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(predictLocationReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }


    /**
     * Registers the device for push. It sends OneSignal tags for user, device, login flag,
     * version, package and app id and turns the subscription on. For users other than 123456789 it
     * also posts the OneSignal id, push token, device id, version and subscription and permission
     * state to the user-devices endpoint. Each value is read in its own try, so one failure does
     * not lose the others.
     */
    private void oneSignalTagAndDeviceAdd (final String userId){

        String device_id;
        try {
            device_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
            device_id = null;
        }
        JSONObject oneSignalTag = new JSONObject();
        try{
            oneSignalTag.put("user_id",userId);
        }catch (JSONException e){
            e.printStackTrace();

        }
        try{
            oneSignalTag.put("device_id",device_id);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try{
            oneSignalTag.put("login_value",true);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try{
            oneSignalTag.put("version_num",appVersion);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            String packageName = AppController.getInstance().getPackageName("abc");
            oneSignalTag.put("package_name", packageName);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            String appId = AppController.getInstance().getString(R.string.app_id);
            oneSignalTag.put("appId", appId);
        }catch (Exception e){

        }
        OneSignal.sendTags(oneSignalTag);
        OneSignal.setSubscription(true);

        if (!userId.equals("123456789")) {
            OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
            boolean notificationsEnabled = false;
            try {
                notificationsEnabled = status.getPermissionStatus().getEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                isSubscribed = status.getSubscriptionStatus().getSubscribed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean userSubscribedPref = true;
            try {
                userSubscribedPref = status.getSubscriptionStatus().getUserSubscriptionSetting();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String onesignalId;
            try {
                onesignalId = status.getSubscriptionStatus().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
                onesignalId = null;
            }
            String onesignalToken = null;
            try {
                onesignalToken = status.getSubscriptionStatus().getPushToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When either the push token or the OneSignal id is blank nothing is posted; the next
            // loadEventDetail while online tries again.
            if (StringChecker.isNotBlank(onesignalToken) && StringChecker.isNotBlank(onesignalId)) {
                String postUserDevicesInfo = "https://api.eventapp.example/index.php/v1/others/userDevices/" + getString(R.string.api_key);
                Map<String, String> params = new HashMap<>();
                params.put("onesignalId", onesignalId);
                params.put("userId", userId);
                params.put("userToken", onesignalToken);
                params.put("deviceId", device_id);
                params.put("version", appVersion);
                // subscibed carries isSubscribed as "1" or "0", and loginStatus carries whether
                // notification permission is enabled.
                if (isSubscribed) {
                    params.put("subscibed", "1");
                } else {
                    params.put("subscibed", "0");
                }
                if (notificationsEnabled) {
                    params.put("loginStatus", "1");
                } else {
                    params.put("loginStatus", "0");
                }

                params.put("appId", getString(R.string.app_id));

                CustomRequest postUserDevices = new CustomRequest(Request.Method.POST, postUserDevicesInfo, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                        return headers;
                    }
                };
                AppController.getInstance().addToRequestQueue(postUserDevices);
            }
        }
    }


    // This method is used to show the GuideView coach marks
    private void showCoachMarks() {

         AppController.getInstance();

        final String agendaTabName = ((MainActivity) getActivity()).agendaTabName;
        final String speakerTabName = ((MainActivity) getActivity()).speakerTabName;
        final String exhibitorTabName = ((MainActivity) getActivity()).exhibitorTabName;
        final String visitorTabName = ((MainActivity) getActivity()).visitorTabName;

        final CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        // Runs the bottom-bar tour once. For the saved entry named EventDetail whose flag is set,
        // it tags five bottom tabs and the badge, shows the first guide and clears the flag. The
        // list is then saved back, so later loads skip the tour. The bar needs five tabs with
        // custom views; otherwise getTabAt returns null and the call throws.
        ArrayList<CoachMarkScreenData> coachMarkScreenDataArrayList = coachMarksSaveddData.getCoachMarkScreenData(getContext());
        if (coachMarkScreenDataArrayList != null) {
            for (int i = 0; i < coachMarkScreenDataArrayList.size(); i++) {
                if ("EventDetail".equals(coachMarkScreenDataArrayList.get(i).getScreenName()) && coachMarkScreenDataArrayList.get(i).isShowCoachMark()) {
                    final View tab1 = bottom_tab.getTabAt(0).getCustomView();
                    tab1.setTag("tag1");
                    final View tab2 = bottom_tab.getTabAt(1).getCustomView();
                    tab2.setTag("tag2");
                    final View tab3 = bottom_tab.getTabAt(2).getCustomView();
                    tab3.setTag("tag3");
                    final View tab4 = bottom_tab.getTabAt(3).getCustomView();
                    tab4.setTag("tag4");
                    final View tab5 = bottom_tab.getTabAt(4).getCustomView();
                    tab5.setTag("tag5");
                    final View badgeView = badge;
                    badgeView.setTag("tag6");

                    builder = new GuideView.Builder(getActivity())
                        .setTitle("Tap for Home")
                        .setContentText("Check basic details of the event here!")
                        .setDismissType(GuideView.DismissType.outside)
                        .setTargetView(tab1)
                        .setGravity(GuideView.Gravity.center);

                    // Each dismissal chooses the next target from the dismissed view's tag: tab 1,
                    // then 2, 3, 4 and 5, and then the badge only when MainActivity.badge_show is
                    // set. The tags are the same String literals set above, so == on them holds.
                    // Any other tag ends the tour.
                    builder.setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {

                            if (view.getTag() == tab1.getTag()) {

                                builder.setTargetView(tab2);
                                builder.setTitle("Tap for Feed");
                                builder.setContentText("Like, comment and share any \n post");
                                builder.setGravity(GuideView.Gravity.center);
                            } else if (view.getTag() == tab2.getTag()) {
                                builder.setTargetView(tab3);
                                builder.setTitle("Tap for chat");
                                if (StringChecker.isNotBlank(((MainActivity) getActivity()).visitorTabName)) {
                                    builder.setContentText("Connect and chat with other \n " + ((MainActivity) getActivity()).visitorTabName);
                                } else {
                                    builder.setContentText("Connect and chat with other \n " + ((MainActivity) getActivity()).visitorTabName);
                                }
                                builder.setGravity(GuideView.Gravity.center);
                            } else if (view.getTag() == tab3.getTag()) {
                                builder.setTargetView(tab4);
                                builder.setTitle("Manage your Bookmarks");
                                // The bookmarks text names the agenda, speaker and exhibitor tabs
                                // only when all four tab names are set; otherwise it falls back to
                                // the generic text.
                                if (StringChecker.isNotBlank(agendaTabName) && StringChecker.isNotBlank(speakerTabName) &&
                                    StringChecker.isNotBlank(exhibitorTabName) && StringChecker.isNotBlank(visitorTabName)) {
                                    builder.setContentText("Follow/Unfollow " + agendaTabName + "\n " +
                                        speakerTabName + ", " + exhibitorTabName);
                                } else {
                                    builder.setContentText("Follow/Unfollow your Favourites");
                                }
                                builder.setGravity(GuideView.Gravity.center);
                            } else if (view.getTag() == tab4.getTag()) {

                                builder.setTargetView(tab5);
                                builder.setTitle("Tap on More");
                                builder.setContentText("Click 'More' to explore other tabs");
                                builder.setGravity(GuideView.Gravity.center);

                            }
                            else if (view.getTag() == tab5.getTag() && ((MainActivity) getActivity()).badge_show) {
                                builder.setTargetView(badgeView);
                                builder.setTitle("Tap for Badge");
                                builder.setContentText("Use for easy check-in");
                                builder.setGravity(GuideView.Gravity.center);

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

                    coachMarkScreenDataArrayList.get(i).setShowCoachMark(false);
                }
            }
            coachMarksSaveddData.saveCoachMarkData(coachMarkScreenDataArrayList, getContext());
        }
    }
    /**
     * daysType and dayTpe carry the running day label from one schedule entry to the next in
     * setAgendaView.
     */
    private String daysType;
    /**
     * venues, daysArray and types collect values for the agenda filter. They are cleared at the
     * start of each setAgendaView pass and then rebuilt with a header entry.
     */
    private ArrayList<String> venues = new ArrayList<>() , daysArray  = new  ArrayList<>();
    private ArrayList<String> types = new ArrayList<> ();
    private int dayTpe;

    /**
     * Turns the schedule into Agenda objects for MainActivity, a filter of days, venues and types
     * for evModel, and a preview of at most three rows. With no entries, or no agenda tab name,
     * the agenda section is hidden. While the event runs, the preview shows running or upcoming
     * sessions; otherwise it shows the first three entries, dimmed after the event. A null list
     * throws at the first size call.
     */
    private void setAgendaView(List<ResModelEventDetailNew.Data.Schedule> scheduleList) {


        List<com.model.Agenda> agendaArrayList = new ArrayList<>();

        AppLog.d("agenda =>" + scheduleList.size());

        TabData tabData = new TabData();
        agendaTableLayout.removeAllViews();
        activeSessionCount = 0;
        daysArray.clear();
        venues.clear();
        types.clear();

        String agendaTabName = ((MainActivity)getActivity()).agendaTabName;
        if(StringChecker.isNotBlank(agendaTabName)){
            fullAgendaButton.setText("Show Full "+agendaTabName);
            agendaHeading.setText(agendaTabName);
        }
        if (scheduleList.size() != 0 && StringChecker.isNotBlank(agendaTabName)) {

            for (int i = 0; i < scheduleList.size(); i++) {

                ArrayList<SpeakerAndVisitorModel> speakerList = new ArrayList<>();
                com.model.Agenda agenda = new com.model.Agenda();
                try {
                    if(StringChecker.isNotBlank(scheduleList.get(i).title)) {
                        agenda.setTitle(scheduleList.get(i).title);
                    }
                    agenda.setTitle(scheduleList.get(i).title);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Day labels compare each entry only with the one before it. Days A, A, B, A give
                // Day 1, Day 1, Day 2, Day 3, so labels match distinct dates only when entries
                // come grouped by day.
                if(i>0) {
                    if (scheduleList.get(i).days.equals( scheduleList.get(i-1).days)) {
                        agenda.setDays(daysType);

                    } else {
                        dayTpe++;

                        daysType = "Day " + String.valueOf(dayTpe);
                        agenda.setDays(daysType);

                    }
                }else{
                    dayTpe = i+1;
                    daysType = "Day " + String.valueOf(dayTpe);
                    agenda.setDays(daysType);
                }
                try {
                    String des = scheduleList.get(i).description;

                    if (StringChecker.isNotBlank(des)) {

                        agenda.setDes(des);
                        // Descriptions longer than 75 characters mark the agenda as selected,
                        // shorter or blank ones as not selected.
                        if (scheduleList.get(i).description.length() > 75) {
                            agenda.setSelected(true);
                        } else {
                            agenda.setSelected(false);
                        }
                    } else {
                        agenda.setDes("");
                        agenda.setSelected(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String location = scheduleList.get(i).hall;

                    if (StringChecker.isNotBlank(location)) {

                        agenda.setHall(location);
                        venues.add(location);
                    } else {
                        agenda.setHall("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String agendaId = scheduleList.get(i).id;
                    if (StringChecker.isNotBlank(agendaId)) {
                        agenda.setAgendaID(agendaId);
                    } else {
                        agenda.setAgendaID("");
                    }
                }catch (Exception ex){
                   agenda.setAgendaID("");
                }
                try {
                    String alertTime = scheduleList.get(i).follow.alertTime;
                    if (StringChecker.isNotBlank(alertTime)){
                        agenda.setAlertTime(alertTime);
                    }
                    else {
                        agenda.setAlertTime("");
                    }
                }
                catch (Exception e){
                    agenda.setAlertTime("");
                    e.printStackTrace();
                }
                try {
                    String status = scheduleList.get(i).follow.status;
                    if (StringChecker.isNotBlank(status)){
                        agenda.setStatus(status);
                    }else {
                        agenda.setStatus("");
                    }
                }
                catch (Exception e){
                    agenda.setStatus("");
                    e.printStackTrace();
                }
                try {
                    String sessionRating = scheduleList.get(i).follow.rating;
                    if (StringChecker.isNotBlank(sessionRating)){
                        agenda.setSessionRating(sessionRating);
                    }else {
                        agenda.setSessionRating("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String alertBefore = scheduleList.get(i).follow.setBefore;
                    if (StringChecker.isNotBlank(alertBefore)){
                        agenda.setSetBefore(alertBefore);
                    }else {
                        agenda.setSetBefore("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                String scheduleDay = null;
                try {
                    scheduleDay = scheduleList.get(i).days;
                }catch (Exception nullException){
                    nullException.printStackTrace();
                }

                // Dates are shown as the weekday plus day and month name in the default locale. A
                // day that fails to parse leaves scheduleDate null, and the format call then
                // throws out of this method.
                if (StringChecker.isNotBlank(scheduleDay)) {
                    daysArray.add(scheduleDay);
                    String DATE_FORMAT_I = "EEEE";
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat output = new SimpleDateFormat(DATE_FORMAT_I);
                    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMMM");

                    agenda.setDateSimple(scheduleList.get(i).days);
                    Date scheduleDate = null;
                    try {
                        scheduleDate = input.parse(scheduleDay); // parse input
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    agenda.setDate(output.format(scheduleDate)+", "+dayMonthFormat.format(scheduleDate));
                }
                try {
                    if (StringChecker.isNotBlank(scheduleList.get(i).Start_time) && StringChecker.isNotBlank(scheduleList.get(i).end_time)) {
                        agenda.setTime(scheduleList.get(i).Start_time + " to " + scheduleList.get(i).end_time);
                        agenda.setStartTime(scheduleList.get(i).Start_time);
                        agenda.setEndTime(scheduleList.get(i).end_time);
                    } else {
                        agenda.setTime("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if (StringChecker.isNotBlank(scheduleList.get(i).type)) {
                        agenda.setType(scheduleList.get(i).type);
                        types.add(scheduleList.get(i).type);
                    } else {
                        agenda.setType("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if (StringChecker.isNotBlank(scheduleList.get(i).color)) {

                        agenda.setColor(scheduleList.get(i).color);

                    } else {
                        agenda.setColor("#bfbfbf");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Session state is computed only while the event runs, and only for entries with a
                // day, start and end. Running and upcoming sessions both count towards the
                // three-row cap.
                if(eventStarted){
                    if(StringChecker.isNotBlank(scheduleList.get(i).days) && StringChecker.isNotBlank(scheduleList.get(i).Start_time)&&
                        StringChecker.isNotBlank(scheduleList.get(i).end_time)){
                        String sessionType = isSessionActive(scheduleList.get(i).days,scheduleList.get(i).Start_time,scheduleList.get(i).end_time);
                        if(sessionType.equals("sessionStarted")){
                            agenda.setSessionType("sessionStarted");
                            activeSessionCount++;
                        }else if(sessionType.equals("priorToSession")){
                            activeSessionCount ++;
                            agenda.setSessionType("priorToSession");
                        }else {
                            agenda.setSessionType("sessionEnd");
                        }
                    }
                }
                // && binds tighter than ||, so this reads as "the event is running and this
                // session is running or upcoming".
                if(eventStarted && agenda.getSessionType().equals("sessionStarted")||eventStarted && agenda.getSessionType().equals("priorToSession")){
                    // Rows are added while the count is at most 3, so the first three running or
                    // upcoming sessions appear in schedule order.
                    if(activeSessionCount<=3) {
                        TableRow tbrow = new TableRow(getActivity());
                        TableRow.LayoutParams tableRowParams =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tbrow.setLayoutParams(tableRowParams);

                        LayoutInflater inflater =
                            (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewTiming = inflater.inflate(R.layout.home_table_agenda, null);
                        AgendaHolder agendaHolder = new AgendaHolder();
                        agendaHolder.agendaTitle = (TextView) viewTiming.findViewById(R.id.tv_agenda_title);
                        agendaHolder.agendaStartTime = (TextView) viewTiming.findViewById(R.id.tv_agenda_time);
                        agendaHolder.agendaLayout = (LinearLayout) viewTiming.findViewById(R.id.ll_agenda_bg);
                        agendaHolder.agendaEndTime = (TextView) viewTiming.findViewById(R.id.agenda_endtime);
                        agendaHolder.agendaHAllNo = (TextView) viewTiming.findViewById(R.id.tv_agenda_des);
                        agendaHolder.agendaReminder = (ImageView) viewTiming.findViewById(R.id.agendaReminder);
                        agendaHolder.typeView = viewTiming.findViewById(R.id.color_view);
                        agendaHolder.onGoingView = viewTiming.findViewById(R.id.on_going);



                        if (StringChecker.isNotBlank(agenda.getStartTime()) && StringChecker.isNotBlank(agenda.getEndTime())) {
                            agendaHolder.agendaStartTime.setText(agenda.getStartTime());
                            agendaHolder.agendaEndTime.setText(agenda.getEndTime());

                        }
                        if (StringChecker.isNotBlank(agenda.getTitle())) {
                            agendaHolder.agendaTitle.setText(agenda.getTitle());

                        } else {
                            agendaHolder.agendaTitle.setVisibility(View.GONE);
                        }
                        if (StringChecker.isNotBlank(agenda.getHall())) {
                            agendaHolder.agendaHAllNo.setText(agenda.getHall());

                        } else {
                            agendaHolder.agendaHAllNo.setVisibility(View.GONE);
                        }

                        if (StringChecker.isNotBlank(agenda.getColor())) {
                            // Colour strings go to Color.parseColor, which throws for anything it
                            // does not accept; #bfbfbf is the default when an entry has no colour.
                            agendaHolder.typeView.getBackground()
                                .setColorFilter(Color.parseColor(agenda.getColor()), PorterDuff.Mode.DARKEN);

                        }
                        if (AppController.getInstance().getEventStatus().equals("eventStarted")) {
                            if (agenda.getSessionType().equals("sessionStarted")) {
                                agendaHolder.onGoingView.setVisibility(View.VISIBLE);
                                agendaHolder.onGoingView.setAnimation(blinkanimation);
                                agendaHolder.agendaReminder.setVisibility(View.GONE);
                            } else if(agenda.getSessionType().equals("sessionEnd")){
                                agendaHolder.agendaLayout.setAlpha(0.5f);
                                agendaHolder.agendaReminder.setVisibility(View.GONE);
                            }
                            agendaHolder.agendaReminder.setSelected(false);
                            agendaHolder.agendaReminder.setEnabled(false);
                        }
                        viewTiming.setTag(agendaHolder);
                        tbrow.addView(viewTiming, tableRowParams);

                        agendaTableLayout.addView(tbrow);

                    }
                }else {

                    if (!eventStarted) {
                        // When the event is not running, the first three entries by position are
                        // shown, whatever their times.
                        if (i < 3) {
                            TableRow tbrow = new TableRow(getActivity());
                            TableRow.LayoutParams tableRowParams =
                                new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            tbrow.setLayoutParams(tableRowParams);

                            LayoutInflater inflater =
                                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View viewTiming = inflater.inflate(R.layout.home_table_agenda, null);
                            AgendaHolder agendaHolder = new AgendaHolder();
                            agendaHolder.agendaTitle = (TextView) viewTiming.findViewById(R.id.tv_agenda_title);
                            agendaHolder.agendaStartTime = (TextView) viewTiming.findViewById(R.id.tv_agenda_time);
                            agendaHolder.agendaLayout = (LinearLayout) viewTiming.findViewById(R.id.ll_agenda_bg);
                            agendaHolder.agendaEndTime = (TextView) viewTiming.findViewById(R.id.agenda_endtime);
                            agendaHolder.agendaHAllNo = (TextView) viewTiming.findViewById(R.id.tv_agenda_des);
                            agendaHolder.agendaReminder = (ImageView) viewTiming.findViewById(R.id.agendaReminder);
                            agendaHolder.typeView = viewTiming.findViewById(R.id.color_view);
                            agendaHolder.onGoingView = viewTiming.findViewById(R.id.on_going);



                            if (StringChecker.isNotBlank(agenda.getStartTime()) && StringChecker.isNotBlank(agenda.getEndTime())) {
                                agendaHolder.agendaStartTime.setText(agenda.getStartTime());
                                agendaHolder.agendaEndTime.setText(agenda.getEndTime());

                            }
                            if (StringChecker.isNotBlank(agenda.getTitle())) {
                                agendaHolder.agendaTitle.setText(agenda.getTitle());

                            } else {
                                agendaHolder.agendaTitle.setVisibility(View.GONE);
                            }
                            if (StringChecker.isNotBlank(agenda.getHall())) {
                                agendaHolder.agendaHAllNo.setText(agenda.getHall());

                            } else {
                                agendaHolder.agendaHAllNo.setVisibility(View.GONE);
                            }

                            if (StringChecker.isNotBlank(agenda.getColor())) {
                                agendaHolder.typeView.getBackground()
                                    .setColorFilter(Color.parseColor(agenda.getColor()), PorterDuff.Mode.DARKEN);

                            }
                            String eventStatus = AppController.getInstance().getEventStatus();
                             // After the event every preview row is dimmed; during it, ended
                             // sessions are dimmed, running ones blink, and the reminder is hidden
                             // and disabled.
                             if (eventStatus.equals("eventOver")) {
                                agendaHolder.agendaLayout.setAlpha(0.5f);
                            } else if (eventStatus.equals("eventStarted")) {
                                 if (agenda.getSessionType().equals("sessionStarted")) {
                                     agendaHolder.onGoingView.setVisibility(View.VISIBLE);
                                     agendaHolder.onGoingView.setAnimation(blinkanimation);
                                 } else if(agenda.getSessionType().equals("sessionEnd")){
                                     agendaHolder.agendaLayout.setAlpha(0.5f);
                                 }
                                agendaHolder.agendaReminder.setVisibility(View.GONE);
                                agendaHolder.agendaReminder.setSelected(false);
                                agendaHolder.agendaReminder.setEnabled(false);
                            }

                            String agendaStatus = agenda.getStatus();
                            // A follow status of "1" shows the alarm-added icon on the reminder.
                            if(agendaStatus.equals("1")){
                                agendaHolder.agendaReminder.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_added));
                            }

                            agendaHolder.agendaReminder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent agendaIntent = new Intent(getActivity(), Agenda.class);
                                        agendaIntent.putExtra("list", (Serializable) ((MainActivity)getActivity()).getAgendaList());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            viewTiming.setTag(agendaHolder);
                            tbrow.addView(viewTiming, tableRowParams);

                            agendaTableLayout.addView(tbrow);


                        }


                    }
                }
                // Delegates become SpeakerAndVisitorModel entries attached to the agenda. Each
                // field is read in its own try and defaults to "" or stays unset when missing.
                List<ResModelEventDetailNew.Data.Schedule.Delegate> delegates = null;
                try {
                     delegates  = scheduleList.get(i).delegate;
                     delegates.size();
                }catch (Exception ne){
                    ne.printStackTrace();
                }

                if(delegates != null && delegates.size()>0){
                    for (int j = 0; j < delegates.size(); j++) {
                        SpeakerAndVisitorModel speaker = new SpeakerAndVisitorModel();

                        String nameD ="",imageUrlD= "";
                        String designationD = "";
                        String country = "",facebookD = null, linkedinD = null;
                        String summary = null,company = null;

                        try {
                            nameD = delegates.get(j).name;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            imageUrlD = delegates.get(j).image;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            designationD = delegates.get(j).title;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            country = delegates.get(j).location.country;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            summary = delegates.get(j).about;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            company = delegates.get(j).website;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            linkedinD = delegates.get(j).linkedIn;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            facebookD = delegates.get(j).facebook;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        String userId = null;
                        try {
                            userId  =delegates.get(j).id;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // This read has no try around it, so a delegate without a location object
                        // throws out of setAgendaView.
                        String city = delegates.get(j).location.city;
                        if(StringChecker.isNotBlank(city)){
                            speaker.setCity(city);
                        }

                        try{
                            if(StringChecker.isNotBlank(userId)){

                                speaker.setUserID(userId);
                            }else {
                                speaker.setUserID("");

                            }
                        }catch (Exception e){e.printStackTrace();}
                        try{
                            if(StringChecker.isNotBlank(nameD)){
                                speaker.setName(nameD);
                            }else {
                                speaker.setName("");

                            }
                        }catch (Exception e){e.printStackTrace();}
                        try{
                            if(StringChecker.isNotBlank(imageUrlD)){

                                speaker.setImg_url(imageUrlD);
                            }else {
                                speaker.setImg_url("");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            if(StringChecker.isNotBlank(designationD)){

                                speaker.setDesignation(designationD);
                            }else {
                                speaker.setDesignation("");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            if(StringChecker.isNotBlank(country)){

                                speaker.setCountry(country);
                            }else {

                                speaker.setCountry("");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(StringChecker.isNotBlank(summary)){
                            speaker.setSummary(summary);
                        }
                        if(StringChecker.isNotBlank(company)){
                            speaker.setCompany(company);
                        }

                        if(StringChecker.isNotBlank(linkedinD)){
                            speaker.setLinkedinUrl(linkedinD);
                        }
                        if(StringChecker.isNotBlank(facebookD)){
                            speaker.setFbUrl(facebookD);
                        }
                        speakerList.add(speaker);
                    }
                }
                agenda.setSpeaker(speakerList);
                agendaArrayList.add(agenda);
            }

            ((MainActivity)getActivity()).setAgendaList(agendaArrayList);

            // Filter lists are rebuilt as a header plus values. Days become "All days" followed by
            // "Day 1" to "Day n" for n distinct dates, so three entries on two dates give All
            // days, Day 1, Day 2. Venues and types become distinct values sorted together with
            // their header, so the header sorts like any other string and "1st floor" comes before
            // "All venues". With no types, the types list stays empty.
            if(daysArray.size()>0) {
                HashSet<String> hashSet = new HashSet<>();
                hashSet.addAll(daysArray);
                daysArray.clear();
                daysArray.add("All days");
                for(int i = 0; i < hashSet.size();i++){
                    daysArray.add("Day "+(i+1));
                }
            }else {
                daysArray.add("All days");
            }

            if(venues.size() >0){
                HashSet<String> hashSet = new HashSet<>();
                hashSet.addAll(venues);


                venues.clear();
                venues.add("All venues");
                venues.addAll(hashSet);
                Collections.sort(venues);

            }else {
                venues.add("All venues");

            }
            if(types.size()>0){

                HashSet<String> hashSet = new HashSet<>();
                hashSet.addAll(types);

                types.clear();
                types.add("All types");
                types.addAll(hashSet);
                Collections.sort(types);

            }
            agendaTabFilter = new AgendaTabFilter();
            agendaTabFilter.setDays(daysArray);
            agendaTabFilter.setTypes(types);
            agendaTabFilter.setVenues(venues);
            evModel.setAgendaTabFilter(agendaTabFilter);


        }else {

            // No schedule entries or no agenda tab name: the whole agenda block is hidden and no
            // agenda list or filter is produced.
            agendaLayoutRl.setVisibility(View.GONE);
        }
        // Both spinners are cleared here as well, so a schedule-only refresh ends in the same
        // state as a full render.
        pDialog.dismiss();
        detailPDialog.setVisibility(View.GONE);
    }

    /**
     * Refreshes only the schedule. It requests the detail with include=schedule for the saved user
     * and rebuilds the agenda list, filter and preview. The cached copy is not removed first,
     * errors are ignored, and a response without a schedule leaves the description spinner
     * showing. It reads the user field, which loadEventDetail sets.
     */
    private void getDatafromEventDetail() {
        if (desc_progress.getVisibility() == View.GONE) {
            desc_progress.setVisibility(View.VISIBLE);
        }
        String agendaUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/"
            + getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&include=schedule&user="
            + user.getUserID();
        CacheRequest agendaRequest = new CacheRequest(Request.Method.GET, agendaUrl, 0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    agendaResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (StringChecker.isNotBlank(agendaResponse)) {
                        ResModelEventDetailNew agendaData = new Gson()
                            .fromJson(agendaResponse, ResModelEventDetailNew.class);
                        try {
                            schedules = agendaData.data.schedule;
                            if (desc_progress.getVisibility() == View.VISIBLE) {
                                desc_progress.setVisibility(View.GONE);
                            }
                            setAgendaView(schedules);
                        } catch (Exception e) {
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(agendaRequest);
    }

    /**
     * Fetches the organiser contacts for the user's event. When online, any cached copy is removed
     * first; when offline, the request is still sent.
     */
    private void loadOrganiserData() {
        String queryString = AppController.getInstance().withoutQuestion("abc");
        String organiserUrl = "https://api.eventapp.example/index.php/listing/organizer_contacts?event=" + user.getEvent_id() + queryString;
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(organiserUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(organiserUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getEventContact(organiserUrl);
        } else {
            getEventContact(organiserUrl);
        }
    }

    // marks the user as an event contact when listed among the organiser or company contacts
    private void getEventContact(String url) {
        final String userAgent = AppController.getInstance().UserAgent("abc");
        // Looks for the numeric user id in contacts[].id, then in company_contacts[].id; an entry
        // without an id counts as 0. The result is stored on the user and saved. A missing
        // contacts array throws JSONException, which is swallowed, so nothing is saved.
        CacheRequest contactRequest = new CacheRequest(Request.Method.GET, url, 0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (response != null) {
                    try {
                        organiserResponse = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject contactsObject = new JSONObject(organiserResponse);
                        JSONArray contacts = contactsObject.getJSONArray("contacts");
                        for (int i = 0; i < contacts.length(); i++) {
                            int contactId = contacts.optJSONObject(i).optInt("id");
                            // The user id is parsed as an int for every comparison, so it must be
                            // numeric text.
                            if (contactId == Integer.parseInt(user.getUserID())) {
                                eventContact = true;
                                break;
                            }
                        }
                        if (!eventContact) {
                            JSONArray companyContacts = contactsObject.optJSONArray("company_contacts");
                            if (companyContacts != null && companyContacts.length() > 0) {
                                for (int i = 0; i < companyContacts.length(); i++) {
                                    int contactId = companyContacts.optJSONObject(i).optInt("id");
                                    if (contactId == Integer.parseInt(user.getUserID())) {
                                        eventContact = true;
                                        break;
                                    }
                                }
                            }
                        }
                        user.setEventContact(eventContact);
                        AppController.getInstance().saveUser(user);
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new BaseActivity().getMessage(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(contactRequest);
    }

    /**
     * View holder for timing rows (type, time, days) and for the single stats row, where the
     * fields hold exhibitor, visitor, area and speaker values; it is stored as the row view's tag.
     */
    public class TimeHolder {

        public TextView        type, time, days, spaker;
        public LinearLayout llSpeaker,llArea,llVisitors,llExhibitor;
    }

    /**
     * View holder for one agenda preview row, stored as the row view's tag.
     */
    public class AgendaHolder {
        public ImageView       agendaReminder;
        public TextView         agendaTitle, agendaStartTime, agendaHAllNo,
            agendaDate, agendaEndTime;

        public View typeView, onGoingView;
        public LinearLayout agendaLayout;
    }
    /**
     * Both AbsListView scroll callbacks have empty bodies.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Clears MainActivity's refresh flag after the resume that acted on it, so a later resume
     * refetches only if the flag is set again.
     */
    @Override
    public void onPause() {
        if(((MainActivity)getActivity()).isRefreshAgenda()){
            ((MainActivity) getActivity()).setRefreshAgenda(false);
        }
        super.onPause();
    }

    /**
     * On connect, keeps the bound LocationService and starts its updates, passing the current
     * been_here value.
     */
    private ServiceConnection   serviceConnection             = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            String name = className.getClassName();
            if (name.endsWith("LocationService")) {
                locationService = ((LocationService.LocationServiceBinder) service).getService();

                locationService.startUpdatingLocation(been_here);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (name.getClassName().equals("LocationService")) {
                locationService.stopUpdatingLocation();
                locationService = null;
            }
        }
    };
    private AlphaAnimation   blinkanimation;

    /**
     * AsyncTask that checks the user's distance from the event venue
     */
    public class CheckIn extends AsyncTask {

        /**
         * Reads the venue coordinates and measures them with checkUserLocation, which rounds up to
         * whole kilometres. A result of at most 1 in onPostExecute therefore means the user is
         * within 1 km.
         */
        @Override
        protected Double doInBackground(Object[] params) {
            vanueLatitude = evDetailData.getVanueLat();
            vanueLongitude = evDetailData.getVanueLong();
            return checkUserLocation(currentLatitude, currentLongitude, vanueLatitude, vanueLongitude);

        }

        @Override
        protected void onPostExecute(Object result) {
            Double dis = (Double) result;
            // Within range and online, nothing further happens here; offline shows a toast, and a
            // larger distance asks the user to check in at the venue.
            if (dis <= 1) {

                if (ConnectionProvider.isConnectingToInternet(getActivity())) {

                } else {
                    Toast.makeText(getContext(), "No Internet connection", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getContext(), "Please checkin at event venue location",
                    Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(dis);
        }
    }


}
