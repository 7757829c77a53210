/*
 * Binds a list of events into RecyclerView rows and turns a tap on a row into saving the chosen
 * event on the stored user and opening the main screen. The status filter string decides for each
 * row whether its details panel is shown: "allEvents" shows every row, and any other value shows
 * only rows whose own status equals it. changeList swaps the filter and rebinds. A tap first
 * checks connectivity, then either opens the event directly or asks the server for the user's
 * recorded actions, and a dialog asks the user to confirm when they are not already going or
 * interested. The user object is loaded once in the constructor, and each selection changes it and
 * saves it again.
 */
package com.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.model.EventList;
import com.model.User;
import com.network.ConnectionProvider;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.CustomViewHolder> {
    private List<EventList> eventLists;
    private Activity mContext;
    /**
     * Filter compared with each item's status in onBindViewHolder; the value "allEvents" turns
     * filtering off.
     */
    private String eventStatus;
    private User user;

    public EventListAdapter(Activity context, List<EventList> eventList, String eventStatus) {
        this.eventLists = eventList;
        this.mContext = context;
        this.eventStatus = eventStatus;
        // Read only once, so every later selection changes and saves this same instance.
        user = AppController.getInstance().getSavedUser();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_row, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final EventList eventList = eventLists.get(i);
        // Rows that fail the filter are not removed, only given a GONE panel, so getItemCount
        // still counts them.
        if (eventStatus.equals("allEvents")) {
            customViewHolder.details.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(eventList.getLogoUrl()).into(customViewHolder.eventLogo);
            customViewHolder.title.setText(eventList.getEvent_month());
            customViewHolder.content.setText(eventList.getEvent_date());
            customViewHolder.date.setText(eventList.getEventDate());
            customViewHolder.eventName.setText(eventList.getEventName());
            customViewHolder.venue.setText(eventList.getCityName() + ", " + eventList.getCountryName());

        } else if (eventList.getEventStatus().equals(eventStatus)) {
            customViewHolder.details.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(eventList.getLogoUrl()).into(customViewHolder.eventLogo);
            customViewHolder.title.setText(eventList.getEvent_month());
            customViewHolder.content.setText(eventList.getEvent_date());
            customViewHolder.date.setText(eventList.getEventDate());
            customViewHolder.eventName.setText(eventList.getEventName());
            customViewHolder.venue.setText(eventList.getCityName() + ", " + eventList.getCountryName());
        } else {
            // Every branch sets the visibility because holders are recycled, and a hidden row must
            // not keep a visible panel from an earlier bind.
            customViewHolder.details.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind and capture this position's eventList, so a
        // recycled holder acts on the item it currently shows.
        customViewHolder.selectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionProvider.isConnectingToInternet(mContext)) {
                    // A user whose ID equals this fixed literal skips the server lookup and opens
                    // the event at once; every other user goes through checkIsAttending.
                    if (user.getUserID().equals("123456789")) {
                        moveToMain(eventList);
                    } else {
                        checkIsAttending(eventList);
                    }
                } else {
                    Toast.makeText(mContext, "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Repeats the button's logic, so tapping the panel or the button behaves the same.
        customViewHolder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionProvider.isConnectingToInternet(mContext)) {
                    if (user.getUserID().equals("123456789")) {
                        moveToMain(eventList);
                    } else {
                        checkIsAttending(eventList);
                    }
                } else {
                    Toast.makeText(mContext, "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (null != eventLists ? eventLists.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView eventLogo;
        protected TextView title;
        protected TextView content;
        protected TextView date;
        protected LinearLayout details;
        private Button selectEvent;
        private TextView eventName;
        private TextView venue;


        public CustomViewHolder(View view) {
            super(view);
            this.eventLogo = (ImageView) view.findViewById(R.id.event_logo);
            this.title = (TextView) view.findViewById(R.id.title);
            this.content = (TextView) view.findViewById(R.id.content);
            this.date = (TextView) view.findViewById(R.id.date);
            this.details = (LinearLayout) view.findViewById(R.id.event_details);
            this.selectEvent = (Button) view.findViewById(R.id.select_event);
            this.eventName = (TextView) view.findViewById(R.id.event_name);
            this.venue = (TextView) view.findViewById(R.id.venue);

        }

    }

    /**
     * Stores only the event id, then starts MainActivity with CLEAR_TOP. moveToMain, by contrast,
     * copies several event fields and starts it with NEW_TASK.
     */
    private void saveDataInUser(EventList eventList) {

        user.setEvent_id(eventList.getEventId());
        AppController.getInstance().saveUser(user);
        Intent mainActivity = new Intent(mContext, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mainActivity);

    }

    /**
     * notifyDataSetChanged rebinds every row, which is what re-evaluates the panel visibility
     * under the new filter.
     */
    public void changeList(String statusUpdate) {
        eventStatus = statusUpdate;
        notifyDataSetChanged();
    }

    // Asks the server whether the user is already going to / interested in the event
    private void checkIsAttending(final EventList eventList) {
        // Requests the user's actions with eventActions included, identified by the saved user ID
        // and an API key taken from string resources.
        String url = "https://api.eventapp.example/index.php/v1/user/actions/" + mContext.getString(R.string.api_key) + "?id=" + user.getUserID() + "&include=eventActions";
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Only a status code of 1 leads anywhere; any other code leaves the
                            // tap with no visible result.
                            if (response.optJSONObject("status").optInt("code") == 1) {
                                JSONObject dataResponse = response.optJSONObject("data");
                                JSONObject eventActionJsonObject = null;
                                try {
                                    eventActionJsonObject = dataResponse.optJSONObject("eventActions");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (eventActionJsonObject != null) {
                                    // eventActions is read as a map from event id to an action
                                    // word. An id with no entry yields a string that matches
                                    // neither word, so it falls through to the dialog.
                                    String eventAction = eventActionJsonObject.optString(eventList.getEventId());
                                    if (eventAction.equals("going") || eventAction.equals("interested")) {
                                        moveToMain(eventList);
                                    } else {
                                        showDialogToRegister(eventList);
                                    }
                                } else {
                                    // No eventActions object counts as no recorded action, so the
                                    // user is asked to confirm.
                                    showDialogToRegister(eventList);
                                }

                            }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Every lookup sends a User-Agent value built by AppController rather than
                // Volley's default.
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        // Volley delivers onResponse on the main thread, which is why the dialog and the activity
        // start can run directly inside it.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    private void showDialogToRegister(final EventList eventList) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose. "Yes" goes straight to moveToMain and sends nothing further to the server.
        new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setTitle("Do you want to attend " + eventList.getEventName())
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveToMain(eventList);
            }
        }).show();
    }

    /**
     * Copies the event's contact, subscription, id, edition and privacy settings onto the user,
     * persists it, then opens MainActivity with tabDataRefresh set to false.
     */
    private void moveToMain(EventList eventList) {
        user.setAppContact(eventList.getAppContactEvent());
        user.setOdashSubscription(eventList.getOdashSubscriptionEvent());
        user.setEvent_id(eventList.getEventId());
        user.setEditionID(eventList.getEdition_id());
        user.setEventPrivacy(eventList.getEvent_privacy());
        // Uses the full list size, so rows hidden by the current filter are included in the count.
        user.setEventCount(eventLists.size());
        AppController.getInstance().saveUser(user);
        Intent mainActivity = new Intent(mContext, MainActivity.class);
        mainActivity.putExtra("tabDataRefresh", false);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mainActivity);
    }
}
