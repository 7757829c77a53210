/*
 * Shows the signed-in user's event badge. The screen fills its header from the saved event and
 * user, fetches badge details with a GET request, and then shows one of three things: the QR and
 * bar code images, a button to generate a badge, or a not-available notice, chosen by the reply
 * and the event's badge flag. When the app id string matches, a floating button opens a QR scanner
 * once camera permission is granted. The scanned text yields a badge ID that is posted as a
 * connect action, and an accepted connection opens VBCard for the other user. Fields such as
 * lastResponse, barCode and badgeID carry state between these network and activity callbacks.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.VBCard;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.BadgeModel;
import com.model.EventModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.PermissionHandler;
import com.utils.StringChecker;
import com.zxing.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Badge extends BaseActivity {

    private User user;
    /**
     * header holds the User-Agent value read once in onCreate and sent with the badge GET request.
     */
    private String apiUrl,header;
    private BadgeModel badgeModel;
    private ImageView Bar_code,QR_code;
    /**
     * Set by getDataFromBadge from the scanned text and sent as receiverBadge by UserAction; it is
     * set to null when the first scanned field lacks "Registration".
     */
    private String badgeID;
    Gson gson;
    /**
     * Set on every non-null badge reply. The error handler reads it: while it is null and the
     * device is offline, the connection-problem view is shown instead of a snackbar.
     */
    NetworkResponse lastResponse;
    /**
     * Bar code URL from the last parsed badge entry. It stays null until a reply carries one, and
     * the error handler treats null as meaning no badge has been displayed yet.
     */
    String barCode = null;
    /**
     * invalidWhat and invalidWhy come from the last entry of a failed connect reply's invalidData
     * array, and invalidWhat picks the dialog to show.
     */
    String invalidWhat;
    String invalidWhy;
    private ProgressBar progressBar;
    /**
     * Query suffixes from AppController; the badge URL in loadData appends only the one without a
     * leading question mark.
     */
    private String apiUrlWithQes, apiUrlWoutQues;
    private EventModel eventModel;
    private RelativeLayout badgeLayout,noBadge;
    private TextView eventName, userName, userComapny, userDesignation, defaultText,dateVanue,noBadgeText;
    private CoordinatorLayout coordinatorLayout;
    /**
     * tabName is the badge tab title from the event model and labels both the toolbar and the
     * generate button.
     */
    private String tabName,eventStatus;
    private LinearLayout ll_loading, centralHeader, topHeader;
    private FloatingActionButton leadScan;
    private boolean leadEnabe = false;
    private Button buttonForBadge;
    private Toolbar toolbar;
    private View v_conProbelm;
    private ImageView info;
    /**
     * Binds the views, sets the toolbar, starts the first badge load and wires the retry, scan and
     * text click handlers. The title falls back to "Badge" when the event gives no tab name.
     * loadData is called before badgeModel is created a few lines later. This works because Volley
     * delivers replies on the main thread after onCreate has returned, so the response listener
     * finds badgeModel already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.badge);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        tabName = AppController.getInstance().getEventModel().getTabName().getBadgeTab();
        eventStatus = AppController.getInstance().getEventStatus();
        if (StringChecker.isNotBlank(tabName)) {
            toolbar.setTitle(tabName);
        }else {
            toolbar.setTitle("Badge");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       dateVanue = (TextView)findViewById(R.id.date_venue);
        v_conProbelm = findViewById(R.id.con_problem_view);
        QR_code = (ImageView) findViewById(R.id.qr_code);
        Bar_code= (ImageView) findViewById(R.id.barcode);
        progressBar = (ProgressBar) findViewById(R.id.loading_bar_img);
        // The three AppController lookups all pass "abc"; the two URL suffixes and the header
        // value they return are reused by later requests.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        badgeLayout = (RelativeLayout) findViewById(R.id.badgeLayout);
        topHeader = (LinearLayout) findViewById(R.id.topHeader);
        centralHeader = (LinearLayout) findViewById(R.id.centralHeader);
        // user must be read before loadData, which returns early with a default message when it is
        // null.
        user = AppController.getInstance().getSavedUser();
        defaultText = (TextView)findViewById(R.id.defualt_message);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        eventName = (TextView) findViewById(R.id.event_short_name);
        userName = (TextView) findViewById(R.id.user_name);
        userComapny = (TextView) findViewById(R.id.user_company);
        leadScan = (FloatingActionButton)findViewById(R.id.lead_scan);
        userDesignation = (TextView) findViewById(R.id.user_designation);
        noBadge = (RelativeLayout)findViewById(R.id.no_badge_view);
        buttonForBadge = (Button)findViewById(R.id.button_for_badge);
        noBadgeText = (TextView)findViewById(R.id.badge_not_available);
        info = (ImageView)findViewById(R.id.info);

        loadData();
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        badgeModel = new BadgeModel();

        // The lead scan button is shown only when the app_id resource equals "20" or "-1"; for
        // every other id it is hidden.
        if (getString(R.string.app_id).equals("20") || getString(R.string.app_id).equals("-1")){
            leadScan.show();
        }else
            leadScan.hide();
        leadScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkQrCodeScanner();
            }
        });
        defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Fills the event and user header, then requests badge data from the server. The progress bar
     * turns on first, and the response or error handler turns it off.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        eventModel = AppController.getInstance().getEventModel();
        // When there is no event model, the event name and date lines keep their layout defaults.
        if (eventModel!= null){
            if (StringChecker.isNotBlank(eventModel.getShortName())) {
                eventName.setText(eventModel.getShortName());
            } else {
                eventName.setVisibility(View.GONE);
            }
            // The venue is shown only when both its name and address are non-blank, although the
            // address itself is not displayed. For example, date "12", month "Mar" and venue "Hall
            // A" give "12 Mar, Hall A". With no month the text becomes "12, Hall A". With no date
            // the view is left unchanged.
            if (StringChecker.isNotBlank(eventModel.getEventDate())){
                if (StringChecker.isNotBlank(eventModel.getVanueName())&& StringChecker.isNotBlank(eventModel.getVenueAddress())) {
                    if (StringChecker.isNotBlank(eventModel.getEventMonth())){
                        dateVanue.setText(eventModel.getEventDate() + " "+eventModel.getEventMonth() + ", " + eventModel.getVanueName());

                    }else
                        dateVanue.setText(eventModel.getEventDate()+", "+eventModel.getVanueName());
                }else {
                    dateVanue.setText(eventModel.getEventDate());
                }
            }
        }

        // A missing user hides the badge and shows the default message. It returns before the URL
        // is built, so no request is sent.
        if (user != null) {
            if (StringChecker.isNotBlank(user.getUserName())) {
                userName.setText(user.getUserName());
            } else {
                userName.setVisibility(View.GONE);
            }
            if (StringChecker.isNotBlank(user.getDesignation())) {
                userDesignation.setText(user.getDesignation());
            } else {
                userDesignation.setVisibility(View.GONE);
            }
            if (StringChecker.isNotBlank(user.getCompanyName())) {
                userComapny.setText(user.getCompanyName());
            } else {
                userComapny.setVisibility(View.GONE);
            }

        } else {
            progressBar.setVisibility(View.GONE);
            badgeLayout.setVisibility(View.GONE);
            defaultText.setVisibility(View.VISIBLE);
            return;
        }

        // The request carries the user id, the api_key resource, the user's encode key as ctoken
        // and the stored suffix, so the same user always maps to the same cache key.
        apiUrl= "https://api.eventhub.example/index.php/v2/get?type=user&id=" +
                user.getUserID()+ "&key=" + getString(R.string.api_key) + "&badge=true"+
                "&ctoken="+user.getEncodeKey()+apiUrlWoutQues;

        // Both branches call getData. The only difference is that when online, any cached reply
        // for this URL is removed first so the request reaches the network. When offline, the
        // entry is kept in the Volley cache.
        if (ConnectionProvider.isConnectingToInternet(this)) {
            // drop any cached copy so that fresh badge data is fetched
            try {
                Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(apiUrl);
                if (entry != null) {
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

    /**
     * Queues a cached GET for the badge URL and turns the reply into one of three screen states.
     * The response listener parses data.badge_detail; the error listener shows either the offline
     * view or a snackbar. Both listeners run on the main thread and change the same views.
     */
    private void getData(String apiUrl) {
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(apiUrl);
        CacheRequest jsonObjReq = new CacheRequest(Request.Method.GET, apiUrl, 60000L,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {

                        if (response != null) {
                            try {
                                lastResponse = response;
                                // The body is decoded with the charset named in the response
                                // headers. An unsupported name throws
                                // UnsupportedEncodingException, which the outer catch turns into
                                // the default message.
                                String json = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
                                JSONObject jsonObj = new JSONObject();
                                // A missing "data" object leaves an empty object, and a missing
                                // "badge_detail" leaves an empty array. Both fall into the
                                // empty-array branches below instead of aborting.
                                try {
                                    jsonObj = new JSONObject(json).getJSONObject("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONArray jsonArray = new JSONArray();
                                try {
                                    jsonArray = jsonObj.getJSONArray("badge_detail");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An empty array with badge flag "1" shows a Generate button. An
                                // empty array with flag "0" shows the not-available text and the
                                // info icon. Every other case, including an empty array with any
                                // other flag value, goes to the last branch.
                                if (jsonArray.length()==0 && eventModel.getBadgeEnabled().equals("1")){
                                    if (badgeLayout.getVisibility()==View.VISIBLE){
                                        badgeLayout.setVisibility(View.GONE);
                                    }
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if (buttonForBadge.getVisibility()==View.GONE){
                                        buttonForBadge.setVisibility(View.VISIBLE);
                                    }
                                    if (noBadge.getVisibility()==View.GONE){
                                        noBadge.setVisibility(View.VISIBLE);
                                    }
                                    if (info.getVisibility()==View.VISIBLE){
                                        info.setVisibility(View.GONE);
                                    }
                                    // With tabName "Badge" the label reads "Generate Badge"; a
                                    // null tabName gives "Generate null".
                                    buttonForBadge.setText("Generate "+tabName);
                                    buttonForBadge.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // generateBadge reloads this screen through loadData
                                            // once the server reports a badge.
                                            generateBadge();

                                        }
                                    });

                                }else if (jsonArray.length()==0 && eventModel.getBadgeEnabled().equals("0")){

                                    if (badgeLayout.getVisibility()==View.VISIBLE){
                                        badgeLayout.setVisibility(View.GONE);
                                    }
                                    if (noBadge.getVisibility()==View.GONE){
                                        noBadge.setVisibility(View.VISIBLE);
                                    }
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    buttonForBadge.setVisibility(View.GONE);
                                    noBadgeText.setVisibility(View.VISIBLE);
                                    if (info.getVisibility()==View.GONE){
                                        info.setVisibility(View.VISIBLE);
                                    }
                                    noBadgeText.setText("Badge Not Available \n"+"Contact Organiser");

                                }else {

                                // Each entry overwrites the same badgeModel fields, so with two
                                // entries only the second entry's codes are displayed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = null;
                                    try {
                                        obj = jsonArray.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String badge_id = null;
                                    try {
                                        badge_id = obj.getString("badge_id");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    badgeModel.setBadge_id(badge_id);
                                    String qrCode = null;
                                    try {
                                        qrCode = obj.getString("qr_code");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    badgeModel.setQr_code(qrCode);
                                    try {
                                        barCode = obj.getString("bar_code");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    badgeModel.setBar_code(barCode);
                                }
                                // The success branch undoes every visibility change that the empty
                                // branches or the error handler may have made, because the same
                                // views are reused across reloads.
                                if (centralHeader.getVisibility()==View.GONE){
                                    centralHeader.setVisibility(View.VISIBLE);
                                }
                                if (topHeader.getVisibility()==View.GONE){
                                    topHeader.setVisibility(View.VISIBLE);
                                }

                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);

                                }
                                if (badgeLayout.getVisibility()==View.GONE){
                                    badgeLayout.setVisibility(View.VISIBLE);
                                }
                                if (noBadge.getVisibility()==View.VISIBLE){
                                    noBadge.setVisibility(View.GONE);
                                }
                                if (buttonForBadge.getVisibility()==View.VISIBLE){
                                    buttonForBadge.setVisibility(View.GONE);
                                }
                                if (noBadgeText.getVisibility()==View.VISIBLE){
                                    noBadgeText.setVisibility(View.GONE);
                                }
                                if (info.getVisibility()==View.VISIBLE){
                                    info.setVisibility(View.GONE);

                                }
                                  // RGB_565 stores two bytes per pixel instead of four, which
                                  // halves the memory used by the QR bitmap. The images load from
                                  // the URLs kept in badgeModel.
                                  Picasso.with(Badge.this).load(badgeModel.getQr_code())
                                          .config(Bitmap.Config.RGB_565).into(QR_code);
                                   Picasso.with(Badge.this).load(badgeModel.getBar_code()).
                                              into(Bar_code);
                            }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                if (badgeLayout.getVisibility()==View.VISIBLE){
                                    badgeLayout.setVisibility(View.GONE);
                                }
                                if (defaultText.getVisibility()==View.GONE){
                                    defaultText.setVisibility(View.VISIBLE);
                                }
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        String msg = new BaseActivity().getMessage(error);
                        if (!ConnectionProvider.isConnectingToInternet(Badge.this) && lastResponse==null ) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (badgeLayout.getVisibility()==View.VISIBLE){
                                badgeLayout.setVisibility(View.GONE);
                            }
                            defaultText.setVisibility(View.GONE);
                            if (v_conProbelm.getVisibility()==View.GONE){
                                v_conProbelm.setVisibility(View.VISIBLE);
                            }
                        }else {
                            Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
                        }
                        // A null barCode means no badge has been drawn, so the default message is
                        // shown instead of an empty badge layout.
                        if (barCode==null){
                            if (badgeLayout.getVisibility()==View.VISIBLE){
                                badgeLayout.setVisibility(View.GONE);
                            }
                            if (defaultText.getVisibility()==View.GONE){
                                defaultText.setVisibility(View.VISIBLE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Runs when the connection-problem view is tapped. When online, it hides that view, shows the
     * badge layout again and reloads through loadData, which turns the progress bar back on. When
     * offline, it leaves the error view in place and hides the progress bar and badge.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(this)) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (badgeLayout.getVisibility()==View.GONE){
                badgeLayout.setVisibility(View.VISIBLE);

            }
            loadData();
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (badgeLayout.getVisibility()==View.VISIBLE){
                badgeLayout.setVisibility(View.GONE);

            }
            defaultText.setVisibility(View.GONE);
            if (v_conProbelm.getVisibility()==View.GONE){
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onResume() {
        // The tracked screen name is the package name from AppController followed by ",Badge".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ","+ "Badge");
        super.onResume();
    }

    /**
     * Posts an attend action for the user's event. When the reply has status "1" and a non-blank
     * badge, it calls loadData to fetch and show the new badge. Any other status, and any network
     * error, leave the screen unchanged.
     */
    private void generateBadge() {

        final ProgressBar progressBar = new ProgressBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBar.setMin(0);
        }
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        final Map<String, String> params = new HashMap<>();
        // The user token has the form "encode_<id>_<key>"; for example, user id 42 with encode key
        // k9 gives "encode_42_k9". UserAction builds the same token.
        params.put("user", "encode" + "_" + user.getUserID() + "_"
                + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("event_id",user.getEvent_id());
        params.put("action","attend");
        params.put("attendFlag", "1");
        params.put("euser","1");
        // The source is the api_user string resource followed directly by the app_id resource.
        params.put("source",getString(R.string.api_user) + getString(R.string.app_id));


        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                "https://api.eventhub.example/index.php/v2/auth/", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String status = jsonObject.optString("status");
                          // With status "1" and an empty badge field, a toast explains that the
                          // event has no badge.
                          if (status.equals("1")) {
                              String badge = jsonObject.optString("badge");
                              if (StringChecker.isNotBlank(badge)){
                                  loadData();
                              }else {
                                  Toast.makeText(Badge.this, "No badge available for this event", Toast.LENGTH_LONG).show();
                              }
                            }
                        }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Opens the scanner activity with request code 5010, which onActivityResult matches to read
     * the scanned text. If the scanner activity cannot be found, the exception is only logged and
     * nothing opens.
     */
    private void startQrScanner() {
        try {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 5010);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }


    /**
     * Entry point used by the lead scan button. It runs the permission check and opens the scanner
     * only when that check passes.
     */
    public void checkQrCodeScanner() {
        checkPermissionOrToScan();
    }

    /**
     * Request code 401 is used both here and in onRequestPermissionsResult; the two values must
     * stay equal for a granted permission to start the scanner.
     */
    private void checkPermissionOrToScan() {
        if (PermissionHandler.checkPermission(this, 401)) {
            startQrScanner();
        } else {
            PermissionHandler
                    .askForPermission(401, this);
        }
    }
    /**
     * Extracts a badge ID from scanned text and, if one is found, sends a connect request.
     * Semicolons are first turned into commas, so "a;b,c" splits into three fields. The ID is the
     * first field from character index 20 onward, which requires that field to contain
     * "Registration".
     */
    private void getDataFromBadge(String result) {
        gson = new Gson();
        String data= result.replaceAll(";", ",");
        String[] parts = data.split(",");

        try {
            if (parts[0].contains("Registration")){
                // A first field of 25 characters yields a 5-character ID. A field shorter than 20
                // characters throws here; the catch only logs it, and badgeID is not reassigned.
                badgeID = parts[0].substring(20);
            }else {
                badgeID = null;
                Toast.makeText(getBaseContext(), "Incorrect Badge", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The connect request needs both a non-blank ID and a saved user, because UserAction reads
        // the user's id, event and encode key.
        if (StringChecker.isNotBlank(badgeID) && user != null){
            UserAction("autoConnect");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 401) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle("Permission Denied")
                        .setMessage("Grant camera permission")
                        .setPositiveButton("go to setting", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }
        }
    }

    /**
     * Posts a connect action from the user to the owner of the scanned badge while a
     * non-cancelable progress dialog is shown. The dialog closes on any reply or error. A status
     * "1" reply with a friend or request-sent relation and both ids opens VBCard. A status "0"
     * reply is read for the reason the badge was rejected.
     */
    private void UserAction(final String callaction) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait");
        String msg = "We both are connected now";
        final Map<String, String> params = new HashMap<>();
        params.put("key", getString(R.string.api_key));
        params.put("event_id", user.getEvent_id());
        // The user token matches the "encode_<id>_<key>" form built in generateBadge;
        // receiverBadge carries the ID parsed from the scan.
        params.put("user","encode_" + user.getUserID()+ "_"+ user.getEncodeKey());
        params.put("receiverBadge",badgeID);
        params.put("connectStatus","1");
        params.put("euser","1");
        params.put("action","connect");
        params.put("source","eAPP-LCTool-"+getString(R.string.app_id));
        params.put("message", msg);
        params.put("attendFlag", "1");
        progressDialog.show();
        progressDialog.setCancelable(false);

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                "https://api.eventhub.example/index.php/v2/auth/", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is closed before parsing, so a reply without a status still
                        // leaves it dismissed when the JSONException is caught.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        String status = null;
                        try {
                            status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                String relation = jsonObject.optString("connectRelation");

                                // Any other relation is shown as text; a relation of "pending",
                                // for example, produces "Your request is pending".
                                if (relation.equals("friend")||relation.equals("request-sent")){
                                    String receiver_id=null;
                                    try {
                                        receiver_id = jsonObject.optString("receiver_id");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String connectId=null;
                                    try {
                                        connectId = jsonObject.optString("connect_id");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // If either id is blank, the reply is ignored without any
                                    // message.
                                    if (StringChecker.isNotBlank(receiver_id)&& StringChecker.isNotBlank(connectId))
                                    {
                                        Intent i = new Intent(Badge.this, VBCard.class);
                                        // A receiver id equal to the user's own id means the scan
                                        // was of the user's own badge, so no card is opened.
                                        if (!receiver_id.equals(user.getUserID())) {
                                            // VBCard receives the "badge_scanned" source and the
                                            // other user's id and connection id as extras.
                                            i.putExtra("activity", "badge_scanned");
                                            i.putExtra("user_id", receiver_id);
                                            i.putExtra("connect_id", connectId);
                                            startActivity(i);
                                            Toast.makeText(getBaseContext(), "Successfully connected", Toast.LENGTH_SHORT).show();
                                        }else {
                                            Toast.makeText(getBaseContext(), "No user found with this badge ID", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else {
                                    Toast.makeText(getBaseContext(), "Your request is "+relation, Toast.LENGTH_SHORT).show();

                                }

                            } else if (status.equals("0")) {
                                Snackbar.make(coordinatorLayout, "Invalid badge for this event", Snackbar.LENGTH_SHORT).show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                JSONArray jsonArray = null;

                                try {
                                    jsonArray = jsonObject.getJSONObject("error").getJSONArray("invalidData");
                                    // invalidWhat is reset first so that a value from an earlier
                                    // scan cannot trigger a dialog. With an empty invalidData
                                    // array it stays null, and only the snackbar appears.
                                    invalidWhat = null;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        invalidWhat = obj.getString("what");
                                        invalidWhy = obj.getString("why");
                                    }
                                    // City or country in the last invalid entry leads to the
                                    // profile dialog. "exceed-limit" leads to the daily limit
                                    // dialog. Any other value shows no dialog.
                                    if ("city".equals(invalidWhat) || "country".equals(invalidWhat)) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Badge.this, R.style.AppCompatAlertDialogStyle);
                                        alertDialogBuilder.setTitle("Please complete your profile!!");
                                            alertDialogBuilder.setMessage("To make connection's you need to complete your profile");

                                        alertDialogBuilder.setPositiveButton("Complete",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });

                                        alertDialogBuilder.setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialogBuilder.show();
                                    } else if ("exceed-limit".equals(invalidWhat)){
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Badge.this, R.style.AppCompatAlertDialogStyle);
                                        alertDialogBuilder.setTitle("Limit exceed!!").
                                                setMessage("You have exhausted your daily limit." +
                                                        "Please switch your emailId").show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();

                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));

                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 5010:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle res = data.getExtras();
                    if (res != null) {
                        getDataFromBadge(res.getString("result"));
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
