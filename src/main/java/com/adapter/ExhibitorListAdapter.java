/*
 * Binds exhibitors into list rows and handles each row's actions: bookmarking, expanding the
 * products text, opening a detail card and requesting a meeting. getView fills a reused Holder and
 * sets click listeners that capture that row's ExhibitorModel. Bookmark, unbookmark and meeting
 * actions all end in makeConnectionAuth, which posts a Volley request and, on status "1", updates
 * the model and refreshes the list. The meeting dialog sets jodaStartDate, jodaTEndDate, picker,
 * selectedSlot and selectedDate, which onDateSelected and makeConnectionAuth read later, so that
 * dialog must run first.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.ExhibitorsSearchApi;
import com.activity.VBCard;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.model.EventModel;
import com.model.ExhibitorModel;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The superclass is built without data, and getCount/getItem are overridden to read exhibitorList,
 * so that field is the only source of rows.
 */
public class ExhibitorListAdapter extends ArrayAdapter<ExhibitorModel> implements Filterable ,DatePickerListener {
    private Context mcontext;
    /**
     * Holds the caller's list reference, so removing an item in makeConnectionAuth also removes it
     * from the caller's list.
     */
    private List<ExhibitorModel> exhibitorList;
    /**
     * Starts as a snapshot of the initial items. performFiltering replaces it with search results,
     * and publishResults then makes it the displayed list.
     */
    private List<ExhibitorModel> dublicateList=new ArrayList<>();
    private int mresourceID;
    private LayoutInflater layoutInflater;
    private ExhibitorsSearchApi eSearchApi = new ExhibitorsSearchApi();
    /**
     * Reassigned on every getView call, so any listener that reads it at click time sees the
     * holder from the most recent bind.
     */
    ExhibitorListAdapter.Holder holder=null;
    private Activity activity;   // this is parent activity context
    private String from;
    /**
     * Holds the three slot labels. A tapped label's index becomes selectedSlot, which
     * makeConnectionAuth maps to a start and end time.
     */
    private List<String> timeSlotExhibitor=new ArrayList<>();
    private VenueListAdapter timeScheduleAdapter;
    private VenueListAdapter venueScheduleAdapter;
    private HorizontalPicker picker;
    private EventModel eventModel;
    /**
     * Both dates are set only in showScheduleMeetingDialog, and onDateSelected reads them.
     */
    private DateTime jodaStartDate ;
    private DateTime jodaTEndDate ;
    /**
     * Hold the last entry of the server's invalidData array from the most recent failed request.
     */
    String errorWhat,errorWhy;
    /**
     * Defaults to 0, so a meeting submitted without tapping a slot is sent for the 09:00 slot.
     */
    int selectedSlot=0;
    /**
     * selectedDate stays null until the picker reports a date no later than the event end. Submit
     * is ignored while it is blank, and a value persists into later dialogs.
     */
    String selectedTimeSlot,selectedDate;
    /**
     * When this equals "ExhibitorFavourite", a successful unbookmark removes the item from the
     * list instead of showing a toast.
     */
    private String listing;
    public ExhibitorListAdapter (Activity context, int resource, List < ExhibitorModel > exhibitors,String listing)
    {
        super(context, resource);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        exhibitorList = exhibitors;
        // Copies the initial items, so later changes to the caller's list do not change this
        // snapshot.
        dublicateList.addAll(exhibitors);
        mresourceID = resource;
        mcontext = context;
        activity=context;
        // The event model is read once here, so its start and end dates are fixed for the
        // adapter's lifetime.
        this.eventModel= AppController.getInstance().getEventModel();
        this.listing=listing;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Views are inflated and looked up only when no recycled view is passed in; otherwise the
        // cached Holder in the view tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(mresourceID, parent, false);
            holder=new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.logo = (ImageView) convertView.findViewById(R.id.exhibitor_logo);
            holder.booth=(TextView) convertView.findViewById(R.id.boothnmbr);
            holder.connectButton= (ImageView) convertView.findViewById(R.id.connect_btn);
            holder.products= (TextView) convertView.findViewById(R.id.products);
            holder.productsLayout= (LinearLayout) convertView.findViewById(R.id.products_ll);
            holder.showMore=(TextView) convertView.findViewById(R.id.show);
            holder.fullRow=(LinearLayout) convertView.findViewById(R.id.full_row);
            holder.exhibitorLayout= (LinearLayout) convertView.findViewById(R.id.rl_exhibitor);
            holder.inviteButton=(ImageView) convertView.findViewById(R.id.exhibitor_invite);
            // The invite button is made visible only when the app_id resource equals "-1". This
            // runs at inflation, so a recycled view keeps the visibility it was created with.
            String appID = getContext().getString(R.string.app_id);
            if(appID.equals("-1"))
                holder.inviteButton.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }
        else
            holder=(Holder)convertView.getTag();


