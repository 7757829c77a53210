/*
 * Runs one chat screen with a single connection, in either message mode or private-note mode, and
 * lets the user draft meeting requests and save meetings to a device calendar. Messages come from
 * paged GET requests: each page is parsed with Gson into Threads and inserted at the head of
 * messageList, which the ChatConversationAdapter shows. Scrolling to the top loads the next page,
 * gated by the loadMore, isScroll and dataLoaded flags. Outgoing messages are POSTed and shown
 * straight away, and live messages arrive through a broadcast receiver that is registered only
 * between onResume and onPause. The activity and its bottom-sheet fragment share the selectedDate,
 * selectedTime, selectedVenue and position fields, which end up in the drafted meeting text.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ChatConversationAdapter;
import com.adapter.VenueListAdapter;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.enums.Connect;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.gson.Gson;
import com.model.CoachMarkScreenData;
import com.model.Connection_Model;
import com.model.EventModel;
import com.model.MessageModel;
import com.model.SpeakerAndVisitorModel;
import com.model.Threads;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CalenderHelper;
import com.utils.CircleTransform;
import com.utils.CoachMarksSaveddData;
import com.utils.PermissionHandler;
import com.utils.StringChecker;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Implements the list scroll callbacks that drive paging, an item-click handler that
 * smooth-scrolls to a row, and the HorizontalPicker date callback that stores the date chosen in
 * the meeting sheet.
 */
public class ChatActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DatePickerListener {
    private static final String TAG = "ChatActivity";
    /**
     * Static, so every instance of this activity sees the same value: it is set in onCreate and
     * cleared in onDestroy. While it is true, a new instance launched with
     * FLAG_ACTIVITY_REORDER_TO_FRONT finishes itself straight away.
     */
    private static boolean activityStarted;
    public EventModel eventModel;
    /**
     * Read from the "Connection_Pending_model" intent extra. When it is null, onCreate takes the
     * other path and reads the "id" and "isPrivate" extras instead.
     */
    Connection_Model connectionModel = null;
    /**
     * Holds the status code sent by requestToAuth: "1" accept, "-1" reject, "-2" report, "0" for a
     * null status. The response listener compares against it to pick its message.
     */
    String responseStatus = null;
    String chatQuery;
    String packageVersion;
    String appVersion;
    String authQuery;
    /**
     * Written by getTime on each successful parse and then formatted as HH:mm.
     */
    Date parsedDate;
    private Context context;
    /**
     * Appends a live incoming message only when the "message", "time" and "conection_id" extras
     * are all non-blank and the id matches this screen's connectionId. The bubble takes image_url
     * from the last page load and is marked non-private ("0").
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msg = intent.getStringExtra("message");
                String time = intent.getStringExtra("time");
                String conection_id = intent.getStringExtra("conection_id");
                if (StringChecker.isNotBlank(msg) && StringChecker.isNotBlank(time)
                        && StringChecker.isNotBlank(conection_id) && (conection_id.equals(connectionId) || conection_id == connectionId)) {
                    String date = getDate(time);
                    String timeFotmat = getTime(time);
                    MessageModel model = new MessageModel();
                    model.setSender_pic(image_url);
                    model.setDate(date);
                    model.setMsg(msg);
                    model.setIsPrivate("0");
                    model.setTime(timeFotmat);
                    // After updateSenderList, selecting the last row scrolls the list so the new
                    // message is visible.
                    chatArrayAdapter.updateSenderList(model);
                    listView.setSelection(chatArrayAdapter.getCount() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ImageView senderImg;
    private String recieverId;
    private TextView senderName;
    private TextView senderTitle;
    private TextView chatToggle;
    private EditText chatText;
    private Button buttonSend;
    private Button accept, reject;
    private TextView report;
    private RelativeLayout pendingConection;
    private LinearLayout scheduleMeetingSheet;
    private SwitchCompat switchChat;
    private boolean side = false;
    private Toolbar toolbar;
    // for storing data for profile section
    private String image_url;
    private String name;
    private String company;
    private String city;
    private String country;
    private String phnNmbr;
    private String gMail;
    private String summary;
    private String liUrl;
    private String fbUrl;
    private String title;
    private String msg;
    /**
     * Set by onScroll: true while the first visible row is row 0, the header. onScrollStateChanged
     * reads it when scrolling stops to decide whether to fetch an older page.
     */
    private boolean loadMore;
    private String connectionId;
    private SpeakerAndVisitorModel smModel;
    private User user;
    private ListView listView;
    private ViewGroup header;
    private View loading_footer_view;
    private ChatConversationAdapter chatArrayAdapter;
    private View vNetworkError;
    /**
     * Last scroll state reported. Only the idle value 0 (SCROLL_STATE_IDLE) triggers the paging
     * check.
     */
    private int currentScrollState;
    /**
     * Becomes true when a page response is empty or cannot be parsed, which stops further page
     * requests. It is cleared by a non-empty response and by refreshView.
     */
    private boolean dataLoaded;
    /**
     * Holds the rows the chat adapter shows. Both loaders insert each parsed thread at index 0, so
     * each page appears in reverse of the server's detail order, and older pages land above rows
     * already shown.
     */
    private ArrayList<MessageModel> messageList = new ArrayList<MessageModel>();
    /**
     * One-based page number sent as "page". It is raised by one before each loadMessageMore,
     * lowered by one after a timeout retry, and reset to 1 by refreshView.
     */
    private int pageCount = 1;
    /**
     * True only after a page has been applied, and set false just before loadMessageMore is sent.
     * This lets each stop at the top start at most one request until that page's response is
     * parsed.
     */
    private boolean isScroll;
    /**
     * Set when the connection model belongs to the organiser. profileSection then skips opening
     * the profile card.
     */
    private boolean isAppOrganiser;
    private String url;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Selects note mode. It adds isPrivate=1 to the GET and POST requests, changes the input hint
     * and drawable, and turns off the schedule-meeting touch target.
     */
    private boolean isPrivate = false;
    private LinearLayout formLayout;
    private TextView typeText;
    /**
     * apiUrlWoutQues is appended to every request URL built here, and Urlheader is sent as the
     * User-Agent header of every request.
     */
    private String apiUrlWithQes;
    private String apiUrlWoutQues, Urlheader;
    private String venueId;

