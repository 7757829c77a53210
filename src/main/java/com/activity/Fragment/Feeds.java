/*
 * Shows a paged list of event feed posts and lets some users add a new post with an optional
 * picture. Pages of 30 come from a GET request parsed with Gson into FeedNew items, which are
 * appended to feedsList; FeedsAdapter holds that same list, so each change is followed by
 * notifyDataSetChanged. Scrolling to the last row raises offset by 30 and loads the next page,
 * while pull-to-refresh resets offset to 0 and clears the list. The post dialog, the permission
 * callbacks and onActivityResult share the bitmap, file and preview-view fields. A picked or
 * captured image is shown in the preview, can be rotated, and is encoded at submit time and sent
 * in a POST whose success triggers a refresh.
 */
package com.activity.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.adapter.FeedsAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.EventModel;
import com.model.FeedNew;
import com.model.ResModelFeedsNew;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.valvinia.eapp.R;
import com.utils.PermissionHandler;
import com.utils.StringChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @procides feeds list ,new post addition
 */

public class Feeds extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list for the adapter, created once in onCreateView. getData appends to it and
     * onRefresh clears it, so the adapter always sees the current contents after a notify.
     */
    private List<FeedNew> feedsList;
    /**
     * apiUrl holds the last feed URL built by loadData. header is the User-Agent value sent with
     * each feed request.
     */
    private String apiUrl, apiUrlWithQes, apiUrlWoutQues, header;
    private RecyclerView feedsRecyclerView;
    private FeedsAdapter adapter;
    private TextView defaultMsg;
    private CoordinatorLayout coordinatorLayout;
    User user;
    private FloatingActionButton addNewFeed;
    private Bitmap bitmap;
    private TextInputEditText textBox;
    private ImageView rotateImage, imageSelected, clearImage;
    private LinearLayout previewBox;
    private Button submit;
    ProgressDialog uploadDialog;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch values written by the scroll listener on each downward scroll to detect when the
     * last row is on screen.
     */
    private int pastVisibleCount, visibleItemCount, totalVisibleCount;
    /**
     * Paging gate. The scroll listener loads only while this is true and clears it before sending,
     * so repeated scroll events cannot queue duplicate requests. getData sets it again from the
     * page size.
     */
    private boolean loading = true;
    private final Gson gson = new Gson();
    /**
     * Request code compared in onActivityResult to spot a return from a feed detail screen that
     * may ask for a refresh.
     */
    private final int resultFromFeedDetail = 6001;
    /**
     * Holds the last parsed response. It starts as an empty instance and is replaced on each
     * successful parse.
     */
    private ResModelFeedsNew resModelFeedsNew;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private View loading_footer_view, no_data_footer_view, v_conProbelm;
    private Toolbar toolbar;
    /**
     * Uri of the file the camera app is asked to write into. onActivityResult reads the photo back
     * from here, not from the returned intent.
     */
    private Uri file;
    private File imageFile;
    private MenuItem export_contact;
    private boolean asynIsRunning = false;
    private int currentScrollState;
    private byte[] imageByteData = null;
    NetworkResponse networkResponse;
    /**
     * Used only to format each post's created value into an hour part and a date part.
     */
    private VBCard vbCardForTime;
    /**
     * Root view kept across view recreation, so the list and its loaded pages are reused instead
     * of inflated and fetched again.
     */
    private View view;
    /**
     * Index of the first post requested. It moves in steps of 30 as the user scrolls and goes back
     * to 0 on refresh.
     */
    private int offset = 0;

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view already exists, it is detached from the container and returned as is,
        // which skips every setup step and the initial loadData below.
        if (view != null) {
            container.removeView(view);
            return view;
        }
        view = inflater.inflate(R.layout.feeds, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Feeds");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        feedsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        feedsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        // Only the second of these values is used, appended to the feed URL. The third is used as
        // the User-Agent header.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        loading_footer_view = View.inflate(getActivity(), R.layout.view_footerloading, null);
        no_data_footer_view = View.inflate(getActivity(), R.layout.view_footernodata, null);
        feedsList = new ArrayList<FeedNew>();
        // The adapter gets the same list instance and this fragment, so list changes made here
        // show after notifyDataSetChanged.
        adapter = new FeedsAdapter(getContext(), feedsList, Feeds.this);
        feedsRecyclerView.setAdapter(adapter);
        defaultMsg = (TextView) view.findViewById(R.id.defualt_message);
        resModelFeedsNew = new ResModelFeedsNew();
        addNewFeed = (FloatingActionButton) view.findViewById(R.id.add_new_feed);
        // This manager replaces the one set a few lines earlier. The scroll listener reads
        // positions from this field, so it must be the instance attached to the list.
        layoutManager = new LinearLayoutManager(getContext());
        feedsRecyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        vbCardForTime = new VBCard();
        feedsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) can trigger a next-page load.
                if (dy > 0) {

                    visibleItemCount = layoutManager.getChildCount();
                    totalVisibleCount = layoutManager.getItemCount();
                    pastVisibleCount = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The last item is visible when first visible position plus visible child
                        // count equals the item count. For example, 25 + 5 = 30 with 30 items
                        // loads the next page.
                        if ((pastVisibleCount + visibleItemCount) == totalVisibleCount) {
                            if (progressBar.getVisibility() == View.GONE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // Moves to the next page of 30 and closes the gate before the request,
                            // so scrolling again cannot send the same page twice.
                            offset = offset + 30;
                            loading = false;
                            loadData();
                        }
                    }
                }
            }
        });
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        addNewFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    feedDialogOpen();
                } else {
                    Snackbar.make(coordinatorLayout, "Please check your network setting!! ", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        user = AppController.getInstance().getSavedUser();
        System.out.println("organiser array list here" + user.isEventContact());
        // The add-post button is shown when any one of four conditions on the saved user and app
        // id holds. Otherwise it is hidden, so other users cannot open the post dialog.
        if (user.getUserID().equals(String.valueOf(user.getAppContact())) || getString(R.string.app_id).equals("121") || user.getUserID().equals("14396721") || user.isEventContact()) {
            addNewFeed.setVisibility(View.VISIBLE);
        } else {
            addNewFeed.setVisibility(View.GONE);
        }
        // First load runs with offset 0, only on the first creation of the view.
        loadData();
        return view;
    }

    //load
    private void loadData() {

        // Builds the page URL from the event id, user id, current offset and a page size of 30,
        // then appends the suffix read in onCreateView.
        apiUrl = "https://api.eventapp.example/index.php/v1/event/feeds/" + getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&user=" + user.getUserID() + "&&offset=" + offset + "&max=30" + apiUrlWoutQues;
        // Both branches call getData with the same URL. When online, the entry stored under this
        // URL is first removed from the Volley cache so an earlier response for the same page is
        // not served.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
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

    //get data for feeds list.
    //apply cache condition for 1st load
    private void getData(String apiUrl) { //for loading data
        // Response handling maps each post to a FeedNew and updates visibility of the list,
        // spinner, refresh indicator and empty message.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, apiUrl, 60000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (response != null) {
                    try {
                        networkResponse = response;
                        // Decodes the body with the charset named in the response headers.
                        String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                        try {
                            resModelFeedsNew = gson.fromJson(json, ResModelFeedsNew.class);
                            System.out.println("It is data feed" + resModelFeedsNew.status.code);
                        } catch (JsonSyntaxException e) {
                            System.out.println("It is data feed catch" + resModelFeedsNew.status.code);
                            e.printStackTrace();
                        }
                        // A status code of 1 marks success. Any other code ends the loading UI and
                        // shows the empty message if nothing is loaded yet.
                        if (resModelFeedsNew.status.code == 1) {
                            List<ResModelFeedsNew.DataFeed> dataFeedArrays = resModelFeedsNew.data;
                            System.out.println("It is data feed" + dataFeedArrays.size());
                            // A full page of 30 means more may exist, so paging stays open. For
                            // example, 12 results close the gate and later scrolls load nothing.
                            if (dataFeedArrays.size() >= 30) {
                                loading = true;
                            } else {
                                loading = false;
                            }

                            // Each field is copied in its own try block, so a failing field leaves
                            // that one unset while the rest of the post is still added.
                            if (dataFeedArrays.size() > 0) {
                                for (int i = 0; i < dataFeedArrays.size(); i++) {
                                    System.out.println("It is data" + dataFeedArrays.get(i).comment);
                                    FeedNew feedsModel = new FeedNew();
                                    try {
                                        feedsModel.setId(dataFeedArrays.get(i).id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setUserID(dataFeedArrays.get(i).userId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setUserName(dataFeedArrays.get(i).userName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setComment(dataFeedArrays.get(i).comment);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setLikes(dataFeedArrays.get(i).likes);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setSource(dataFeedArrays.get(i).source);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setComments(dataFeedArrays.get(i).comments);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String hour = null, date = null;
                                    try {
                                        hour = vbCardForTime.getTime(dataFeedArrays.get(i).created);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        date = vbCardForTime.getDate(dataFeedArrays.get(i).created);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // If date is "today", only the hour is shown. Otherwise the
                                    // text becomes date followed by " at " and the hour. When date
                                    // is blank or failed, no created text is set.
                                    if (StringChecker.isNotBlank(date)) {
                                        if (date.equals("today")) {
                                            feedsModel.setCreatedDate(hour);
                                        } else {
                                            feedsModel.setCreatedDate(date + " at " + hour);
                                        }

                                    }
                                    try {
                                        feedsModel.setProfilePic(dataFeedArrays.get(i).profilePicture);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Only the first media entry is used. A null or empty
                                        // media list throws here and leaves the image unset.
                                        feedsModel.setImage(dataFeedArrays.get(i).media.get(0));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        feedsModel.setUserLike(dataFeedArrays.get(i).userAction.Userlike);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Hides the empty message as soon as any post arrives.
                                    if (defaultMsg.getVisibility() == View.VISIBLE) {
                                        defaultMsg.setVisibility(View.GONE);
                                    }
                                    feedsList.add(feedsModel);
                                }
                                // After appending the page, the refresh indicator and footer
                                // spinner stop, the list is shown again if a refresh hid it, and
                                // the adapter redraws.
                                swipeRefreshLayout.setRefreshing(false);
                                if (feedsRecyclerView.getVisibility() == View.GONE) {
                                    feedsRecyclerView.setVisibility(View.VISIBLE);
                                }
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                if (feedsList.size() != 0) {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    loading = false;
                                } else {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if (feedsList.size() == 0) {
                                        if (defaultMsg.getVisibility() == View.GONE) {
                                            defaultMsg.setVisibility(View.VISIBLE);
                                        }
                                        defaultMsg.setText("Coming Soon!!");
                                    }

                                }
                            }
                        } else if (resModelFeedsNew.status.code != 1) {
                            swipeRefreshLayout.setRefreshing(false);
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (feedsList.size() == 0) {
                                if (defaultMsg.getVisibility() == View.GONE) {
                                    defaultMsg.setVisibility(View.VISIBLE);
                                }
                                defaultMsg.setText("Coming Soon!!");
                            }

                        }
                    } catch (Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (feedsList.size() == 0) {
                            if (defaultMsg.getVisibility() == View.GONE) {
                                defaultMsg.setVisibility(View.VISIBLE);
                            }
                            defaultMsg.setText("Coming Soon!!");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = new BaseActivity().getMessage(error);
                if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);

                    }
                    if (feedsRecyclerView.getVisibility() == View.VISIBLE) {
                        feedsRecyclerView.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    }).show();
                } else {
                    Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);

            }
        }) {
            // Each feed request carries the User-Agent value read in onCreateView.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    //retry
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);

            }
            if (feedsRecyclerView.getVisibility() == View.GONE) {
                feedsRecyclerView.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            // When still offline, it posts another Retry snackbar whose action calls this method
            // again.
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            }).show();

        }
    }

    //pull to refresh
    @Override
    public void onRefresh() {
        // Offset goes back to 0 so the reload fetches the first page. The list is cleared and
        // hidden until getData shows it again with new items.
        offset = 0; // IMPORTANT
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            feedsList.clear();
            if (feedsRecyclerView.getVisibility() == View.VISIBLE) {
                feedsRecyclerView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            loadData();
        } else {
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            }).show();
            // When offline, the refresh indicator is stopped here because no request will be sent
            // to stop it.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    //event model
    public EventModel eventModel(EventModel eventModel) {
        // The argument is ignored. The value always comes from the host activity, which must be a
        // MainActivity or the cast throws.
        eventModel = ((MainActivity) getActivity()).getEventModel();
        return eventModel;
    }

    @Override
    public void onResume() {
        // Reports this screen to the app's tracking before the normal resume.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Feed's");

        super.onResume();
    }

    //feed dialog open
    private void feedDialogOpen() {
        // The dialog's views are stored in fields so onActivityResult can put a picked image into
        // the preview after the picker returns.
        View containPost = LayoutInflater.from(getContext()).inflate(R.layout.feed_custom_dialog, null);
        ImageView galleryImage = (ImageView) containPost.findViewById(R.id.upload_galary_image);
        ImageView cameraImage = (ImageView) containPost.findViewById(R.id.upload_camera_image);
        imageSelected = (ImageView) containPost.findViewById(R.id.image_selected);
        previewBox = (LinearLayout) containPost.findViewById(R.id.preview_image);
        clearImage = (ImageView) containPost.findViewById(R.id.remove_img);
        textBox = (TextInputEditText) containPost.findViewById(R.id.comment_text);
        submit = (Button) containPost.findViewById(R.id.submit_post);
        rotateImage = (ImageView) containPost.findViewById(R.id.rotate_image);
        rotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap turns the current bitmap 90 degrees counterclockwise and replaces the
                // field, so turns add up and the turned image is what gets uploaded.
                bitmap = rotateBitmap(bitmap, -90);
                imageSelected.setImageBitmap(bitmap);
            }
        });
        // Clearing only hides the preview. The bitmap stays in the field, but submit skips the
        // image while the preview is hidden.
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage.setVisibility(View.GONE);
                clearImage.setVisibility(View.GONE);
                previewBox.setVisibility(View.GONE);
            }
        });
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string selects the camera branch in checkPermissionforImage.
                checkPermissionforImage("camera");


            }
        });

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string must match exactly, with this spelling, the gallery branch in
                // checkPermissionforImage.
                checkPermissionforImage("gallary");
            }
        });

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setView(containPost);
        final AlertDialog postDialog = alertDialog.create();
        postDialog.show();
        // A non-blank comment is required. The image goes along only when a bitmap exists and its
        // preview is visible. The post dialog closes right after the request is queued, and the
        // progress dialog stays until a response arrives.
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!StringChecker.isBlank(textBox.getText().toString())) {
                    uploadDialog = new ProgressDialog(getContext());
                    uploadDialog.setTitle("Please wait");
                    uploadDialog.setMessage("Uploading Image...");
                    uploadDialog.show();
                    uploadDialog.setCancelable(false);
                    if (bitmap != null && previewBox.getVisibility() == View.VISIBLE) {
                        // Scaled to exactly 750 by 750, so images that are not square are
                        // stretched. The PNG bytes are then Base64-encoded into the field passed
                        // to the upload.
                        bitmap = bitmap.createScaledBitmap(bitmap, 750, 750, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    } else {
                        encodedImage = "";
                    }
                    uploadImageUsingVolley(encodedImage, textBox.getText().toString());
                    postDialog.dismiss();

                } else {
                    textBox.setError("Add your comment");
                }
            }
        });
    }

    /**
     * Gallery needs the permission PermissionHandler checks for 1. Camera needs both 4 and 5,
     * checked in that order. When one is missing, it is requested and onRequestPermissionsResult
     * continues the same flow.
     */
    private void checkPermissionforImage(final String type) {
        if (type.equals("gallary")) {
            if (PermissionHandler.checkPermission(getActivity(), 1)) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 3017 marks a gallery result in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 3017);
            } else {
                PermissionHandler.askForPermission(1, getActivity());
            }
        } else if (type.equals("camera")) {
            if (PermissionHandler.checkPermission(getActivity(), 4)) {
                if (PermissionHandler.checkPermission(getActivity(), 5)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // The camera app writes into this file. If creating it fails, file keeps
                        // its previous value, which may be null.
                        imageFile = getOutputMediaFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        file = Uri.fromFile(imageFile);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                    // Request code 3016 marks a camera result. The photo is read back from the
                    // file Uri stored above.
                    startActivityForResult(intent, 3016);
                } else {
                    PermissionHandler.askForPermission(5, getActivity());
                }
            } else {
                PermissionHandler.askForPermission(4, getActivity());
            }
        }
    }

    //on activity result for gallery/camera result from deviec
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        System.out.println("It is in on activity result feed" + requestCode + "result code" + resultCode);
        // The gallery result carries the image Uri in the intent. It is loaded into the shared
        // bitmap and the preview, rotate and clear controls are shown.
        if (requestCode == 3017 && resultCode == Activity.RESULT_OK) { //from gallery
            Uri selectedImage = imageReturnedIntent.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                imageSelected.setImageBitmap(bitmap);
                previewBox.setVisibility(View.VISIBLE);
                rotateImage.setVisibility(View.VISIBLE);
                clearImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The camera result is read from the stored file Uri, which is why file must be non-null.
        if (requestCode == 3016 && resultCode == Activity.RESULT_OK && file != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), file);
                imageSelected.setImageBitmap(bitmap);
                previewBox.setVisibility(View.VISIBLE);
                rotateImage.setVisibility(View.VISIBLE);
                clearImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A detail screen that returns the extra feedChange set to true triggers a full refresh
        // with the indicator shown.
        if (requestCode == resultFromFeedDetail) {
            if (imageReturnedIntent != null) {
                if (imageReturnedIntent.getExtras().getBoolean("feedChange")) { // refresh on
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }

        System.out.println("It in feeds permission result" + resultCode + requestCode);
    }

    /**
     * Written by the submit handler before each upload. It is empty when no image is attached.
     */
    String encodedImage;

    //upload data using volley
    private void uploadImageUsingVolley(String encodedImage, String text) {
        // The saved user is read again here rather than taken from the field set in onCreateView.
        User user = AppController.getInstance().getSavedUser();
        final String header = AppController.getInstance().UserAgent("Abc");
        System.out.println("It is in image upload" + encodedImage + text);
        String url = "https://api.eventapp.example/index.php/v1/event/feeds/" + getString(R.string.api_key);
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("user", user.getUserID());
        jsonParams.put("event", user.getEvent_id());
        jsonParams.put("euser", "1");
        // A non-blank image is sent as a PNG data URI under media[]. Otherwise media[] is sent
        // empty, so the key is always present.
        if (StringChecker.isNotBlank(encodedImage)) {
            jsonParams.put("media[]", "data:image/png;base64," + encodedImage);
        } else {
            jsonParams.put("media[]", "");
        }
        jsonParams.put("comment", text);
        jsonParams.put("key", getString(R.string.api_key));
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("It is in response feed" + response);
                if (response != null) {
                    JSONObject status = response.optJSONObject("status");
                    int code = status.optInt("code");
                    // Code 1 reloads the first page through onRefresh so the new post shows. Any
                    // other code shows the generic message BaseActivity gives for an empty
                    // VolleyError.
                    if (code == 1) {
                        onRefresh();
                        uploadDialog.dismiss();
                    } else {
                        uploadDialog.dismiss();
                        Snackbar.make(coordinatorLayout, new BaseActivity().getMessage(new VolleyError()), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed only if it was created, then the error text is
                // shown.
                String errorMessage = new BaseActivity().getMessage(error);
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
                System.out.println("It is in error feed" + error.getMessage());

            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);


    }

    //for runtime permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("It is in on request permission result feed" + requestCode + permissions);
        // Each case continues the flow that asked for the permission. Granting 1 opens the gallery
        // chooser. Granting 4 checks 5 before opening the camera. Granting 5 opens the camera.
        // Each denial asks for a permission again.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) { //gallary
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 3017);
                    } else {
                        PermissionHandler.askForPermission(1, getActivity());
                    }
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //cam
                    if (PermissionHandler.checkPermission(getActivity(), 5)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imageFile = getOutputMediaFile();
                        // Here a null file from getOutputMediaFile becomes a null Uri instead of
                        // being caught as an exception.
                        file = imageFile != null ? Uri.fromFile(imageFile) : null;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                        startActivityForResult(intent, 3016);
                    } else {
                        PermissionHandler.askForPermission(5, getActivity());
                    }
                }
                break;
            case 5:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            imageFile = getOutputMediaFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            file = Uri.fromFile(imageFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                        startActivityForResult(intent, 3016);

                    } else {

                        // Denying 5 asks for 4 again, which leads back to 5 if 4 is granted.
                        PermissionHandler.askForPermission(4, getActivity());
                    }
                }
                break;
        }
        System.out.println("It is in on request permission result" + requestCode + permissions);


    }

    //create a file in device with runtime permission and give file uri in on activity result
    //use only if uri saved in file was null
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        // The folder is created under the public Pictures directory when missing. If that fails,
        // the method returns null and callers end up with no output Uri.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name holds the time down to the second, so two captures in the same second get the
        // same path.
        String mImageName = "IMG_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }


    //save bitmap to file directly
    public File saveBitmapToFile(File file) {
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first decode reads only the image bounds into outWidth and outHeight, without
            // loading pixels.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while both halved sizes stay at least 75. For example, 600 by 400
            // gives scale 2, then 4, and stops because 400/4/2 = 50 is below 75, so decoding runs
            // at about 150 by 100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            // The second decode loads the pixels at the chosen sample size.
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();


            // here i override the original image file
            file.createNewFile();
            // The smaller image overwrites the original file as JPEG. Any exception along the way
            // returns null instead of the file.
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    //public bitmap  rotate
    private static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap with the rotation matrix and filtering. For a 90-degree turn, width
        // and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //progress bar handler
    public void progressBarControll(String flag) {
        // Accepts only "GONE" or "VISIBLE". Any other string leaves the footer spinner unchanged.
        if (flag.equals("GONE")) {
            progressBar.setVisibility(View.GONE);
        } else if (flag.equals("VISIBLE")) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }
}
