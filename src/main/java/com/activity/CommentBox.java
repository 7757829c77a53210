/*
 * Shows one feed post handed in through the launching Intent, with its author, text, image, time
 * and like and comment counts, and lets the user comment on it, like or unlike it, and share it.
 * onCreate fills the header from the FeedNew extra and builds the GET url that both getData and
 * updateLike reuse. It calls loadData only when the post reports at least one comment.
 * likeCommentPost posts the action; on a success status it either clears and reloads the comment
 * table or refreshes the like count through updateLike. handlePostRequest turns each parsed
 * comment into a FeedComment and a TableRow. The changeInfeed flag decides whether leaving the
 * screen reports a result to the caller.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.CommentAdapterWithRV;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.FeedComment;
import com.model.FeedNew;
import com.model.ResFeedComment;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class CommentBox extends BaseActivity {


    protected ImageView profilePic;
    protected TextView userName;
    protected TextView content;
    protected TextView timestamp;
    protected LinearLayout actionLayout;
    protected LinearLayout commentLayout;
    protected LinearLayout likeLayout;
    protected LinearLayout shareLayout;
    protected TextView likeText;
    protected TextView commentText;
    /**
     * Built in share() from the post's comment and image. When both are blank it is not
     * reassigned, so it keeps its earlier value, which is null on the first share.
     */
    String shareText;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Shared between the RecyclerView adapter, which receives this same list in onCreate, and
     * handlePostRequest, which appends to it. It is cleared only after a successful comment post,
     * just before the comments are reloaded.
     */
    private List<FeedComment> feedComments = new ArrayList<>();
    private TableLayout commentTable;
    private LinearLayout commnetLayoutBox;
    private FeedNew feedItem;
    private TextView likeCount;
    private TextView commentCount;
    /**
     * Overwritten by each parsed GET response in getData and updateLike. If Gson throws in
     * getData, the object from the previous response stays in place.
     */
    private ResFeedComment resFeedComment;
    private Gson gson;
    private VBCard vbCard;
    private RecyclerView commentList;
    private CommentAdapterWithRV commentAdapterWithRV;
    private ImageView imageView;
    private ScrollView scrollView;
    /**
     * Set once in onCreate from the feed id with include=likes,comments. getData uses it to read
     * comments and updateLike uses it to recount likes.
     */
    private String url;
    /**
     * userAgent goes out as the User-Agent header on every request. withouQustion is appended to
     * the GET url, whose query string has already started. withQuestion is appended directly after
     * the api key in the POST url.
     */
    private String userAgent, withouQustion, withQuestion;
    private EditText commentBox;
    private ImageView sendComment;
    /**
     * Becomes true when the user sends a comment or taps like, before the server answers. The
     * toolbar's up arrow and onBackPressed read it to decide whether to set a result.
     */
    private boolean changeInfeed = false;
    /**
     * The saved user is read once here. Its id is compared with the guest id before posting and
     * before choosing the share subject.
     */
    private User user;
    private ImageView twitterFeed;
    private String appVersion;
    private ImageView commentImage, likeImage;

    @SuppressLint("SetTextI18n")
    @SuppressWarnings({"VisibleForTests", "deprecation"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        imageView = (ImageView) findViewById(R.id.full_image);
        userName = (TextView) findViewById(R.id.user_name);
        profilePic = (ImageView) findViewById(R.id.profilePic);
        likeText = (TextView) findViewById(R.id.like);
        content = (TextView) findViewById(R.id.content);
        timestamp = (TextView) findViewById(R.id.timestamp);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        likeCount = (TextView) findViewById(R.id.like_count);
        commentCount = (TextView) findViewById(R.id.comment_count);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        likeLayout = (LinearLayout) findViewById(R.id.like_layout);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The adapter receives the same list object that handlePostRequest fills later, so both
        // always see the same entries.
        commentAdapterWithRV = new CommentAdapterWithRV(getBaseContext(), feedComments);
        commentList = (RecyclerView) findViewById(R.id.comment_list);
        commentTable = (TableLayout) findViewById(R.id.comment_box_table);
        scrollView = (ScrollView) findViewById(R.id.scrollbar);
        commnetLayoutBox = (LinearLayout) findViewById(R.id.comment_box);
        userAgent = AppController.getInstance().UserAgent("abc");
        commentBox = (EditText) findViewById(R.id.chatText);
        twitterFeed = (ImageView) findViewById(R.id.twiter_feed);
        sendComment = (ImageView) findViewById(R.id.send_comment);
        commentText = (TextView) findViewById(R.id.comment);
        commentImage = (ImageView) findViewById(R.id.comment_image);
        appVersion = AppController.getInstance().getPackageVersion("abc");
        withouQustion = AppController.getInstance().withoutQuestion("abc;");
        withQuestion = AppController.getInstance().withQuestion("abc");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        user = AppController.getInstance().getSavedUser();
        vbCard = new VBCard();
        likeImage = (ImageView) findViewById(R.id.like_image);
        resFeedComment = new ResFeedComment();
        gson = new Gson();
        commentList.setAdapter(commentAdapterWithRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        commentList.setLayoutManager(layoutManager);
        if (getIntent() != null) {
            // The post arrives as a Serializable FeedNew under the key "feedModel". When the extra
            // is absent, the header block below is skipped.
            feedItem = (FeedNew) getIntent().getSerializableExtra("feedModel");
            if (feedItem != null) {
                if (StringChecker.isNotBlank(feedItem.getUserName())) {
                    // The real author name is shown only when the app_id resource is "121" or the
                    // source is "tweets". Otherwise the app name is shown, and it is also the
                    // fallback for a blank name.
                    if (getString(R.string.app_id).equals("121") || feedItem.getSource().equals("tweets")) {
                        userName.setText(feedItem.getUserName());
                    } else {
                        userName.setText(getString(R.string.app_name));
                    }
                } else {
                    userName.setText(getString(R.string.app_name));
                }
                if (StringChecker.isNotBlank(feedItem.getComment())) {
                    content.setText(feedItem.getComment());
                }
                // Cancels any Picasso load still pending on the image view so an earlier request
                // cannot overwrite the new one.
                Picasso.with(this).cancelRequest(imageView);
                if (StringChecker.isNotBlank(feedItem.getProfilePic())) {
                    // Uses the same rule as the name: only app "121" or "tweets" posts load the
                    // author's picture. Every other case loads the bundled event logo, cropped to
                    // a circle.
                    if (getString(R.string.app_id).equals("121") || feedItem.getSource().equals("tweets")) {

                        Picasso.with(this).load(feedItem.getProfilePic())
                                .transform(new CropCircleTransformation())
                                .placeholder(R.drawable.profile_demo)
                                .error(R.drawable.profile_demo)
                                .into(profilePic);
                    } else {

                        Picasso.with(this).load(R.drawable.event_logo).transform(new CropCircleTransformation())
                                .placeholder(R.drawable.profile_demo)
                                .error(R.drawable.profile_demo)
                                .into(profilePic);
                    }
                } else {

                    Picasso.with(this).load(R.drawable.event_logo).transform(new CropCircleTransformation())
                            .placeholder(R.drawable.profile_demo)
                            .error(R.drawable.profile_demo)
                            .into(profilePic);
                }
                if (StringChecker.isNotBlank(feedItem.getImage())) {

                    // Shows a placeholder while the image loads. No error drawable is set here.
                    Picasso.with(this).load(feedItem.getImage()).placeholder(R.drawable.gallary).into(imageView);

                } else {
                    // When the post has no image, the view is removed from the layout so it takes
                    // no space.
                    imageView.setVisibility(View.GONE);
                }
                if (StringChecker.isNotBlank(feedItem.getCreatedDate())) {
                    timestamp.setText(feedItem.getCreatedDate());
                }

                // A count of 5 shows "5 Likes". Zero shows "0 Likes".
                if (feedItem.getLikes() != 0) {
                    likeCount.setText(feedItem.getLikes() + " Likes");

                } else {
                    likeCount.setText("0 Likes");
                }

                if (feedItem.getComments() != 0) {
                    commentCount.setText(feedItem.getComments() + " Comments");
                } else {
                    commentCount.setText("0 Comments");
                }

                feedItem.getUserLike();
                // The heart and label show as liked only for the value 1. Any other value shows
                // the unliked state, and the like tap later sends "dislike" only when the value is
                // 1.
                if (feedItem.getUserLike() == 1) {
                    likeImage.setImageResource(R.drawable.like);
                    likeText.setText("Liked");
                } else {
                    likeImage.setImageResource(R.drawable.unlike);
                    likeText.setText("Like");
                }

                // The query already starts with "?feedId=", which is why withouQustion is appended
                // at the end rather than withQuestion.
                url = "https://api.eventfeed.example/index.php/v1/event/feedResponse/" + getString(R.string.api_key) + "?feedId=" + feedItem.getId() + "&include=likes,comments" + withouQustion;

                // Comments are fetched only when the post's count is positive. A post with 0
                // comments keeps an empty table until a successful comment post triggers a reload.
                if (feedItem.getComments() > 0) {
                    feedItem.getComment();

                    loadData(feedItem.getId());

                }
                // The comment box is visible when the user id equals the string form of the app
                // contact, or the app_id resource is "121", or the user is an event contact.
                // handlePostRequest repeats the same check after the comments load.
                if (user.getUserID().equals(String.valueOf(user.getAppContact())) || (getString(R.string.app_id).equals("121") || user.isEventContact())) {
                    commentText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    commentImage.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    commnetLayoutBox.setVisibility(View.VISIBLE);
                } else {
                    commnetLayoutBox.setVisibility(View.GONE);

                }
            }

            // Only a source of exactly "twitter" shows the icon. The value "tweets" checked above
            // does not.
            if (feedItem.getSource().equals("twitter")) {
                if (twitterFeed.getVisibility() == View.GONE) {
                    twitterFeed.setVisibility(View.VISIBLE);
                }
            }

            sendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "123456789" is the guest user, who has to log in first
                    if (!user.getUserID().equals("123456789")) {
                        // Blank text sends nothing and puts an error message on the input field
                        // instead.
                        if (StringChecker.isNotBlank(commentBox.getText().toString())) {
                            likeCommentPost(commentBox.getText().toString(), "comment");
                            progressBar.getVisibility();
                            // The spinner stays visible until handlePostRequest hides it, once the
                            // reloaded comments arrive.
                            progressBar.setVisibility(View.VISIBLE);
                            // The flag is set as soon as the post is sent, whether or not the
                            // server accepts it.
                            changeInfeed = true;
                        } else {
                            commentBox.setError("Please add your comment");
                        }
                    } else {
                        AlertDialogController.AlertDialogController(CommentBox.this, "login");
                    }

                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.getUserID().equals("123456789")) {

                        changeInfeed = true;
                        // The current like state decides the request type, so the tap toggles the
                        // like. feedItem is updated only inside likeCommentPost's success branch.
                        if (feedItem.getUserLike() == 1) {
                            likeCommentPost("", "dislike");
                        } else {
                            likeCommentPost("", "like");
                        }
                    } else {
                        AlertDialogController.AlertDialogController(CommentBox.this, "login");

                    }
                }
            });

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the guest, the subject becomes " shared a post with you " with an empty
                    // name in front.
                    if (user.getUserID().equals("123456789")) {
                        share("", feedItem.getComment(), feedItem.getImage());

                    } else {
                        share(user.getUserName(), feedItem.getComment(), feedItem.getImage());

                    }
                }
            });
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets result code 6001 with feedChange=true only after a comment or
                // like tap. Otherwise the activity finishes without a result, which Android
                // reports as RESULT_CANCELED.
                if (changeInfeed) {
                    Intent intent = new Intent();
                    intent.putExtra("feedChange", changeInfeed);
                    setResult(6001, intent);
                }
                finish();

            }
        });
    }

    /**
     * Shows the spinner, then fetches the comments through getData when a connection is available.
     * Without a connection it shows a toast and sends no request.
     */
    private void loadData(int id) {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
            getData();

        } else {
            Toast.makeText(getBaseContext(), "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a GET for the url built in onCreate and parses the JSON reply with Gson into
     * ResFeedComment. It hands the data to handlePostRequest only when the status code is 1. A
     * network error is turned into text by getMessage and shown as a long toast.
     */
    private void getData() {


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A JsonSyntaxException is only printed, so the check below then sees
                            // whichever resFeedComment was stored before.
                            resFeedComment = gson.fromJson(response.toString(), ResFeedComment.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (resFeedComment != null) {
                            // Only code 1 counts as success. Any other code leaves the screen as
                            // it is.
                            if (resFeedComment.data.status.code == 1) {
                                handlePostRequest(resFeedComment.data);

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = getMessage(error);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Overriding getHeaders replaces Volley's empty default header map, so User-Agent
                // is the only custom header sent.
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };

        // The request goes on AppController's shared queue. Volley delivers both callbacks on the
        // main thread, which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Works in two passes. The first pass converts each server comment into a FeedComment and
     * appends it to feedComments. The second pass adds one table row for every entry in the whole
     * list, not just the new ones. Duplicates are avoided only because a successful comment post
     * clears the list and table before reloading. An empty comments list makes the method do
     * nothing.
     */
    private void handlePostRequest(ResFeedComment.Data data) {
        if (data.comments.size() > 0) {
            for (ResFeedComment.Data.Comments feedComment : data.comments) {
                String date = null;
                FeedComment comment = new FeedComment();
                comment.setId(feedComment.id);
                comment.setComment(feedComment.comment);
                String time = null;
                try {
                    // getTime and getDate each have their own try block. A failure in one leaves
                    // only that value null and does not stop the other.
                    time = vbCard.getTime(feedComment.created);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    date = vbCard.getDate(feedComment.created);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // With date "today", the comment shows the time string. Any other non-blank date
                // is shown as is. A null or blank date leaves the comment's date unset.
                if (StringChecker.isNotBlank(date)) {
                    if (date.equals("today")) {
                        comment.setDate(time);
                    } else {
                        comment.setDate(date);
                    }

                }

                comment.setFeedId(feedComment.feedId);
                comment.setUserID(feedComment.userId);
                comment.setUserName(feedComment.userName);
                comment.setProfilePicture(feedComment.profilePicture);
                feedComments.add(comment);

            }

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }


            // Iterates over the full feedComments list, so every earlier entry gets a row again on
            // each call.
            for (int i = 0; i < feedComments.size(); i++) {
                TableRow tableRow = new TableRow(getBaseContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(params);
                LayoutInflater inflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated with no parent, so the width and height set in its XML root
                // are not applied. The WRAP_CONTENT params passed to addView below are used
                // instead.
                View rowView = inflater.inflate(R.layout.comment_box_row, null);
                final Holder holder = new Holder();
                holder.name = (TextView) rowView.findViewById(R.id.name);
                holder.commentText = (TextView) rowView.findViewById(R.id.comment);
                holder.commentDate = (TextView) rowView.findViewById(R.id.comment_date);
                holder.userImage = (ImageView) rowView.findViewById(R.id.profile_pic);
                FeedComment item = feedComments.get(i);
                if (StringChecker.isNotBlank(item.getProfilePicture())) {
                    // Only app "121" loads the commenter's own picture, and it does so with no
                    // placeholder or error image. Every other case shows the event logo.
                    if (getString(R.string.app_id).equals("121")) {
                        Picasso.with(this).load(item.getProfilePicture())
                                .transform(new CropCircleTransformation())
                                .into(holder.userImage);
                    } else {
                        Picasso.with(this).load(R.drawable.event_logo)
                                .placeholder(R.drawable.profile_demo)
                                .error(R.drawable.profile_demo)
                                .transform(new CropCircleTransformation())
                                .into(holder.userImage);
                    }
                } else {
                    Picasso.with(this).load(R.drawable.event_logo)
                            .placeholder(R.drawable.profile_demo)
                            .error(R.drawable.profile_demo)
                            .transform(new CropCircleTransformation())
                            .into(holder.userImage);
                }

                if (StringChecker.isNotBlank(item.getUserName())) {
                    // Uses the same naming rule as the header, except that a "tweets" source is
                    // not considered here.
                    if (getString(R.string.app_id).equals("121")) {
                        holder.name.setText(item.getUserName());
                    } else {
                        holder.name.setText(getString(R.string.app_name));
                    }
                } else {
                    holder.name.setText(getString(R.string.app_name));
                }
                if (StringChecker.isNotBlank(item.getComment())) {
                    holder.commentText.setText(item.getComment());
                }

                if (StringChecker.isNotBlank(item.getDate())) {
                    holder.commentDate.setText(item.getDate());
                }

                rowView.setTag(holder);
                tableRow.addView(rowView, params);
                commentTable.addView(tableRow);
            }

            // Posting the scroll runs it after the new rows are laid out. Scrolling immediately
            // would use the old content height and would not reach the last comment.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            if (user.getUserID().equals(String.valueOf(user.getAppContact())) || (getString(R.string.app_id).equals("121") || user.isEventContact())) {
                commnetLayoutBox.setVisibility(View.VISIBLE);
            } else {
                commnetLayoutBox.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Keeps the four views found in one inflated comment row together. Each row gets its own
     * instance as its tag.
     */
    public class Holder {
        protected TextView name;
        protected TextView commentText;
        protected TextView commentDate;
        private ImageView userImage;
    }

    /**
     * POSTs a form to the feedResponse endpoint. The type is "comment", "like" or "dislike", and
     * the same value later decides how a success reply updates the screen. The saved user is read
     * again here rather than taken from the field. An error reply is ignored.
     */
    private void likeCommentPost(String comment, final String type) {
        Map<String, String> params = new HashMap<>();
        User user = AppController.getInstance().getSavedUser();
        final String requestUrl = "https://api.eventfeed.example/index.php/v1/event/feedResponse/" + mContext.getString(R.string.api_key) + withQuestion;
        params.put("user", user.getUserID());
        params.put("comment", comment);
        params.put("type", type);
        params.put("id", "");
        // "id" is always sent empty and "euser" is always sent as "1", for every request type.
        params.put("euser", "1");
        params.put("feedId", String.valueOf(feedItem.getId()));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                requestUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            JSONObject jsonObject = response.optJSONObject("status");
                            int statusCode = jsonObject.optInt("code");
                            // The screen is updated only when the status code is 1.
                            if (statusCode == 1) {

                                if (type.equals("comment")) {
                                    // Clears the list and the table before reloading, because
                                    // handlePostRequest rebuilds every row from the whole list and
                                    // would otherwise add the old comments a second time.
                                    feedComments.clear();
                                    commentTable.removeAllViews();
                                    commentBox.setText("");
                                    loadData(feedItem.getId());
                                    // The count comes from the local value plus one, not from the
                                    // server. The addition runs before the string concatenation,
                                    // so 4 existing comments give "5 Comments". The stored count
                                    // then becomes 5, so the next post shows 6.
                                    if (feedItem.getComments() != 0) {
                                        commentCount.setText(feedItem.getComments() + 1 + " Comments");
                                    } else {
                                        commentCount.setText("1 Comments");
                                    }
                                    feedItem.setComments(feedItem.getComments() + 1);
                                } else if (type.equals("like")) {
                                    likeImage.setImageResource(R.drawable.like);
                                    likeText.setText("Liked");
                                    // The like icon changes immediately, but the like count is
                                    // read back from the server by updateLike. The stored state is
                                    // then set so the next tap sends the opposite type.
                                    updateLike();
                                    feedItem.setUserLike(1);
                                } else if (type.equals("dislike")) {
                                    likeImage.setImageResource(R.drawable.unlike);
                                    likeText.setText("Like");
                                    updateLike();
                                    feedItem.setUserLike(0);

                                }


                            }

                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * The subject is the user name followed by " shared a post with you ". The body is the comment
     * and image URL joined by a newline, or whichever of the two is non-blank.
     */
    private void share(String userName, String comment, String image) {
        String sharer = userName + " shared a post with you ";
        if (StringChecker.isNotBlank(comment) && StringChecker.isNotBlank(image)) {
            shareText = comment + "\n" + image;
        } else if (StringChecker.isNotBlank(comment)) {
            shareText = comment;
        } else if (StringChecker.isNotBlank(image)) {
            shareText = image;
        }
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharer);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        // The chooser lets the user pick any app that accepts plain text.
        mContext.startActivity(Intent.createChooser(shareIntent, "Share & Invite Via"));

    }

    @Override
    public void onBackPressed() {
        // Uses the same result rule as the toolbar's up arrow. finish() runs before the superclass
        // handler, so the result is already set when the activity closes.
        if (changeInfeed) {
            Intent intent = new Intent();
            intent.putExtra("feedChange", changeInfeed);
            setResult(6001, intent);
        }
        finish();
        super.onBackPressed();

    }

    /**
     * Re-reads the post from the shared url and shows the size of its likes list as the count. For
     * example, three entries show "3 Likes". The spinner is hidden on both success and error.
     */
    private void updateLike() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            resFeedComment = gson.fromJson(response.toString(), ResFeedComment.class);
                            // The count is the number of like records the server returns, not a
                            // local increment or decrement.
                            int like = resFeedComment.data.likes.size();

                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);

                            }
                            likeCount.setText(like + " Likes");


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = getMessage(error);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);

    }
}