        // Recycled rows can carry visibility from their previous exhibitor, so the row, the
        // content text and the products block are reset before binding.
        if(holder.fullRow.getVisibility()== View.GONE)
            holder.fullRow.setVisibility(View.VISIBLE);

        final ExhibitorModel exhibitor=getItem(position);

        if(holder.content.getVisibility()==View.GONE)
            holder.content.setVisibility(View.VISIBLE);

        if(holder.productsLayout.getVisibility()==View.VISIBLE)
            holder.productsLayout.setVisibility(View.GONE);

        if (StringChecker.isNotBlank(exhibitor.getLogo())) {
            holder.logo.setVisibility(View.VISIBLE);
            // Loads the logo with "?type=large" appended to its URL and crops it to a circle. A
            // blank logo hides the view so a recycled row does not show the previous image.
            Picasso.with(getContext()).load(exhibitor.getLogo()+"?type=large")
                    .transform(new CropCircleTransformation())
                    .into(holder.logo);
        }
        else if (holder.logo.getVisibility() == View.VISIBLE) {
            holder.logo.setVisibility(View.GONE);
        }
        holder.title.setText(exhibitor .getName());

        if(StringChecker.isNotBlank(exhibitor.getProducts())) {
            holder.products.setText(exhibitor.getProducts());
            // The expanded state is kept on the model, not the view, so a recycled row shows one
            // line unless this exhibitor was expanded.
            holder.products.setMaxLines(exhibitor.isShowMore() ? Integer.MAX_VALUE : 1);
            holder.products.setVisibility(View.VISIBLE);
            holder.showMore.setVisibility(View.VISIBLE);
        }
        else{
            holder.products.setText("");
            holder.products.setVisibility(View.GONE);
            holder.showMore.setVisibility(View.GONE);
        }
        // This chain alone decides visibility: the content text is hidden only when both city and
        // country are blank.
        if (StringChecker.isNotBlank(exhibitor.getCity()) && StringChecker.isNotBlank(exhibitor.getCountry()))
            holder.content.setText(exhibitor.getCity()+", "+exhibitor.getCountry());
        else if(StringChecker.isNotBlank(exhibitor.getCountry()))
            holder.content.setText(exhibitor.getCountry());
        else if(StringChecker.isNotBlank(exhibitor.getCity()))
            holder.content.setText(exhibitor.getCity());
        else
            holder.content.setVisibility(View.GONE);

        if(exhibitor.getCity()!=null)
            holder.content.setText(exhibitor.getCity()+", "+exhibitor.getCountry());
        else
            holder.content.setText(exhibitor.getCountry());

