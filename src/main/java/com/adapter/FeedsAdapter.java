/*
 * Fills a RecyclerView with feed posts: each row shows an author header, text, an optional image,
 * a timestamp, like and comment counts, and like, comment and share actions. onBindViewHolder
 * copies one FeedNew into a CustomViewHolder and attaches its click handlers. A like tap flips the
 * item's userLike flag at once, shows the fragment's progress bar and posts through
 * likeCommentPost. On success, that calls updateLikeAndComment to reload the like list, store its
 * size and redraw the list. Every request goes through AppController's queue with the User-Agent
 * built once in the constructor, and the saved user read there is shared by binding, holders and
 * requests.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.CommentBox;
import com.activity.Fragment.CompleteProfile;
import com.activity.Fragment.Feeds;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.model.EventModel;
import com.model.FeedNew;
import com.model.ResFeedComment;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.StringChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.CustomViewHolder> {
    /**
     * Backing rows, read by position in onBindViewHolder; the adapter keeps the caller's list
     * reference, so the caller's changes show up after a notify call.
     */
    private List<FeedNew> feedItemList;
    private Context mContext;
    /**
     * Overwritten with the parsed reply on each successful refresh in updateLikeAndComment.
     */
    private ResFeedComment resFeedComment;
    private Gson gson;

    /**
     * Outgoing share text; it keeps its value between share calls.
     */
    private String shareText;
    private User user;
    private Activity activity;
    private int position;
    private String userAgent;
    /**
     * Filled from the last entry of a failed connect reply's invalidData array, then used to pick
     * which dialog to show.
     */
    String invalidWhat, invalidWhy;
    /**
     * Owning fragment: it starts CommentBox so results come back to it, and its progress bar is
     * shown and hidden around like requests.
     */
    private Feeds fragment;
    private String receiverId;

    /**
     * The saved user and User-Agent are read once here, so a later login change is not seen until
     * a new adapter is made.
     */
    public FeedsAdapter(Context context, List<FeedNew> feedItemList, Feeds fragment) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.fragment = fragment;
        resFeedComment = new ResFeedComment();

        gson = new Gson();
        // Must be set before any holder is built, because the CustomViewHolder constructor reads
        // this field.
        user = AppController.getInstance().getSavedUser();
        userAgent = AppController.getInstance().UserAgent("abc");
    }

    @Override
    public FeedsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feeds_row, null);
        return new FeedsAdapter.CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
        // The model is final because the click handlers below capture it, and the like handler
        // changes it in place.
        final FeedNew feedModel = feedItemList.get(i);
        position = i;
        // When the app_id resource equals "121", the comment label and icon get the primary color
        // on every bind, on top of the tint applied when the holder is created.
        if (mContext.getString(R.string.app_id).equals("121")) {
            customViewHolder.commentText.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            customViewHolder.commentImage.setColorFilter(ContextCompat.getColor(mContext,R.color.colorPrimary));
        }
        if (StringChecker.isNotBlank(feedModel.getComment())) {
            customViewHolder.contentText.setText(feedModel.getComment());
        }
        if (StringChecker.isNotBlank(feedModel.getSource())) {
            // Rows whose source is "tweets" show the twitter badge and the poster's own round
            // avatar. The user name is written only when a profile picture URL is present.
            if (feedModel.getSource().equals("tweets")) {
                if (customViewHolder.twitterFeed.getVisibility() == View.GONE) {
                    customViewHolder.twitterFeed.setVisibility(View.VISIBLE);
                }
                if (StringChecker.isNotBlank(feedModel.getProfilePic())) {
                    Picasso.with(mContext).load(feedModel.getProfilePic()).
                            transform(new CropCircleTransformation()).
                            error(R.drawable.profile_demo).
                            placeholder(R.drawable.profile_demo).into(customViewHolder.profilePic);
                    if (StringChecker.isNotBlank(feedModel.getUserName())) {
                        customViewHolder.userName.setText(feedModel.getUserName());
                    }
                }

            } else {
                // For non-tweet rows the header depends on app_id: with "121" the poster's avatar
                // and name are used, as for tweets.
                if (mContext.getString(R.string.app_id).equals("121")) {
                    if (StringChecker.isNotBlank(feedModel.getProfilePic())) {
                        Picasso.with(mContext).load(feedModel.getProfilePic()).
                                transform(new CropCircleTransformation()).
                                error(R.drawable.profile_demo).
                                placeholder(R.drawable.profile_demo).into(customViewHolder.profilePic);
                        if (StringChecker.isNotBlank(feedModel.getUserName())) {
                            customViewHolder.userName.setText(feedModel.getUserName());
                        }
                    }
                } else {
                    // Otherwise the bundled event logo is loaded in place of the poster's picture,
                    // but only when the feed item has a picture URL, and the header name shows
                    // app_name.
                    if (StringChecker.isNotBlank(feedModel.getProfilePic())) {
                        Picasso.with(mContext).load(R.drawable.event_logo).
                                transform(new CropCircleTransformation()).
                                error(R.drawable.profile_demo).
                                placeholder(R.drawable.profile_demo).into(customViewHolder.profilePic);
                    }
                    if (StringChecker.isNotBlank(feedModel.getUserName())) {
                        if (mContext.getString(R.string.app_id).equals("121")) {
                            customViewHolder.userName.setText(feedModel.getUserName());
                        } else {
                            customViewHolder.userName.setText(mContext.getString(R.string.app_name));
                        }
                    } else {
                        customViewHolder.userName.setText(mContext.getString(R.string.app_name));
                    }
                    if (customViewHolder.twitterFeed.getVisibility() == View.VISIBLE) {
                        customViewHolder.twitterFeed.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Stops RecyclerView from reusing this holder for other positions, so the view changes
        // made below, such as hiding imageView, stay with this holder.
        customViewHolder.setIsRecyclable(false);
        // Cancels any image load still pending on this ImageView before starting a new one or
        // hiding it.
        Picasso.with(mContext).cancelRequest(customViewHolder.imageView);
        if (StringChecker.isNotBlank(feedModel.getImage())) {
            Picasso.with(mContext).load(feedModel.getImage()).placeholder(R.drawable.gallary).into(customViewHolder.imageView);
        } else {
            customViewHolder.imageView.setVisibility(View.GONE);
        }

        if (StringChecker.isNotBlank(feedModel.getCreatedDate())) {
            customViewHolder.timestampText.setText(feedModel.getCreatedDate());
        }

        // Both branches give the same text for zero, for example 3 likes reads "3 Likes" and 0
        // reads "0 Likes"; comment counts below follow the same pattern.
        if (feedModel.getLikes() != 0) {
            customViewHolder.likeCount.setText(feedModel.getLikes() + " Likes");
        } else {
            customViewHolder.likeCount.setText("0 Likes");
        }

        if (feedModel.getComments() != 0) {
            customViewHolder.commentCount.setText(feedModel.getComments() + " Comments");
        } else {
            customViewHolder.commentCount.setText("0 Comments");
        }

        // A userLike of 1 shows the filled icon and "Liked"; any other value shows the empty icon
        // and "Like".
        if (feedModel.getUserLike() == 1) {
            customViewHolder.likeImage.setImageResource(R.drawable.like);
            customViewHolder.likeText.setText("Liked");
        } else {
            customViewHolder.likeImage.setImageResource(R.drawable.unlike);
            customViewHolder.likeText.setText("Like");
        }

        // All three tap targets here, the comment area, the image and the whole row, start
        // CommentBox with this item and request code 6001. The fragment starts it, so the result
        // goes to the fragment's onActivityResult.
        customViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentBox.class);
                intent.putExtra("feedModel", feedModel);
                fragment.startActivityForResult(intent, 6001);

            }
        });


        customViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentBox.class);
                intent.putExtra("feedModel", feedModel);
                fragment.startActivityForResult(intent, 6001);

            }
        });
        customViewHolder.fullFeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentBox.class);
                intent.putExtra("feedModel", feedModel);
                fragment.startActivityForResult(intent, 6001);


            }
        });


        customViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the user ID literal "123456789" the share subject has an empty name, so it
                // reads " shared a post with you "; any other user's name is put in front.
                if (user.getUserID().equals("123456789")) {
                    share("", feedModel.getComment(), feedModel.getImage());
                } else {
                    share(user.getUserName(), feedModel.getComment(), feedModel.getImage());
                }

            }
        });

        customViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user ID literal "123456789" gets the login alert instead of a like request.
                // The network is checked before the model changes, so an offline tap leaves the
                // item untouched.
                if (!user.getUserID().equals("123456789")) {
                    if (ConnectionProvider.isConnectingToInternet(mContext)) {
                        FeedNew feedItem = feedModel;
                        // The state flips on the model and icon right away, before the server
                        // answers; the count and label update only after likeCommentPost's refresh
                        // redraws the list. If userLike is neither 0 nor 1, nothing happens.
                        if (feedItem.getUserLike() == 1) {
                            fragment.progressBarControll("VISIBLE");

                            likeCommentPost("dislike", feedItem);
                            feedItem.setUserLike(0);
                            customViewHolder.likeImage.setImageResource(R.drawable.unlike);

                        } else if (feedItem.getUserLike() == 0) {
                            likeCommentPost("like", feedItem);
                            fragment.progressBarControll("VISIBLE");

                            feedItem.setUserLike(1);
                            customViewHolder.likeImage.setImageResource(R.drawable.like);

                        }


                    } else {
                        Toast.makeText(mContext, "Please check your network setting!! ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    AlertDialogController.AlertDialogController(mContext, "login");
                }

            }
        });


        // Returning false leaves the touch unconsumed, so the click listener above still receives
        // the tap.
        customViewHolder.likeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing on size().
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    /**
     * Inner, not static, so the constructor can read the adapter's user and context.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView profilePic;
        private ImageView imageView;
        protected TextView userName;
        protected TextView timestampText;
        private TextView likeCount;
        private TextView commentCount;
        protected TextView contentText;
        protected TextView likeText;
        protected TextView commentText;


        protected LinearLayout actionLayout;
        protected LinearLayout commentLayout;
        protected LinearLayout shareLayout;
        protected LinearLayout likeLayout;
        protected LinearLayout fullFeedLayout;
        private ImageView twitterFeed;
        private ImageView commentImage;
        private ImageView likeImage;


        public CustomViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.full_image);
            this.userName = (TextView) view.findViewById(R.id.user_name);
            this.profilePic = (ImageView) view.findViewById(R.id.profilePic);
            this.likeText = (TextView) view.findViewById(R.id.like);
            this.contentText = (TextView) view.findViewById(R.id.content);
            this.timestampText = (TextView) view.findViewById(R.id.timestamp);


            this.actionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
            this.likeCount = (TextView) view.findViewById(R.id.like_count);
            this.commentCount = (TextView) view.findViewById(R.id.comment_count);
            this.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            this.commentText = (TextView) view.findViewById(R.id.comment);
            this.likeLayout = (LinearLayout) view.findViewById(R.id.like_layout);
            this.shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
            this.fullFeedLayout = (LinearLayout) view.findViewById(R.id.full_feed);
            this.twitterFeed = (ImageView) view.findViewById(R.id.twiter_feed);
            this.commentImage = (ImageView) view.findViewById(R.id.comment_image);
            this.likeImage = (ImageView) view.findViewById(R.id.like_image);

            // The comment label and icon are tinted once when the holder is built if the user ID
            // matches the user's app contact value as a string, or the user is an event contact,
            // or app_id is "121".
            if (user.getUserID().equals(String.valueOf(user.getAppContact())) || user.isEventContact() ||
                    mContext.getString(R.string.app_id).equals("121")) {
                this.commentText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                this.commentImage.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
            }

        }
    }


    /**
     * Sends a connect request to the auth endpoint for the given event, with a progress dialog
     * shown until the reply or error arrives.
     */
    private void makeConnectionAuth(EventModel eventModel) {
        User user = AppController.getInstance().getSavedUser();
        final String action = "connect";
        String eventId = eventModel.getEventID();
        String eventName = eventModel.getEventName();
        // The screen, user, receiver and event go in the query string; the same details also go in
        // the POST body below.
        String parameter = "?Screen=Event_Detail_Visitor&User=" + user.getUserID() + "&ReceiverID=" + receiverId + "&EventId=" + eventId + "&action=connection";
        String url = "https://api.eventapp.example/index.php/v2/auth/";
        String url1 = url + parameter;
        AppController.getInstance().getPackageVersion("abc");
        String dynamicMessage = "Hi " + eventName + "\n" + "As both of us are attending " + eventName + ", I would like to meet you during this event.";
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The user field combines the ID and the encode key, for example ID 42 and key k gives
        // "encode_42_k".
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", mContext.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("action", action);
        params.put("source", "android");
        params.put("euser", "1");
        params.put("receiver", user.getUserID());
        params.put("attendFlag", "1");
        params.put("event_id", eventId);
        params.put("connectStatus", "0");
        params.put("message", dynamicMessage);
        CustomRequest req = new CustomRequest(Request.Method.POST,
                url1, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.d("in on responce ==>" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            // A status of "1" is reported as sent. A status of "0" is read for an
                            // error object; any other status leaves the progress dialog open.
                            if (status.equals("1")) {
                                progressDialog.dismiss();
                                Toast.makeText(mContext, "Successfully sent", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("0")) {
                                progressDialog.dismiss();
                                JSONArray array = null;
                                try {
                                    array = response.getJSONObject("error").getJSONArray("invalidData");
                                    // Each pass overwrites invalidWhat and invalidWhy, so only the
                                    // last entry decides. For example, entries "city" then
                                    // "exceed-limit" give the limit dialog.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject invalidEntry = array.getJSONObject(i);
                                        invalidWhat = invalidEntry.getString("what");
                                        invalidWhy = invalidEntry.getString("why");
                                    }
                                    // A missing city or country offers to open CompleteProfile;
                                    // "exceed-limit" shows a message-only dialog; any other value
                                    // shows nothing.
                                    if (invalidWhat.equals("city") || invalidWhat.equals("country")) {
                                        new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setTitle("Please complete your profile!!").setMessage("To make connection's you need to complete your profile").setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(mContext, CompleteProfile.class);
                                                mContext.startActivity(intent);
                                            }
                                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();

                                            }

                                        }).show();
                                    } else {
                                        if (invalidWhat.equals("exceed-limit")) {
                                            new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setTitle("Limit exceed!!").setMessage("You have exhausted your daily limit").show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A missing error or invalidData key, or an entry without
                                    // what/why, is only logged; the dialog has already been
                                    // dismissed.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog, with no message to the user.
                progressDialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);
                return headers;
            }

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Builds a plain-text send intent shown in a chooser. When both comment and image URL are
     * present they are joined by a newline, for example "Hello" and "pic.jpg" give
     * "Hello\npic.jpg". When only one is present, it is used alone.
     */
    private void share(String user_name, String comment, String imgUrl) {
        String shareBody = user_name + " shared a post with you ";
        if (StringChecker.isNotBlank(comment) && StringChecker.isNotBlank(imgUrl)) {
            shareText = comment + "\n" + imgUrl;
        } else if (StringChecker.isNotBlank(comment)) {
            shareText = comment;
        } else if (StringChecker.isNotBlank(imgUrl)) {
            shareText = imgUrl;
        }
        // When both inputs are blank, shareText keeps the previous call's text, or null on the
        // first call.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share & Invite Via"));
    }

    /**
     * Posts a like or dislike for the item to the feedResponse endpoint, with the API key as the
     * last path segment. The comment and id fields are sent empty for this action.
     */
    private void likeCommentPost(String likeDislike, final FeedNew feedModel) {
        AppController.getInstance().getPackageVersion("abc");
        String url = "https://api.eventapp.example/index.php/v1/event/feedResponse/" + mContext.getString(R.string.api_key);
        Map<String, String> params = new HashMap<>();
        params.put("user", user.getUserID());
        params.put("comment", "");
        params.put("euser", "1");
        params.put("id", "");
        params.put("feedId", String.valueOf(feedModel.getId()));
        params.put("type", likeDislike);
        CustomRequest req = new CustomRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // A status object with code 1 triggers a reload of the item's likes.
                            // Any other code hides the progress bar and redraws rows from the
                            // already-toggled model.
                            JSONObject statusJson = response.optJSONObject("status");
                            // The code is read from a nested object, not a plain field, so a reply
                            // without a "status" object fails here.
                            int code = statusJson.optInt("code");
                            if (code == 1) {
                                updateLikeAndComment(feedModel);
                            } else {
                                fragment.progressBarControll("GONE");
                                notifyDataSetChanged();

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error only the progress bar is hidden; the like state already
                // flipped on the model and icon stays as it is.
                fragment.progressBarControll("GONE");
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Reloads the likes and comments for one feed item and updates only its like count. The
     * comment count on the model is not changed here.
     */
    private void updateLikeAndComment(final FeedNew feedModel) {
        AppController.getInstance().getPackageVersion("abc");
        // The feedId and include parameters go in the query string of a GET, unlike the POST body
        // used for the like itself.
        String url = "https://api.eventapp.example/index.php/v1/event/feedResponse/" + mContext.getString(R.string.api_key) + "?feedId=" + feedModel.getId() + "&include=likes,comments";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Gson maps the full reply into ResFeedComment, and the like count is the size
                    // of data.likes; for example, a list of 5 likes gives "5 Likes" after the
                    // redraw.
                    resFeedComment = gson.fromJson(response.toString(), ResFeedComment.class);
                    int likesCount = resFeedComment.data.likes.size();
                    feedModel.setLikes(likesCount);
                    fragment.progressBarControll("GONE");
                    // Redraws every row rather than just this item, since the adapter keeps no
                    // index for the model.
                    notifyDataSetChanged();


                } else {
                    // A null reply only hides the progress bar, so the like count shown stays at
                    // its old value.
                    fragment.progressBarControll("GONE");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fragment.progressBarControll("GONE");
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }
}
