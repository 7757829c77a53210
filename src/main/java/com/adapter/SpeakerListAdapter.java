/*
 * Shows speakers or visitors as list rows and lets the user follow or unfollow each one through a
 * Volley POST request. getView fills each row: name, location and designation text, a circular
 * profile image with fallback loads, an ad slot on the third row, and a bookmark button that
 * reflects the item's connect status. A click on that button runs connectWithSpeaker directly to
 * follow, or through showDialogUnfollow to unfollow. On success the item's status changes, or the
 * item is removed, and the list redraws. The first row's coach-mark view is stored in a field that
 * showCoachMarks later uses as its target, so getView must have drawn position 0 before
 * showCoachMarks runs.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.model.CoachMarkScreenData;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AlertDialogController;
import com.utils.AppLog;
import com.utils.CircleTransform;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Items come from the ArrayAdapter's own list, so remove() and notifyDataSetChanged() act directly
 * on the rows shown.
 */
public class SpeakerListAdapter extends ArrayAdapter<SpeakerAndVisitorModel> {
    private Activity context;
    /**
     * Written by connectWithSpeaker from the server's invalidData array; they keep the last entry
     * read and carry over between requests.
     */
    String invalidField, invalidReason;
    /**
     * When true, getView hides every row's bookmark button, so no follow action can start from
     * this list.
     */
    private boolean AgendaList;
    /**
     * Compared with "myFavourite" after an unfollow succeeds, to choose between removing the row
     * and only clearing its status.
     */
    private String listing;
    private PublisherAdRequest publisherAdRequest;
    private User user;
    private int mresourceID;
    /**
     * Set only while inflating position 0; stays null until that row has been drawn.
     */
    private RelativeLayout favCoachMark;
    private LayoutInflater layoutInflater;
    /**
     * Overwritten on every getView call, so callbacks that run later must use their own captured
     * copy.
     */
    private Holder holder;