        // With a null booth number the label reads "Booth#" with nothing after it.
        if(exhibitor.getBoothNmbr()!=null)
        holder.booth.setText("Booth# "+exhibitor.getBoothNmbr());
        else
            holder.booth.setText("Booth#");
        // Status "1" shows the bookmarked icon and any other non-blank status shows the
        // unbookmarked one. A blank status leaves whatever icon the recycled view had.
        if(StringChecker.isNotBlank(exhibitor.getExhibitor_status())) {
            if (exhibitor.getExhibitor_status().equals("1"))
                holder.connectButton.setImageResource(R.drawable.bookmarked);
            else
                holder.connectButton.setImageResource(R.drawable.unbookmark);
        }
        // Listeners are replaced on every bind, so each one captures the current row's exhibitor
        // and position.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScheduleMeetingDialog(exhibitor);
            }
        });

        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unbookmarking needs a network check and a confirmation dialog. Bookmarking posts
                // the request directly.
                if (exhibitor.getExhibitor_status().equals("1")) {
                    if(ConnectionProvider.isConnectingToInternet(getContext())) {
                        showDialogForunbookmark(exhibitor, "unbookmark");
                    }
                    else
                    Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_LONG).show();
                }
                else
                    makeConnectionAuth(exhibitor, "bookmark","connection");
            }
        });

        holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model's expanded flag; notifyDataSetChanged then rebinds the rows, and
                // getView reapplies maxLines from that flag.
                if(!exhibitor.isShowMore())
                {
                    holder.products.setMaxLines(Integer.MAX_VALUE);
                    exhibitor.setShowMore(true);
                }
                else
                {
                    holder.products.setMaxLines(1);
                    exhibitor.setShowMore(false);
                }

                notifyDataSetChanged();
            }
        });

        holder.exhibitorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the exhibitor into the card model: booth number goes into title, website
                // into company, and products into summary.
                Intent vBCardIntent = new Intent(getContext(), VBCard.class);
                SpeakerAndVisitorModel data = new SpeakerAndVisitorModel();
                data.setUserID(exhibitor.getExbId());
                data.setName(exhibitor.getName());
                data.setTitle(exhibitor.getBoothNmbr());
                data.setCity(exhibitor.getCity());
                data.setCountry(exhibitor.getCountry());
                data.setCompany(exhibitor.getWebsite());
                data.setImg_url(exhibitor.getLogo());
                data.setSummary(exhibitor.getProducts());
                data.setConnectStatus(exhibitor.getExhibitor_status());
                vBCardIntent.putExtra("listData",data);
                vBCardIntent.putExtra("position",position);
                vBCardIntent.putExtra("activity","exhibitor_list");
                // Started through the parent Activity, so its onActivityResult receives request
                // code 5554 along with the row position extra.
                activity.startActivityForResult(vBCardIntent,5554);
            }
        });

        return convertView;
    }

    @Override
    public void onDateSelected(DateTime dateSelected) {
        // Whole days after the event end, truncated toward zero. If the end is the 10th at 00:00,
        // picking the 12th at 00:00 gives 2, shows the toast and snaps the picker back to the end
        // date. A pick less than 24 hours after the end gives 0 and is accepted. Dates before the
        // start are not checked here.
        long difference=(dateSelected.getMillis()-jodaTEndDate.getMillis())/(1000*60*60*24);
        int numberOfDays = (int) difference;
        if(numberOfDays>0) {
            Toast.makeText(getContext(), "Select date between events dates " + jodaStartDate.getDayOfMonth() + " " + eventModel.getEventStartMonth() + " to " + jodaTEndDate.getDayOfMonth() + " " + eventModel.getEventEndMonth(), Toast.LENGTH_SHORT).show();
            picker.setDate(jodaTEndDate);
        }
        else {
            // "yyy" prints the full year and "MMM" the short month name in the default locale.
            // makeConnectionAuth appends a time such as " 09:00" to this string.
            DateFormat dateFormat = new SimpleDateFormat("yyy-MMM-dd");
            selectedDate = dateFormat.format(dateSelected.toDate());
        }
    }

    /**
     * Caches a row's child views in the view tag so findViewById runs only at inflation.
     */
    static class Holder
    {
        TextView title;
        TextView content;
        TextView booth;
        ImageView logo;
        TextView products;
        TextView showMore;
        LinearLayout productsLayout;
        LinearLayout fullRow;
        ImageView connectButton;
        LinearLayout exhibitorLayout;
        ImageView inviteButton;
    }

    /**
     * POSTs a connection request for one exhibitor. When type is "meetingSchedule", meeting fields
     * are sent and action is ignored. Otherwise action "bookmark" sends status 1 and "unbookmark"
     * sends status 0. The query string carries the user, receiver and event IDs plus parameters
     * built by AppController from method.
     */
    public void makeConnectionAuth(final ExhibitorModel exhibitor, final String action, final String type)
    {
        // Requires a saved user: its user ID, event ID and encode key all go into the URL and the
        // form parameters.
        User user=AppController.getInstance().getSavedUser();

        String urlId = "https://api.eventhub.example/index.php/v2/auth/";

        final String method = "abc";

        String  params = AppController.getInstance().withoutQuestion(method);

        String mainUrl = "?Screen=Exhibitor_list&User=" +
                user.getUserID()+"&ReceiverID="+exhibitor.getExbId()+"&EventId=" + user.getEvent_id()+
                "&action=exhibitorconnect";
        final String  url = urlId + mainUrl + params;
        AppController.getInstance().getPackageVersion(method);


        // The blocking dialog is shown before the request is queued and is dismissed in the status
        // "1" and "0" branches and in the error listener.
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        String app_id_host=getContext().getString(R.string.api_user);
        String appId = getContext().getString(R.string.app_id);
        // The source parameter is the api_user string resource followed by the app_id resource.
        String source = app_id_host + appId;
        Map<String, String> params1 = new HashMap<>();
        params1.put("user", "encode_" +
                user.getUserID()+"_"+user.getEncodeKey());

        params1.put("key", getContext().getString(R.string.api_key));
        params1.put("meinfo", "YOUR_MEINFO_KEY");

        params1.put("source", source);
        params1.put("euser", "1");
        params1.put("exhibitor", exhibitor.getExbId());
        params1.put("action", "exhibitorconnect");

        // Maps selectedSlot to a three-hour window. 0 sends meeting "<date> 09:00" and time
        // "12:00", 1 sends 12:00 and 15:00, and any other value sends 15:00 and 18:00.
        if(type.equals("meetingSchedule")) {
            params1.put("status", "1");
            if(selectedSlot==0) {
                params1.put("meeting", selectedDate + " 09:00");
                params1.put("time", "12:00");  // add 3 hour from start date
            }
            else if(selectedSlot==1) {
                params1.put("meeting", selectedDate + " 12:00");
                params1.put("time", "15:00");
            }
            else {
                params1.put("meeting", selectedDate + " 15:00");
                params1.put("time", "18:00");
            }
        }

        else if(action.equals("bookmark"))
            params1.put("status", "1");

        else if(action.equals("unbookmark"))
            params1.put("status", "0");

        CustomRequest jsonObjReq = new CustomRequest(Method.POST,
                url, params1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.d("in on responce ==>" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            if (status.equals("1")) {
                                progressDialog.dismiss();
                                // A successful meeting request also sets the status to "1", so
                                // after the refresh the row shows the bookmarked icon.
                                if(type.equals("meetingSchedule")) {
                                    exhibitor.setExhibitor_status("1");
                                    Toast.makeText(getContext(), "Meeting request successfully sent", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    if (action.equals("bookmark")) {
                                        exhibitor.setExhibitor_status("1");
                                        Toast.makeText(getContext(), "Successfully bookmarked", Toast.LENGTH_SHORT).show();
                                    } else if (action.equals("unbookmark")) {
                                        exhibitor.setExhibitor_status("0");

                                        // In the favourites listing the unbookmarked exhibitor is
                                        // removed from the shared list, so the row disappears at
                                        // the refresh below.
                                        if(listing.equals("ExhibitorFavourite"))
                                            exhibitorList.remove(exhibitor);
                                        else
                                        Toast.makeText(getContext(), "Successfully unbookmarked", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            notifyDataSetChanged();
                            } else if (status.equals("0")) {
                                progressDialog.dismiss();
                                try {
                                    JSONObject jObj = response.getJSONObject("error");
                                    JSONArray jArray = jObj.getJSONArray("invalidData");
                                    // Each pass overwrites the fields, so only the last entry
                                    // counts. Entries "city" then "exceed-limit" leave errorWhat
                                    // as "exceed-limit". An empty array keeps the values from an
                                    // earlier failure.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject oneObject = jArray.getJSONObject(i);
                                        errorWhat = oneObject.getString("what");
                                        errorWhy = oneObject.getString("why");
                                    }
                                    // Missing city or country prompts the user to complete the
                                    // profile. "Complete" runs no code of its own here.
                                    if (errorWhat.equals("city") || errorWhat.equals("country")) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle);
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Please complete your profile!!");
                                        // Setting Dialog Message
                                        alertDialog.setMessage("To make connection's you need to complete your profile");

                                        // Setting Positive "Complete" Button
                                        alertDialog.setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                        // Setting Negative "Cancel" Button
                                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        // Showing Alert Message
                                        alertDialog.show();
                                    } else if (errorWhat.equals("exceed-limit"))
                                    {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle);
                                        // Setting Dialog Title
                                        alertDialog.setTitle("Limit exceed!!");
                                        // Setting Dialog Message
                                        alertDialog.setMessage("You have exhausted your daily limit");
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    // A malformed error body is only printed; the user sees no
                                    // dialog.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure just closes the progress dialog with no message and
                // leaves the model unchanged.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent(method));
                return headers;
            }
        };

        // Volley delivers the callbacks above on the main thread, so they can touch views and the
        // adapter directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    public int getCount()
    {
        // Reads the current exhibitorList, so a swap made in publishResults changes the row count.
        return exhibitorList.size();
    }

    @Override
    public ExhibitorModel getItem(int position)
    {
        return exhibitorList.get(position);
    }

    @Override
    public Filter getFilter() {

        // A new Filter is created on each call, but all of them share the adapter's dublicateList
        // and exhibitorList fields.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only non-empty results replace the displayed list. Zero results, or a null
                // constraint, keep the current rows and call notifyDataSetInvalidated.
                if (results != null && results.count > 0) {
                    // After this assignment both fields point to the same list until the next
                    // filtering pass replaces dublicateList.
                    exhibitorList = dublicateList;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // Filter runs this method on a worker thread, so the autocomplete search stays off
                // the UI thread. A null constraint returns a count of 0.
                if (constraint != null) {
                    // search function
                    dublicateList = eSearchApi.autocomplete(constraint.toString());
                    // assign the data to the filtered list which is associated with the listview
                    result.values = dublicateList;
                    result.count = dublicateList.size();
                }
                return result;
            }
        };
    }

    /**
     * Shows a confirmation dialog; confirming sends the unbookmark request, and cancelling just
     * closes the dialog.
     */
    private void showDialogForunbookmark(final ExhibitorModel exhibitor,String actionType)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle);
        // Setting Dialog Title
        alertDialog.setTitle("Do you want to unbookmark "+exhibitor.getName()+"?");
        // Setting Positive "confirm" Button
        alertDialog.setPositiveButton("confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                makeConnectionAuth(exhibitor, "unbookmark","connection");
            }
        });
        // Setting Negative "cancel" Button
        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Builds and shows the meeting dialog. It parses the event dates, sizes the date picker, and
     * stores the chosen slot and date in fields that submit passes to makeConnectionAuth.
     */
    private void showScheduleMeetingDialog(final ExhibitorModel exhibitor) {
        // Cleared first so that reopening the dialog still leaves exactly three slots.
        timeSlotExhibitor.clear();
        timeSlotExhibitor.add("9:00 AM-12:00 PM");
        timeSlotExhibitor.add("12:00 PM-15:00 PM");
        timeSlotExhibitor.add("15:00 PM-18:00 PM");
        try {
            // Event dates must match "yyyy-MMM-dd". If the start fails to parse, today at midnight
            // is used; if the end fails, the start is used, which makes daysBetween 0.
            jodaStartDate = DateTimeFormat.forPattern("yyyy-MMM-dd").parseDateTime(eventModel.getFullStartDate());
        } catch (Exception e) {
            e.printStackTrace();
            jodaStartDate = new DateTime().withTimeAtStartOfDay();
        }

        try {
            jodaTEndDate = DateTimeFormat.forPattern("yyyy-MMM-dd").parseDateTime(eventModel.getFullEndDate());
        } catch (Exception e) {
            e.printStackTrace();
            jodaTEndDate = jodaStartDate;
        }
        timeScheduleAdapter = new VenueListAdapter(timeSlotExhibitor,
                R.layout.time_slot_horizontal);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialoglayout = inflater.inflate(R.layout.schedule_meeting_exhibitor, null);
        final TextView title = (TextView) dialoglayout.findViewById(R.id.title_main);
        picker = (HorizontalPicker)dialoglayout.findViewById(R.id.datePicker);
        TextView scheduleSubmit = (TextView) dialoglayout.findViewById(R.id.schedule_meeting);

        RecyclerView time_schedule=(RecyclerView)dialoglayout.findViewById(R.id.schedule_list);
        // One row laid out horizontally, so the slots scroll sideways.
        time_schedule.setLayoutManager(new GridLayoutManager(getContext(),1,LinearLayoutManager.HORIZONTAL,false));



        time_schedule.setAdapter(timeScheduleAdapter);
        title.setText("Schedule Meeting");
        // Whole days from start to end, truncated. A start and end three days apart gives 3.
        int daysBetween = (int) ((jodaTEndDate.getMillis() - jodaStartDate.getMillis()) / (1000 * 60 * 60 * 24));

        DateTime today = new DateTime();

        // Days from now until the event start, truncated toward zero. The value is negative once
        // the start has passed.
        long differenceInDates=jodaStartDate.getMillis()-today.getMillis();

        long differenceLong=(differenceInDates/(1000*60*60*24));

        int differenceInOffset = (int) differenceLong;

        // Spans over 8 days use their own length. Shorter spans are padded to 7 days, so
        // daysBetween 3 gives extra 4 and 7 days in total. The two branches pass offsets of
        // opposite sign.
        if(daysBetween>8) {
            picker.setListener(this)
                    .setDays(daysBetween)
                    .setOffset(differenceInOffset-2)
                    .showTodayButton(false)
                    .init();
        }
        else
        {
            int extra=7-daysBetween;
            picker.setListener(this)
                    .setDays(daysBetween+extra)
                    .setOffset(-differenceInOffset-1)
                    .showTodayButton(false)
                    .init();
        }
        picker.setGravity(Gravity.CENTER_HORIZONTAL);
        // Preselects the event start so the picker opens on the first event day.
        picker.setDate(jodaStartDate);
        picker.setMotionEventSplittingEnabled(false);
        builder.setView(dialoglayout);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        ImageView close = (ImageView) dialoglayout.findViewById(R.id.close_dialog);

        // A tap records the slot label and its index. No highlight is set here, and an untapped
        // dialog keeps the previous selectedSlot.
        time_schedule.addOnItemTouchListener(new ChatActivity.RecyclerTouchListener(getContext(), time_schedule, new ChatActivity.ClickListner() {
            @Override
            public void onClick(View view, int position) {
                selectedTimeSlot = timeSlotExhibitor.get(position);
                selectedSlot = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Submit does nothing until selectedDate has been set. It closes the dialog and sends the
        // meeting request with an empty action.
        scheduleSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringChecker.isNotBlank(selectedDate)) {
                    dialog.cancel();
                    makeConnectionAuth(exhibitor,"","meetingSchedule");
                }
            }
        });
    }
}