    /**
     * Order matters in this method: views are bound before the connection data fills them, the
     * header is added before the adapter is set, and the first page load starts only after the
     * adapter exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        venueList = new ArrayList<String>();
        Intent intent = getIntent();
        // If an instance is already alive and this launch only asked to reorder it to the front,
        // this instance finishes without setting up anything.
        if (activityStarted) {
            if (getIntent() != null) {
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                    finish();
                    return;
                }
            }
        }
        activityStarted = true;
        // Adjust-resize keeps the input row above the soft keyboard instead of letting the
        // keyboard cover it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The broadcast receiver is registered and unregistered on this same context in onResume
        // and onPause. The two calls must use the same object, so both go through this field.
        context = this.getBaseContext();

        setContentView(R.layout.chat);
        user = AppController.getInstance().getSavedUser();
        buttonSend = (Button) findViewById(R.id.buttonSend);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pendingConection = (RelativeLayout) findViewById(R.id.pending_layout);

        formLayout = (LinearLayout) findViewById(R.id.form);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        accept = (Button) findViewById(R.id.accept);
        reject = (Button) findViewById(R.id.cancel);
        report = (TextView) findViewById(R.id.report);
        senderImg = (ImageView) findViewById(R.id.sender_img);
        // Request suffix, alternate suffix and User-Agent value all come from AppController using
        // the same argument.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        Urlheader = AppController.getInstance().UserAgent("abc");
        listView = (ListView) findViewById(R.id.listView1);
        senderName = (TextView) findViewById(R.id.sender_name);
        typeText = (TextView) findViewById(R.id.typeText);
        senderTitle = (TextView) findViewById(R.id.sender_title);
        smModel = new SpeakerAndVisitorModel();
        chatText = (EditText) findViewById(R.id.chatText);
        loading_footer_view = View.inflate(mContext, R.layout.view_footerloading, null);
        LayoutInflater layoutInflater = getLayoutInflater();
        vNetworkError = findViewById(R.id.con_problem_view);
        // Inflates the loading layout as a list header. It acts as the spinner shown at the top
        // while an older page loads.
        header = (ViewGroup) layoutInflater.inflate(R.layout.view_footerloading, listView, false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        connectionModel = (Connection_Model) intent.getSerializableExtra("Connection_Pending_model");

        // If no event model is stored, the exception is caught and venueList stays the empty list
        // created at the top of onCreate.
        try {
            eventModel = AppController.getInstance().getEventModel();
            venueList = eventModel.getSubvenue();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two entry paths. A passed connection model fills the toolbar at once, while a bare
        // connection id sets up the toolbar later through getDatafromApi.
        if (connectionModel != null) {
            if (connectionModel.isOrganiser()) {
                isAppOrganiser = true;
                senderName.setText("Support & Help");
                senderTitle.setText("Message & chat with organiser");
                Picasso.with(mContext).load(R.drawable.support).into(senderImg);
            } else {
                senderName.setText(connectionModel.getName());
                senderTitle.setText(connectionModel.getTitle());

                // Tries the "?type=large" image first. On failure it reloads the plain URL with a
                // crop-circle transform.
                Picasso.with(mContext).load(connectionModel.getImg_url() + "?type=large")
                        .transform(new CircleTransform()).into(senderImg, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(context).load(connectionModel.getImg_url()).transform(new CropCircleTransformation()).into(senderImg);
                    }
                });
            }
            // Selecting the title TextView lets a marquee ellipsize scroll long titles.
            senderTitle.setSelected(true);
            connectionId = connectionModel.getConnectionId();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Note mode is copied from the model. In note mode the compound drawables are cleared,
            // which removes the icon the chatText touch listener treats as the schedule button.
            isPrivate = connectionModel.isNote();
            if (isPrivate) {
                chatText.setHint("Make a private note");
                typeText.setVisibility(View.VISIBLE);
                chatText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                chatText.setHint("Type a message");
            }
            // The loaders add rows to messageList and then call notifyDataSetChanged on this
            // adapter. The activity is also passed in, so the adapter can call back methods such
            // as getResponseFromAdapter.
            chatArrayAdapter = new ChatConversationAdapter(this,
                    R.layout.chat_message_right, messageList, isPrivate, this);
        } else {
            Intent launchIntent = getIntent();
            connectionId = launchIntent.getStringExtra("id");
            // The "isPrivate" extra turns on note mode only when it equals "1". If the extra is
            // missing, equals throws, the exception is caught, and message mode is kept.
            try {
                String istrue = launchIntent.getStringExtra("isPrivate");
                if (istrue.equals("1")) {
                    isPrivate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isPrivate) {
                chatText.setHint("Make a private note");
                typeText.setVisibility(View.VISIBLE);
                chatText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            } else {
                chatText.setHint("Type a message");
            }
            chatArrayAdapter = new ChatConversationAdapter(this,
                    R.layout.chat_message_right, messageList, isPrivate, this);
            // This path has no model to fill the toolbar, so a separate request fetches the other
            // user's name, title and picture.
            getDatafromApi();
        }
        // Before Android 4.4, addHeaderView has to be called before setAdapter, so the header is
        // added first.
        listView.addHeaderView(header);
        listView.setAdapter(chatArrayAdapter);
        listView.setOnScrollListener(this);

        // Fills timeSlotModels with 48 half-hour labels before any meeting sheet can open.
        createTimeList();
        loadMessage();

        // Accept, reject and report all go through requestToAuth with the same connection id and
        // differ only in the status word.
        accept.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestToAuth(connectionId, "accept");
            }
        });

        reject.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestToAuth(connectionId, "reject");

            }
        });
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestToAuth(connectionId, "report");

            }
        });

        chatText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In message mode, a finger lifted inside the right-hand compound drawable's width
                // opens the schedule sheet. The listener returns false, so the EditText still gets
                // the touch for focus and cursor placement.
                if (!isPrivate)
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (chatText.getRight() - chatText.getCompoundDrawables()[2].getBounds().width())) {
                            openScheduleMeeting("Schedule");
                        }
                    }
                return false;
            }
        });

        buttonSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // scheduleMeeting makes the box non-focusable so the drafted request cannot be
                // edited. Focus is given back here before sending.
                chatText.setFocusableInTouchMode(true);
                chatText.setFocusable(true);
                chatText.setClickable(true);
                String message = chatText.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input sends nothing. The box is
                // cleared before sendMsgAuth, and sendMsgAuth shows the text as a bubble.
                if (!(message == null || message.length() == 0)) {
                    chatText.setText("");
                    sendMsgAuth(message);
                }
            }
        });

        chatText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        // Tapping the toolbar opens the profile card, using the profile fields filled by
        // loadMessage.
        toolbar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                profileSection();
            }
        });

        // Retry view: hides itself, shows the loading header and list again, and reloads the
        // current page with loadMessage.
        vNetworkError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vNetworkError.getVisibility() == View.VISIBLE) {
                    vNetworkError.setVisibility(View.GONE);
                }

                if (header.getVisibility() == View.GONE) {
                    header.setVisibility(View.VISIBLE);
                }

                listView.setVisibility(View.VISIBLE);
                loadMessage();
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Worked case: the user drags to the top, so onScroll sets loadMore true. When scrolling stops
     * (state 0) with dataLoaded false and isScroll true, pageCount goes from 1 to 2 and page 2 is
     * requested. When offline, or when any flag fails, the header is removed instead.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        currentScrollState = i;

        if (currentScrollState == 0) {

            if (!dataLoaded && loadMore && isScroll) {
                if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
                    pageCount++;
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(header);
                    }
                    isScroll = false;
                    loadMessageMore();
                } else {
                    listView.removeHeaderView(header);
                }
            } else {
                if (listView.getHeaderViewsCount() != 0) {
                    listView.removeHeaderView(header);
                }
            }
        }

    }

    /**
     * Only row 0, the header, counts as the top. Reaching it shows the header and arms loadMore,
     * and any other first row disarms it.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            AppLog.d("load more" + loadMore);
            header.setVisibility(View.VISIBLE);
            loadMore = true;
        } else {
            loadMore = false;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scrolls the tapped row to scrollOffset pixels from the top, taking scrollDuration
        // milliseconds.
        listView.smoothScrollToPositionFromTop(position, scrollOffset, scrollDuration);
    }

    /**
     * Fetches one page of up to 500 entries for pageCount. It also refreshes the profile fields
     * that profileSection needs and sets the connect-status UI. Each thread becomes a MessageModel
     * inserted at the head of messageList, and the list is then redrawn pinned to its bottom.
     */
    public void loadMessage() {

        if (isPrivate) {
            url = "https://api.chatapp.example/index.php/v2/"
                    + "conversation?type=message&connect_id="
                    + connectionId
                    + "&isPrivate=1&key="
                    + getString(R.string.api_key)
                    + "&max_result=500&page=" + pageCount + apiUrlWoutQues;

        } else {
            url = "https://api.chatapp.example/index.php/v2/"
                    + "conversation?type=message&connect_id=" + connectionId
                    + "&key=" + getString(R.string.api_key)
                    + "&max_result=500&page=" + pageCount + apiUrlWoutQues;
        }

        JsonObjectRequest messageRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // JSONObject.length() counts keys, so an empty object marks the conversation as
                // fully loaded and removes the header.
                if (response.length() != 0) {
                    dataLoaded = false;
                    if (vNetworkError.getVisibility() == View.VISIBLE) {
                        vNetworkError.setVisibility(View.GONE);
                    }
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                    try {
                        JSONObject mainObjResponse = response.getJSONObject("data");
                        JSONObject userDataObj = mainObjResponse.getJSONObject("user");
                        recieverId = userDataObj.getString("id");
                        title = userDataObj.getString("title");
                        name = userDataObj.getString("name");
                        company = userDataObj.getString("company");
                        city = userDataObj.getString("city");
                        country = userDataObj.getString("country");
                        image_url = userDataObj.getString("profile_picture");
                        phnNmbr = userDataObj.getString("phone");
                        summary = userDataObj.getString("about");
                        fbUrl = userDataObj.getString("facebookId");
                        liUrl = userDataObj.getString("linkedinId");
                        gMail = userDataObj.getString("email");
                        // Connect status "1" marks a friend and shows the input form. Any value
                        // containing "-2" shows a permanent snackbar saying notes cannot be added.
                        // Every other value shows the accept, reject and report panel.
                        String connect_status = mainObjResponse.getString("connect_status");
                        if (connect_status.equals("1")) {
                            smModel.setConnectStatus(Connect.FRIEND.getStatus());
                            formLayout.setVisibility(View.VISIBLE);
                        } else if (connect_status.contains("-2")) {
                            smModel.setConnectStatus(Connect.PENDING.getStatus());
                            Snackbar.make(coordinatorLayout, "You can not add notes for this user.", Snackbar.LENGTH_INDEFINITE).show();
                        } else {
                            smModel.setConnectStatus(Connect.PENDING.getStatus());
                            pendingConection.setVisibility(View.VISIBLE);
                        }

                        JSONObject messageObj = mainObjResponse.getJSONObject("conversation");
                        JSONArray detailArray = messageObj
                                .getJSONArray("detail");
                        Gson gson = new Gson();
                        List<Threads> threads = new ArrayList<Threads>();
                        // Gson maps the detail array straight onto Threads objects. Each one's id,
                        // date, msg and isPrivate fields feed a MessageModel.
                        Threads[] threadArray = gson.fromJson(detailArray.toString(), Threads[].class);
                        threads = Arrays.asList(threadArray);

                        for (Threads thread : threads) {
                            MessageModel message = new MessageModel();
                            String id = thread.id;
                            String date = getDate(thread.date);
                            String time = getTime(thread.date);
                            // A thread whose id equals the signed-in user's id is drawn as the
                            // user's own message, and any other id as the other user's. A blank
                            // isPrivate value is stored as "0".
                            if (id.equals(user.getUserID())) {
                                message.setSelf(true);
                                message.setMsg(thread.msg);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    message.setIsPrivate(thread.isPrivate);
                                } else {
                                    message.setIsPrivate("0");
                                }
                                message.setDate(date);
                                message.setTime(time);
                            } else {
                                message.setSelf(false);
                                message.setMsg(thread.msg);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    message.setIsPrivate(thread.isPrivate);

                                } else {
                                    message.setIsPrivate("0");
                                }
                                message.setDate(date);
                                message.setTime(time);
                            }
                            message.setSender_pic(image_url);
                            // Inserting at index 0 puts each parsed thread above the ones already
                            // in the list.
                            messageList.add(0, message);
                        }

                        // Stack-from-bottom plus selecting the last row keeps the newest row on
                        // screen. isScroll is re-armed here so the next stop at the top can page.
                        // The coach mark check runs after each successful load.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isScroll = true;
                                listView.setStackFromBottom(true);
                                listView.setSelection(chatArrayAdapter
                                        .getCount() - 1);
                                if (header.getVisibility() == View.VISIBLE) {
                                    header.setVisibility(View.GONE);
                                }
                                chatArrayAdapter.notifyDataSetChanged();


                                showCoachMarks();
                            }
                        });
                    } catch (JSONException e) {
                        dataLoaded = true;
                        if (listView.getHeaderViewsCount() != 0) {
                            listView.removeHeaderView(header);
                        }
                        e.printStackTrace();
                    }
                } else {
                    dataLoaded = true;
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed first load shows the full-screen connection error only when nothing has
                // been loaded yet. Otherwise the existing rows stay.
                if (messageList.size() == 0) {
                    showConnectionProblemView();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("User-Agent", Urlheader);
                return mHeaders;
            }
        };

        AppController.getInstance().addToRequestQueue(messageRequest,
                "json_array_req");
    }

    /**
     * Hides the header and swaps the list for the retry view, but only if no messages are loaded
     * and the retry view is not already showing.
     */
    public void showConnectionProblemView() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (header.getVisibility() == View.VISIBLE) {
                    header.setVisibility(View.GONE);
                }

                if (messageList != null && messageList.size() == 0
                        && vNetworkError.getVisibility() == View.GONE) {
                    listView.setVisibility(View.GONE);
                    vNetworkError.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Returns "Today" when the message's day equals the device's current day. Otherwise it returns
     * day, full month name and year, taking the month name from the default locale's
     * DateFormatSymbols. If parsing fails, date keeps the current time, so the label becomes
     * "Today".
     */
    public String getDate(String datetimeString) {

        SimpleDateFormat dateMessage = new SimpleDateFormat(
                "yyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        try {
            date = dateMessage.parse(datetimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat messageDate = new SimpleDateFormat("yyyy-MM-dd");
        String sentDay = messageDate.format(date);

        Date todaysDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String datestr = format.format(todaysDate);

        String dateMessageIs = null;
        if (datestr == sentDay || datestr.equals(sentDay)) {

            dateMessageIs = "Today";

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            String monthsent = sdf.format(date);
            // "MM" gives 1 to 12, and getMonths is zero-based. Month "03" therefore reads index 2,
            // the third month name.
            int sentmonth = Integer.parseInt(monthsent);
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            monthsent = months[sentmonth - 1];

            SimpleDateFormat sdfon = new SimpleDateFormat("yyy");
            String year = sdfon.format(date);

            SimpleDateFormat sdfw = new SimpleDateFormat("dd");
            String day = sdfw.format(date);

            dateMessageIs = day + " " + monthsent + " " + year;

        }

        return dateMessageIs;
    }

    /**
     * Parses the server timestamp as Asia/Kolkata time and formats it as HH:mm in the device's
     * default zone. For example, "10:00:00" shows as "04:30" on a device set to UTC.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat converter = new SimpleDateFormat("HH:mm");
        return converter.format(parsedDate);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Function to send message to reciever
     */
    private void sendMsgAuth(String msg_send) {

        msg = msg_send;
        chatQuery = "?Screen=Chat&SenderId=" + user.getUserID() + "&ConnectionID="
                + connectionId + "&action=chat" + apiUrlWoutQues;
        final String url = "https://api.chatapp.example/index.php/v2/auth/" + chatQuery;
        packageVersion = AppController.getInstance().getPackageVersion("abc");
        Map<String, String> params = new HashMap<>();
        // The user parameter joins the "encode_" prefix, the user id and the user's encode key
        // with underscores.
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        // isPrivate is sent only in note mode. Message mode omits the key entirely and does not
        // send "0".
        if (isPrivate) {
            params.put("isPrivate", "1");
        }
        params.put("action", "conversation");
        params.put("event_id", user.getEvent_id());
        params.put("euser", "1");
        params.put("connection_id", connectionId);
        params.put("message", msg);
        if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
            chatArrayAdapter.updateReceiptsList(this.msg);
            listView.setSelection(chatArrayAdapter
                    .getCount() - 1);
        }
        CustomRequest messageSendRequest = new CustomRequest(Request.Method.POST, url,
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                AppLog.d("in on responce chat ==>" + response);
                // Any status other than "1", including a missing one (optString then returns ""),
                // counts as a failed send.
                if (response != null) {
                    String status = response.optString("status");
                    if (!status.equals("1")) {
                        String message = "Failed to send message,Please try again.";
                        Snackbar snack = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                        snack.show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = getMessage(error);
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent", Urlheader);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(messageSendRequest);
    }

    /**
     * Waits until loadMessage has filled name, id, title, city, company and image. Until then it
     * only shows "Please wait". Country and the other fields may still be null when copied.
     * Organiser chats fill the model but open nothing.
     */
    private void profileSection() {
        if (name != null && recieverId != null && title != null
                && city != null && company != null && image_url != null) {
            smModel.setName(name);
            smModel.setUserID(recieverId);
            smModel.setTitle(title);
            smModel.setCity(city);
            smModel.setCountry(country);
            smModel.setCompany(company);
            smModel.setImg_url(image_url);
            smModel.setSummary(summary);
            smModel.setLinkedinUrl(liUrl);
            smModel.setPhnNmbr(phnNmbr);
            smModel.setFbUrl(fbUrl);
            smModel.setgMailID(gMail);
            smModel.setConnectionId(connectionId);
            if (!isAppOrganiser) {
                Intent vbIntent = new Intent(ChatActivity.this,
                        VBCard.class);
                vbIntent.putExtra("listData", smModel);
                vbIntent.putExtra("activity", "chat_list");
                // The card is started with request code 6000. onActivityResult reacts to result
                // code 6000 and reads a "notes" flag to switch between note and message mode.
                startActivityForResult(vbIntent, 6000);
            }
        } else {
            Toast.makeText(ChatActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used only on the path without a connection model. It requests the conversation without a
     * page number and fills just the toolbar name, title and picture. A failed request leaves the
     * toolbar empty.
     */
    private void getDatafromApi() {
        if (isPrivate) {
            url = "https://api.chatapp.example/index.php/v2/"
                    + "conversation?type=message&connect_id="
                    + connectionId
                    + "&key="
                    + getString(R.string.api_key)
                    + "&ctoken="
                    + user.getEncodeKey() + "&sender=" + user.getUserID()
                    + "&isPrivate=1&max_result=500" + apiUrlWoutQues;
        } else {
            url = "https://api.chatapp.example/index.php/v2/"
                    + "conversation?type=message&connect_id=" + connectionId
                    + "&key=" + getString(R.string.api_key) + "&ctoken="
                    + user.getEncodeKey() + "&sender=" + user.getUserID()
                    + "&max_result=500" + apiUrlWoutQues;
        }

        JsonObjectRequest messageRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response.length() != 0) {
                    try {
                        JSONObject mainObjResponse = response.getJSONObject("data");
                        JSONObject userDataObj = mainObjResponse.getJSONObject("user");
                        title = userDataObj.getString("title");
                        name = userDataObj.getString("name");
                        image_url = userDataObj.getString("profile_picture");
                        senderName.setText(name);
                        senderTitle.setText(title);
                        senderTitle.setSelected(true);

                        Picasso.with(mContext).load(image_url + "?type=large")
                                .transform(new CircleTransform()).into(senderImg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        AppController.getInstance().addToRequestQueue(messageRequest,
                "json_array_req");
    }

    /**
     * Maps the status word to a server code. An unknown word leaves responseStatus at its previous
     * value. A non-cancelable progress dialog blocks the screen while the POST is in flight.
     */
    private void requestToAuth(String connectId, String status) {
        connectionId = connectId;

        if (status != null) {
            switch (status) {
                case "accept":
                    responseStatus = "1";
                    break;
                case "reject":
                    responseStatus = "-1";
                    break;
                case "report":
                    responseStatus = "-2";
                    break;
            }
        } else {
            responseStatus = "0";
        }
        authQuery = "?Screen=Chat_screen&SenderId=" + user.getUserID()
                + "&Connection_ID=" + connectionId + "&action=" + responseStatus
                + apiUrlWoutQues;
        final String url = "https://api.chatapp.example/index.php/v2/auth/" + authQuery;
        appVersion = AppController.getInstance().getPackageVersion("abc");
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();

        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("action", "connect_response");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");
        params.put("status", responseStatus);
        params.put("event_id", user.getEvent_id());
        params.put("connection_id", connectionId);
        CustomRequest authRequest = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);
                if (response != null) {
                    String res = response.optString("status");
                    // Accept hides the pending panel and shows the input form. Reject and report
                    // both set result 1042 and close the screen, so the caller can react. A status
                    // other than "1" shows "Connection problem".
                    if (res.equals("1") && responseStatus.equals("1")) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "You are now connected with " + name,
                                Toast.LENGTH_SHORT).show();

                        pendingConection.setVisibility(View.GONE);
                        formLayout.setVisibility(View.VISIBLE);
                    } else if (res.equals("1")
                            && responseStatus.equals("-1")) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "You rejected connection with " + name,
                                Toast.LENGTH_SHORT).show();
                        Intent result = new Intent();
                        setResult(1042, result);
                        finish();
                    } else if (res.equals("1")
                            && responseStatus.equals("-2")) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "You reported " + name + " as a spam user",
                                Toast.LENGTH_SHORT).show();
                        Intent result = new Intent();
                        setResult(1042, result);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Connection problem", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Connection problem", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = getMessage(error);
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent", Urlheader);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(authRequest, "request");
    }

    /**
     * Builds the same URL as loadMessage for the current pageCount, but refreshes fewer profile
     * fields and leaves the connect-status UI alone. Rows are prepended and the adapter is redrawn
     * without scrolling to the bottom, so the reader keeps their place.
     */
    public void loadMessageMore() {
        String url = "";
        if (isPrivate) {
            url = "https://api.chatapp.example/index.php/v2/"
                    + "conversation?type=message&connect_id=" + connectionId
                    + "&isPrivate=1&key=" + getString(R.string.api_key)
                    + "&max_result=500&page=" + pageCount + apiUrlWoutQues;
        } else {
            url = "https://api.chatapp.example/index.php/v2/"
                    + "conversation?type=message&connect_id=" + connectionId
                    + "&key=" + getString(R.string.api_key)
                    + "&max_result=500&page=" + pageCount + apiUrlWoutQues;
        }
        JsonObjectRequest messageRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response.length() != 0) {
                    dataLoaded = false;
                    if (vNetworkError.getVisibility() == View.VISIBLE) {
                        vNetworkError.setVisibility(View.GONE);
                    }
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                    try {
                        JSONObject mainObjResponse = response.getJSONObject("data");
                        JSONObject userDataObj = mainObjResponse.getJSONObject("user");
                        recieverId = userDataObj.getString("id");
                        title = userDataObj.getString("title");
                        name = userDataObj.getString("name");
                        company = userDataObj.getString("company");
                        city = userDataObj.getString("city");
                        image_url = userDataObj.getString("profile_picture");
                        JSONObject messageObj = mainObjResponse.getJSONObject("conversation");
                        JSONArray detailArray = messageObj.getJSONArray("detail");
                        Gson gson = new Gson();
                        List<Threads> threads = new ArrayList<Threads>();
                        Threads[] threadArray = gson.fromJson(detailArray.toString(), Threads[].class);
                        threads = Arrays.asList(threadArray);
                        for (Threads thread : threads) {
                            MessageModel message = new MessageModel();
                            String id = thread.id;
                            String date = getDate(thread.date);
                            String time = getTime(thread.date);
                            if (id.equals(user.getUserID())) {
                                message.setSelf(true);
                                message.setMsg(thread.msg);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    message.setIsPrivate(thread.isPrivate);
                                } else {
                                    message.setIsPrivate("0");
                                }
                                message.setDate(date);

                            } else {
                                message.setSelf(false);
                                message.setMsg(thread.msg);
                                message.setDate(date);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    message.setIsPrivate(thread.isPrivate);
                                } else {
                                    message.setIsPrivate("0");
                                }
                            }
                            message.setTime(time);
                            message.setSender_pic(image_url);
                            messageList.add(0, message);
                        }

                        // isScroll is re-armed only after a page is parsed, so paging resumes only
                        // after a successful response.
                        chatArrayAdapter.notifyDataSetChanged();
                        isScroll = true;
                    } catch (JSONException e) {
                        dataLoaded = true;
                        if (listView.getHeaderViewsCount() != 0) {
                            listView.removeHeaderView(header);
                        }
                        e.printStackTrace();
                    }
                } else {
                    dataLoaded = true;
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors matter here only while the list is empty. A network error shows the retry
                // view. A timeout first steps pageCount back by one if the user is still at the
                // top, then both it and any other error fall back to loadMessage.
                if (messageList.size() == 0) {
                    if (volleyError instanceof NetworkError) {

                        showConnectionProblemView();
                    } else if (volleyError instanceof TimeoutError) {

                        if (loadMore) {
                            pageCount--;
                        }
                        loadMessage();

                    } else {
                        loadMessage();
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("User-Agent", Urlheader);
                return mHeaders;
            }
        };

        AppController.getInstance().addToRequestQueue(messageRequest,
                "json_array_req");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow closes this screen instead of going to a parent activity.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live messages are received only while the screen is in the foreground. onPause
        // unregisters the same receiver from the same context.
        context.registerReceiver(mMessageReceiver, new IntentFilter("new_message"));
        AppController.getInstance().trackScreenView(getPackageName() + ",Chat Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(mMessageReceiver);
    }

    /**
     * Clearing the static flag lets a later reorder-to-front launch build a fresh screen.
     */
    @Override
    public void onDestroy() {
        activityStarted = false;
        super.onDestroy();
    }

    /**
     * Turns RecyclerView touches into row clicks and long presses. The gesture detector reports
     * single tap-ups, which onInterceptTouchEvent turns into onClick. Long presses call
     * onLongClick directly. Interception always returns false, so rows still get their own touch
     * events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListner clickListner;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListner clickListener) {

            clickListner = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {

                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });

        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListner != null && gestureDetector.onTouchEvent(e)) {

                clickListner.onClick(child, rv.getChildAdapterPosition(child));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Callback for RecyclerTouchListener. Both methods get the touched child view and its adapter
     * position.
     */
    public interface ClickListner {

        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Duration in milliseconds and pixel offset used by onItemClick's smooth scroll.
     */
    int scrollDuration = 500;
    int scrollOffset = 0;

    /**
     * Builds the meeting picker as an AlertDialog. It rebuilds the time slots, seeds the date
     * picker with the event's start date, and restores the previous time and venue selections.
     * Confirming with all three values set closes the dialog and drafts the request text. If any
     * value is missing, a toast shows the three values joined together.
     */
    private void customDialogforCalender() {

        EventModel eventModel = AppController.getInstance().getEventModel();
        timeSlotModels.clear();
        createTimeList();
        try {
            // The event start date is parsed with pattern "yyyy-MMM-dd". On failure, jodaTime
            // keeps its earlier value.
            jodaTime = DateTimeFormat.forPattern("yyyy-MMM-dd").parseDateTime(eventModel.getFullStartDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleListAdpater = new VenueListAdapter(timeSlotModels, R.layout.time_slot_horizontal);
        venueListAdapter = new VenueListAdapter(venueList, R.layout.venue_list);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        LayoutInflater inflate = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.schedule_meeting_dialog, null);
        TextView scheduleMeeting = (TextView) view.findViewById(R.id.schedule_meeting);
        RecyclerView scheduleListView = (RecyclerView) view.findViewById(R.id.schedule_list);
        scheduleListView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        scheduleListView.setAdapter(scheduleListAdpater);
        scheduleListAdpater.selectPosition(selectTimePosition);
        RecyclerView venueListView = (RecyclerView) view.findViewById(R.id.venue_list);
        venueListView.setAdapter(venueListAdapter);
        venueListAdapter.selectPosition(selectVenuePosition);
        // A venue position equal to the list size means a custom venue was chosen earlier. It is
        // appended with the "other venue:" prefix so the saved position points at a real entry.
        if (selectVenuePosition == venueList.size()) {
            venueList.add(selectVenuePosition, "other venue:" + customVenue);
            venueListAdapter.notifyDataSetChanged();
        }
        venueListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        HorizontalPicker picker = (HorizontalPicker) view.findViewById(R.id.datePicker);
        // The picker shows 500 days starting from its first day, without a today button.
        picker.setListener(this).setDays(500).setOffset(0).showTodayButton(false).init();

        if (StringChecker.isNotBlank(selectedDate)) {
            // selectedDate is stored as "dd MMM yyy" by onDateSelected, so the same pattern parses
            // it back to reselect the day.
            jodaTime = DateTimeFormat.forPattern("dd MMM yyy").parseDateTime(selectedDate);
        }
        picker.setDate(jodaTime);

        picker.setMotionEventSplittingEnabled(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ImageView cancel = (ImageView) view.findViewById(R.id.close_dialog);
        venueListView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), venueListView, new ClickListner() {
            @Override
            public void onClick(View view, int position) {
                // Picking the entry marked "other venue:" opens the text dialog, which fills in a
                // custom venue at that position.
                selectedVenue = venueList.get(position);
                selectVenuePosition = position;
                if (selectedVenue.contains("other venue:")) {
                    showCustomAddDialog(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        scheduleListView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), scheduleListView, new ClickListner() {
            @Override
            public void onClick(View view, int position) {
                selectedTime = timeSlotModels.get(position);
                selectTimePosition = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        scheduleMeeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTimePosition == 8) {
                    selectedTime = timeSlotModels.get(7);
                }
                if (selectVenuePosition == 0) {
                    selectedVenue = venueList.get(0);
                }

                if (!StringChecker.isNotBlank(selectedDate) || !StringChecker.isNotBlank(selectedTime) || !StringChecker.isNotBlank(selectedVenue)) {

                    Toast.makeText(getBaseContext(), selectedDate + selectedTime + selectedVenue, Toast.LENGTH_LONG).show();
                } else {
                    dialog.cancel();

                    scheduleMeeting(selectedTime, selectedVenue, selectedDate);
                }

            }
        });
    }


    /**
     * Meeting selections shared by both pickers and filled by updateMeetingRequest. Date is "dd
     * MMM yyy", time is a slot label, and venue is a venue-list entry.
     */
    private String selectedDate;
    private String selectedTime;
    private String selectedVenue;
    private List<String> venueList;
    private VenueListAdapter venueListAdapter;
    private VenueListAdapter scheduleListAdpater;
    private DateTime jodaTime;
    /**
     * Half-hour slot labels filled by createTimeList. Positions here are the indexes stored in
     * selectTimePosition.
     */
    private List<String> timeSlotModels = new ArrayList<>();
    private int startdate, endDate;
    private int startmonth, endMonth;
    private int startyear, endyear;
    /**
     * The initial time position 8 is "09:00 AM" in createTimeList's order. The initial venue
     * position 0 is the first venue.
     */
    private int selectTimePosition = 8, selectVenuePosition = 0;


    /**
     * Called by the picker. It stores the day in the "dd MMM yyy" form that the scheduling code
     * and the pickers parse back.
     */
    @Override
    public void onDateSelected(DateTime dateTime) {

        selectedDate = new SimpleDateFormat("dd MMM yyy").format(dateTime.toDate());
    }

    /**
     * Appends 48 labels at 30-minute steps. Index 0 is "05:00 AM", index 38 is "00:00 AM" and
     * index 47 is "04:30 AM". It appends without clearing, so repeat callers must clear the list
     * first.
     */
    private void createTimeList() {

        timeSlotModels.add("05:00 AM");
        timeSlotModels.add("05:30 AM");
        timeSlotModels.add("06:00 AM");
        timeSlotModels.add("06:30 AM");
        timeSlotModels.add("07:00 AM");
        timeSlotModels.add("07:30 AM");
        timeSlotModels.add("08:00 AM");
        timeSlotModels.add("08:30 AM");
        timeSlotModels.add("09:00 AM");
        timeSlotModels.add("09:30 AM");
        timeSlotModels.add("10:00 AM");
        timeSlotModels.add("10:30 AM");
        timeSlotModels.add("11:00 AM");
        timeSlotModels.add("11:30 AM");
        timeSlotModels.add("12:00 PM");
        timeSlotModels.add("12:30 PM");
        timeSlotModels.add("01:00 PM");
        timeSlotModels.add("01:30 PM");
        timeSlotModels.add("02:00 PM");
        timeSlotModels.add("02:30 PM");
        timeSlotModels.add("03:00 PM");
        timeSlotModels.add("03:30 PM");
        timeSlotModels.add("04:00 PM");
        timeSlotModels.add("04:30 PM");
        timeSlotModels.add("05:00 PM");
        timeSlotModels.add("05:30 PM");
        timeSlotModels.add("06:00 PM");
        timeSlotModels.add("06:30 PM");
        timeSlotModels.add("07:00 PM");
        timeSlotModels.add("07:30 PM");
        timeSlotModels.add("08:00 PM");
        timeSlotModels.add("08:30 PM");
        timeSlotModels.add("09:00 PM");
        timeSlotModels.add("09:30 PM");
        timeSlotModels.add("10:00 PM");
        timeSlotModels.add("10:30 PM");
        timeSlotModels.add("11:00 PM");
        timeSlotModels.add("11:30 PM");
        timeSlotModels.add("00:00 AM");
        timeSlotModels.add("00:30 AM");
        timeSlotModels.add("01:00 AM");
        timeSlotModels.add("01:30 AM");
        timeSlotModels.add("02:00 AM");
        timeSlotModels.add("02:30 AM");
        timeSlotModels.add("03:00 AM");
        timeSlotModels.add("03:30 AM");
        timeSlotModels.add("04:00 AM");
        timeSlotModels.add("04:30 AM");
    }

    /**
     * Only the venue parameter is used here. Date and time come from the selectedDate and
     * selectedTime fields. A custom venue loses its "other venue:" prefix, so "other venue:Lobby"
     * prints as "Lobby". The box is made non-focusable until the send button gives focus back.
     */
    private void scheduleMeeting(String scheduleTime, String venue, String date) {
        chatText.setFocusable(false);
        chatText.setFocusableInTouchMode(false);
        chatText.setClickable(false);
        if (venue.contains("other venue:")) {
            String customtext = venue.replaceAll("other venue:", "");

            chatText.setText("");
            chatText.setText("I would like to " + meetingType.toLowerCase() + " a meeting with you" + "\nDate : " + selectedDate + "\nTime : " + selectedTime + "\nPlace : " + customtext);
        } else {
            chatText.setText("");
            chatText.setText("I would like to " + meetingType.toLowerCase() + " a meeting with you" + "\nDate : " + selectedDate + "\nTime : " + selectedTime + "\nPlace : " + venue);
        }
    }

    /**
     * Asks for a custom venue name and prefills the last one entered. A non-blank entry replaces
     * the list item at position with "other venue:" plus the text, becomes the selected venue,
     * closes the dialog and hides the keyboard. A blank entry shows an error on the field.
     */
    private void showCustomAddDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.message_box, null);
        final EditText messageBox = (EditText) view.findViewById(R.id.message_box);
        Button sendmessage = (Button) view.findViewById(R.id.send);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ChatActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setView(view);

        if (StringChecker.isNotBlank(customVenue)) {
            messageBox.setText(customVenue);
        } else {
            messageBox.setHint("Enter venue name or address");
        }

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        sendmessage.setText("submit");
        sendmessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                String message = messageBox.getText().toString();
                if (StringChecker.isNotBlank(message)) {
                    customVenue = message;
                    selectedVenue = customVenue;
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    venueList.remove(position);
                    venueList.add(position, "other venue:" + customVenue);
                    inputManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    dialog.dismiss();
                    venueListAdapter.notifyDataSetChanged();
                } else {
                    messageBox.setError("Please enter venue ");
                }
            }
        });
    }

    /**
     * Last custom venue text entered. It is reused to prefill the dialog and to rebuild the "other
     * venue:" list entry.
     */
    String customVenue = "";

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(ChatActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Adds only the bare "other venue:" marker entry. Selecting that entry prompts for a custom
     * venue.
     */
    private void getSubVenueAPI() {
        venueList.add("other venue:");
    }

    /**
     * Lets the adapter put text into the input box.
     */
    public void getResponseFromAdapter(String message) {

        chatText.setText(message);
    }

    /**
     * Only result code 6000 is handled. A "notes" flag that differs from the current mode switches
     * modes through refreshView. Missing data throws, and the exception is caught.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 6000) {
            try {

                boolean Istrue = data.getBooleanExtra("notes", false);
                if (Istrue != isPrivate) {
                    isPrivate = Istrue;
                    refreshView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets paging to page 1 and clears dataLoaded. It switches the hint, the note label and the
     * calendar drawable, and tells the adapter which mode to show. It neither clears messageList
     * nor requests messages.
     */
    private void refreshView() {
        pageCount = 1;
        dataLoaded = false;
        if (isPrivate) {
            chatText.setHint("Make a private note");
            typeText.setVisibility(View.VISIBLE);
            chatText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            chatArrayAdapter.myNotes(isPrivate);
        } else {
            typeText.setVisibility(View.GONE);
            chatText.setHint("Type a message");
            chatArrayAdapter.myNotes(isPrivate);
            chatText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calender_icon, 0);
        }
    }

    /**
     * Reads date, time and venue from indexes 0, 1 and 2. Each read is guarded on its own, so a
     * shorter list sets the leading fields and keeps the rest. The picker positions are then
     * recomputed from the new values.
     */
    public void updateMeetingRequest(List<String> models) {
        if (models.size() != 0) {
            try {
                if (StringChecker.isNotBlank(models.get(0))) {

                    selectedDate = models.get(0);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (StringChecker.isNotBlank(models.get(1))) {

                    selectedTime = models.get(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (StringChecker.isNotBlank(models.get(2))) {


                    selectedVenue = models.get(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            getPostionTimeAndVenue(selectedTime, selectedVenue);
        }
    }

    /**
     * Action word set by openScheduleMeeting. It is shown as the sheet title ("Schedule Meeting")
     * and lowercased into the drafted text.
     */
    String meetingType;


    /**
     * Stores the action word before showing the sheet, because the fragment reads it from the
     * activity in onCreateView.
     */
    public void openScheduleMeeting(final String type) {
        meetingType = type;
        DialogFragment dialogFragment = ShowScheduleMeetingDialog.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "add_meeting_request_dialog");
    }

    /**
     * Bottom-sheet version of the meeting picker. It casts its host to ChatActivity and reads and
     * writes that activity's selection fields, adapters and lists directly. It can therefore only
     * be shown from this activity, and its choices outlive the sheet.
     */
    public static class ShowScheduleMeetingDialog extends BottomSheetDialogFragment {

        ChatActivity chatActivity;
        BottomSheetBehavior bottomSheetBehavior;
        View rootView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            chatActivity = (ChatActivity) getActivity();
            rootView = inflater.inflate(R.layout.schedule_meeting_dialog, container, false);
            chatActivity = (ChatActivity) getActivity();

            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MMM-dd");
                // Seeds the picker with the event start date. On a parse failure, or with no event
                // model, jodaTime keeps its earlier value.
                chatActivity.jodaTime = formatter.parseDateTime(chatActivity.eventModel.getFullStartDate());

            } catch (Exception e) {
                e.printStackTrace();
            }
            chatActivity.scheduleListAdpater = new VenueListAdapter(chatActivity.timeSlotModels, R.layout.time_slot_horizontal);
            chatActivity.venueListAdapter = new VenueListAdapter(chatActivity.venueList, R.layout.venue_list);

            TextView titlemain = (TextView) rootView.findViewById(R.id.title_main);
            TextView scheduleMeeting = (TextView) rootView.findViewById(R.id.schedule_meeting);
            RecyclerView scheduleListView = (RecyclerView) rootView.findViewById(R.id.schedule_list);
            scheduleListView.setLayoutManager(new GridLayoutManager(chatActivity, 2, GridLayoutManager.HORIZONTAL, false));
            scheduleListView.scrollToPosition(chatActivity.selectTimePosition);
            scheduleListView.setAdapter(chatActivity.scheduleListAdpater);

            titlemain.setText(chatActivity.meetingType + " Meeting");

            chatActivity.scheduleListAdpater.selectPosition(chatActivity.selectTimePosition);
            RecyclerView venueListView = (RecyclerView) rootView.findViewById(R.id.venue_list);
            venueListView.setAdapter(chatActivity.venueListAdapter);
            chatActivity.venueListAdapter.selectPosition(chatActivity.selectVenuePosition);
            // Same rule as the dialog version: a saved venue position at the list end re-adds the
            // custom "other venue:" entry.
            if (chatActivity.selectVenuePosition == chatActivity.venueList.size()) {
                chatActivity.venueList.add(chatActivity.selectVenuePosition, "other venue:" + chatActivity.customVenue);
                chatActivity.venueListAdapter.notifyDataSetChanged();
            }
            venueListView.setLayoutManager(new LinearLayoutManager(chatActivity, LinearLayoutManager.HORIZONTAL, false));
            venueListView.scrollToPosition(chatActivity.selectVenuePosition);
            HorizontalPicker picker = (HorizontalPicker) rootView.findViewById(R.id.datePicker);
            // The activity is the picker listener, so choosing a day sets selectedDate through
            // onDateSelected.
            picker.setListener(chatActivity).setDays(500).setOffset(0).showTodayButton(false).init();

            if (StringChecker.isNotBlank(chatActivity.selectedDate)) {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MMM yyy");
                try {
                    chatActivity.jodaTime = formatter.parseDateTime(chatActivity.selectedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                picker.setDate(chatActivity.jodaTime);
            } else {
                picker.setDate(chatActivity.jodaTime);
            }
            ImageView cancel = (ImageView) rootView.findViewById(R.id.close_dialog);
            venueListView.addOnItemTouchListener(new RecyclerTouchListener(chatActivity, venueListView, new ClickListner() {
                @Override
                public void onClick(View view, int position) {
                    chatActivity.selectedVenue = chatActivity.venueList.get(position);
                    chatActivity.selectVenuePosition = position;
                    if (chatActivity.selectedVenue.contains("other venue:")) {
                        chatActivity.showCustomAddDialog(position);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            scheduleListView.addOnItemTouchListener(new RecyclerTouchListener(chatActivity, scheduleListView, new ClickListner() {
                @Override
                public void onClick(View view, int position) {
                    chatActivity.selectedTime = chatActivity.timeSlotModels.get(position);
                    chatActivity.selectTimePosition = position;
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bottomSheetBehavior is assigned in onCreateDialog's show listener, so this
                    // works only after the sheet has been shown.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
            scheduleMeeting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Untouched selections fall back to the initial time slot and the first venue.
                    // The bare "other venue:" marker asks for a custom venue. If the date is still
                    // blank, pressing the button does nothing.
                    if (chatActivity.selectTimePosition == 8) {
                        chatActivity.selectedTime = chatActivity.timeSlotModels.get(8);
                    }
                    if (chatActivity.selectVenuePosition == 0) {
                        chatActivity.selectedVenue = chatActivity.venueList.get(0);
                    }

                    if (chatActivity.selectedVenue.equals("other venue:")) {
                        Toast.makeText(getContext(), "Please enter your custom venue", Toast.LENGTH_LONG).show();
                    } else if (StringChecker.isNotBlank(chatActivity.selectedDate) && StringChecker.isNotBlank(chatActivity.selectedTime) && StringChecker.isNotBlank(chatActivity.selectedVenue)) {

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        chatActivity.scheduleMeeting(chatActivity.selectedTime, chatActivity.selectedVenue, chatActivity.selectedDate);

                    }
                }
            });
            return rootView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Once the dialog is shown, the design library's bottom-sheet frame is found and its
            // behavior kept for hiding later. The sheet opens fully expanded rather than at its
            // peek height.
            final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

            // Expand the bottom sheet fully once it is shown
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

                    bottomSheetBehavior.setSkipCollapsed(true);

                    bottomSheetBehavior.setSkipCollapsed(false);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                }
            });
            return dialog;
        }

        public static ShowScheduleMeetingDialog newInstance() {
            return new ShowScheduleMeetingDialog();
        }
    }

    /**
     * Sets the time position to the first slot containing the given time, so "09:00 AM" gives 8.
     * For the venue, the first entry containing it wins. If none match, the last index is chosen
     * and that entry is replaced: with ["Hall A", "other venue:"] and "Cafe", position 1 becomes
     * "other venue: Cafe". An empty venue list leaves both unchanged.
     */
    private void getPostionTimeAndVenue(String scheduleTime, String venue) {
        if (StringChecker.isNotBlank(scheduleTime)) {
            for (int i = 0; i < timeSlotModels.size(); i++) {
                if (timeSlotModels.get(i).contains(scheduleTime)) {
                    selectTimePosition = i;
                    break;
                }
            }
        }

        if (StringChecker.isNotBlank(venue)) {
            for (int i = 0; i < venueList.size(); i++) {
                if (venueList.get(i).contains(venue)) {
                    selectVenuePosition = i;
                    break;
                } else if (i == venueList.size() - 1) {
                    selectVenuePosition = i;
                    customVenue = venue;
                    try {
                        venueList.set(venueList.size() - 1, "other venue: " + venue);
                    } catch (Exception e) {
                        venueList.add("other venue: " + venue);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private GuideView mGuideView;
    private GuideView.Builder builder;

    /**
     * Shows the chat coach mark once. It finds the saved entry named "ChatActivity" and, if its
     * flag is set, highlights chatText and clears the flag. The whole list is saved again, so
     * later loads skip the mark.
     */
    private void showCoachMarks() {
        CoachMarksSaveddData saveddData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenDataArrayList = saveddData.getCoachMarkScreenData(this);

        if (coachMarkScreenDataArrayList != null) {

            for (int i = 0; i < coachMarkScreenDataArrayList.size(); i++) {

                if (coachMarkScreenDataArrayList.get(i).getScreenName().equals("ChatActivity")) {

                    if (coachMarkScreenDataArrayList.get(i).isShowCoachMark()) {

                         builder = new GuideView.Builder(this)
                                .setTitle("Chat/Meeting")
                                .setTitleTextSize(15)
                                .setContentTextSize(15)
                                .setContentText("Chat and schedule meeting with \n your connections")
                                .setTargetView(chatText)
                                .setDismissType(GuideView.DismissType.outside)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {

                                    }
                                });
                        mGuideView = builder.build();
                        builder.setGravity(GuideView.Gravity.center);
                        mGuideView.show();

                        coachMarkScreenDataArrayList.get(i).setShowCoachMark(false);
                    }
                    saveddData.saveCoachMarkData(coachMarkScreenDataArrayList, this);
                }
            }
        }
    }


    /**
     * Meeting values kept for the calendar dialog: display date and time, start time in epoch
     * milliseconds, and venue.
     */
    String meetingDate, meetingTime;
    long meetingMillis;
    String venue;
    final int fixedValue = 2;

    /**
     * Converts the meeting date and time to milliseconds, then checks permission codes 2 and 201
     * in that order and requests whichever is missing. With both granted, only a future start
     * lists the device calendars and opens the add-to-calendar dialog.
     */
    public void addValuesToGoogleCalender(String date, String time, String venue) {

        this.meetingDate = date;
        this.meetingTime = time;
        try {
            meetingMillis = getDateTime(date, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        this.venue = venue;
        if (PermissionHandler.checkPermission(ChatActivity.this, 2)) {
            if (PermissionHandler.checkPermission(ChatActivity.this, 201)) {

                if (meetingMillis > currentTime) {
                    calenderIdTable = CalenderHelper.listOfCalendarId(ChatActivity.this);
                    addToCalenderDailog();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select future date for meeting", Toast.LENGTH_SHORT).show();
                }

            } else {
                PermissionHandler.askForPermission(201, ChatActivity.this);
            }
        } else {
            PermissionHandler.askForPermission(2, ChatActivity.this);
        }

    }

    private Hashtable<String, String> calenderIdTable;
    int reminderMinutes = 10;

    /**
     * A grant for code 2 leads to a request for code 201. A grant for code 201 reloads the
     * calendar ids and opens the add-to-calendar dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 201 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // add to calender permission success
                try {
                    calenderIdTable = CalenderHelper.listOfCalendarId(ChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addToCalenderDailog();

            } else {
                PermissionHandler.askForPermission(201, ChatActivity.this);
            }
        }
        if (requestCode == 201 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // add to calender permission success
            try {
                calenderIdTable = CalenderHelper.listOfCalendarId(ChatActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addToCalenderDailog();

        }
    }

    /**
     * Joins date and time with a space and parses "dd MMM yyy h:mm a", so a time such as "09:00
     * AM" follows the stored day. It returns the resulting epoch milliseconds.
     */
    private long getDateTime(String date, String time) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MMM yyy h:mm a");
        try {
            jodaTime = formatter.parseDateTime(date + " " + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jodaTime.getMillis();
    }

    /**
     * Lists the calendar keys that look like email addresses in a spinner. If the table is null,
     * the spinner is hidden. Submitting adds a one-hour event (3600000 ms) at the event venue
     * address to the chosen calendar, unless the calendar already has an event in that window.
     */
    private void addToCalenderDailog() {
        List<String> mails = new ArrayList<>();
        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.add_to_calender, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.title);
        Button submitdata = (Button) view.findViewById(R.id.submit_to_calender);
        title.setText("Meeting with " + ChatActivity.this.name + " on " + ChatActivity.this.meetingDate + " at " + ChatActivity.this.meetingTime);
        final AppCompatSpinner emailSpinner = (AppCompatSpinner) view.findViewById(R.id.email_ids);
        if (calenderIdTable != null) {
            if (calenderIdTable.size() > 0) {
                for (Enumeration<String> e = calenderIdTable.keys(); e.hasMoreElements(); ) {
                    String email = e.nextElement();
                    if (isEmail(email))
                        mails.add(email);

                }
                ArrayAdapter adapter = new ArrayAdapter(ChatActivity.this, android.R.layout.simple_spinner_item, mails);
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                emailSpinner.setAdapter(adapter);
            }
        } else {
            emailSpinner.setVisibility(View.GONE);
        }
        final AppCompatSpinner reminderSpinner = (AppCompatSpinner) view.findViewById(R.id.reminder);
        submitdata.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calenderIdTable != null)
                    if (calenderIdTable.size() > 0 && emailSpinner.getSelectedItem() != null) {
                        // Reminder positions 0, 1 and 2 map to 10, 30 and 60 minutes. Any other
                        // position keeps the previous reminderMinutes value.
                        if (reminderSpinner.getSelectedItemPosition() == 0) {
                            reminderMinutes = 10;
                        } else if (reminderSpinner.getSelectedItemPosition() == 1) {
                            reminderMinutes = 30;
                        } else if (reminderSpinner.getSelectedItemPosition() == 2) {
                            reminderMinutes = 60;
                        }
                        String email = emailSpinner.getSelectedItem().toString();
                        // The table maps each account name to its calendar id, stored as a string,
                        // so the id is parsed back to an int for the insert.
                        int calId = Integer.parseInt(calenderIdTable.get(email));
                        if (!CalenderHelper.gettingDataFromEventCalender(ChatActivity.this, ChatActivity.this.meetingMillis, ChatActivity.this.meetingMillis + 3600000, eventModel.getVenueAddress())) {
                            CalenderHelper.MakeNewCalendarEntry(ChatActivity.this, "Meeting with " + ChatActivity.this.name, "You schedule a meeting with " + ChatActivity.this.name + " at " + eventModel.getEventName(), eventModel.getVenueAddress(), ChatActivity.this.meetingMillis, ChatActivity.this.meetingMillis + 3600000, false, true, calId, reminderMinutes);
                            Toast.makeText(getBaseContext(), "Successfully added to your calender", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "Already added in your calender", Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }
            }
        });
    }

    /**
     * A string is an email only if it is non-blank and fully matches Android's EMAIL_ADDRESS
     * pattern. This keeps non-address calendar names out of the spinner.
     */
    private boolean isEmail(String email) {
        if (!StringChecker.isBlank(email)) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return true;
            }
        }
        return false;
    }
}