    /**
     * The host Activity is kept because connectWithSpeaker calls setResult on it and
     * showCoachMarks casts it to MainActivity. One ad request is built here and reused for every
     * ad load.
     */
    public SpeakerListAdapter(Activity context, int resourceID, boolean AgendaList, String listing) {
        super(context, resourceID);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.AgendaList = AgendaList;
        this.listing = listing;
        publisherAdRequest = new PublisherAdRequest.Builder().build();
        this.mresourceID = resourceID;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the incoming view is not reused, so each row
        // starts from the layout's default state.
        final SpeakerAndVisitorModel speaker = getItem(position);
        // The saved user is read again on each call; the click listener and the ad check use this
        // latest value.
        user = AppController.getInstance().getSavedUser();
        view = layoutInflater.inflate(mresourceID, parent, false);
        holder = new Holder();
        holder.titleText = (TextView) view.findViewById(R.id.title);
        holder.profilePic = (ImageView) view.findViewById(R.id.profile_pic);
        holder.locationText = (TextView) view.findViewById(R.id.location);
        holder.contentText = (TextView) view.findViewById(R.id.content);
        holder.adView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        holder.connectButton = (ImageView) view.findViewById(R.id.connect_btn);
        if (position == 0) {
            favCoachMark = ((RelativeLayout) view.findViewById(R.id.coack_marks_fav));
        }
        view.setTag(holder);
        if (StringChecker.isNotBlank(speaker.getName())) {
            holder.titleText.setText(speaker.getName());
        }
        // The ad slot appears only at position 2, and only for a "basic" subscription. At position
        // 2 with any other subscription, its visibility stays as the layout defines it.
        if (position == 2) {
            if (user.getOdashSubscription().equals("basic")) {
                holder.adView.setVisibility(View.VISIBLE);
                holder.adView.loadAd(publisherAdRequest);
            }

        } else {
            holder.adView.setVisibility(View.GONE);

        }
        // Example: city "Pune" and country "India" give "Pune, India"; only one of them gives that
        // value alone. If both are blank the location text is left unset.
        if (StringChecker.isNotBlank(speaker.getCity()) && StringChecker.isNotBlank(speaker.getCountry())) {
            holder.locationText.setText(speaker.getCity() + ", " + speaker.getCountry());
        } else if (StringChecker.isNotBlank(speaker.getCity())) {
            holder.locationText.setText(speaker.getCity());
        } else if (StringChecker.isNotBlank(speaker.getCountry())) {
            holder.locationText.setText(speaker.getCountry());

        }
        if (StringChecker.isNotBlank(speaker.getDesignation())) {
            holder.contentText.setText(speaker.getDesignation());
        } else {
            holder.contentText.setText("Individual");
        }
        if (AgendaList) {
            holder.connectButton.setVisibility(View.GONE);
        }

        // Up to three loads run in a chain: the original URL at 80x80, then a rewritten URL on
        // error, then the original URL at 120x120 with a placeholder drawable as the final error
        // image.
        if (StringChecker.isNotBlank(speaker.getImg_url())) {
            // Captured because the holder field may point to another row by the time Picasso calls
            // back.
            final Holder currentHolder = holder;
            Picasso.with(getContext()).load(speaker.getImg_url()).transform(new CircleTransform()).resize(80, 80).into(holder.profilePic, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {


                    String imageUrl;
                    // Every "http" in the URL is replaced with "https" for the second attempt;
                    // URLs without "http" are retried unchanged.
                    if (speaker.getImg_url().contains("http")) {
                        imageUrl = speaker.getImg_url();
                        imageUrl = imageUrl.replace("http", "https");
                        imageUrl.trim();
                    } else {
                        imageUrl = speaker.getImg_url();
                    }
                    Picasso.with(getContext()).load(imageUrl).transform(new CircleTransform()).into(currentHolder.profilePic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(getContext()).load(speaker.getImg_url()).transform(new CircleTransform()).resize(120, 120).error(R.drawable.profile_demo).into(currentHolder.profilePic);


                        }
                    });


                }
            });
        }
        // Status "1" shows the bookmarked icon and any other non-blank value shows the unbookmark
        // icon. A blank status leaves the layout's default icon.
        if (StringChecker.isNotBlank(speaker.getConnectStatus())) {
            if (speaker.getConnectStatus().equals("1")) {
                holder.connectButton.setImageResource(R.drawable.bookmarked);
            } else {
                holder.connectButton.setImageResource(R.drawable.unbookmark);
            }
        }

        holder.connectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For any user ID other than this fixed value, the network is checked before
                // acting; for this value a "login" alert is shown instead.
                if (!user.getUserID().equals("123456789")) {
                    if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                        Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_LONG).show();
                    } else {
                        // A blank connect status makes the click do nothing. Status "1" asks for
                        // confirmation before unfollowing; any other value follows at once.
                        if(StringChecker.isNotBlank(speaker.getConnectStatus())){
                            if (speaker.getConnectStatus().equals("1")) {
                                showDialogUnfollow(speaker, "unfollow");

                            } else {
                                connectWithSpeaker(speaker, "follow");
                            }}

                    }
                } else {
                    AlertDialogController.AlertDialogController(context, "login");

                }

            }
        });

        return view;
    }

    /**
     * Sends the follow or unfollow request and updates the item when the server reports status
     * "1". The progress dialog opened here is dismissed in the success, status "0" and
     * network-error paths.
     */
    private void connectWithSpeaker(final SpeakerAndVisitorModel connectpersonDetails, final String action) {

        User user = AppController.getInstance().getSavedUser();
        String question = AppController.getInstance().withoutQuestion("abc");
        // The request target carries the user, receiver and event IDs as query parameters; the
        // same user and speaker IDs also go in the POST body below.
        String url = "https://api.events.example/index.php/v2/auth/" + "?Screen=Exhibitor_list" + "&User=" + user.getUserID() + "&ReceiverID=" + connectpersonDetails.getUserID() + "&EventId=" + user.getEvent_id() + "&action=speakerconnect" +
                question;
        AppController.getInstance().getPackageVersion("abc");
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait");
        pd.show();
        String source = getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("action", "speaker");
        params.put("source", source);
        params.put("euser", "1");
        params.put("speaker_id", connectpersonDetails.getUserID());
        // Only an unfollow adds status "2"; a follow sends no status field.
        if (action.equals("unfollow")) {
            params.put("status", "2");
        }
        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);
                if (response != null) {
                    String status = response.optString("status");
                    if (status.equals("1")) {
                        pd.dismiss();
                        if (action.equals("follow")) {
                            connectpersonDetails.setConnectStatus("1");
                            Toast.makeText(getContext(), "You are following " + connectpersonDetails.getName(), Toast.LENGTH_SHORT).show();
                        } else if (action.equals("unfollow")) {
                            // In the "myFavourite" listing an unfollowed speaker no longer belongs
                            // in the list, so the item is removed. Elsewhere only its status is
                            // reset to "0", which redraws the unbookmark icon.
                            if(listing.equals("myFavourite")){
                                SpeakerListAdapter.this.remove(connectpersonDetails);}
                            else
                            {
                                connectpersonDetails.setConnectStatus("0");

                            }

                        }
                        // Sets a result code on the host activity so whatever started it can see
                        // that a follow state changed.
                        context.setResult(5557);
                        SpeakerListAdapter.this.notifyDataSetChanged();

                    } else if (status.equals("0")) {
                        pd.dismiss();
                        try {
                            JSONObject errorObject = response.getJSONObject("error");
                            JSONArray errorArray = errorObject.getJSONArray("invalidData");
                            // Each entry overwrites the two fields, so only the last invalidData
                            // entry decides which dialog appears.
                            for (int i = 0; i < errorArray.length(); i++) {
                                JSONObject invalidItem = errorArray.getJSONObject(i);
                                invalidField = invalidItem.getString("what");
                                invalidReason = invalidItem.getString("why");

                            }
                            // A missing city or country opens a "complete your profile" prompt.
                            // Its positive button has an empty handler, and the dialog's default
                            // button behaviour closes it.
                            if (invalidField.equals("city") || invalidField.equals("country")) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle).create();
                                alertDialog.setTitle("Please complete your profile!!");
                                alertDialog.setMessage("To make connection's you need to complete your profile");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Complete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                alertDialog.show();
                            } else if (invalidField.equals("exceed-limit")) {
                                new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle)
                                        .setTitle("Limit exceed!!")
                                        .setMessage("You have exhausted your daily limit")

                                        .show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();


            }

        }) {
            // Every request sends a User-Agent header taken from AppController.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * Shows a confirmation dialog. Only "confirm" runs the unfollow request; "cancel" just closes
     * the dialog.
     */
    private void showDialogUnfollow(final SpeakerAndVisitorModel connectWithContact, final String action) {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Do you want to unfollow " + connectWithContact.getName() + "?")
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        connectWithSpeaker(connectWithContact, "unfollow");
                    }
                }).show();
    }


    /**
     * Kept as fields so the dismiss listener can rebuild and show the guide again from the same
     * builder.
     */
    GuideView guideView;
    GuideView.Builder guideBuilder;

    /**
     * Shows the follow guide once for the "speakerTab" screen entry whose flag is set, then clears
     * the flag and saves the list so the guide is not shown again. The context must be a
     * MainActivity, because the title and text read its speakerTabName.
     */
    public void showCoachMarks() {
        CoachMarksSaveddData saveddData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenData = saveddData.getCoachMarkScreenData(getContext());
        for (int pos = 0; pos < coachMarkScreenData.size(); pos++) {
            if (coachMarkScreenData.get(pos).getScreenName().equals("speakerTab")) {

                if (coachMarkScreenData.get(pos).isShowCoachMark()) {
                    guideBuilder = new GuideView.Builder(context)
                            .setTitle("Follow " + ((MainActivity) context).speakerTabName)
                            .setTargetView(favCoachMark)
                            .setGravity(GuideView.Gravity.center)
                            .setDismissType(GuideView.DismissType.outside)
                            .setContentText("Tap here to follow/unfollow " + ((MainActivity) getContext()).speakerTabName.toLowerCase())
                            .setGuideListener(new GuideView.GuideListener() {


                                @Override
                                public void onDismiss(View view) {
                                    // Dismissing on the target view ends the guide; a dismiss on
                                    // any other view builds and shows it again.
                                    if (view.getId() == favCoachMark.getId()) {
                                        return;
                                    } else {
                                        guideView = guideBuilder.build();
                                        guideBuilder.setGravity(GuideView.Gravity.center);
                                        guideView.show();
                                    }

                                }
                            });

                    guideView = guideBuilder.build();
                    guideView.show();

                    coachMarkScreenData.get(pos).setShowCoachMark(false);
                }
                // Runs for every "speakerTab" entry, whether or not its flag was set, and writes
                // back the whole list.
                saveddData.saveCoachMarkData(coachMarkScreenData, getContext());
            }
        }
    }

    /**
     * Holds the views of one row; it is also attached as the row's tag.
     */
    static class Holder {
        TextView titleText, locationText, contentText;
        ImageView profilePic;
        PublisherAdView adView;
        ImageView connectButton;
    }
}
